/*
 * Most methods turn a URL into an ACTION_VIEW intent through open. open first asks the package
 * manager for a matching activity and returns false when none exists or the start fails. The
 * checkAndExecute methods return whether the link was handled. sendLinkToApp instead passes the
 * URL to the listener registered in LineNoticeConfig.
 */
package jp.quatenex.common.android.notice.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.StringUtils;

/**
 * Where a notice's link goes: a web page to the browser, a link another app opens to that app, the
 * store, or else the game itself.
 */
public class LanLinkUtil {
    public static boolean checkAndExecuteWebLink(Activity activity, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        sendToBrowser(activity, url);
        return true;
    }

    public static boolean checkAndExecuteLanLink(Activity activity, String url) {
        return open(activity, url);
    }

    public static boolean checkAndExecutePlayStore(Activity activity, String marketUrl) {
        // An empty market URL returns false without building an intent.
        return StringUtils.isNotEmpty(marketUrl) && open(activity, marketUrl);
    }

    public static void sendToBrowser(Activity activity, String url) {
        if (StringUtils.isNotEmpty(url)) {
            // The result of open is dropped here.
            open(activity, url);
        }
    }

    public static void sendLinkToApp(String url) {
        AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
        // With no listener registered, the link goes nowhere.
        if (listener != null) {
            listener.onReceiveAppLink(url);
        }
    }

    private static boolean open(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checking resolution first avoids starting an intent nothing can handle; the catch still
        // covers startActivity failing.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
