/*
 * Fixes the method to POST for every subclass and leaves the body bytes to each subclass, with a
 * UTF-8 helper for string bodies.
 */
package jp.quatenex.common.android.billing.commons;

import java.io.UnsupportedEncodingException;

public abstract class HttpPostRequest extends HttpUrlConnectionRequest {
	
	public HttpPostRequest() {
		this.httpMethod = "POST";
	}

	public abstract byte[] createRequestBodyData() throws UnsupportedEncodingException;

	protected byte[] getBytesFromString(String string) throws UnsupportedEncodingException {
		return string.getBytes("UTF-8");
	}
	
}
