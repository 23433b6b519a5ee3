package com.linecorp.games.MarketingTrackingSDK.error;

/**
 * Resource not found.
 */
public class NotFoundException extends Exception {

}
