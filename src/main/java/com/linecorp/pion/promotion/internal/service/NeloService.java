/*
 * Holds app and device metadata, builds log messages from it, and sends them to the logging
 * backend through an executor. initialize stores the shared fields. sendNeloMessage drops a log
 * when the Validator flags its level or message or any required metadata field; otherwise it wraps
 * the log in a Log and hands it to dispatchLog. Inside the executor task, buildMessage merges the
 * stored metadata with the log's level, code and body, and NetworkManager sends the result.
 */
package com.linecorp.pion.promotion.internal.service;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.internal.enumeration.LogLevel;
import com.linecorp.pion.promotion.internal.exception.PromotionSdkException;
import com.linecorp.pion.promotion.internal.model.NeloMessage;
import com.linecorp.pion.promotion.internal.network.NetworkManager;
import com.linecorp.pion.promotion.internal.util.AsyncExecutor;
import com.linecorp.pion.promotion.internal.util.Validator;

import java.util.concurrent.Executor;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

/**
 * NeloService is service for nelo to check and handle properties to be sent to backend
 * </p>
 * The getInstance method is provided to get the singleton instance.
 */
public final class NeloService {

    /**
     * Every dispatched log runs as a task on this executor.
     */
    private final Executor executor = new AsyncExecutor();
    /**
     * These fields stay null until initialize runs; until then hasRequiredFields fails and every
     * log is dropped.
     */
    private String projectName;
    private String projectVersion;
    private String appId;
    private String appVersion;
    private String userKey;
    private Promotion.Phase phase;
    private String platformName;
    private String platformVersion;
    private String model;
    private String logType;

    private NeloService() {}

    /**
     * The message is built inside the task, so it uses the metadata as it stands when the task
     * runs, not when the log was queued; passing no callback means the send result is not
     * observed.
     */
    private void dispatchLog(final Log log) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NeloService neloService = NeloService.getInstance();

                final NeloMessage neloMessage = neloService.buildMessage(log);
                NetworkManager.getInstance().sendNeloLog(neloMessage, null);

            }
        });
    }

    /**
     * Pairs each name with its value for the Validator, and a null result means every listed value
     * passed; appVersion, userKey, model and logType are not checked and may be null.
     */
    private boolean hasRequiredFields() {
        Object[] checkList = {
                "projectName", projectName,
                "projectVersion", projectVersion,
                "platformName", platformName,
                "platformVersion", platformVersion,
                "appId", appId,
                "phase", phase
        };

        String errorContent = Validator.includeNullObjectOrEmptyStringKeysAndObjects(checkList);
        return errorContent == null;
    }

    private NeloMessage buildMessage(Log log) {
        // phase.name() relies on hasRequiredFields having checked phase before dispatch; platform
        // joins name and version with a dash, so Android and 13 give Android-13.
        NeloMessage.NeloMessageBuilder builder = NeloMessage.builder()
                .projectName(this.projectName)
                .projectVersion(this.projectVersion)
                .appId(this.appId)
                .appVersion(this.appVersion)
                .phase(this.phase.name())
                .logType(this.logType)
                .platform(String.format("%s-%s", this.platformName, platformVersion))
                .model(this.model)
                .userKey(this.userKey);

        // Optional log fields are set only when present; otherwise the builder's defaults stay in
        // place.
        if (log.getLogLevel() != null) {
            builder.logLevel(log.getLogLevel().name());
        }

        if (log.getErrorCode() != null) {
            builder.errorCode(log.getErrorCode().toString());
        }

        if (log.getMessage() != null) {
            builder.body(log.getMessage());
        }

        return builder.build();
    }

    /**
     * @return NeloService
     */
    public static NeloService getInstance() {
        return Holder.instance;
    }

    /**
     * Initialize method to set properties for feeding into Nelo Logs
     */
    public void initialize(String projectName, String projectVersion, String appId,
            String appVersion, String userKey, Promotion.Phase phase, String platformName,
            String platformVersion, String model, String logType) {
        this.projectName = projectName;
        this.projectVersion = projectVersion;
        this.appId = appId;
        this.appVersion = appVersion;
        this.userKey = userKey;
        this.phase = phase;
        this.platformName = platformName;
        this.platformVersion = platformVersion;
        this.model = model;
        this.logType = logType;
    }

    /**
     * Method used to log an exception
     * @param logLevel level of log
     */
    public void sendNeloMessage(LogLevel logLevel, PromotionSdkException e) {
        // A null exception is ignored; otherwise its message and code go through the same checks
        // as a direct call.
        if (e == null) {
            return;
        }

        sendNeloMessage(logLevel, e.getMessage(), e.getCode());
    }

    /**
     * Method used when preparing all details for logging
     *
     * @param logLevel      level of log
     * @param message       description of the log to be sent
     * @param errorCode     error code sent with the log
     */
    public void sendNeloMessage(LogLevel logLevel, String message, Integer errorCode) {

        Object[] checkList = {
                "logLevel", logLevel,
                "message", message
        };

        // Level and message are checked before the metadata, and invalid input is dropped silently
        // with no error reported.
        String errorContent = Validator.includeNullObjectOrEmptyStringKeysAndObjects(checkList);
        if (errorContent != null) {
            return;
        }

        if (!hasRequiredFields()) {
            return;
        }

        dispatchLog(new Log(message, errorCode, logLevel));

    }

    /**
     * Immutable carrier for one log entry, handed from the calling thread to the executor task.
     */
    @AllArgsConstructor
    @Data
    @ToString
    private static class Log {

        private final String message;
        private final Integer errorCode;
        private final LogLevel logLevel;
    }

    /**
     * Obtain singleton instance of NeloService
     */
    private static class Holder {

        /**
         * Created when Holder is first loaded, which is on the first getInstance call.
         */
        private static final NeloService instance = new NeloService();
    }

}
