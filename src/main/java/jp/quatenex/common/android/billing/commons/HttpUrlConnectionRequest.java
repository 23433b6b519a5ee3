package jp.quatenex.common.android.billing.commons;

/**
 * HTTP 요청을 나타내는 클래스.
 * targetUrl - 스킴부터 Target URL을 넣어줘야 한다.
 */
public class HttpUrlConnectionRequest {
	
	/**
	 * HTTP 메소드.
	 * <p/>
	 * GET 또는 POST를 넣고, 
	 * {@link HttpPostRequest}을 사용할 때는 'POST'로 고정.
	 */
	protected String httpMethod;
	
	/**
	 * Absolute URL that begins with its scheme. No validation is done here, and the setters can
	 * change any field after construction.
	 */
	protected String targetUrl;
	
	/**
	 * HTTP POST 메소드 사용 시 필요한 Content-Type 정보.
	 * <p/>
	 * 각 값은 하위 클래스에서 지정한다.
	 */
	protected String contentType;

	public String getContentType() {
		return contentType;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

}
