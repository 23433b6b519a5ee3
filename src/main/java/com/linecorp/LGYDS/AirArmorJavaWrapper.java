/*
 * Static pass-throughs that expose the Air SDK's lifecycle, check and user-id calls as
 * int-returning methods, plus a native hook that App's Air listener forwards each callback type
 * to.
 */
package com.linecorp.LGYDS;

import com.linecorp.air.sdk.Api;

public class AirArmorJavaWrapper {
	
	static public int airInactive() {
		return Api.AirInactive();
	}
	
	static public int airForeground() {
		return Api.AirForeground();
	}
	
	static public int airBackground() {
		return Api.AirBackground();
	}
	
	static public int airActive() {
		return Api.AirActive();
	}
	
	static public int airCheck() {
		return Api.AirCheck(0, 0);	
	}
	
	static public int airSetUserId(String userId) {
		return Api.AirSetUserId(userId);
	}
	
	public static native void onAirArmorResult(int resultType);
}
