/*
 * Relays an API request's completion to native code through nativeGetMyProfileCallback, passing
 * back the ctx and lambdaPtr given to the constructor.
 */
package com.linecorp.trident.interop.lineadapter;

import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.ApiRequestFutureListener;

public class TridentLineApiRequestFutureListener implements
		ApiRequestFutureListener {

	private final long id;
	private final long context;

	public TridentLineApiRequestFutureListener(long ctx, long lambdaPtr) {
		// The constructor takes (ctx, lambdaPtr) but stores them as id and context, so keep that
		// order when calling native.
		this.id = lambdaPtr;
		this.context = ctx;
	}

	// NATIVE CALLS

	private native static void nativeGetMyProfileCallback(final long ctx,
			final long lambdaPtr, boolean result, String error_message);

	@Override
	public void requestComplete(ApiRequestFuture future) {
		switch (future.getStatus()) {

		case SUCCESS:
			nativeGetMyProfileCallback(this.context, this.id, true, null);

			break;
		default:
			// Any non-SUCCESS status sends false and the cause's message. Success sends a null
			// message.
			String error_message = future.getCause().getMessage();

			nativeGetMyProfileCallback(this.context, this.id, false,
					error_message);

			break;
		}

	}

}
