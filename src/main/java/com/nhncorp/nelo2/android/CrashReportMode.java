/*
 * Enum of crash report modes with a single constant.
 */
package com.nhncorp.nelo2.android;

public enum CrashReportMode {
    SLIENT
}
