/*
 * Holds one log record as thirteen string fields and turns it into a string map. Lombok generates
 * getters, a builder and an all-args constructor, and toMap reads the fields and copies only the
 * ones that are set.
 */
package com.linecorp.pion.promotion.internal.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
@AllArgsConstructor
public class NeloMessage {

    String projectName;
    String projectVersion;
    String appId;
    String appVersion;
    String phase;
    String logType;
    String platform;
    String model;
    String userKey;
    String body;
    String errorCode;
    String logLevel;
    String timestamp;

    /**
     * Keys are the field names, and null fields are left out rather than mapped to null. For
     * example, a message built with only body and logLevel yields a two-entry map. Each call
     * returns a new mutable HashMap.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (projectName != null) {
            map.put("projectName", projectName);
        }
        if (projectVersion != null) {
            map.put("projectVersion", projectVersion);
        }
        if (appId != null) {
            map.put("appId", appId);
        }
        if (appVersion != null) {
            map.put("appVersion", appVersion);
        }
        if (phase != null) {
            map.put("phase", phase);
        }
        if (logType != null) {
            map.put("logType", logType);
        }
        if (platform != null) {
            map.put("platform", platform);
        }
        if (model != null) {
            map.put("model", model);
        }
        if (userKey != null) {
            map.put("userKey", userKey);
        }
        if (body != null) {
            map.put("body", body);
        }
        if (errorCode != null) {
            map.put("errorCode", errorCode);
        }
        if (logLevel != null) {
            map.put("logLevel", logLevel);
        }
        if (timestamp != null) {
            map.put("timestamp", timestamp);
        }
        return map;
    }
}
