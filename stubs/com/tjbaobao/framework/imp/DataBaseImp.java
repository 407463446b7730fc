// Stand-in for the tjbaobao app framework: the app's schema hooks for TJDataBaseHelper.
package com.tjbaobao.framework.imp;

import android.database.sqlite.SQLiteDatabase;

public interface DataBaseImp {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
