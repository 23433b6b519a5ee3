/*
 * Declares the device facts DeviceUtil supplies: country code, model, display scale and screen
 * pixel size.
 */
package com.linecorp.pion.promotion.internal.data;

import android.content.Context;
import android.graphics.Point;

public interface DeviceUtilInterface {

	public String getCountryCode(Context context);

	public String getDeviceModel();

	public float getScale();

	public Point getScreenPixels();

}
