/*
 * Singleton over the private SharedPreferences file "PROMOTION_Cache", plus three strings held
 * only in memory. Each persistent setter writes one key with commit(), and each getter reads it
 * back with a fixed default. The user key and the two tokens live only in this instance and are
 * not written to preferences, so they are gone when the process ends.
 */
package com.linecorp.games.MarketingTrackingSDK.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceCache {
    /**
     * Holder-class idiom: the instance is created when getInstance() first touches InstanceHolder.
     */
    private static class InstanceHolder {
        static PreferenceCache instance = new PreferenceCache();
    }

    public static PreferenceCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Looked up on every call from the caller's context, so no Context is kept by this object.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PROMOTION_Cache", Context.MODE_PRIVATE);
    }
    private String userKey;
    private String pendingToken;
    private String trackingToken;

    /**
     * Returns "" when no "adid" value has been stored.
     */
    public String getStoredAdid(Context context) {
        return getPreferences(context).getString("adid", "");
    }

    public void setAppId(Context context, String appId) {
        // commit() writes to disk before it returns, so a read right after sees the new value.
        getPreferences(context).edit().putString("appId", appId).commit();
    }

    public void setFirstLaunch(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("isFirstLaunch", value).commit();
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserKey() {
        return this.userKey;
    }

    public String getAppId(Context context) {
        return getPreferences(context).getString("appId", "");
    }

    public void setAppVersion(Context context, String appVersion) {
        getPreferences(context).edit().putString("appVersion", appVersion).commit();
    }

    public void setShouldSendInstallLog(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("shouldSendInstallLog", value).commit();
    }

    public void setTrackingToken(String token) {
        this.trackingToken = token;
    }

    public void setDeferredDeeplink(Context context, final String deeplink) {
        getPreferences(context).edit().putString("DeferredDeeplink", deeplink).commit();
    }

    public void setPendingToken(String token) {
        this.pendingToken = token;
    }

    /**
     * Defaults to true when the key is missing, so a fresh install counts as a first launch until
     * setFirstLaunch(context, false) is stored.
     */
    public boolean isFirstLaunch(Context context) {
        return getPreferences(context).getBoolean("isFirstLaunch", true);
    }

    /**
     * Defaults to false, so only an explicit setShouldSendInstallLog(context, true) turns it on.
     */
    public boolean shouldSendInstallLog(Context context) {
        return getPreferences(context).getBoolean("shouldSendInstallLog", false);
    }

    /**
     * Returns "" when no deferred deeplink has been stored.
     */
    public String getDeferredDeeplink(Context context) {
        return getPreferences(context).getString("DeferredDeeplink", "");
    }

    private PreferenceCache(){}
}
