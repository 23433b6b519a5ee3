/*
 * Two severity levels, warning and error.
 */
package com.linecorp.pion.promotion.internal.enumeration;

public enum LogLevel {
    WARN,
    ERROR
}
