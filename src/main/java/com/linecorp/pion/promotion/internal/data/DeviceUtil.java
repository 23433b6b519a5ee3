/*
 * Reads device facts from Android: country from the SIM with a locale fallback, network operator
 * codes, model, SDK level, default locale, and system display density and pixel size. getInstance
 * hands out a single lazily created instance. Telephony lookups catch every exception, log it and
 * return a fallback instead of failing.
 */
package com.linecorp.pion.promotion.internal.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public final class DeviceUtil implements DeviceUtilInterface {
	private static DeviceUtil instance = null;

	private DeviceUtil() {
	}

	/**
	 * Returns the SIM country ISO, or the configuration locale's country when that is null or
	 * empty. If an exception occurs, it returns the value assigned so far, which is "" if nothing
	 * was.
	 */
	private String getSimOrLocaleCountry(Context context) {
		String txtCountry = "";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			txtCountry = manager.getSimCountryIso();
			if (txtCountry == null || txtCountry.isEmpty())
				txtCountry = context.getResources().getConfiguration().locale.getCountry();
		} catch (Exception e) {
			Log.e("PION_DeviceUtil", "get country failed");
		}
		return txtCountry;
	}

	public static DeviceUtil getInstance() {
		if (instance == null)
			instance = new DeviceUtil();

		return instance;
	}

	@Override
	public String getCountryCode(Context context) {

		String country = getSimOrLocaleCountry(context);

		// Repeats the locale lookup when the helper returned "", which covers an exception caught
		// before any country was read.
		if ("".equals(country))
			country = context.getResources().getConfiguration().locale.getCountry();

		return country;
	}

	@Override
	public String getDeviceModel() {

		return Build.MODEL;
	}

	public String getLocalCountry() {

		return Locale.getDefault().getCountry();
	}

	public String getLocaleLang() {

		return Locale.getDefault().getLanguage();
	}

	public String getMc(Context context) {

		int mcc = getMcc(context);
		int mnc = getMnc(context);

		// Appends the MNC padded to two digits. Operator "23415" gives 234 and 15, so the result
		// is "23415". An MNC of 5 becomes "05". When both lookups fail, the result is "000".
		return Integer.toString(mcc) + String.format(Locale.ENGLISH, "%02d", mnc);
	}

	public int getMcc(Context context) {
		try {
			TelephonyManager telphonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = telphonyManager.getNetworkOperator();

			if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 3)
				return Integer.parseInt(networkOperator.substring(0, 3));
		} catch (Exception e) {
			Log.w("PION_DeviceUtil", "getMcc exception error message :" + e.getMessage());
		}

		return 0;
	}

	public int getMnc(Context context) {
		try {
			TelephonyManager telphonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = telphonyManager.getNetworkOperator();

			// Takes everything after the first three characters. An operator string of exactly
			// three characters gives an empty string, parseInt throws, and 0 is returned.
			if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 3)
				return Integer.parseInt(networkOperator.substring(3));
		} catch (Exception e) {
			Log.w("PION_DeviceUtil", "getMnc exception error message :" + e.getMessage());
		}

		return 0;
	}

	public int getPlatformVersion() {

		return Build.VERSION.SDK_INT;
	}

	@Override
	public float getScale() {

		return Resources.getSystem().getDisplayMetrics().density;
	}

	@Override
	public Point getScreenPixels() {
		Resources localResources = Resources.getSystem();
		int width = localResources.getDisplayMetrics().widthPixels;
		int height = localResources.getDisplayMetrics().heightPixels;

		return new Point(width, height);
	}
}
