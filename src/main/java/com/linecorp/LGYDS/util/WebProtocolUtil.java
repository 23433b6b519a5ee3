package com.linecorp.LGYDS.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.linecorp.LGYDS.WebViewHelper;
import com.linecorp.LGYDSG.R;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class WebProtocolUtil {
    /**
     * Returns the first message query value, decoded as UTF-8, or null when it is absent or the
     * URL does not parse as a URI.
     */
    public static String extractMessage(String url) {
        try {
            for (NameValuePair param : URLEncodedUtils.parse(new URI(url), "UTF-8")) {
                if (param.getName().equals("message")) {
                    return param.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String extractText(String url) {
        try {
            for (NameValuePair param : URLEncodedUtils.parse(new URI(url), "UTF-8")) {
                if (param.getName().equals("text")) {
                    return param.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean openExternalUrl(Context context, String url) {
        Intent intent = null;
        String fallback = null;

        if (url.startsWith("mailto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            fallback = "market://details?id=com.google.android.gm";
        } else if (url.startsWith("https://line.me/R/")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fallback = "market://details?id=jp.quatenex.line.android";
        } else if (url.startsWith("twitter://")) {
            Uri uri = Uri.parse(url);
            if (uri.getHost().equals("post")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                String message = extractMessage(url);
                fallback = "https://twitter.com/intent/tweet?text=" + (message != null ? Uri.encode(message) : "");
            } else if (uri.getHost().equals("user")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                fallback = "https://twitter.com/" + uri.getQueryParameter("screen_name");
            }
        } else if (url.startsWith("fb://")) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, extractText(url)).setPackage("com.facebook.katana");
            fallback = "market://details?id=com.facebook.katana";
        } else if (url.startsWith("https://play")) {
            // No fallback is set, so if nothing handles this link it is dropped.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        // True means claimed even when no activity could start; only URLs matching no prefix
        // return false.
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The fallback is tried only on ActivityNotFoundException, and any failure of the
                // fallback itself is ignored.
                if (fallback != null) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)));
                    } catch (Exception e2) { }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public static void copyInvitationCode(Context context, String url) {
        try {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(new URI(url).getQuery());
            Toast.makeText(context, R.string.toast_copied_invitation_code, Toast.LENGTH_LONG).show();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static boolean handleUrl(Context context, String url) {
        return handleNativeUrl(context, url) || openExternalUrl(context, url);
    }

    public static boolean handleNativeUrl(Context context, String url) {
        if (url.startsWith("native://scene/")) {
            try {
                String path = new URI(url).getPath();
                if (path != null) {
                    WebViewHelper.callBackBrowserLinkAction(path.split("/")[1]);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // Returns true even when parsing fails, so a malformed native link is still never
            // loaded by the WebView.
            return true;
        } else if (url.startsWith("native://copy/")) {
            copyInvitationCode(context, url);
            return true;
        }
        return false;
    }
}
