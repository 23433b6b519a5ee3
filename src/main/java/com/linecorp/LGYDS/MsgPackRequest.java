package com.linecorp.LGYDS;

import com.android.volley.k;
import com.android.volley.n;
import com.android.volley.p;
import com.android.volley.toolbox.g;

public class MsgPackRequest extends n<byte[]> {
    private final p.b<byte[]> listener;
    private final byte[]        body;

    private static final String CONTENT_TYPE =
            String.format("application/x-msgpack; charset=%s", "utf-8");

    public MsgPackRequest(
        int method,
        String url,
        byte[] body,
        p.b<byte[]> listener,
        p.a errorListener
        ) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
    }

    // parses the network response
    @Override
    protected p<byte[]> a(k response) {
        return p.a(response.b, g.a(response));
    }

    // delivers the response to the listener
    @Override
    protected void a(byte[] bytes) {
        listener.a(bytes);
    }

    @Override
    public byte[] l() {
        return p();
    }

    // body content type
    @Override
    public String o() {
        return CONTENT_TYPE;
    }

    // request body
    @Override
    public byte[] p() {
        return body;
    }
}
