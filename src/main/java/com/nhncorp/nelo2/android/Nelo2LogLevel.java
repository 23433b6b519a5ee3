/*
 * Enum of log levels holding a single level.
 */
package com.nhncorp.nelo2.android;

public enum Nelo2LogLevel {
    INFO
}
