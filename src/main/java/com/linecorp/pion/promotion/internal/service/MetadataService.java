/*
 * Declares read and write access to stored metadata: advertising, app and tracking identifiers,
 * app version, phase and user key. appId and phase have no setter of their own and are passed only
 * through updateKeyData.
 */
package com.linecorp.pion.promotion.internal.service;

import com.linecorp.pion.promotion.Promotion;

/**
 * MetadataService defines a client for metadata service.
 */
public interface MetadataService {

    String getAdvertisingId();

    String getAppId();

    String getAppVersion();

    Promotion.Phase getPhase();

    String getTrackingId();

    String getTrackingLinkId();

    String getUserKey();

    void setAdvertisingId(String advertisingId);

    void setAppVersion(String appVersion);

    void setTrackingId(String trackingId);

    void setTrackingLinkId(String trackingLinkId);

    boolean updateKeyData(String appId, String userKey, Promotion.Phase phase);
}
