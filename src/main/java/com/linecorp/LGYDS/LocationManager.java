/*
 * Singleton that runs one-shot location requests for native code and reports each outcome through
 * callbackSuccess or callbackFail. The activity life cycle propagator drives init, which gets the
 * system location service and builds the listener, the timeout runnable and the criteria;
 * onDestroy drops them again. start resets three shared flags, requests one update from every
 * enabled provider on the UI thread and posts a timeout. The listener, the timeout, request errors
 * and cancel then race. Each path moves to the GL thread and checks the flags, so a fix after a
 * timeout or cancel, or a timeout after a fix, is dropped.
 */
package com.linecorp.LGYDS;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.linecorp.LGYDS.util.ActivityLifeCyclePropagator;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocationManager extends ActivityLifeCyclePropagator.SimpleLifeCycler{

	/**
	 * Created eagerly; the private constructor keeps it the only instance.
	 */
	static private final LocationManager instance = new LocationManager();
	
	/**
	 * Static so that the static start, cancel and isLocationEnabled entry points can reach it;
	 * null before init and after onDestroy.
	 */
	private static android.location.LocationManager	manager;
	private static Handler	handler;
	private static LocationListener	listener;
	private static Runnable	timeOutProc;
	private static Criteria criteria;	

	/**
	 * Read and written on the GL thread; each terminal path sets its own flag and checks the
	 * others before reporting.
	 */
	private static boolean _isLocationUpdated = false;
	private static boolean _isTimeout = false;
	private static boolean _isCanceled = false;

	private static Location beforeLocation;
	private Cocos2dxActivity mActivity;
	/**
	 * Accuracy threshold in meters, set by startCore and compared by isAccuracyRange; -1 until the
	 * first start.
	 */
	private static int accuracyMeter = -1;

	private boolean isLocationDisguised()
	{
		String val = Settings.Secure.getString(mActivity.getContentResolver(),
				"mock_location");
		return !val.equals("0");
	}
	private boolean isAccuracyRange(Location location)
	{
		// Strict comparison: with LOW's 300 m threshold, a fix reported at exactly 300 m counts as
		// out of range.
		return location.getAccuracy() < accuracyMeter;
	}

	public static LocationManager getInstance() {
		return instance;
	}
	
	private LocationManager(){}
	
	@Override
	public void init(Cocos2dxActivity activity) {
		mActivity = activity;
		manager = (android.location.LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
		handler = new Handler();

		createTimeoutProc();
		createLocationListener();

		criteria = new Criteria();
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setAltitudeRequired(false);
		
		Log.d("Location", "Location init!");
	}
	

	/**
	 * timeout is in seconds, and accuracyLevel takes one of the level constants at the end of the
	 * class.
	 */
	public static void start(final float timeout, final int accuracyLevel) {
		getInstance().startCore(timeout, accuracyLevel);
	}
	
	public static void cancel() {
		getInstance().cancelCore();
	}

	private void cancelCore() {
		Log.d("Location", "Location Cancel!");

		_isCanceled = true;
		// Removing the pending timeout and the updates stops both from firing, and the flag drops
		// anything already queued on the GL thread.
		handler.removeCallbacks(timeOutProc);
		manager.removeUpdates(listener);
	}

	private void startCore(final float timeout, final int accuracyLevel) {

		// manager is null before init and after onDestroy; that case reports a system error at
		// once on the calling thread, not the GL thread.
		if (manager == null) {
			callbackFail(true, false, false,
					"位置情報の取得中に予期せぬエラーが発生しました。");
			return;
		}

		// Reset so that the previous request's outcome does not suppress this request's callbacks.
		_isLocationUpdated = false;
		_isTimeout = false;
		_isCanceled = false;

		// Default threshold of 100 m per level: HIGH (1) gives 100, MIDDLE (2) 200, LOW (3) 300,
		// WORST (4) 400; FINE overrides it to 10. A level outside 0 to 4 keeps level × 100 and
		// leaves the criteria unchanged.
		accuracyMeter = accuracyLevel * 100;

		switch (accuracyLevel) {
		case FINE_LOCATION:
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			accuracyMeter = 10;
			break;
		case HIGH_LOCATION:
			criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
			break;
		case MIDDLE_LOCATION:
			criteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
			break;
		case LOW_LOCATION:
			criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
			break;
		case WORST_LOCATION:
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			break;
		}
		
		// Uses the best enabled provider for the criteria; with none, the failure is reported as
		// disabled rather than as a system error.
		if (!isLocationEnabled()) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					callbackFail(false, true, false, "位置情報の取得設定が無効です");
				}
			});
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("Location", "Location Getting.");
					// Clears any single update still pending from an earlier start before asking
					// again.
					manager.removeUpdates(listener);
					List<String> providers = manager.getProviders(true);
					for( String provider :  providers){
						// Asks every enabled provider, not only the best one. A null looper
						// delivers on the calling thread's looper, here the UI thread. The first
						// fix to reach the GL thread removes the remaining requests.
						manager.requestSingleUpdate(provider, listener, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// A request error counts as the end of the request: unless a timeout
							// or cancel has already reported, it stops the timeout and the updates
							// and reports a failure.
							if (_isTimeout) {
								return;
							}
							if (_isCanceled) {
								return;
							}
							_isLocationUpdated = true;
	
							handler.removeCallbacks(LocationManager.timeOutProc);
							manager.removeUpdates(LocationManager.listener);
							callbackFail(false, false, false, "位置情報の取得に失敗しました。");
						}
					});
				}
			}
		});
		handler.removeCallbacks(timeOutProc);
		// The timeout is in seconds, so 2.5 fires after 2500 ms. Any timeout still pending is
		// removed first, so only one is queued at a time.
		handler.postDelayed(timeOutProc, (long) (timeout * 1000));

	}

	public static boolean isLocationEnabled() {
		
		if( manager == null ) {
			return false;
		}

		// With enabledOnly true, getBestProvider returns null when no enabled provider fits the
		// criteria.
		String provider = manager.getBestProvider(criteria, true);
		Log.d("Location", "Location provider " + provider);
		return (provider != null && manager.isProviderEnabled(provider));
	}

	public static native void callbackSuccess(double latitude, double longitude, double accuracy);
	public static native void callbackFail(boolean isSystemError, boolean isDisabled, boolean isTimeout, String errorMessage);

	private void createTimeoutProc() {
		timeOutProc = new Runnable() {

			@Override
			public void run() {
				mActivity.runOnGLThread(new Runnable() {
					public void run() {

						// A delivered fix or a cancel leaves the timeout nothing to report.
						if (_isLocationUpdated) {
							return;
						}
						if (_isCanceled) {
							return;
						}
						// Set before the callback so that the listener drops a fix arriving later.
						_isTimeout = true;

						manager.removeUpdates(listener);

						callbackFail(false, false, true,
								"位置情報の取得がタイムアウトしました。");
					}
				});
			}
		};
	}
	
	private void createLocationListener() {
		listener = new LocationListener() {

			@Override
			public void onLocationChanged(final Location location) {
				Log.d("Location", "Location Success");
				
				mActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (_isTimeout) {
							return;
						}
						if (_isCanceled) {
							Log.d("Location", "Location _isCanceled");
							return;
						}
	
						// Marks the request done and stops the timeout and the other providers'
						// pending updates before reporting.
						_isLocationUpdated = true;
						handler.removeCallbacks(LocationManager.timeOutProc);
						manager.removeUpdates(LocationManager.listener);

						// The accuracy passed on is the fix's reported radius in meters.
						callbackSuccess(location.getLatitude(), location.getLongitude(), location.getAccuracy());
					}
				});
			}
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.d("Location", "Location onStatusChanged " + provider + " status " + status);
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				Log.d("Location", "Location provider enabled " + provider);
				
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				Log.d("Location", "Location provider disabled " + provider);
			}
		};
	}
	
	@Override
	public void onDestroy() {

		// After this, start finds manager null and reports a system error.
		mActivity = null;
		manager = null;
		handler = null;
		criteria = null;
		listener = null;
		timeOutProc = null;
	}
	
	/**
	 * The accuracyLevel values start accepts; their numbers also set the default meter threshold.
	 */
	private static final int FINE_LOCATION = 0;
	private static final int HIGH_LOCATION = 1;
	private static final int MIDDLE_LOCATION = 2;
	private static final int LOW_LOCATION = 3;
	private static final int WORST_LOCATION = 4;

	
}
