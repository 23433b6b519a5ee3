/*
 * Checked exception carrying only a message; Component.checkAndSetProperty throws it on bad
 * configuration keys or values.
 */
package com.linecorp.pion.promotion.exception;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
