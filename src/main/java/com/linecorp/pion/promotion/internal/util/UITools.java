/*
 * Converts between dp, px and sp using the display density of the given Context, sizes views from
 * optional dp values, and looks up view and layout resource IDs by name at runtime.
 */
package com.linecorp.pion.promotion.internal.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.internal.imagecache.ImageCacheManager;

public class UITools {
    Context context;
    float density;
    ImageCacheManager imageCacheManager;

    public UITools(Context context) {
        this.context = context;
        // Density is read once here, so later changes to display metrics do not reach the
        // conversions. The exception is spFromPx, which reads scaledDensity on each call.
        this.density = context.getResources().getDisplayMetrics().density;
        imageCacheManager = ImageCacheManager.getInstance();
    }

    /**
     * A null dp keeps the given pixel value; otherwise dp is converted, for example dp 12 at
     * density 2.0 gives 24.
     */
    public int getDefaultPixel(int defaultPixel, Integer dp) {
        if (dp == null) {
            return defaultPixel;
        } else {
            return pixel(dp);
        }
    }

    /**
     * The int cast truncates: 3 dp at density 1.5 gives 4, not 5.
     */
    public int dp(int dp) {
        return (int) (dp * density);
    }


    public int pixel(int dp) {
        return (int) (dp * density);
    }

    public int pxFromDp(int dp) {
        return (int) (dp * density);
    }

    /**
     * Also truncates: 5 px at density 2.0 gives 2.
     */
    public int dpFromPx(int px) {
        return (int) (px / density);
    }

    public float spFromPx(int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * setBackground exists only from API 16, so older devices use setBackgroundDrawable.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Requires the view to already have layout params. A null width or height keeps the current
     * value, including MATCH_PARENT or WRAP_CONTENT.
     */
    public void setSize(View view, Integer width, Integer height) {
        view.getLayoutParams().width = getDefaultPixel(view.getLayoutParams().width, width);
        view.getLayoutParams().height = getDefaultPixel(view.getLayoutParams().height, height);

    }

    /**
     * Looks the name up in the app's own package; Resources.getIdentifier returns 0 when no such
     * ID exists.
     */
    public int getId(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName()); // ex) R.id.promotion_full_banner_main_layout
    }

    /**
     * Each frame type and orientation pair maps to one layout name; any other pair leaves the name
     * null.
     */
    public int getLayoutId(Promotion.FrameType frameType, Promotion.Orientation orientation) {
        String layoutResName = null;

        if(frameType == Promotion.FrameType.BOARD && orientation == Promotion.Orientation.PORTRAIT) {
            layoutResName = "promotion_activity_banner_list_default";
        } else if(frameType == Promotion.FrameType.BOARD && orientation == Promotion.Orientation.LANDSCAPE) {
            layoutResName = "promotion_activity_banner_list_default_landscape";
        } else if(frameType == Promotion.FrameType.POSTER && orientation == Promotion.Orientation.PORTRAIT) {
            layoutResName = "promotion_activity_full_banner_default";
        } else if(frameType == Promotion.FrameType.POSTER && orientation == Promotion.Orientation.LANDSCAPE) {
            layoutResName = "promotion_activity_full_banner_default_landscape";
        } else if(frameType == Promotion.FrameType.FULL_BOARD && orientation == Promotion.Orientation.PORTRAIT) {
            layoutResName = "promotion_activity_banner_list_full_default";
        } else if(frameType == Promotion.FrameType.FULL_BOARD && orientation == Promotion.Orientation.LANDSCAPE) {
            layoutResName = "promotion_activity_banner_list_full_default_landscape";
        }

        return context.getResources().getIdentifier(layoutResName, "layout", context.getPackageName()); // ex) R.layout.promotion_activity_full_banner_default
    }
}
