/*
 * The two SQLite storage types used by the promotion table schema.
 */
package com.linecorp.pion.promotion.internal.enumeration;

public enum SQLiteColumnType {
    TEXT,
    INTEGER
}
