/*
 * Performs one HTTP exchange on a background thread for native code. It optionally writes a
 * request body, then reads the status, message, headers and body, and passes the results to native
 * callbacks keyed by m_ctx and m_requestId. In stream mode the headers go first through
 * nativeResponseCall and the body follows in buffer-sized pieces through nativeStreamCall;
 * otherwise the body is gathered into one array. nativeCall is reached after the exchange whether
 * it succeeded or an exception stopped it, and also when no connection was given, and the
 * connection is disconnected before that.
 */
package com.linecorp.trident.interop.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class TridentHttpUrlConnectionAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "TridentHttpUrlConnectionAsyncTask";
    /**
     * A cached pool shared by every task creates threads as needed, so several requests run at
     * once instead of queueing behind each other.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Sets the read buffer size and the chunk size for chunked upload, so each stream callback
     * receives at most this many bytes.
     */
    private static final int BUF_SIZE = 4 * 1024;

    /**
     * Opaque handle passed back unchanged with m_requestId on every native callback so native code
     * can match results to its request.
     */
    private long m_ctx = 0;
    private HttpURLConnection m_connection = null;
    private byte[] m_data = null;
    private int m_requestId = -1;
    private boolean m_isChunkedUpload = false;
    private boolean m_isStreamResponse = false;

    public TridentHttpUrlConnectionAsyncTask(long ctx, HttpURLConnection con, byte[] data, int requestId, boolean isChunkedUpload, boolean isStreamResponse) {
        m_ctx = ctx;
        m_connection = con;
        m_data = data;
        m_requestId = requestId;
        m_isChunkedUpload = isChunkedUpload;
        m_isStreamResponse = isStreamResponse;
    }

    /**
     * executeOnExecutor needs a newer API level than AsyncTask itself, so the lint API warning is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    private void executeOnExecutorPrivate() {
        executeOnExecutor(FULL_TASK_EXECUTOR);
    }


    @Override
    @SuppressLint("LongLogTag")
    protected Void doInBackground(Void... params) {
        // These defaults of -1 and nulls reach nativeCall unchanged when there is no connection or
        // the exchange fails before they are set.
        int responseCode = -1;
        String responseHeaders = null;
        String responseMessage = null;
        byte[] responseData = null;

        if (m_connection != null) {
            OutputStream os = null;
            ByteArrayOutputStream baos = null;
            // connect
            try {
                if (null != m_data) {
                    // Output mode and chunked mode must be set before getOutputStream opens the
                    // connection; chunked mode sends the body in pieces instead of with a fixed
                    // length.
                    m_connection.setDoOutput(true);
                    if (m_isChunkedUpload) {
                        m_connection.setChunkedStreamingMode(BUF_SIZE);
                    }
                    os = m_connection.getOutputStream();
                    os.write(m_data);
                    os.flush();
                }
                // Completes the request and blocks until the status line arrives.
                responseCode = m_connection.getResponseCode();
                responseMessage = m_connection.getResponseMessage();
                responseHeaders = HttpURLConnectionUtils.getResponseHeaders(m_connection);

                // Headers are sent early only in stream mode and only when non-empty, so native
                // code sees the status before the first body piece.
                if (m_isStreamResponse && responseHeaders != null && responseHeaders.length() > 0){
                    nativeResponseCall(m_ctx, m_requestId, responseCode, responseHeaders);
                }

                InputStream is;
                // HttpURLConnection throws from getInputStream for error statuses, so the body is
                // then read from the error stream instead.
                try {
                    is = m_connection.getInputStream();
                    String contentEncoding = m_connection.getContentEncoding();
                    // Only gzip and deflate are unwrapped; any other encoding is read as raw
                    // bytes.
                    if (null != contentEncoding) {
                        if (contentEncoding.equalsIgnoreCase("gzip")) {
                            is = new GZIPInputStream(m_connection.getInputStream());
                        } else if (contentEncoding.equalsIgnoreCase("deflate")) {
                            is = new InflaterInputStream(m_connection.getInputStream());
                        }
                    }
                } catch (IOException ex) {
                    is = m_connection.getErrorStream();
                }

                byte buf[] = new byte[BUF_SIZE];
                int size = 0;
                if (m_isStreamResponse) {
                    // The buffer is reused, so each call carries its valid byte count; for
                    // example, if every read fills the buffer, a 10000-byte body gives calls of
                    // 4096, 4096 and 1808 bytes.
                    while((size = is.read(buf, 0, BUF_SIZE)) != -1) {
                        nativeStreamCall(m_ctx, m_requestId, buf, size);
                    }
                } else {
                    // Without stream mode the whole body is held in memory and delivered in the
                    // final nativeCall.
                    baos = new ByteArrayOutputStream();
                    while((size = is.read(buf, 0, BUF_SIZE)) != -1) {
                        baos.write(buf, 0, size);
                    }
                    responseData = baos.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleanup runs whether or not the exchange failed, and disconnect releases the
                // connection after the streams are closed.
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != baos) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                m_connection.disconnect();
            }
        }

        // In stream mode responseData stays null here because the body was already delivered in
        // pieces.
        nativeCall(m_ctx, m_requestId, responseCode, responseHeaders, responseMessage, responseData);

        return null;
    }

    /**
     * Native Interfaces
     */

    private static native void nativeCall(long ctx, int requestId, long responseCode, String responseHeaders, String responseMessage, byte[] responseData);

    private static native void nativeResponseCall(long ctx, int requestId, long responseCode, String responseHeaders);

    /**
     * length counts the valid bytes at the start of responseData, which may be shorter than the
     * array.
     */
    private static native void nativeStreamCall(long ctx, int requestId, byte[] responseData, int length);

}
