/*
 * Completes at most once, with either a response or a throwable; every later completion call is
 * ignored. Listeners queued while processing are called after the new state is set, outside the
 * lock, on the completing thread; listeners added later are called at once on the adding thread.
 * The getters are synchronized so they see what complete wrote.
 */
package jp.elvivan.android.sdk.internal.api;

import java.util.ArrayList;
import java.util.List;

import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.ApiRequestFutureListener;
import jp.elvivan.android.sdk.api.FutureStatus;

/**
 * The result of one API request; its listeners hear it once it completes, even those added afterwards.
 */
public final class RequestFuture<RO> implements ApiRequestFuture<RO> {
	private final List<ApiRequestFutureListener<RO>> listeners = new ArrayList<ApiRequestFutureListener<RO>>();
	private FutureStatus status = FutureStatus.PROCESSING;
	private RO responseObject;
	private Throwable cause;

	public void addListener(ApiRequestFutureListener<RO> listener) {
		synchronized (this) {
			// Checked under the same lock complete takes, so no listener can be added after the
			// queue was copied and then never be called.
			if (status == FutureStatus.PROCESSING) {
				listeners.add(listener);
				return;
			}
		}
		// Called outside the lock so a listener may call back into this future without holding its
		// monitor.
		listener.requestComplete(this);
	}

	@SuppressWarnings("unchecked")
	public void setResponseObject(Object response) {
		// Unchecked cast: a response not of type RO is not caught here but fails later, where a
		// caller uses it as RO.
		complete(FutureStatus.SUCCESS, (RO) response, null);
	}

	public void setThrowable(Throwable throwable) {
		complete(FutureStatus.FAILED, null, throwable);
	}

	private void complete(FutureStatus result, RO response, Throwable throwable) {
		List<ApiRequestFutureListener<RO>> waiting;
		synchronized (this) {
			// First completion wins; a response arriving after a failure, or the reverse, is
			// dropped.
			if (status != FutureStatus.PROCESSING) {
				return;
			}
			status = result;
			responseObject = response;
			cause = throwable;
			// Copy and clear under the lock so each queued listener is called exactly once, and
			// then outside the lock.
			waiting = new ArrayList<ApiRequestFutureListener<RO>>(listeners);
			listeners.clear();
		}
		for (ApiRequestFutureListener<RO> listener : waiting) {
			listener.requestComplete(this);
		}
	}

	@Override
	public synchronized FutureStatus getStatus() {
		return status;
	}

	@Override
	public synchronized RO getResponseObject() {
		return responseObject;
	}

	@Override
	public synchronized Throwable getCause() {
		return cause;
	}
}
