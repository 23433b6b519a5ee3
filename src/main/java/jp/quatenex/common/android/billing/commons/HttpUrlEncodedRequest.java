/*
 * A POST request whose body is a map of parameters written as a URL-encoded form, set up with the
 * URL-encoded content type.
 */
package jp.quatenex.common.android.billing.commons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import jp.quatenex.common.android.billing.api.util.HttpUtil;

public class HttpUrlEncodedRequest extends HttpPostRequest {
	private Map<String, String> params;

	public HttpUrlEncodedRequest(String requestUrl, Map<String, String> params) {
		super();
		this.targetUrl = requestUrl;
		this.params = params;
		this.contentType = HttpUtil.urlEncodedContentType;
	}

	@Override
	public byte[] createRequestBodyData() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		// Pairs come out in the map's own iteration order.
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Puts & before every pair but the first, so the body has no leading or trailing
			// separator.
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value becomes an empty string, so {a=null} gives "a=".
			String value = param.getValue() == null ? "" : param.getValue();
			// Key and value are encoded as UTF-8, with a space becoming '+': {q="a b"} gives
			// "q=a+b".
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return getBytesFromString(body.toString());
	}

	@Override
	public String toString() {
		return "HttpUrlEncodedRequest{" +
				"params=" + params +
				", targetUrl='" + targetUrl + '\'' +
				", contentType='" + contentType + '\'' +
				'}';
	}
}
