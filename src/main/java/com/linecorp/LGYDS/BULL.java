/*
 * Main Cocos2d-x activity: it loads extra native libraries, records the launch URI through a
 * reflectively found Trident class, loads Trident modules, lets the superclass build the GL view,
 * then fans every lifecycle callback out to a chain of helper singletons. Deep links that arrive
 * at launch or through onNewIntent are routed by host and code to LaunchHelper. Order in onCreate
 * matters: Trident gets the activity before super.onCreate, and the propagator exists only after
 * it, so later callbacks assume onCreate has finished.
 */
package com.linecorp.LGYDS;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.linecorp.LGYDS.util.ActivityLifeCyclePropagator;
import com.linecorp.pion.promotion.PromotionManager;
import com.linecorp.trident.android.TridentNative;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BULL extends Cocos2dxActivity {
	/**
	 * Kept so requestFocusGLSurface can refocus the view made in onCreateView.
	 */
	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private static final int PERMISSION_REQUEST_CODE = 1;
	private ActivityLifeCyclePropagator lifeCyclePropagator;
	public static final String TAG = BULL.class.getSimpleName();

	/**
	 * Assigned near the end of onCreate and not cleared in onDestroy, so it is null until an
	 * activity has reached that point.
	 */
	private static BULL instance = null;
	public static BULL getInstance()
	{
		return instance;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Color is RGB565 with no alpha, 16-bit depth and 8-bit stencil; the surface takes single
		// touches only.
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		mGLSurfaceView.setMultipleTouchEnabled(false);
		return mGLSurfaceView;
	}

	@Override
	protected void onLoadNativeLibraries() {
		// SQLCipher and the encryption library load ahead of the engine libraries that the
		// superclass loads.
		SQLiteDatabase.loadLibs(this);
		System.loadLibrary("line-sdk-encryption");
		super.onLoadNativeLibraries();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Through reflection, a missing class or method only produces a logged exception and
		// startup continues.
		try {
			Class tridentLaunchReferrer = Class.forName("com.linecorp.trident.interop.growthy.TridentGrowthyLaunchReferrer");
			Method saveLaunchUri = tridentLaunchReferrer.getDeclaredMethod("saveLaunchUri", Context.class, Uri.class);
			// Lets a non-public method be invoked.
			if (!saveLaunchUri.isAccessible()){
				saveLaunchUri.setAccessible(true);
			}
			// A null receiver works only for a static method; getData() is null when the launch
			// intent carries no URI.
			saveLaunchUri.invoke(null, getApplicationContext(), getIntent().getData());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "ClassNotFoundException:" + e);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "NoSuchMethodException:" + e);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "InvocationTargetException:" + e.getTargetException());
		} catch (Exception e){
			Log.e(TAG, "Exception:" + e);
		}

		// Trident receives the activity and loads its modules before super.onCreate runs.
		TridentNative.setActivity(this);
		try {
			if (!TridentNative.loadNativeModules()) {
				Log.e(TAG, "Failed to load native lib and modules!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M 이후부터 권한체크
			requestAppPermissions();
		}

		// Creates the app-private directory; mkdirs just returns false if it already exists.
		File tweet = new File(this.getFilesDir(), "tweetIamge");
		tweet.mkdirs();

		instance = this;

		// 액티비티 라이프 사이클을 각 헬퍼에 전파
		lifeCyclePropagator = new ActivityLifeCyclePropagator().addLifeCycler(LocationManager.getInstance()).addLifeCycler(FacebookHelper.getInstance()).addLifeCycler(WebViewHelper.getInstance()).addLifeCycler(TaskHelper.getInstance()).addLifeCycler(TridentLifeCycleHelper.getInstance());
		// dispatchInit hands each helper the activity before dispatchCreate, which
		// FacebookHelper.onCreate needs since it reads that activity.
		lifeCyclePropagator.dispatchInit(this);
		lifeCyclePropagator.dispatchCreate(savedInstanceState);

		CricketAudioHelper.initLibrary(this);

		// Handles the launch intent here; later intents arrive through onNewIntent.
		handleUrlScheme(getIntent());
	}

	private void handleUrlScheme(Intent intent) {
		// Intents without a data URI or without a host are ignored.
		if (intent == null || intent.getData() == null || intent.getData().getHost() == null) {
			return;
		}

		final String host = intent.getData().getHost();
		// Here code comes from an intent extra, while the ACTION_VIEW branch below reads it from
		// the URI query.
		final String code = intent.getStringExtra("code");
		String trackingLinkId = intent.getData().getQueryParameter("trackingLinkId");

		// 멀티플랫폼 처리
		if (host.equals("multi") && code != null) {
			LaunchHelper.launchFrom(code);
			return;
		}
		else if (host.equals("lobi") && code != null) {
			LaunchHelper.launchFromLobi(code);
			return;
		}
		// 캠페인 링크 처리
		else if (trackingLinkId != null) {
			// A trackingLinkId query parameter takes priority over the crash_fever_mission host;
			// the URI goes to the promotion tracker and its string form to LaunchHelper.
			Uri uri = intent.getData();
			if (uri != null) {
				PromotionManager.sharedInstance().sendTrackingDeeplink(this, uri);
			}
			LaunchHelper.launchFromCampain(uri.toString());
			return;
		}
		else if (host.equals("crash_fever_mission") && code != null) {
			// This host with an extra code ends handling without further action.
			return;
		}


		// Reached only when no branch above matched, e.g. a VIEW URI with host multi and query
		// code=abc and no extra, which calls LaunchHelper.launchFrom("abc").
		final String action = intent.getAction();
		if(action == null){
			return;
		}
		if (action.equals(Intent.ACTION_VIEW)) {
			final String hostTemp = intent.getData().getHost();
			final String codeTemp = intent.getData().getQueryParameter("code");
			if (hostTemp.equals("multi") && codeTemp != null) {	// 멀티플랫폼 처리
				LaunchHelper.launchFrom(codeTemp);
			} else if (hostTemp.equals("lobi") && codeTemp != null) {	// 로비지원
				LaunchHelper.launchFromLobi(codeTemp);
			} else if (hostTemp.equals("crash_fever_mission") && codeTemp != null) {
			}
		}
	}

	/**
	 * Only WRITE_EXTERNAL_STORAGE is checked; the answer arrives in onRequestPermissionsResult
	 * with code 1 and is forwarded to the helpers.
	 */
	private void requestAppPermissions() {

		Vector<String> needPermissions = new Vector<String>();
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (needPermissions.size() > 0) {
			// 권한 동의 창 뛰우기
			requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), PERMISSION_REQUEST_CODE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Trident pauses after the superclass here but resumes before it in onResume; helpers
		// follow in both cases.
		TridentNative.onPause();
		lifeCyclePropagator.dispatchPause();
	}

	@Override
	protected void onResume() {
		TridentNative.onResume();

		super.onResume();
		lifeCyclePropagator.dispatchResume();

		// Runs after every resume, including the first one after onCreate.
		App.notifyApplicationDidBecomeActive();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 30000 skips Trident and the helper chain and reaches only the superclass.
		if (requestCode != 30000) {
			TridentNative.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 30000) {
			lifeCyclePropagator.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		lifeCyclePropagator.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifeCyclePropagator.dispatchStart();
	}

	@Override
	protected void onStop() {
		// Helpers stop before the superclass, the reverse of onStart's order.
		lifeCyclePropagator.dispatchStop();

		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		lifeCyclePropagator.dispatchSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Helpers are told after the superclass; FacebookHelper drops its activity reference here.
		lifeCyclePropagator.dispatchDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// WebViewHelper sees key events first; true means it consumed the key.
		if(WebViewHelper.getInstance().onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent before its URI is handled.
		setIntent(intent);
		handleUrlScheme(intent);
	}

	public void requestFocusGLSurface()
	{
		// Needs onCreateView to have run, since mGLSurfaceView is assigned only there.
		mGLSurfaceView.requestFocus();
	}

}
