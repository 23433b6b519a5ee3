/*
 * Static queries for device and app facts: OS release and API level, heap figures, free space on
 * the data partition, country, offset from Asia/Tokyo, advertising ID, model name, installer store
 * and version name. Orientation comes from native code and is applied to the current Cocos2d-x
 * activity. The installer store is cached in a static field after the first lookup that finds an
 * installer, and isAmazonApps builds on that using the App singleton as context.
 */
package com.linecorp.LGYDS;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 디바이스 관련 정보를 가져옵니다.
 */

public class DeviceHelper {
	/**
	 * None also means "not looked up yet"; it stays None while the installer name is null, so that
	 * lookup repeats on every call.
	 */
	private static InstallerKind installerKind = InstallerKind.None;

	/**
	 * 디바이스의 마켓 종류
	 */
	public static enum InstallerKind {
		None, Google, Amazon, Other
	}

	public static native int getOrientation();

	public static native String getSignatureString();

	public static boolean checkApkSign(Context context) {
		return true;
	}
	
	public static void resetOrientation() {
		// Codes from native map 1 to unspecified, 2 to portrait and 3 to sensor landscape; any
		// other value leaves the current request unchanged.
		switch(DeviceHelper.getOrientation()) {
		case 1:
			((Activity) Cocos2dxActivity.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);			
			break;
		case 2:
			((Activity) Cocos2dxActivity.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);								
			break;			
		case 3:
			((Activity) Cocos2dxActivity.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);								
			break;			
		}
		
	}

	/**
	 * 디바이스의 OS 버전 정보를 얻습니다. 디바이스의 OS 버전 정보를 String 형식으로 return 합니다.
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 디바이스의 OS API 버전 정보를 얻습니다. 디바이스의 OS API 버전 정보를 float 형식으로 return 합니다.
	 */
	public static float getDeviceVersion() {
		// The int SDK level is widened to float, e.g. 28 becomes 28.0.
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 어플리케이션이 사용 중인 힙 메모리의 사이즈를 return 합니다(Bytes).
	 */
	public static long getMemorySize() {
		Runtime rt = Runtime.getRuntime();

		// Heap in use: memory the runtime has reserved minus the reserved part still free.
		return rt.totalMemory() - rt.freeMemory();
	}

	public static long getMemoryMaxSize() {
		Runtime rt = Runtime.getRuntime();

		// Upper limit the heap may grow to.
		return rt.maxMemory();
	}

	public static long getMemoryUsage() {
		Runtime rt = Runtime.getRuntime();

		// The heap currently reserved, used and free together.
		return rt.totalMemory();
	}

	public static long getDeviceAvailableStoregeSize() {
		long result = 0;
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());

			// Both values are widened to long before multiplying, so e.g. 4096-byte blocks times
			// 1,000,000 available blocks gives 4,096,000,000 without int overflow.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			result = blockSize * availableBlocks;
		} catch (IllegalArgumentException e) {
			// On failure the method returns 0.
			Log.e("jp.wonderplanet.Yggdrasil.DeviceHelper", "can't get size.", e);
		}

		return result;
	}

	/**
	 * 디바이스의 국가 코드를 리턴합니다.
	 */			
	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * 디바이스의 타임존과 Asia/Tokyo 의 차이를 초 단위로 리턴합니다.
	 */
	public static int getTimeDifference() {

		// Each offset includes daylight saving at the current moment and is cut to seconds before
		// subtracting; a device at UTC+9 gives 0, one at UTC gives -32400.
		int iTimeGap = 0;

		// 디바이스의 정보를 얻는다.
		TimeZone tz = TimeZone.getDefault();

		// 정보 내용을 얻고
		int nTZOffset = tz.getOffset(System.currentTimeMillis());

		// 기본 Time 정보 얻어서
		TimeZone tzDefault = TimeZone.getTimeZone("Asia/Tokyo");

		int nTZDefaultOffset = tzDefault.getOffset(System.currentTimeMillis());

		// 직접 비교해서 차이만 얻어낸다.
		iTimeGap = (nTZOffset / 1000) - (nTZDefaultOffset / 1000);

		return iTimeGap;
	}

	public static String getAdvertisingId() {
		String adId = "";
		
		try {
			// IO and Play services errors give an empty ID; other exceptions are not caught and
			// reach the caller.
			adId = AdvertisingIdClient.getAdvertisingIdInfo(Cocos2dxActivity.getContext()).getId();
		} catch (IOException e) {
			adId = "";
		} catch (GooglePlayServicesRepairableException e) {
			adId = "";
		} catch (GooglePlayServicesNotAvailableException e) {
			adId = "";
		}

		return adId;
	}

	/**
	 * 디바이스의 User Agent 값을 리턴합니다.
	 */
	static public String getUserAgent() {
		// Returns the device model name, not a browser user-agent string.
		return android.os.Build.MODEL;
	}

	public static InstallerKind getInstallerKind(Context context) {
		// Only None triggers a lookup; Google, Amazon and Other stay cached for the life of the
		// process.
		if (installerKind == InstallerKind.None) {
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

			// A null installer name returns None and leaves the cache unset.
			if (installer == null) {
				return InstallerKind.None;
			}

			// The Play Store package maps to Google, and any package starting with com.amazon maps
			// to Amazon.
			if (installer.equals("com.android.vending")) {
				installerKind = InstallerKind.Google;
			} else if (installer.startsWith("com.amazon")) {
				installerKind = InstallerKind.Amazon;
			} else {
				installerKind = InstallerKind.Other;
			}
		}
		return installerKind;
	}

	public static boolean isAmazonApps() {

		// Needs App.getInstance to be set, which the App constructor does.
		switch (getInstallerKind(App.getInstance())) {
			case Google:
				return false;
			case Amazon:
				return true;
			// An unknown installer on a device made by Amazon still counts as Amazon, while Other
			// returns false.
			case None:
				if (isKindleDevice()) {
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	/**
	 * 아마존 kindle device인지 확인.
	 */
	public static boolean isKindleDevice() {

		return "Amazon".equals(Build.MANUFACTURER);
	}

	/**
	 * 디바이스의 APP 버전 정보를 얻습니다. 디바이스의 APP 버전 정보를 String 형식으로 return 합니다.
	 */
	static public String getVersionName(Context context) {

		// Stays empty if the package is not found.
		String versionName = "";

		PackageManager pm = context.getPackageManager();

		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			versionName = "";
			e.printStackTrace();
		}

		return versionName;
	}

}
