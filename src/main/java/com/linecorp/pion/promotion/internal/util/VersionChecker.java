/*
 * Answers API-level questions against Build.VERSION.SDK_INT from a single shared instance, and
 * builds feature checks on fixed API levels.
 */
package com.linecorp.pion.promotion.internal.util;

import android.os.Build;

public class VersionChecker {

    /**
     * The holder class creates the instance lazily, once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static VersionChecker instance = new VersionChecker();
    }

    private VersionChecker() {}

    public static VersionChecker getInstance() {
        return VersionChecker.InstanceHolder.instance;
    }


    // 버전 체크
    public boolean isVersionEqual(int apiLevel) {
        return Build.VERSION.SDK_INT == apiLevel;
    }
    public boolean isVersionGreaterThan(int apiLevel) {
        return Build.VERSION.SDK_INT > apiLevel;
    }
    public boolean isVersionEqualOrGreaterThan(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
    public boolean isVersionLessThan(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
    }
    public boolean isVersionEqualOrLessThan(int apiLevel) {
        return Build.VERSION.SDK_INT <= apiLevel;
    }

    public boolean isDisplayCutoutSupportVersion() {
        return isVersionEqualOrGreaterThan(28);
    }
    public boolean isHardwareAccelerationSupportVersion() {
        return isVersionEqualOrGreaterThan(16);
    }
    /**
     * Both issue checks cover API 21 and below.
     */
    public boolean isSoftwareAccelerationIssueVersion() {
        return isVersionEqualOrLessThan(21);
    }
    public boolean isHardwareAccelerationIssueVersion() {
        return isVersionEqualOrLessThan(21);
    }
    public boolean isHidingNavigationBarSupportVersion() { return isVersionEqualOrGreaterThan(19); }
    /**
     * The two issue checks share the same bound, so this is true only from API 22; for example,
     * API 21 passes the API 16 check but fails the issue checks.
     */
    public boolean canUseHardwareAccelerationVersion() {
        return isHardwareAccelerationSupportVersion()
                && !isSoftwareAccelerationIssueVersion()
                && !isHardwareAccelerationIssueVersion();
    }
    /**
     * Also true only from API 22, since the issue check excludes API 21 and below.
     */
    public boolean canUseSoftwareAccelerationVersion() {
        return isHardwareAccelerationSupportVersion()
                && !isSoftwareAccelerationIssueVersion();
    }

    // The requested orientation of an opaque activity is not set on API 26
    public boolean canSetOrientationOfOpaqueActivityVersion()
    {
        return !isVersionEqual(Build.VERSION_CODES.O);
    }
}
