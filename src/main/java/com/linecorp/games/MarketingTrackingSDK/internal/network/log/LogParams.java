/*
 * Immutable parameter set for log entries, built with the Lombok builder. Four fields get Lombok
 * getters under their own names; the other four are exposed only under different names by the
 * hand-written getters below. The nested level enum has a single constant.
 */
package com.linecorp.games.MarketingTrackingSDK.internal.network.log;

import lombok.Builder;
import lombok.Getter;

@Builder
public class LogParams {
    public enum LogLevel {
        ERROR
    }

    @Getter
    private final String appId;
    @Getter
    private final String appVersion;
    @Getter
    private final String userKey;
    @Getter
    private final String osVersion;
    private final String serviceName;
    private final String sdkVersion;
    private final String sdkName;
    private final String deviceModel;

    /**
     * The service name is reported as the project name, the SDK version as the project version,
     * the SDK name as the log type and the device model as the model.
     */
    public String getProjectName() {
        return serviceName;
    }

    public String getProjectVersion() {
        return sdkVersion;
    }

    public String getLogType() {
        return sdkName;
    }

    public String getModel() {
        return deviceModel;
    }
}
