/*
 * Delivers parsed link data with a null error, or an empty map with an error.
 */
package com.linecorp.games.MarketingTrackingSDK.callback;

import com.linecorp.games.MarketingTrackingSDK.error2.MKTError;

import java.util.Map;

public interface DataCallback {
    void onReceived(Map<String, Object> result, MKTError error);
}
