package jp.elvivan.android.sdk.login;

import jp.elvivan.android.sdk.model.AccessToken;

/**
 * How a LINE login ended: its progress, the access token on success, the cause on failure.
 */
public class LineLoginFuture {
	public enum ProgressOfLogin {
		SUCCESS,
		CANCELED,
		FAILED
	}

	private final ProgressOfLogin progress;
	private final AccessToken accessToken;
	private final Throwable cause;

	public LineLoginFuture(ProgressOfLogin progress, AccessToken accessToken, Throwable cause) {
		this.progress = progress;
		this.accessToken = accessToken;
		this.cause = cause;
	}

	public ProgressOfLogin getProgress() {
		return progress;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public Throwable getCause() {
		return cause;
	}
}
