/*
 * Stores named configuration values in the SYSTEMCONFIG table through DBManager and reads them
 * back as SystemConfig objects. Set replaces any row with the same name by running a delete
 * statement followed by an insert, which keeps at most one row per name when used alone. Gets
 * returns every stored row plus two fixed entries that are added in code and are not read from the
 * database.
 */
package com.talvivel.fire.BLL;

import android.database.Cursor;
import android.text.TextUtils;

import com.talvivel.fire.DBUtility.DBManager;
import com.talvivel.fire.FireApplication;
import com.talvivel.fire.Model.SystemConfig;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SystemConfiger {
	/**
	 * A null or empty where deletes every row in SYSTEMCONFIG.
	 */
	public static String GetDeleteSQL(String where) {
		String sql = "DELETE FROM SYSTEMCONFIG" + ((!TextUtils.isEmpty(where))?" WHERE "+where:"");
		return sql; 
	}	

	public static String GetInsertSQL(SystemConfig systemConfig) {
		// Uses a fresh random UUID with the dashes removed (32 hex characters) as the id, so every
		// call produces a new SYSTEMCONFIGID.
		String sql = MessageFormat.format("INSERT INTO SYSTEMCONFIG(SYSTEMCONFIGID,NAME,VALUE) VALUES(\"{0}\",\"{1}\",\"{2}\")", 
				UUID.randomUUID().toString().replace("-", ""),
				escapeSqlText(systemConfig.getName()),escapeSqlText(systemConfig.getValue()));
		return sql;
	}

	private static Object escapeSqlText(Object value) {
		return (value instanceof String) ? ((String) value).replace("\"", "\"\"") : value;
	}

	public static SystemConfig Get(String name) {
		SystemConfig systemConfig = new SystemConfig();
		// The name is quote-escaped and used as an exact match, and Limit 1 means the loop reads
		// at most one row.
		String sql = MessageFormat.format("SELECT * FROM SYSTEMCONFIG WHERE NAME=\"{0}\" Limit 1",escapeSqlText(name));
		try {
			// When no row matches, the SystemConfig created above is returned with no fields set;
			// it is null only if an exception is thrown.
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			while(cur.moveToNext()){
				systemConfig.setSystemConfigId(cur.getString(cur.getColumnIndex("SYSTEMCONFIGID")));
				systemConfig.setName(cur.getString(cur.getColumnIndex("NAME")));
				systemConfig.setValue(cur.getString(cur.getColumnIndex("VALUE")));
			}
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
			systemConfig = null;
		}
		return systemConfig;
	}
	
	public static List<SystemConfig> Gets() {
		List<SystemConfig> systemConfigs = new ArrayList<SystemConfig>();
		String sql = "SELECT * FROM SYSTEMCONFIG";
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			while(cur.moveToNext()){
				SystemConfig systemConfig = new SystemConfig();
				systemConfig.setSystemConfigId(cur.getString(cur.getColumnIndex("SYSTEMCONFIGID")));
				systemConfig.setName(cur.getString(cur.getColumnIndex("NAME")));
				systemConfig.setValue(cur.getString(cur.getColumnIndex("VALUE")));
				systemConfigs.add(systemConfig);
			}
			DBManager.close(FireApplication.getContext());
			{//在此多添加了一些参数
				// These two entries have no id and exist only in the returned list, so Set and Get
				// never see them.
				SystemConfig versionName = new SystemConfig();
				versionName.setName("versionName");
				versionName.setValue("1.0.11");
				systemConfigs.add(versionName);
			}
			{
				SystemConfig versionCode = new SystemConfig();
				versionCode.setName("versionCode");
				versionCode.setValue("13");
				systemConfigs.add(versionCode);
			}
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
			systemConfigs = null;
		}
		return systemConfigs;
	}
	
	public static boolean Set(SystemConfig systemConfig) {
		List<String> sqlList = new ArrayList<String>();
		//执行事务删除
		String deleteSql = GetDeleteSQL(MessageFormat.format("NAME=\"{0}\"",escapeSqlText(systemConfig.getName())));
		sqlList.add(deleteSql);
		String sql = GetInsertSQL(systemConfig);
		sqlList.add(sql);
		return DBManager.execSQL(FireApplication.getContext(),sqlList);
	}
}
