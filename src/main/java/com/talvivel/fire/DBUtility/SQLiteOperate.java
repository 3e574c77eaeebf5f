package com.talvivel.fire.DBUtility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the operations on the app database that DBOpenHelper opens. Lists run in one transaction.
 * The database stays open; close ends the cursor that the thread's last query opened.
 */
public class SQLiteOperate implements ISQLiteOperate {
    private static final ThreadLocal<Cursor> lastCursor = new ThreadLocal<Cursor>();
    private final DBOpenHelper dbOpenHelper;

    public SQLiteOperate(Context context) {
        dbOpenHelper = DBOpenHelper.getInstance(context);
    }

    @Override
    public Cursor query(String sql) {
        return query(sql, null);
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        Cursor cursor = dbOpenHelper.getWritableDatabase().rawQuery(sql, selectionArgs);
        lastCursor.set(cursor);
        return cursor;
    }

    @Override
    public boolean execSQL(String sql) {
        return execSQLList(Arrays.asList(sql));
    }

    /**
     * The first entry of each array is the statement, the rest are the values bound to it.
     */
    @Override
    public boolean execSQLs(List<String[]> sqls) {
        return run(sqls, false);
    }

    @Override
    public boolean execSQLList(List<String> sqls) {
        return run(statements(sqls), false);
    }

    /**
     * A failing statement is skipped and the others are kept.
     */
    @Override
    public boolean execSQLIgnoreError(List<String> sqls) {
        return run(statements(sqls), true);
    }

    @Override
    public void close() {
        Cursor cursor = lastCursor.get();
        if (cursor != null) {
            cursor.close();
            lastCursor.remove();
        }
    }

    @Override
    public void closeWhileError() {
        // Every transaction has already ended by the time an error reaches the caller.
        close();
    }

    private static List<String[]> statements(List<String> sqls) {
        List<String[]> statements = new ArrayList<String[]>();
        for (String sql : sqls) {
            statements.add(new String[]{sql});
        }
        return statements;
    }

    private boolean run(List<String[]> sqls, boolean ignoreError) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String[] sql : sqls) {
                try {
                    db.execSQL(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
                } catch (Exception e) {
                    if (!ignoreError) {
                        throw e;
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
