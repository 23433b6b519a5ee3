/*
 * Callback interface that receives a promotion status on success, or an error code and message.
 */
package com.linecorp.pion.promotion.callback;

import com.linecorp.pion.promotion.data.PromotionStatus;

public interface PromotionStatusCallback {
    void onSuccess(PromotionStatus status);

    void onError(int code, String message);
}
