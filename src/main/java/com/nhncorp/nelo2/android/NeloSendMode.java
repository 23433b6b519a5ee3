/*
 * Enum of send modes holding a single mode.
 */
package com.nhncorp.nelo2.android;

public enum NeloSendMode {
    ALL
}
