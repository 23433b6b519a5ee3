/*
 * Unchecked exception that can carry a BillingError. The step, status and reason constructor
 * builds one. The no-argument and Throwable-only constructors leave getError returning null until
 * setError is called.
 */
package jp.quatenex.common.android.billing;

public class BillingException extends RuntimeException {
	private static final long serialVersionUID = -2829587964540246895L;
	private BillingError error;
	
	public BillingException() {
		super();
	}
	
	public BillingException(int step, int status, String reason) {
		super(reason);
		error = new BillingError(step, status, reason);
	}
			
	public BillingException(Throwable t) {
		super(t);
	}

	public BillingException(BillingError error) {
		super();
		this.error = error;
	}
	
	public BillingException(BillingError error, Throwable t) {
		super(error.statusMessage, t);
		this.error = error;
	}

	public BillingError getError() {
		return error;
	}
	public void setError(BillingError error) {
		this.error = error;
	}
}
