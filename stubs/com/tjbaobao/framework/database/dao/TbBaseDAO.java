// Stand-in for the tjbaobao app framework: static table helpers on the app database of TJDataBaseHelper.
package com.tjbaobao.framework.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.database.DataSet;
import com.tjbaobao.framework.database.TJDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TbBaseDAO {

    private static SQLiteDatabase getDatabase() {
        return TJDataBaseHelper.create(BaseApplication.getContext()).getDatabase();
    }

    public static long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    public static int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    // All rows of the query, read into memory; the cursor is closed.
    public static List<DataSet> rawQuery(String sql) {
        Cursor cursor = rawQueryCursor(sql);
        try {
            List<DataSet> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(new DataSet(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    // The caller closes the cursor.
    public static Cursor rawQueryCursor(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    public static String getStringByColumn(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
