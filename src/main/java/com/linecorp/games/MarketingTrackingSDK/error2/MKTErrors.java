/*
 * Shared MKTError instances for every code except AlreadyInitiallize, which initialize builds
 * directly. initialize also builds its own InvalidParameter error with a different message.
 * reportError uses invalidTrackingLink and invalidTrackingLinkResponse.
 */
package com.linecorp.games.MarketingTrackingSDK.error2;

import lombok.Data;

@Data
public class MKTErrors {
    public static MKTError networkUnavailable = new MKTError(MKTErrorCode.NetworkUnavailable, "Network Unavailable");
    public static MKTError invalidServer = new MKTError(MKTErrorCode.InvalidServer, "Invalid dServer");
    public static MKTError invalidParameter = new MKTError(MKTErrorCode.InvalidParameter, "Invalid Parameter");
    public static MKTError trackingLinkNotFound = new MKTError(MKTErrorCode.TrackingLinkNotFound, "Tracking Link Not Found");
    public static MKTError invalidTrackingLink = new MKTError(MKTErrorCode.InvalidTrackingLink, "Invalid Tracking Link");
    public static MKTError invalidTrackingLinkResponse = new MKTError(MKTErrorCode.InvalidTrackingLinkResponse, "Invalid Tracking Link Response");
}
