/*
 * Singleton that fetches the advertising identifier asynchronously and reports it through a
 * ResultCallback. The nested holder class creates the instance on the first getInstance call, and
 * the JVM's class initialization makes that creation thread-safe.
 */
package com.linecorp.pion.promotion.internal.service;

import android.content.Context;

import com.linecorp.pion.promotion.internal.callback.ResultCallback;
import com.linecorp.pion.promotion.internal.model.Result;
import com.linecorp.pion.promotion.internal.util.PromotionAdvertisingId;

/**
 * AdvertisingServiceImpl is an implementation class for AdvertisingService
 *
 * The getInstance method is provided to get the singleton instance.
 */
public final class AdvertisingServiceImpl implements AdvertisingService {

    private AdvertisingServiceImpl() {
    }

    private static class Holder {
        private static final AdvertisingServiceImpl instance = new AdvertisingServiceImpl();
    }

    public static AdvertisingService getInstance() {
        return Holder.instance;
    }

    @Override
    public void getAdvertisingId(Context context, final ResultCallback<String> callback) {
        PromotionAdvertisingId.getASIdentifierAsyc(context, new PromotionAdvertisingId.OnAdInfoListener<String>() {
            @Override
            public void onResult(String result) {
                // Success is true only for a non-empty identifier; an empty string is still handed
                // over as the param.
                callback.callback(Result.<String>builder()
                        .param(result)
                        .success(!result.isEmpty())
                        .build());
            }
        });
    }
}
