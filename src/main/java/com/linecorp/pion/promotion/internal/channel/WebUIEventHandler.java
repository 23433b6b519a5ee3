/*
 * Receives the event name and message of JavaScript dialogs forwarded from the promotion web view.
 */
package com.linecorp.pion.promotion.internal.channel;

public interface WebUIEventHandler {
    void onWebUIEvent(String event, String message);
}
