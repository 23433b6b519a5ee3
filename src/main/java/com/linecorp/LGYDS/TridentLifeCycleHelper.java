/*
 * A singleton lifecycle listener that forwards the activity's pause, resume, start and stop events
 * to matching native methods.
 */
package com.linecorp.LGYDS;

import com.linecorp.LGYDS.util.ActivityLifeCyclePropagator;

public class TridentLifeCycleHelper extends ActivityLifeCyclePropagator.SimpleLifeCycler {

	private static final TridentLifeCycleHelper instance = new TridentLifeCycleHelper();
	
	public static TridentLifeCycleHelper getInstance() {
		return instance;
	}

	/**
	 * Implemented in native code. Each is called from the lifecycle override of the same event.
	 */
	public native static void doPause();
	public native static void doResume();
	public native static void doStart();
	public native static void doStop();
	
	@Override
	public void onPause() {
		doPause();
	}
	
	@Override
	public void onResume() {
		doResume();
	}
	
	@Override
	public void onStart() {
		doStart();
	}
	
	@Override
	public void onStop() {
		doStop();
	}
}
