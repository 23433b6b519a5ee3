/*
 * Reports the initialize outcome: null on success, otherwise an MKTError.
 */
package com.linecorp.games.MarketingTrackingSDK.callback;

import com.linecorp.games.MarketingTrackingSDK.error2.MKTError;

public interface ErrorCallback {
    void onReceived(MKTError error);
}
