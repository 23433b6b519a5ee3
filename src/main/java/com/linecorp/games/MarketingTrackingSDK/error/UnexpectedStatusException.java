package com.linecorp.games.MarketingTrackingSDK.error;

/**
 * Signals an unexpected HTTP status.
 */
public class UnexpectedStatusException extends Exception {

}
