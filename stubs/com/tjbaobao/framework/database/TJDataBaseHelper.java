// Stand-in for the tjbaobao app framework: SQLiteOpenHelper over the one app database, schema from the registered DataBaseImp.
package com.tjbaobao.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tjbaobao.framework.imp.DataBaseImp;

public class TJDataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tj_app.db";
    private static final int DATABASE_VERSION = 1;

    private static DataBaseImp dataBaseImp;
    private static TJDataBaseHelper helper;

    private final Context appContext;

    private TJDataBaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    public static void setDataBaseImp(DataBaseImp imp) {
        dataBaseImp = imp;
    }

    /**
     * One helper per application, so every caller shares the same connection (and its
     * transactions).
     */
    public static synchronized TJDataBaseHelper create(Context context) {
        Context appContext = context.getApplicationContext();
        if (helper == null || helper.appContext != appContext) {
            helper = new TJDataBaseHelper(appContext);
        }
        return helper;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (dataBaseImp != null) {
            dataBaseImp.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (dataBaseImp != null) {
            dataBaseImp.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
