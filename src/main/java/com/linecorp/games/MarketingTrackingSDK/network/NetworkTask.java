/*
 * Runs a single NetworkTaskInfo request as an AsyncTask: doInBackground performs the HTTPS call on
 * a worker thread, and onPostExecute hands the outcome to the ResultCallback2 on the main thread.
 * runRequest wraps either the response body or any thrown exception in a Result, and deliverResult
 * routes it to onResult or onError. Non-200 status codes are mapped to the error package's
 * exception types. GET parameters go into the query string, while POST parameters become a JSON
 * body.
 */
package com.linecorp.games.MarketingTrackingSDK.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.linecorp.games.MarketingTrackingSDK.error.HttpErrorException;
import com.linecorp.games.MarketingTrackingSDK.error.NotFoundException;
import com.linecorp.games.MarketingTrackingSDK.error.UnexpectedStatusException;
import com.linecorp.games.MarketingTrackingSDK.internal.network.model.NetworkTaskInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NetworkTask extends AsyncTask {

    private String TAG = "MKT_NetworkTask";
    /**
     * Carries either a body or an error. deliverResult checks the error first, and runRequest only
     * builds a Result from a non-null body or an exception.
     */
    public class Result {
        String body;
        Exception error;
        public Result(String body) {
            this.body = body;
        }

        public Result(Exception error) {
            this.error = error;
        }
    }

    private ResultCallback2<String> callback;

    public NetworkTask(
            ResultCallback2<String> callback) {
        this.callback = callback;
    }

    private String executeRequest(NetworkTaskInfo requestInfo)
            throws UnexpectedStatusException, NotFoundException,
            HttpErrorException, IOException {
        String responseResult = null;
        String reqUrl = requestInfo.getUrl();

        HttpsURLConnection connection = null;
        InputStream inputStream = null;

        try {
            // Parameters are appended to the URL only for GET. For POST they are written as the
            // body below, and any other method sends none.
            if (requestInfo.getRequestParams() != null
                    && requestInfo.getMethod() == NetworkTaskInfo.HttpMethod.GET) {
                reqUrl += this.buildQuery(requestInfo.getRequestParams());
            }

            URL url = new URL(reqUrl);
            Log.d(TAG, "url: " + reqUrl);
            // The cast requires an https URL; for another scheme the resulting exception reaches
            // onError through runRequest.
            connection = (HttpsURLConnection) url.openConnection();

            connection.setReadTimeout(requestInfo.getReadTimeout());
            connection.setConnectTimeout(requestInfo.getConnectionTimeout());
            connection.setRequestMethod(String.valueOf(requestInfo.getMethod()));

            if (requestInfo.getHeaders() != null) {
                for (Map.Entry<String, String> hashKv : requestInfo.getHeaders().entrySet()) {
                    connection.addRequestProperty(hashKv.getKey(), hashKv.getValue());
                }
            }

            connection.setDoInput(true);
            connection.setUseCaches(false);

            // The body is written and its stream closed before connect() and getResponseCode().
            // setDoOutput must be called before getOutputStream.
            if (requestInfo.getRequestParams() != null
                    && requestInfo.getMethod() == NetworkTaskInfo.HttpMethod.POST) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, requestInfo.getRequestParams());
            }

            connection.connect();
            int responseCode = connection.getResponseCode();

            // Status mapping: 404 gives NotFoundException, and any other code from 400 to 599
            // gives HttpErrorException with the code. Anything else except 200, such as 204 or
            // 302, gives UnexpectedStatusException.
            if (responseCode == HttpsURLConnection.HTTP_NOT_FOUND) {
                throw new NotFoundException();
            } else if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST
                    && responseCode < 600) {
                throw new HttpErrorException(
                        "HTTP error code: " + responseCode + "\trmessage: " + connection.getResponseMessage() + " :::" + connection.getResponseMessage());
            } else if (responseCode != HttpsURLConnection.HTTP_OK) {
                throw new UnexpectedStatusException();
            }

            inputStream = connection.getInputStream();
            if (inputStream != null) {
                responseResult = readResponse(connection);
            }
        }finally {
            if (inputStream != null) {
                inputStream.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseResult;
    }

    /**
     * Unwraps gzip or deflate bodies as named by Content-Encoding and otherwise reads raw bytes.
     * It copies 1024 bytes at a time into memory, then decodes the result with the platform
     * default charset.
     */
    private String readResponse(URLConnection conn) throws IOException {
        int b;
        InputStream is = conn.getInputStream();
        String contentEncoding = conn.getContentEncoding();
        if (contentEncoding != null) {
            if (contentEncoding.equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(conn.getInputStream());
            } else if (contentEncoding.equalsIgnoreCase("deflate")) {
                is = new InflaterInputStream(conn.getInputStream());
            }
        }

        byte[] buf = new byte[1024];
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        while ((b = is.read(buf, 0, buf.length)) != -1) {
            bo.write(buf, 0, b);
        }
        byte[] sv = bo.toByteArray();
        bo.close();
        return new String(sv);
    }

    /**
     * Keys and values are percent-encoded by Uri.Builder; for example, {q=a b} gives "?q=a%20b".
     * The order of pairs follows the map's iteration order.
     */
    public static String buildQuery(Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> plainParam : params.entrySet()) {
            builder.appendQueryParameter(plainParam.getKey(), plainParam.getValue());
        }
        return "?" + builder.build().getEncodedQuery();
    }

    /**
     * Serialises the map as one flat JSON object in UTF-8 and closes the stream; for example,
     * {userKey=k} is sent as {"userKey":"k"}.
     */
    private void writeBody(OutputStream os, Map<String, String> hashKv) throws IOException {
        JSONObject obj = new JSONObject(hashKv);
        os.write(obj.toString().getBytes("UTF-8"));
        os.close();
    }

    protected Result runRequest(NetworkTaskInfo... requestInfo) {
        Result result = null;
        // Returns null, so nothing is delivered, when the task is cancelled, when not exactly one
        // request is given, or when no response body was read. Every exception, checked or
        // unchecked, becomes an error Result.
        if (!this.isCancelled() && requestInfo != null && requestInfo.length == 1) {

            NetworkTaskInfo request = requestInfo[0];
            try {
                String response = executeRequest(request);
                if (response != null) {
                    result = new Result(response);
                }
            } catch (Exception ex) {
                result = new Result(ex);
            }
        }
        return result;
    }

    /**
     * Called from onPostExecute on the main thread. With a null Result or a null callback, neither
     * callback method runs.
     */
    protected void deliverResult(Result result) {
        if (result != null && callback != null) {
            if (result.error != null) {
                callback.onError(result.error);
            } else {
                callback.onResult(result.body);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runRequest((NetworkTaskInfo[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Result) o);
    }
}
