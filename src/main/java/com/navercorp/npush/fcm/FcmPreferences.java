package com.navercorp.npush.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

public class FcmPreferences {
    protected static AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Gets the stored FCM sender id.
     *
     * @return SenderId or {@code null} if none is stored.
     */
    public static String getSenderId(Context context) {
        return getPreference(context, "senderId");
    }

    protected static String getPreference(Context context, String name) {
        // Reads from the private "com.nhn.android.fcm" preferences file; a key that was never
        // stored yields null rather than a default.
        final SharedPreferences pref = context.getSharedPreferences("com.nhn.android.fcm", Context.MODE_PRIVATE);
        return pref.getString(name, null);
    }
}
