package com.linecorp.pion.promotion.internal.service;

import android.content.Context;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.data.PromotionStatus;
import com.linecorp.pion.promotion.internal.callback.ResultCallback;
import com.linecorp.pion.promotion.internal.model.Result;
import com.linecorp.pion.promotion.internal.util.Promise;

import java.util.concurrent.Executor;

/**
 * PromotionService defines a client for promotion service.
 *
 * getPromotionStatus(): A method that checks the promotion status of a user and
 * passes it to the callback as a PromotionStatus object.
 *
 * initialize(): A method that sets up the SDK with the given app and user arguments.
 *
 * isInitialized(): A boolean method to return the initialized state of the SDK
 *
 * triggerChannel(): A method that communicates trigger information.
 *
 * sendTrackingToken(): A method that sends the given tracking token.
 */
public interface PromotionService {

    /**
     * The caller supplies the executor for the work, and the status is returned through the
     * callback.
     */
    void getPromotionStatus(
            Executor executor,
            Context context,
            String trigger,
            String language,
            ResultCallback<PromotionStatus> callback);
    /**
     * Returns a Promise rather than taking a callback, so callers can act once setup completes.
     */
    Promise<Result<Void>> initialize(
            Executor executor,
            Context context,
            String appId,
            String appVersion,
            String userKey,
            Promotion.Phase phase);
    boolean isInitialized();
    void triggerChannel(
            Executor executor,
            Context context,
            String trigger,
            String language,
            ResultCallback<Void> callback);
    /**
     * Takes no callback, so the caller gets no result for sending the token.
     */
    void sendTrackingToken(Context context, String token);

}
