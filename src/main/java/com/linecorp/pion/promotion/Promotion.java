/*
 * Constants and enums shared across the promotion SDK. The version strings are built from the
 * BuildConfig values, and the platform version is the running device's API level as text. The
 * enums name the deployment phase, screen orientation, template type and frame type.
 */
package com.linecorp.pion.promotion;

import android.os.Build;

public class Promotion {
    /**
     * Read once when the class loads, e.g. "33" on an API 33 device.
     */
    public static final String ANDROID_PLATFORM_VERSION = Integer.toString(Build.VERSION.SDK_INT);

    public static final double LANDSCAPE_WIDTH_HEIGHT_RATIO = 1.751937984496124;
    public static final double WIDTH_HEIGHT_RATIO = 1.4315068493150684;
    public static final int RADIUS_IN_DP = 5;
    public static final String PROMOTION = "Promotion";
    public static final String PROMOTION_VIP_VERSION = "v1";

    public static final String NELO_LOG_TYPE = BuildConfig.logType;
    public static final String NELO_PROJECT_NAME = BuildConfig.projectName;
    public static final String NELO_PROJECT_VERSION = BuildConfig.projectVersion;
    /**
     * Concatenates a fixed prefix with BuildConfig.VERSION_NAME, so it changes whenever that
     * version name changes.
     */
    public static final String SDK_RROJECT_VERSION = "PromotionSDK-AOS-" + BuildConfig.VERSION_NAME;
    public static final String SDK_VERSION = BuildConfig.VERSION_NAME;
    public static final String CACHING_DIRECTORY = "promo_cache";

    /**
     * Phase Code
     */
    public enum Phase {
        /**
         * PromotionManager passes phase.toString() to the tracking SDK, so renaming a constant
         * changes the string that gets sent.
         */
        ALPHA,
        BETA,
        STAGING,
        SANDBOX,
        RELEASE
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public enum TemplateType {
        FULL_BANNER, BANNER_LIST
    }

    public enum FrameType {
        POSTER, BOARD, FULL_BOARD
    }
}
