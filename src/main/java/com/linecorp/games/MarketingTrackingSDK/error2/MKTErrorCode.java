/*
 * Error kinds, each with a fixed negative code from -1000 to -1006. reportError sends getCode() in
 * error logs.
 */
package com.linecorp.games.MarketingTrackingSDK.error2;

public enum MKTErrorCode {
    NetworkUnavailable(-1000),
    InvalidServer(-1001),
    InvalidParameter(-1002),
    TrackingLinkNotFound(-1003),
    AlreadyInitiallize(-1004),
    InvalidTrackingLink(-1005),
    InvalidTrackingLinkResponse(-1006);

    private final int code;

    private MKTErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
