/*
 * Callback interface for trigger results; both methods receive an integer code and a message.
 */
package com.linecorp.pion.promotion.callback;

public interface TriggerCallback {
    void onTriggerMessage(int code, String message);

    void onTriggerError(int code, String message);
}
