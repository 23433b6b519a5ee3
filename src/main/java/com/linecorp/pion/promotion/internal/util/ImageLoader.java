/*
 * Looks up an image resource by name in the app's own package and returns it as a Drawable, or
 * null when no such resource exists; load searches mipmap and loadFromDrawable searches drawable.
 */
package com.linecorp.pion.promotion.internal.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ImageLoader {

  public static Drawable load(Context context, String name) {
    final int resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    // getIdentifier returns 0 when the name is not found, which gives the null result.
    if (resId <= 0) {
      return null;
    }

    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
            context.getResources().getDrawable(resId, context.getTheme()) : context.getResources().getDrawable(resId);
  }

  public static Drawable loadFromDrawable(Context context, String name) {
    final int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    if (resId <= 0) {
      return null;
    }

    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
            context.getResources().getDrawable(resId, context.getTheme()) : context.getResources().getDrawable(resId);
  }
}
