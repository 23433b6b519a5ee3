/*
 * Mutable record of one log entry: app and project identity, level, error code, message body and
 * device details. Lombok generates getters, setters, both constructors and a builder.
 */
package com.linecorp.pion.promotion.internal.network.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class NeloLog {
  private String appId;
  private String logType;
  private Level logLevel;
  private String errorCode;
  private String body;
  private String projectName;
  private String projectVersion;
  private String appVersion;
  private String platformVersion;
  private String userKey;
  private String model;

  /**
   * Severities are declared from lowest to highest, so ordinal rises with severity.
   */
  public enum Level {
    DEBUG, INFO, WARN, ERROR
  }
}
