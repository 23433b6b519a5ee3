/*
 * Unchecked exception that carries an HTTP status code; getMessage builds its text from the code,
 * so 500 gives "fail response : status code = 500".
 */
package jp.quatenex.common.android.billing.commons;

public class FailResponseException extends RuntimeException {

	private static final long serialVersionUID = -5665978289296272925L;
	public final int statusCode;
	
	public FailResponseException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}
	
	@Override
	public String getMessage() {
		return "fail response : status code = " + statusCode;
	}
	
}
