package com.linecorp.games.MarketingTrackingSDK.callback;

import com.linecorp.games.MarketingTrackingSDK.error.MKTError;

public interface ErrorCallback {
    void onReceived(MKTError error);
}
