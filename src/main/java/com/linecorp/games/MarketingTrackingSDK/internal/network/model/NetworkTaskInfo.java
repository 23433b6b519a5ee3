/*
 * Holds the settings for one HTTP request: request parameters, headers, read and connection
 * timeouts, method and URL. Callers get a builder from builder(), set only the fields they need,
 * and call build(). build() fills in 3000 for any timeout never set, then hands everything to the
 * constructor. The constructor rejects a null URL. The getters return the stored maps as they are,
 * so changes made through them show up in this object.
 */
package com.linecorp.games.MarketingTrackingSDK.internal.network.model;

import java.util.Map;

/**
 * Fields are package-private and are only assigned in the constructor, so within this class an
 * instance does not change after it is built.
 */
public class NetworkTaskInfo {
    Map<String, String> requestParams;
    Map<String, String> headers;
    int readTimeout;
    int connectionTimeout;
    HttpMethod method;
    String url;

    public enum HttpMethod {
        POST, GET
    }

    /**
     * Used by build() only when readTimeout(...) was never called on the builder.
     */
    private static int defaultReadTimeout() {
        return 3000;
    }

    private static int defaultConnectionTimeout() {
        return 3000;
    }

    public static NetworkTaskInfoBuilder builder() {
        return new NetworkTaskInfoBuilder();
    }

    /**
     * Only url is checked. requestParams, headers and method may be null and are stored as given.
     */
    public NetworkTaskInfo(Map<String, String> requestParams, Map<String, String> headers, int readTimeout, int connectionTimeout, HttpMethod method, String url) {
        if (url == null) throw new NullPointerException("url");
        this.requestParams = requestParams;
        this.headers = headers;
        this.readTimeout = readTimeout;
        this.connectionTimeout = connectionTimeout;
        this.method = method;
        this.url = url;
    }

    public Map<String, String> getRequestParams() {
        return this.requestParams;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Reads through the getters, so a null map or method prints as "null".
     */
    public String toString() {
        return "NetworkTaskInfo(requestParams=" + this.getRequestParams() + ", headers=" + this.getHeaders() + ", readTimeout=" + this.getReadTimeout() + ", connectionTimeout=" + this.getConnectionTimeout() + ", method=" + this.getMethod() + ", url=" + this.getUrl() + ")";
    }

    public static class NetworkTaskInfoBuilder {
        private Map<String, String> requestParams;
        private Map<String, String> headers;
        /**
         * An int cannot tell "never set" from an explicit 0, so this flag does it. readTimeout(0)
         * builds with 0, while an untouched builder builds with 3000.
         */
        private boolean readTimeoutSet;
        private int readTimeout;
        /**
         * Same role as readTimeoutSet, for the connection timeout.
         */
        private boolean connectionTimeoutSet;
        private int connectionTimeout;
        private HttpMethod method;
        private String url;

        /**
         * Package-private, so outside code gets a builder through NetworkTaskInfo.builder().
         */
        NetworkTaskInfoBuilder() {
        }

        public NetworkTaskInfoBuilder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            this.readTimeoutSet = true;
            return this;
        }

        public NetworkTaskInfoBuilder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public NetworkTaskInfoBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NetworkTaskInfoBuilder requestParams(Map<String, String> requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public NetworkTaskInfo.NetworkTaskInfoBuilder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            this.connectionTimeoutSet = true;
            return this;
        }

        public NetworkTaskInfo.NetworkTaskInfoBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * A missing url only fails here, as the constructor's NullPointerException, not when
         * url(...) is called. With nothing but url set, the result has null maps and method and
         * 3000 for both timeouts.
         */
        public NetworkTaskInfo build() {
            return new NetworkTaskInfo(this.requestParams, headers, this.readTimeoutSet ? this.readTimeout : NetworkTaskInfo.defaultReadTimeout(), this.connectionTimeoutSet ? this.connectionTimeout : NetworkTaskInfo.defaultConnectionTimeout(), this.method, this.url);
        }

        /**
         * Prints the raw timeout fields, so an unset timeout shows 0 here even though build()
         * would use 3000.
         */
        public String toString() {
            return "NetworkTaskInfo.NetworkTaskInfoBuilder(requestParams=" + this.requestParams + ", headers=" + this.headers + ", readTimeout=" + this.readTimeout + ", connectionTimeout=" + this.connectionTimeout + ", method=" + this.method + ", url=" + this.url + ")";
        }
    }
}
