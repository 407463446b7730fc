// Stand-in for the tjbaobao app framework: one query row, column name to value.
package com.tjbaobao.framework.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DataSet {
    private final Map<String, Object> values = new HashMap<>();

    // Copies the cursor's current row.
    public DataSet(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Object value;
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                default:
                    value = cursor.getString(i);
                    break;
            }
            values.put(cursor.getColumnName(i), value);
        }
    }

    // null when the column is missing or NULL.
    public String getString(String column) {
        Object value = values.get(column);
        return value == null ? null : String.valueOf(value);
    }

    // 0 when the column is missing or NULL.
    public int getInt(String column) {
        return (int) getLong(column);
    }

    public long getLong(String column) {
        Object value = values.get(column);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.parseLong(value.toString());
    }
}
