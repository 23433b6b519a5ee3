/*
 * Static bridge between the hosting Android activity and the native Trident runtime. setActivity
 * stores the activity that most other methods dereference, so it has to run before
 * loadNativeModules, the intent launchers or onResume. loadNativeModules loads shared libraries in
 * a fixed order: the bridge library, the root module named in the activity's manifest meta-data,
 * optional dependency libraries, then plugin libraries, each of which is registered with native
 * code. Lifecycle hooks forward to native code only after setStarted(true). Actions posted while
 * no activity is set wait in m_lostActions under m_mainActivityMutex until onResume replays them
 * on the UI thread.
 */
package com.linecorp.trident.android;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TridentNative {

    private static final String TAG = "TridentNative";

    /**
     * Lock for m_lostActions: runAction appends under it and onResume drains under it, so a queued
     * action is never lost between the copy and the clear.
     */
    public static Object m_mainActivityMutex = new Object();

    private static final String TRIDENT_LIB_KEY = "android.app.trident_lib";
    private static final String TRIDENT_DEPS_RES_ID_KEY = "android.app.trident_deps_resource_id";
    private static final String TRIDENT_MODULES_RES_ID_KEY = "android.app.trident_modules_resource_id";
    public static Activity activity() {
        return m_activity;
    }
    public static Context getApplicationContext() {
        if (m_activity == null) return null;
        return m_activity.getApplicationContext();
    }
    public static void setActivity(Activity activity) {
        m_activity = activity;
        // Creates the app's private files directory if it does not exist yet, so later file access
        // from native code finds it.
        String path = m_activity.getFilesDir().getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }
    public static void startIntent(Intent intent, int requestCode)
    {
        m_activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Same launch as startIntent, but posted to the activity's UI thread, so callers on other
     * threads can use it.
     */
    public static void startIntentOnUiThread(final Intent intent, final int requestCode)
    {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.startActivityForResult(intent, requestCode);
            }
        });
    }
    
    /**
     * This flag gates every native callback below: activity results, pause, resume, trim-memory
     * and UI-thread posts are dropped while it is false.
     */
    static void setStarted(boolean started) {
        m_started = started;
    }
    static boolean started() {
        return m_started;
    }
    public static boolean loadNativeModules() throws PackageManager.NameNotFoundException {
        // Loading runs at most once: after a full pass m_loaded stays true and later calls return
        // true at once. Without an activity, nothing is loaded and false is returned.
        if (m_loaded) return m_loaded;
        if (m_activity == null) return false;

        System.loadLibrary("nelo2bridge");

        // get meta data from manifest
        ActivityInfo activityInfo = m_activity.getPackageManager().getActivityInfo(
                m_activity.getComponentName(), PackageManager.GET_META_DATA);

        String rootModule = null;
        // System.loadLibrary takes the base name from this meta-data value, without the "lib"
        // prefix or ".so" suffix.
        if (activityInfo.metaData.containsKey(TRIDENT_LIB_KEY)) {
            rootModule = activityInfo.metaData.getString(TRIDENT_LIB_KEY);
        }
        System.loadLibrary(rootModule);
        
        // The meta-data holds an integer resource id of a string array. The dependencies load in
        // array order after the root module, so they are already in memory when the plugins below
        // load.
        if (activityInfo.metaData.containsKey(TRIDENT_DEPS_RES_ID_KEY)) {
            ArrayList<String> deps = new ArrayList<String>();
            deps.addAll(Arrays.asList(m_activity.getResources().getStringArray(
                    activityInfo.metaData.getInt(TRIDENT_DEPS_RES_ID_KEY))));
            for (String moduleName : deps) {
                Log.d(TAG, "loading trident dep lib: " + moduleName);
                System.loadLibrary(moduleName);
            }
        }
        // load plugin modules
        ArrayList<String> modules = new ArrayList<String>();
        if (activityInfo.metaData.containsKey(TRIDENT_MODULES_RES_ID_KEY)) {
            modules.addAll(Arrays.asList(m_activity.getResources().getStringArray(
                    activityInfo.metaData.getInt(TRIDENT_MODULES_RES_ID_KEY))));
        }
        for (String moduleName : modules) {
            Log.d(TAG, "loading trident plugin: " + moduleName);
            // Each plugin is loaded and then announced to native code under the same name it was
            // loaded with.
            System.loadLibrary(moduleName);
            nativeRegisterPlugin(moduleName);
        }
        // Set only after every load succeeded; an error thrown by loadLibrary leaves it false, so
        // a later call starts the whole sequence again.
        m_loaded = true;
        return m_loaded;
    }
    /**
     * started() is checked when the runnable runs, not when it is posted, so a callback that was
     * queued before start and runs while not started is skipped.
     */
    private static void runOnUiThread(final long id) {
        runAction(new Runnable() {
            @Override
            public void run() {
                if (TridentNative.started())
                    nativeOnAndroidUiThread(id);
            }
        });
    }

    // Queues the action until an activity is set; returns whether it ran immediately.
    private static boolean runAction(Runnable r) {
        // While no activity is set, the runnable is parked in m_lostActions and only runs once
        // onResume replays it.
        if (m_activity == null) {
            synchronized (m_mainActivityMutex) {
                m_lostActions.add(r);
            }
        } else {
            m_activity.runOnUiThread(r);
        }
        return m_activity != null;
    }
    
    private static ArrayList<Runnable> getLostActions() {
        return m_lostActions;
    }
    
    private static void clearLostActions() {
        m_lostActions.clear();
    }
    
	private static ClassLoader classLoader() {
		return m_activity.getClassLoader();
	}
	private static Resources getResources() {
		return m_activity.getResources();
	}
	private static AssetManager getAssets() {
		return m_activity.getAssets();
	}

	/**
	 * Finds the interface named wlan0 and formats its hardware address as uppercase two-digit hex
	 * pairs joined by colons, e.g. bytes {0x0A, 0x1B} become "0A:1B". Returns "" when no such
	 * interface exists, when it has no hardware address, or when enumeration throws.
	 */
	private static String getWifiMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					return "";
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
				// Removes the trailing colon; the length check covers an empty address array.
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				Log.d(TAG, "mac: " + buf.toString());

				return buf.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}

	public static void onActivityResult (int requestCode, int resultCode, Intent data) {
		if (started()) nativeOnActivityResult(requestCode, resultCode, data);
	}
	public static void onPause() {
		if (started()) nativeOnActivityPaused();
	}
	/**
	 * Queued actions are replayed only once started. The queue is copied and cleared under the
	 * lock, and the copy is posted outside it, so runAction callers are not blocked while posting.
	 */
	public static void onResume() {
		if (!started()) return;
		ArrayList<Runnable> list;
		synchronized (m_mainActivityMutex) {
			list = new ArrayList<Runnable>(getLostActions());
			clearLostActions();
		}
		for (Runnable r : list) m_activity.runOnUiThread(r);
		// The native resume call comes after the queued actions are posted, though those actions
		// run later on the UI thread.
		nativeOnActivityResume();
	}
	public static void onTrimMemory (int memoryLevel) {
		if (started()) {
		    // Only levels at or above TRIM_MEMORY_UI_HIDDEN (UI hidden and the higher background
		    // levels) count as entering the background; the lower TRIM_MEMORY_RUNNING_* levels are
		    // ignored.
		    if (memoryLevel >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) nativeOnActivityEnterBackground();
		}
	}

	private static native void nativeRegisterPlugin(String moduleName);
	private static native void nativeOnAndroidUiThread(long id);
	private static native void nativeOnActivityPaused();
	private static native void nativeOnActivityEnterBackground();

	private static native void nativeOnActivityResult(int requestCode, int resultCode, Intent data);
	private static native void nativeOnActivityResume();

	private static Activity m_activity;
	private static boolean m_loaded;
	private static boolean m_started;
	private static ArrayList<Runnable> m_lostActions = new ArrayList<Runnable>();
}
