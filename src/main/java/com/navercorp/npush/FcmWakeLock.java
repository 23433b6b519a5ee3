/*
 * Keeps one shared wake lock that is acquired only while the screen is off and is released either
 * explicitly or by a delayed task on its own handler thread. getInstance builds the single
 * instance; without the WAKE_LOCK permission the lock, thread and handler stay null, so acquiring
 * and releasing do nothing. shutdown stops the thread and clears the instance, so a later
 * getInstance builds a fresh one.
 */
package com.navercorp.npush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

public class FcmWakeLock {
	private PowerManager.WakeLock wakeLock = null;
	private HandlerThread handlerThread;
	private Handler handler;

	private PowerManager powerManager;
	private static FcmWakeLock instance;

	public static synchronized FcmWakeLock getInstance(Context context, int levelAndFlags, String tag) {
		if (instance == null) {
			instance = new FcmWakeLock(context, levelAndFlags, tag);
		}
		return instance;
	}

	/**
	 * The lock, thread and handler are created together or not at all, which releaseWakeLock
	 * relies on when it checks both handler and lock.
	 */
	FcmWakeLock(Context context, int levelAndFlags, String tag) {
		if (hasWakeLockPermission(context)) { 
			powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
			wakeLock = powerManager.newWakeLock(levelAndFlags, tag);
			handlerThread = new HandlerThread("FCM_WakeLock");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
	}

	public static synchronized boolean hasWakeLockPermission(Context context) {
		boolean has = PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(android.Manifest.permission.WAKE_LOCK, context.getPackageName());
		return has;
	}

	/**
	 * A lock already held is not acquired again, so at most one timed release is pending.
	 */
	private synchronized boolean canAcquire() {
		if (wakeLock != null) {
			if (!wakeLock.isHeld()) {
				return true;
			}
		}
		return false;
	}

	private synchronized boolean isScreenOff() {
		if (powerManager != null) {
			if (!powerManager.isScreenOn()) { 
				return true;
			}
		}
		return false;
	}

	Runnable releaseTask = new Runnable() {
		public void run() {
			FcmWakeLock.this.releaseWakeLock();
		}
	};

	public void shutdown() {
		if (handlerThread != null) {
			handlerThread.quit();
			instance = null;
		}
	}

	/**
	 * The timeout is in milliseconds; for example, acquireWakeLock(200) with the screen off holds
	 * the lock until releaseTask runs 200 ms later, unless releaseWakeLock runs first.
	 */
	public synchronized void acquireWakeLock(long timeout) {
		// The wake lock is only acquired while the screen is off
		if (isScreenOff()) {
			if (canAcquire()) {
				wakeLock.acquire();
				FcmLogger.info("[FcmBaseIntentService] WakeLock : Acquiring wakelock");
				handler.postDelayed(releaseTask, timeout);
			}
		}
	}

	public synchronized void releaseWakeLock() {
		if (handler != null && wakeLock != null) {
			try { 
				// Cancels the pending timed release so it cannot fire after this explicit release.
				handler.removeCallbacks(releaseTask);
				if (wakeLock.isHeld()) {
					wakeLock.release();
					FcmLogger.info("[FcmBaseIntentService] WakeLock : Releasing wakelock");
				}
			} catch (Exception e) {
				FcmLogger.error(e);
			}
		}
	}
}
