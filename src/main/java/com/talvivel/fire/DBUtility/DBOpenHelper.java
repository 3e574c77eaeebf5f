/*
 * Owns the app's single SQLite database, fire.db in the files directory. getInstance lazily builds
 * one shared helper. SQLiteOpenHelper runs onCreate when the file is first created; it makes the
 * account, message-group, message, unread-message and system-config tables. It then seeds two
 * config rows that MiMessageReceiver reads as the sound and vibration switches.
 */
package com.talvivel.fire.DBUtility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.MessageFormat;
import java.util.UUID;

public class DBOpenHelper extends SQLiteOpenHelper {

    // volatile 保证双重检查锁定（DCL）的正确性
    private static volatile DBOpenHelper uniqueInstance = null;


    /*
     * 单例模式，防止多线程时重复创建实例
     */
    private DBOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Only the first call's Context is used to build the helper; later calls return the same
     * instance and ignore their argument.
     */
    public static DBOpenHelper getInstance(Context context) {
        if (null == uniqueInstance) {
            // 当uniqueInstance为null时才需要加锁
            synchronized (DBOpenHelper.class) {
                // 在同步块内再次判断，避免其他线程已完成初始化后重复创建
                if (null == uniqueInstance) {
                    // Version 1 with no cursor factory. The name is an absolute path, so the file
                    // sits under getFilesDir rather than the default databases folder.
                    uniqueInstance = new DBOpenHelper(context, context.getFilesDir().getAbsolutePath() + "/fire.db", 1);
                }
            }
        }

        return uniqueInstance;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table if not exists ACCOUNT(TELEPHONE VARCHAR(32),NAME VARCHAR(32),PASSWORD VARCHAR(32),ISDELETE VARCHAR(1),ALTERTIME VARCHAR(20))");
        db.execSQL(
                "create table if not exists MESSAGEGROUPBASE(MESSAGEGROUPID VARCHAR(32),NAME VARCHAR(32),ADDRESS VARCHAR(200),ICON blob)");
        db.execSQL(
                "create table if not exists MESSAGEGROUP(MESSAGEGROUPID VARCHAR(32),PARENTID VARCHAR(32))");
        db.execSQL("create table if not exists MESSAGE(" +
                "MESSAGEID VARCHAR(32)," +
                "CODE VARCHAR(32)," +
                "COMPANYID VARCHAR(32)," +
                "TYPE VARCHAR(32)," +
                "TITLE VARCHAR(32)," +
                "RESUME VARCHAR(400)," +
                "MESSAGETIME VARCHAR(20))");
        db.execSQL("create table if not exists UNREADMESSAGE(" +
                "MESSAGEID VARCHAR(32)," +
                "CODE VARCHAR(32)," +
                "PHONE VARCHAR(11)," +
                "GENERATECOMPANY VARCHAR(32)," +
                "MAINTYPE VARCHAR(20)," +
                "SUBTYPE VARCHAR(20)," +
                "TITLE VARCHAR(32)," +
                "RESUME VARCHAR(400)," +
                "GENERATETIME VARCHAR(20))");
        db.execSQL(
                "create table if not exists SYSTEMCONFIG(SYSTEMCONFIGID VARCHAR(32),NAME VARCHAR(32),VALUE VARCHAR(32))");

        // Each seeded row gets a 32-character id: a 36-character random UUID with its 4 dashes
        // removed, which fits SYSTEMCONFIGID VARCHAR(32). Both rows start as "false", so sound and
        // vibration are off on a fresh database.
        db.execSQL(MessageFormat.format(
                "INSERT INTO SYSTEMCONFIG(SYSTEMCONFIGID,NAME,VALUE) VALUES(\"{0}\",\"允许发声\",\"false\")",
                UUID.randomUUID().toString().replace("-", "")));

        db.execSQL(MessageFormat.format(
                "INSERT INTO SYSTEMCONFIG(SYSTEMCONFIGID,NAME,VALUE) VALUES(\"{0}\",\"允许震动\",\"false\")",
                UUID.randomUUID().toString().replace("-", "")));
    }

    /**
     * Called when the version passed in getInstance is raised; the empty body leaves existing
     * tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
