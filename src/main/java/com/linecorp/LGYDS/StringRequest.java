/*
 * A Volley request that POSTs a JSON body and delivers the response as a UTF-8 String. It asks for
 * gzip and decompresses the body when the server used it. The constructor sets a 30-second,
 * no-retry policy, which callers such as postJson may replace.
 */
package com.linecorp.LGYDS;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StringRequest extends JsonRequest<String> {

	public StringRequest(int method, String url, String requestBody,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
		
		// Allows 30 seconds, with zero retries and a backoff multiplier of 1.
		setRetryPolicy(new DefaultRetryPolicy(
				30 * 1000,//30,getTimeoutMs 
				0,//0,getMaxRetry
				1f));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		ParseError mVolleyErr;
		try {
			String contentEndocing = response.headers.get("Content-Encoding");
			String jsonString;
			// Any Content-Encoding containing "gzip", such as "x-gzip", is decompressed. A missing
			// header, or one like "identity", is decoded directly.
			if(TextUtils.isEmpty(contentEndocing) ||
				!(contentEndocing.contains("gzip"))){
				jsonString =
					new String(response.data, "UTF-8");
			}else{
				GZIPInputStream  gzipInputStream = 
					new GZIPInputStream (
						new BufferedInputStream(new ByteArrayInputStream(response.data)));
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try{
					byte[] buf = new byte[1024];
					
					int len = 0;
					
					while ((len = gzipInputStream .read(buf)) != -1) {
						bos.write(buf, 0 ,len);
					}
					jsonString = new String(bos.toByteArray(), "UTF-8");
				}finally{
					// Runs whether or not decompression succeeded.
					bos.close();
					gzipInputStream .close();
				}
			}
			return Response.success(jsonString,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			mVolleyErr = new ParseError(e);
		} catch (IOException e) {
			mVolleyErr = new ParseError(e);	
		}
		// Corrupt gzip data or a decoding failure reaches the error listener as a ParseError.
		return Response.error(mVolleyErr);
	}
	
	@Override
    public Map<String, String> getHeaders() {

		// Only Accept-Encoding is sent. No other custom headers are added.
		HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
	
	@Override
	public String getBodyContentType(){
		// The JSON body is labelled without a charset parameter.
		return "application/json";
	}
}
