/*
 * Holds the promotion SDK's settings in one process-wide instance, split between two kinds of
 * storage. Values that must outlive the process go to the private SharedPreferences file
 * PROMOTION_Cache. Each is written with commit, so the write has finished before the setter
 * returns, and getters return a default when a key was never set. The config message, phase,
 * orientation, tracking IDs, user key and log settings live only in fields and reset when the
 * process ends. Keys for per-phase values append a colon and the phase, so each Phase keeps its
 * own copy.
 */
package com.linecorp.pion.promotion.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.pion.promotion.Promotion.Orientation;
import com.linecorp.pion.promotion.Promotion.Phase;
import com.linecorp.pion.promotion.internal.network.model.ConfigMsg;
import com.linecorp.pion.promotion.internal.network.model.NeloLog;

public class PromotionCache implements PromotionCacheInterface {

    private final String logTag = "PION_Cache";
    public static final String EMPTY_STRING = "";
    private static final Integer defaultVipResponseTime = 0;

    /**
     * Class initialisation creates the instance on the first getInstance call; the JVM runs it
     * only once, so every caller shares one object without locking.
     */
    private static class InstanceHolder {
        static PromotionCache instance = new PromotionCache();
    }

    private ConfigMsg configMsg;
    private Phase phase;
    private Orientation orientation;
    private String trackingId;
    private String trackingLinkId;
    private String userKey;
    private NeloLog neloLog;

    private PromotionCache() {}

    /**
     * Any Context opens the same file, and every preference method shares it, so key names must
     * stay distinct.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PROMOTION_Cache", Context.MODE_PRIVATE);
    }

    public static PromotionCache getInstance() {
        return PromotionCache.InstanceHolder.instance;
    }

    /**
     * Clears only the preferences file; in-memory fields such as phase and configMsg keep their
     * values.
     */
    public void cleanCache(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    @Override
    public void setAdid(Context context, String adid) {
        getPreferences(context).edit().putString("adid", adid).commit();
    }

    public String getAdId(Context context) {
        String cachedAdid = getPreferences(context).getString("adid", EMPTY_STRING);
        return cachedAdid;
    }

    /**
     * Fixed values, not read from the device or from preferences.
     */
    public String getMarket() {
        return "googleplay";
    }

    public String getOsType() {
        return "android";
    }

    public String getOsTypeCode() {
        return "2";
    }

    public String getDeviceModel(Context context) {
        return getPreferences(context).getString("deviceModel", EMPTY_STRING);
    }

    public void setDeviceModel(Context context, String deviceModel) {
        getPreferences(context).edit().putString("deviceModel", deviceModel).commit();
    }

    public void setMc(Context context, String mc) {
        getPreferences(context).edit().putString("mc", mc).commit();
    }

    public String getMc(Context context) {
        String cachedMc = getPreferences(context).getString("mc", EMPTY_STRING);
        return cachedMc;
    }

    /**
     * The key is built from the Phase's string form, for example geoCountryCode:<phase>, so values
     * stored under one phase are not visible under another.
     */
    public String getGeoCountryCode(Context context, Phase phase) {
        return getPreferences(context).getString("geoCountryCode:" + phase, EMPTY_STRING);
    }

    public void setGeoCountryCode(Context context, String geoCountryCode, Phase phase) {
        getPreferences(context).edit().putString("geoCountryCode:" + phase, geoCountryCode).commit();
    }

    public String getLangCode(Context context) {
        return getPreferences(context).getString("langCode", EMPTY_STRING);
    }

    public void setLangCode(Context context, String langCode) {
        getPreferences(context).edit().putString("langCode", langCode).commit();
    }

    public String getCountryCode(Context context, Phase phase) {
        return getPreferences(context).getString("countryCode:" + phase, EMPTY_STRING);
    }

    public void setCountryCode(Context context, String countryCode, Phase phase) {
        getPreferences(context).edit().putString("countryCode:" + phase, countryCode).commit();
    }

    public void setAppId(Context context, String appId) {
        getPreferences(context).edit().putString("appId", appId).commit();
    }

    public String getAppId(Context context) {
        String cachedAppId = getPreferences(context).getString("appId", EMPTY_STRING);
        return cachedAppId;
    }

    public String getPromotionDomain(Context context, Phase phase) {
        return getPreferences(context).getString("domain:" + phase, EMPTY_STRING);
    }

    public void setPromotionDomain(Context context, String phasePromotionDomain, Phase phase) {
        getPreferences(context).edit().putString("domain:" + phase, phasePromotionDomain).commit();
    }

    /**
     * Held in memory only: null until setConfigMsg is called in this process.
     */
    public ConfigMsg getConfigMsg() {
        return configMsg;
    }

    public void setConfigMsg(ConfigMsg newConfigMsg) {
        configMsg = newConfigMsg;
    }

    public Phase getPhase() {
        return phase;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingLinkId() {
        return trackingLinkId;
    }

    public void setTrackingLinkId(String trackingLinkId) {
        this.trackingLinkId = trackingLinkId;
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * The hash is persisted, while the plain user key above is kept only in memory.
     */
    public String getUserKeyHash(Context context) {
        return getPreferences(context).getString("userKeyHash", EMPTY_STRING);
    }

    public void setUserKeyHash(Context context, String userKeyHash) {
        getPreferences(context).edit().putString("userKeyHash", userKeyHash).commit();
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getDeferredDeeplink(Context context) {
        String cachedDeferredDeeplink = getPreferences(context).getString("DeferredDeeplink", EMPTY_STRING);
        return cachedDeferredDeeplink;
    }

    public void setDeferredDeeplink(Context context, String deferredDeeplink) {
        getPreferences(context).edit().putString("DeferredDeeplink", deferredDeeplink).commit();
    }

    /**
     * Defaults to true until setFirstLaunch stores a value, so a fresh install or a cleared cache
     * reads as a first launch.
     */
    public boolean isFirstLaunch(Context context) {
        return getPreferences(context).getBoolean("isFirstLaunch", true);
    }

    public void setFirstLaunch(Context context, boolean isFirstLaunch) {
        getPreferences(context).edit().putBoolean("isFirstLaunch", isFirstLaunch).commit();
    }

    public void setShouldSendInstallLog(Context context, boolean shouldSend) {
        getPreferences(context).edit().putBoolean("shouldSendInstallLog", shouldSend).commit();
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isShouldSendInstallLog(Context context) {
        return getPreferences(context).getBoolean("shouldSendInstallLog", false);
    }

    public NeloLog getNeloLog() {
        return neloLog;
    }

    public void setNeloLog(NeloLog neloLog) {
        this.neloLog = neloLog;
    }

    /**
     * The default when unset is "F; gslb", with a space. Values written by setVipRegion carry the
     * prefix "F;" with no space; for example, setVipRegion(ctx, "x", phase) stores "F;x".
     */
    public String getVipRegion(Context context, Phase phase) {
        return getPreferences(context).getString("region:" + phase, "F; gslb");
    }

    public void setVipRegion(Context context, String vipRegion, Phase phase) {
        getPreferences(context).edit().putString("region:" + phase, "F;" + vipRegion).commit();
    }

    /**
     * Defaults to 0 when unset; the Integer constant is unboxed to int and widened to long for
     * getLong.
     */
    public Long getVipResponseTime(Context context, Phase phase) {
        Long cachedVipResponseTime = getPreferences(context).getLong("vipSelector_response_time:" + phase, defaultVipResponseTime.intValue());
        return cachedVipResponseTime;
    }

    public void setVipResponseTime(Context context, Long vipResponseTime, Phase phase) {
        getPreferences(context).edit().putLong("vipSelector_response_time:" + phase, vipResponseTime).commit();
    }

    /**
     * Returns 43200 when no TTL has been stored for this phase; the unit is whatever callers
     * store.
     */
    public Long getCacheTTL(Context context, Phase phase) {
        Long cachedCacheTTL = getPreferences(context).getLong("cacheTtl:" + phase, 43200L);
        return cachedCacheTTL;
    }

    public void setCacheTTL(Context context, Long cacheTtl, Phase phase) {
        getPreferences(context).edit().putLong("cacheTtl:" + phase, cacheTtl).commit();
    }

    public void setAppVersion(Context context, String appVersion) {
        getPreferences(context).edit().putString("appVersion", appVersion).commit();
    }
}
