/*
 * Copies a string to the system clipboard as a plain-text clip labelled "text_data", posting the
 * work onto the UI thread of the current Cocos2d-x activity so callers on other threads can use
 * it.
 */
package com.linecorp.LGYDS;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ClipboardHelper {

    public static void copyText(final String text) {
        // Assumes the Cocos2d-x context is an activity; the cast throws otherwise.
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipData.Item item = new ClipData.Item(text);
                String[] mimeType = new String[1];

                mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
                ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);

                // Runs on the UI thread because of runOnUiThread above.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(cd);
            }
        });
    }

}
