/*
 * Keeps a code and a message; with no message given, getResponseDesc supplies one, so the message
 * is never null. isSuccess and isFailure test the code alone.
 */
package jp.quatenex.common.android.billing.google.iab3;

/**
 * Result of an in-app billing call: Google Play's response code (0 is OK) and a message.
 */
public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response) {
		this(response, null);
	}

	public IabResult(int response, String message) {
		setResponse(response, message);
	}

	public void setResponse(int response) {
		setResponse(response, null);
	}

	public void setResponse(int response, String message) {
		mResponse = response;
		mMessage = message == null ? IabHelper.getResponseDesc(response) : message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// new IabResult(1) prints "IabResult: User canceled (response 1)".
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
