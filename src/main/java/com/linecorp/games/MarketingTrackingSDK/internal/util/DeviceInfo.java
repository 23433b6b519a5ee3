/*
 * Lazily created singleton that reports the device model string from Build.MODEL.
 */
package com.linecorp.games.MarketingTrackingSDK.internal.util;

import android.os.Build;

public final class DeviceInfo {
    private static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private DeviceInfo() {
    }

    public String getModel() {
        return Build.MODEL;
    }
}
