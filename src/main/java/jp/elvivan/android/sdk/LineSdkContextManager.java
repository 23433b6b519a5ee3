package jp.elvivan.android.sdk;

import android.content.Context;

/**
 * The LINE SDK's context and the phase of the LINE API it talks to, as the game sets them at start.
 */
public final class LineSdkContextManager {
	private static Context sdkContext;
	private static String phase;

	public static void initialize(Context context, String apiPhase) {
		sdkContext = context.getApplicationContext();
		phase = apiPhase;
	}

	public static Context getSdkContext() {
		return sdkContext;
	}

	public static String getPhase() {
		return phase;
	}
}
