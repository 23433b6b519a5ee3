/*
 * Implements the metadata store by splitting values between two places. App id, phase and user key
 * hash go to the MetadataDatabase under keys from Constants. Advertising id, app version, user
 * key, tracking id and tracking link id live only in an in-memory map owned by this instance. Map
 * values therefore last only as long as the instance, while database values outlive it. truncate
 * is the one call that empties both.
 */
package com.linecorp.pion.promotion.internal.dao;

import static com.linecorp.pion.promotion.internal.data.Constants.ADVERTISING_ID;
import static com.linecorp.pion.promotion.internal.data.Constants.APPID;
import static com.linecorp.pion.promotion.internal.data.Constants.APP_VERSION;
import static com.linecorp.pion.promotion.internal.data.Constants.PHASE;
import static com.linecorp.pion.promotion.internal.data.Constants.TRACKING_ID;
import static com.linecorp.pion.promotion.internal.data.Constants.TRACKING_LINK_ID;
import static com.linecorp.pion.promotion.internal.data.Constants.USERKEY;
import static com.linecorp.pion.promotion.internal.data.Constants.USERKEY_HASH;

import com.linecorp.pion.promotion.Promotion.Phase;
import com.linecorp.pion.promotion.internal.database.MetadataDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetadataDaoImpl implements MetadataDao {
	private final MetadataDatabase database;
	/**
	 * ConcurrentHashMap lets threads read and write without extra locking, but it rejects null
	 * values, so passing null to any map-backed setter throws NullPointerException.
	 */
	private final Map<String, String> cache;

	public MetadataDaoImpl(MetadataDatabase database) {
		this.database = database;
		this.cache = new ConcurrentHashMap<String, String>();
	}

	@Override
	public String getAppId() {
		return database.getString(APPID);
	}

	@Override
	public String getCachedAdvertisingId() {
		return cache.get(ADVERTISING_ID);
	}

	@Override
	public String getCachedAppVersion() {
		return cache.get(APP_VERSION);
	}

	@Override
	public String getCachedUserKey() {
		return cache.get(USERKEY);
	}

	@Override
	public Phase getPhase() {
		// The phase is stored as the enum constant's name. A missing key, or a string that names
		// no constant so that valueOf throws, both come back as null.
		String phaseString = database.getString(PHASE);
		if (phaseString == null) {
			return null;
		}

		try {
			return Phase.valueOf(phaseString);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public String getTrackingId() {
		return cache.get(TRACKING_ID);
	}

	@Override
	public String getTrackingLinkId() {
		return cache.get(TRACKING_LINK_ID);
	}

	@Override
	public String getUserKeyHash() {
		return database.getString(USERKEY_HASH);
	}

	@Override
	public void setAppId(String appId) {
		database.setString(APPID, appId);
	}

	@Override
	public void setCachedAdvertisingId(String advertisingId) {
		cache.put(ADVERTISING_ID, advertisingId);
	}

	@Override
	public void setCachedAppVersion(String appVersion) {
		cache.put(APP_VERSION, appVersion);
	}

	@Override
	public void setCachedUserKey(String userKey) {
		cache.put(USERKEY, userKey);
	}

	@Override
	public void setPhase(Phase phase) {
		// Writing null stores null rather than throwing, and getPhase then reads that back as
		// null.
		database.setString(PHASE, phase != null ? phase.name() : null);
	}

	@Override
	public void setTrackingId(String trackingId) {
		cache.put(TRACKING_ID, trackingId);
	}

	@Override
	public void setTrackingLinkId(String trackingLinkId) {
		cache.put(TRACKING_LINK_ID, trackingLinkId);
	}

	@Override
	public void setUserKeyHash(String userKeyHash) {
		database.setString(USERKEY_HASH, userKeyHash);
	}

	@Override
	public void truncate() {
		database.clear();
		cache.clear();
	}
}
