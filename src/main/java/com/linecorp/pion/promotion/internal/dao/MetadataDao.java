/*
 * Declares storage for promotion metadata: app id, phase, user key hash, tracking ids and values
 * whose getters are named Cached, each read and written through a getter and setter pair, plus
 * truncate to clear it.
 */
package com.linecorp.pion.promotion.internal.dao;

import com.linecorp.pion.promotion.Promotion;

public interface MetadataDao {
	String getAppId();

	String getCachedAdvertisingId();

	String getCachedAppVersion();

	String getCachedUserKey();

	Promotion.Phase getPhase();

	String getTrackingId();

	String getTrackingLinkId();

	String getUserKeyHash();

	void setAppId(String appId);

	void setCachedAdvertisingId(String advertisingId);

	void setCachedAppVersion(String appVersion);

	void setCachedUserKey(String userKey);

	void setPhase(Promotion.Phase phase);

	void setTrackingId(String trackingId);

	void setTrackingLinkId(String trackingLinkId);

	void setUserKeyHash(String userKeyHash);

	void truncate();
}
