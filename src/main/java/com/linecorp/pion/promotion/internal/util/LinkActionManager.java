/*
 * Holds the host names and query keys of in-app link URIs, a list of allowed schemes, and helpers
 * that read a query parameter and launch a URL as a view intent through a PendingIntent.
 */
package com.linecorp.pion.promotion.internal.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class LinkActionManager {

  public static final String HOST_TEMPLATELINK = "templatelink";
  public static final String HOST_VIDEOLINK = "videolink";
  public static final String HOST_LINK = "link";
  public static final String HOST_APPLINK = "applink";
  public static final String HOST_CLOSE = "close";
  public static final String TEMPLATE_ID = "templateId";
  public static final String FRAME = "frame";
  public static final String FRAME_TYPE = "frameType";
  public static final String CLOSE_CURRENTWINDOW = "closeCurrentWindow";
  public static final String CLOSE_AFTERLAUNCH = "closeAfterLaunch";
  public static final String ANDROID_SCHEME = "androidScheme";
  public static final String CHANNEL = "channel";
  public static final String GOOGLEPLAY_URL = "googleplayUrl";

  public static final String LINE_SCHEME = "line3rdp";

  /**
   * Arrays.asList gives a fixed-size list, so entries cannot be added or removed at runtime.
   */
  public static final List<String> ALLOW_SCHEMES = Arrays.asList(
          "http",
          "https",
          "ftp",
          "mailto",
          "file",
          "data",
          "irc",
          "about");

  public static String getQueryValue(Uri uri, String key) {
    return uri.getQueryParameter(key);
  }

  /**
   * Parses the string before lookup; a missing key yields null, as in the Uri overload.
   */
  public static String getQueryValue(String strUri, String key) {

    return Uri.parse(strUri).getQueryParameter(key);
  }

  public static void openDeeplink(Context context, String url) throws PendingIntent.CanceledException {

    int openFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    Intent intent = new Intent();
    intent.setData(Uri.parse(url));
    intent.setAction(Intent.ACTION_VIEW);
    // CLEAR_TOP with SINGLE_TOP hands the intent to a matching activity already in the task
    // through onNewIntent instead of stacking a new instance.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    // send() starts the activity at once and throws CanceledException if the PendingIntent was
    // canceled.
    PendingIntent.getActivity(context, 1001, intent, openFlags).send();
  }
}
