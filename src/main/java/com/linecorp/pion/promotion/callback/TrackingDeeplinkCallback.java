/*
 * Callback interface that receives deeplink data as a key/value map, or an error code and message.
 */
package com.linecorp.pion.promotion.callback;

import java.util.Map;

public interface TrackingDeeplinkCallback {
    void onReceived(Map<String, Object> data);

    void onError(int code, String message);
}
