package com.talvivel.fire.DBUtility;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class DBManager {

    public static Cursor query(Context context, String sql) {
        return new SQLiteOperate(context).query(sql);
    }

    public static Cursor query(Context context, String sql, String[] selectionArgs) {
        return new SQLiteOperate(context).query(sql, selectionArgs);
    }

    public static boolean execSQL(Context context, String sql) {
        return new SQLiteOperate(context).execSQL(sql);
    }

    /**
     * All statements run in one transaction.
     */
    public static boolean execSQL(Context context, List<String> sqls) {
        return new SQLiteOperate(context).execSQLList(sqls);
    }

    public static boolean execSQLs(Context context, List<String[]> sqls) {
        return new SQLiteOperate(context).execSQLs(sqls);
    }

    public static void close(Context context) {
        new SQLiteOperate(context).close();
    }

    public static void closeWhileError(Context context) {
        new SQLiteOperate(context).closeWhileError();
    }
}
