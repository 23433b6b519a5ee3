/*
 * Declares one native hook, which BULL calls during onCreate.
 */
package com.linecorp.LGYDS;

import android.app.Activity;

public class CricketAudioHelper {
    public static native void initLibrary(Activity activity);
}
