/*
 * Volley request that sends a caller-supplied byte array as a MessagePack body and passes the raw
 * response bytes to the listener without decoding them. Cache headers are still parsed from the
 * response so Volley's cache can store it.
 */
package com.linecorp.LGYDS;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class MsgPackRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;
    private final byte[]        body;

    /**
     * Built once; String.format only fills in the charset.
     */
    private static final String CONTENT_TYPE =
            String.format("application/x-msgpack; charset=%s", "utf-8");

    public MsgPackRequest(
        int method,
        String url,
        byte[] body,
        Response.Listener<byte[]> listener,
        Response.ErrorListener errorListener
        ) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
    }

    // parses the network response
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Volley calls this on a worker thread, and the bytes pass through unparsed.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    // delivers the response to the listener
    @Override
    protected void deliverResponse(byte[] bytes) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        listener.onResponse(bytes);
    }

    @Override
    public byte[] getPostBody() {
        // getPostBody is Volley's older body hook; sending it to getBody keeps both returning the
        // same bytes.
        return getBody();
    }

    // body content type
    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    // request body
    @Override
    public byte[] getBody() {
        // Returns the array passed to the constructor, not a copy.
        return body;
    }
}
