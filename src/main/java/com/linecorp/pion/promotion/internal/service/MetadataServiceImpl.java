/*
 * Singleton that forwards metadata reads and writes to a MetadataDao and decides when stored data
 * must be cleared. init must supply the dao before any other method is called, since every getter
 * and setter goes through it. updateKeyData compares the incoming app id, user key hash and phase
 * with the stored ones and truncates the dao when any of them differ.
 */
package com.linecorp.pion.promotion.internal.service;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.internal.dao.MetadataDao;
import com.linecorp.pion.promotion.internal.util.Encoder;

/**
 * MetadataServiceImpl is an implementation class for MetadataService
 *
 * The getInstance method is provided to get the singleton instance.
 */
public final class MetadataServiceImpl implements MetadataService {

    /**
     * Null until init is called.
     */
    private MetadataDao dao;

    private MetadataServiceImpl() {
    }

    private static class Holder {
        private static final MetadataService instance = new MetadataServiceImpl();
    }

    public static MetadataService getInstance() {
        return Holder.instance;
    }

    @Override
    public String getAdvertisingId() {
        return dao.getCachedAdvertisingId();
    }

    @Override
    public String getAppId() {
        return dao.getAppId();
    }

    @Override
    public String getAppVersion() {
        return dao.getCachedAppVersion();
    }

    @Override
    public Promotion.Phase getPhase() {
        return dao.getPhase();
    }

    @Override
    public String  getTrackingId() {
        return dao.getTrackingId();
    }

    @Override
    public String getTrackingLinkId() {
        return dao.getTrackingLinkId();
    }

    @Override
    public String getUserKey() {
        return dao.getCachedUserKey();
    }

    /**
     * Not part of the interface, so callers need the concrete type to supply the dao; calling it
     * again replaces the dao for every user of the singleton.
     */
    public void init(MetadataDao dao) {
        this.dao = dao;
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        dao.setCachedAdvertisingId(advertisingId);
    }

    @Override
    public void setAppVersion(String appVersion) {
        dao.setCachedAppVersion(appVersion);
    }

    @Override
    public void setTrackingId(String trackingId) {
        dao.setTrackingId(trackingId);
    }

    @Override
    public void setTrackingLinkId(String trackingLinkId) {
        dao.setTrackingLinkId(trackingLinkId);
    }

    @Override
    public boolean updateKeyData(String appId, String userKey, Promotion.Phase phase) {
        String lastUserKeyHash = dao.getUserKeyHash();
        String lastAppId = dao.getAppId();
        Promotion.Phase lastPhase = dao.getPhase();
        // Only the MD5 hash of the user key is stored for comparison, while the raw key is cached
        // in both branches.
        String currentUserKeyHash = Encoder.getHashMd5(userKey);

        // Any stored value that is null counts as a change, so when nothing has been stored yet
        // the call takes the else branch and returns true.
        if (lastUserKeyHash != null && lastUserKeyHash.equals(currentUserKeyHash) &&
                lastAppId != null && lastAppId.equals(appId) &&
                lastPhase != null && lastPhase == phase) {
            dao.setCachedUserKey(userKey);
            return false;
        } else {
            // Clears the dao and then writes the new app id, key hash and phase; returning true
            // tells the caller the key data changed.
            dao.truncate();
            dao.setCachedUserKey(userKey);
            dao.setAppId(appId);
            dao.setUserKeyHash(currentUserKeyHash);
            dao.setPhase(phase);
            return true;
        }
    }
}
