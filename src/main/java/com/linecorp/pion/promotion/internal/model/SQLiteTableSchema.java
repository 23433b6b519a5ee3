/*
 * Describes a SQLite table as a list of primary-key column names plus a map from column name to
 * column type; the constructor stores both references exactly as given.
 */
package com.linecorp.pion.promotion.internal.model;

import com.linecorp.pion.promotion.internal.enumeration.SQLiteColumnType;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class SQLiteTableSchema {
    private final List<String> primaryKeyFields;
    private final Map<String, SQLiteColumnType> columns;

    public SQLiteTableSchema(List<String> primaryKeyFields,
                             Map<String, SQLiteColumnType> columns) {
        this.primaryKeyFields = primaryKeyFields;
        this.columns = columns;
    }
}
