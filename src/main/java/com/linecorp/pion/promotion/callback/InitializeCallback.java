/*
 * Callback interface for initialization: a success notice, or an error with its code and message.
 */
package com.linecorp.pion.promotion.callback;

public interface InitializeCallback {
    void onInitializeSuccess();

    void onInitializeError(int code, String message);
}
