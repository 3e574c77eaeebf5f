/*
 * Contract for running SQL: queries return a Cursor, single or batched statements report success
 * as a boolean, plus closing.
 */
package com.talvivel.fire.DBUtility;

import android.database.Cursor;

import java.util.List;

public interface ISQLiteOperate {

    Cursor query(String sql);

    Cursor query(String sql, String[] selectionArgs);

    boolean execSQL(String sql);

    boolean execSQLs(List<String[]> sqls);

    boolean execSQLList(List<String> sqls);

    boolean execSQLIgnoreError(List<String> sqls);

    void close();

    void closeWhileError();
}
