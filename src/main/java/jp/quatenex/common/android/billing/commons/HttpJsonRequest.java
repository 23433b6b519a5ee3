/*
 * POST request whose body is a JSONObject serialized to UTF-8 bytes and sent as application/json.
 * The body is rebuilt from the current object on each createRequestBodyData call, so
 * setJsonObjectParam affects later calls.
 */
package jp.quatenex.common.android.billing.commons;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class HttpJsonRequest extends HttpPostRequest {

	private JSONObject jsonObjectParam;
	
	public HttpJsonRequest(String requestUrl, JSONObject jsonObjectParam) {
		super();
		this.targetUrl = requestUrl;
		this.jsonObjectParam = jsonObjectParam;
		this.contentType = "application/json";
	}

	@Override
	public byte[] createRequestBodyData() throws UnsupportedEncodingException {
		// jsonObjectParam must be non-null here and in toString, or a NullPointerException is
		// thrown.
		return getBytesFromString(jsonObjectParam.toString());
	}

	public JSONObject getJsonObjectParam() {
		return jsonObjectParam;
	}

	public void setJsonObjectParam(JSONObject jsonObjectParam) {
		this.jsonObjectParam = jsonObjectParam;
	}

	@Override
	public String toString() {
		return "HttpJsonRequest{" +
				"jsonObjectParam=" + jsonObjectParam.toString() +
				", targetUrl='" + targetUrl + '\'' +
				", contentType='" + contentType + '\'' +
				'}';
	}
}
