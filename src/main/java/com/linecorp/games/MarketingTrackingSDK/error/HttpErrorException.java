/*
 * Checked exception with an optional message; NetworkTask throws it for statuses 400 to 599 except
 * 404.
 */
package com.linecorp.games.MarketingTrackingSDK.error;

/**
 * Other HTTP error code.
 */
public class HttpErrorException extends Exception {
    public HttpErrorException() {
    }

    public HttpErrorException(String detailMessage) {
        super(detailMessage);
    }
}
