/*
 * Static data access for the tb_image table, whose rows are matched by a code string and mapped to
 * TbImageObj. Each change method updates a few columns of the rows with a given code, stamps
 * changeTime with the current millisecond time and returns the base class update result. All reads
 * go through the private getList(String), which runs raw SQL and copies every column into a new
 * object; getFirstData takes the first of those rows. Codes written into SQL text pass through
 * escapeSql, while updates and deletes bind the code as a ? argument.
 */
package com.ixtafen.tj.line3d.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tjbaobao.framework.database.DataSet;
import com.tjbaobao.framework.database.dao.TbBaseDAO;
import com.tjbaobao.framework.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TbImageDAO extends TbBaseDAO {
    private static final String tbName = "tb_image";

    ///////////////////////////////////////////////////////////////////////////
    // 更新操作
    ///////////////////////////////////////////////////////////////////////////

    public static long changePlayTime(String code, int playTime) {
        ContentValues values = new ContentValues();
        values.put("playTime", playTime);
        values.put("changeTime", DateTimeUtil.getNowMsTime());
        return update(tbName, values, "code=?", new String[]{code});
    }

    public static long changeLockType(String code, int lockType) {
        ContentValues values = new ContentValues();
        values.put("lockType", lockType);
        values.put("changeTime", DateTimeUtil.getNowMsTime());
        return update(tbName, values, "code=?", new String[]{code});
    }

    public static long changeBuy(String code) {
        ContentValues values = new ContentValues();
        // This method only sets the flag to 1; no method here resets it to 0.
        values.put("isBuy", 1);
        values.put("changeTime", DateTimeUtil.getNowMsTime());
        return update(tbName, values, "code=?", new String[]{code});
    }

    public static long changeTip(String code, boolean isTip) {
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0 to match the == 1 checks in getList.
        values.put("isTip", isTip ? 1 : 0);
        values.put("changeTime", DateTimeUtil.getNowMsTime());
        return update(tbName, values, "code=?", new String[]{code});
    }

    public static long changeFinish(String code, boolean isFinish) {
        ContentValues values = new ContentValues();
        values.put("isFinish", isFinish ? 1 : 0);
        values.put("changeTime", DateTimeUtil.getNowMsTime());
        return update(tbName, values, "code=?", new String[]{code});
    }


    public static long changePath(String code, String imagePath, String path) {
        ContentValues values = new ContentValues();
        values.put("imagePath", imagePath);
        values.put("path", path);
        values.put("changeTime", DateTimeUtil.getNowMsTime());
        return update(tbName, values, "code=?", new String[]{code});
    }

    public static long changeImagePath(String code, String imagePath) {
        ContentValues values = new ContentValues();
        values.put("imagePath", imagePath);
        values.put("changeTime", DateTimeUtil.getNowMsTime());
        return update(tbName, values, "code=?", new String[]{code});
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据键查询
    ///////////////////////////////////////////////////////////////////////////
    public static boolean containsCode(String code){
        // ifNull turns the no-match case into 0, so this select without a FROM clause returns
        // exactly one row: 1 if any row has the code, else 0. For example, the code a'b becomes
        // the literal 'a''b'.
        String sql="select ifNull((select 1 from tb_image where `code`='"+escapeSql(code)+"' limit 1), 0)";
        Cursor cursor=rawQueryCursor(sql);
        if (cursor!=null){
            try {
                // A null cursor or an empty result falls through to false.
                if (cursor.moveToNext()){
                    return cursor.getInt(0)==1;
                }
            }finally {
                cursor.close();
            }
        }
        return false;
    }

    public static HashSet<String> getCodeList() {
        HashSet<String> codeList = new HashSet<>();
        // The result is a HashSet, so each code appears once and the createTime order is not kept.
        String sql = "Select `code` From " + tbName + " ORDER BY `createTime` DESC";
        Cursor cursor = rawQueryCursor(sql);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    codeList.add(getStringByColumn(cursor, "code"));
                }
            } finally {
                cursor.close();
            }
        }
        return codeList;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 基本查询
    ///////////////////////////////////////////////////////////////////////////

    private static ArrayList<TbImageObj> getList(String sql) {
        ArrayList<TbImageObj> dataList = new ArrayList<>();
        List<DataSet> dataSets = rawQuery(sql);
        // A null result from rawQuery yields an empty list, so getList never returns null.
        if (dataSets != null) {
            for (DataSet dataSet : dataSets) {
                TbImageObj obj = new TbImageObj();
                obj.code = dataSet.getString("code");
                obj.resPath = dataSet.getString("resPath");
                obj.imagePath = dataSet.getString("imagePath");
                // Integer flags read as true only when they equal 1; 0, 2 or any other value reads
                // as false.
                obj.isBuy = dataSet.getInt("isBuy") == 1;
                obj.lockType = dataSet.getInt("lockType");
                obj.version = dataSet.getInt("version");
                obj.isLocal = dataSet.getInt("isLocal") == 1;
                obj.isFinish = dataSet.getInt("isFinish") == 1;
                obj.showAt = dataSet.getLong("showAt");
                obj.playTime = dataSet.getInt("playTime");
                obj.createTime = dataSet.getString("createTime");
                obj.changeTime = dataSet.getString("changeTime");
                dataList.add(obj);
            }
        }
        return dataList;
    }

    public static ArrayList<TbImageObj> getList(int lockType) {
        // lockType is an int, so it goes into the SQL unquoted; for 2 the clause is `lockType`=2.
        // Rows come oldest first by createTime.
        String sql = "Select * From " + tbName + " Where `lockType`=" + lockType + " ORDER BY `createTime` ASC";
        return getList(sql);
    }

    public static ArrayList<TbImageObj> getList() {
        String sql = "Select * From " + tbName + " ORDER BY `createTime` ASC";
        return getList(sql);
    }

    public static ArrayList<TbImageObj> getExList(int lockType) {
        // Complement of getList(int): for example, passing 0 returns every row whose lockType is
        // anything but 0, oldest first.
        String sql = "Select * From " + tbName + " Where `lockType` !=" + lockType + " ORDER BY `createTime` ASC";
        return getList(sql);
    }

    public static TbImageObj getDataByCode(String code) {
        // There is no ORDER BY, so if several rows share a code, the row returned is whichever one
        // the database yields first.
        String sql = "Select * From " + tbName + " Where `code`='" + escapeSql(code) + "'";
        return getFirstData(sql);
    }

    private static TbImageObj getFirstData(String sql) {
        ArrayList<TbImageObj> list = getList(sql);
        // Returns null when no row matches, so callers must check before use.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 增添和刪除
    ///////////////////////////////////////////////////////////////////////////
    public static long add(TbImageObj obj) {
        ContentValues values = new ContentValues();
        values.put("code", obj.code);
        values.put("resPath", obj.resPath);
        values.put("imagePath", obj.imagePath);
        values.put("isBuy", obj.isBuy);
        values.put("lockType", obj.lockType);
        values.put("version", obj.version);
        // isLocal and isFinish are written as 1 or 0 so that getList's == 1 checks read them back
        // correctly.
        values.put("isLocal", obj.isLocal ? 1 : 0);
        values.put("showAt", obj.showAt);
        values.put("createTime", obj.createTime);
        values.put("changeTime", obj.changeTime);
        values.put("isFinish", obj.isFinish ? 1 : 0);
        values.put("playTime", obj.playTime);
        return insert(tbName, null, values);
    }

    public static long delByCode(String code) {
        // Removes every row with this code; the code is bound as a ? argument, so quotes need no
        // escaping.
        return delete(tbName, "code=?", new String[]{code});
    }
}
