/*
 * POST request that sends a plain string as text/plain, encoded to UTF-8 when the body is
 * requested.
 */
package jp.quatenex.common.android.billing.commons;

import java.io.UnsupportedEncodingException;

public class HttpTextRequest extends HttpPostRequest {

	String textData;
	
	public HttpTextRequest(String requestUrl, String textData) {
		super();
		this.targetUrl = requestUrl;
		this.textData = textData;
		this.contentType = "text/plain";
	}

	@Override
	public byte[] createRequestBodyData() throws UnsupportedEncodingException {
		// Reads textData at call time, so setTextData changes later bodies; a null textData throws
		// NullPointerException in getBytes.
		return getBytesFromString(this.textData);
	}

	public String getTextData() {
		return textData;
	}

	public void setTextData(String textData) {
		this.textData = textData;
	}

	@Override
	public String toString() {
		return "HttpTextRequest{" +
				"textData='" + textData + '\'' +
				", targetUrl='" + targetUrl + '\'' +
				", contentType='" + contentType + '\'' +
				'}';
	}
}
