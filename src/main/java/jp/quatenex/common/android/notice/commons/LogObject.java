/*
 * Writes to Android's log under one tag fixed at construction, at debug, info or error level.
 * debug accepts any object and logs String.valueOf of it, so null shows as "null".
 */
package jp.quatenex.common.android.notice.commons;

import android.util.Log;

public class LogObject {
    private final String tag;

    public LogObject(String tag) {
        this.tag = tag;
    }

    public void debug(Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
