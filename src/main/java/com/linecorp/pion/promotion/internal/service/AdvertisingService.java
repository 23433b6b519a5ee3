package com.linecorp.pion.promotion.internal.service;

import android.content.Context;

import com.linecorp.pion.promotion.internal.callback.ResultCallback;

/**
 * AdvertisingService defines a client for advertising service.
 */
public interface AdvertisingService {

    /**
     * The advertising ID is delivered asynchronously through the callback rather than returned.
     */
    void getAdvertisingId(Context context, ResultCallback<String> callback);
}
