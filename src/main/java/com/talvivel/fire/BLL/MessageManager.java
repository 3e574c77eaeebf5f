/*
 * Builds SQL text for the MESSAGE table and reads rows back into Message objects through
 * DBManager, using the application context for every call. Callers pass WHERE conditions as raw
 * SQL text, and string values are embedded in double-quoted literals after doubled-quote escaping.
 * Each query method opens a cursor, copies the rows, and then calls DBManager.close, or
 * DBManager.closeWhileError when an exception occurs. GetLastMessage builds on GetMessages, and
 * DeleteMessage builds on GetDeleteSQL.
 */
package com.talvivel.fire.BLL;

import android.database.Cursor;
import android.text.TextUtils;

import com.talvivel.fire.DBUtility.DBManager;
import com.talvivel.fire.FireApplication;
import com.talvivel.fire.Model.Message;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageManager {

	/**
	 * A null or empty where yields a bare DELETE FROM MESSAGE, which removes every row.
	 */
	public static String GetDeleteSQL(String where) {
		String sql = "DELETE FROM MESSAGE" + ((!TextUtils.isEmpty(where))?" WHERE "+where:"");
		return sql; 
	}

	/**
	 * Each field is escaped and placed inside a double-quoted literal. A null field is not a
	 * String, so it passes through unchanged and MessageFormat writes it as the text null inside
	 * the quotes.
	 */
	public static String GetInsertSQL(Message message) {
		String sql = MessageFormat.format("INSERT INTO MESSAGE(MESSAGEID,CODE,COMPANYID,TYPE,TITLE,RESUME,MESSAGETIME) VALUES(\"{0}\",\"{1}\",\"{2}\",\"{3}\",\"{4}\",\"{5}\",\"{6}\")", 
				escapeSqlText(message.getMessageId()),escapeSqlText(message.getCode()),escapeSqlText(message.getCompanyId()),
				escapeSqlText(message.getType()),escapeSqlText(message.getTitle()),escapeSqlText(message.getResume()),escapeSqlText(message.getMessageTime()));
		return sql;
	}	

	/**
	 * Doubles each double quote so the value stays inside its double-quoted SQL literal, turning
	 * a"b into a""b. Values that are not strings are returned unchanged.
	 */
	private static Object escapeSqlText(Object value) {
		return (value instanceof String) ? ((String) value).replace("\"", "\"\"") : value;
	}

	/**
	 * Returns an empty list when no row matches and null when any step throws. ICON comes from a
	 * LEFT JOIN, so it is null when no MESSAGEGROUPBASE row has a MESSAGEGROUPID equal to the
	 * message TYPE.
	 */
	public static List<Message> GetMessages(String where) {
		List<Message> messages = new ArrayList<Message>();
		String sql = MessageFormat.format("SELECT a.*,b.ICON ICON FROM MESSAGE a LEFT JOIN MESSAGEGROUPBASE b ON a.TYPE=b.MESSAGEGROUPID WHERE {0}",where);
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			while(cur.moveToNext()){
				Message message = new Message();
				message.setMessageId(cur.getString(cur.getColumnIndex("MESSAGEID")));
				message.setCode(cur.getString(cur.getColumnIndex("CODE")));
				message.setCompanyId(cur.getString(cur.getColumnIndex("COMPANYID")));
				message.setType(cur.getString(cur.getColumnIndex("TYPE")));
				message.setTitle(cur.getString(cur.getColumnIndex("TITLE")));
				message.setResume(cur.getString(cur.getColumnIndex("RESUME")));
				message.setMessageTime(cur.getString(cur.getColumnIndex("MESSAGETIME")));
				message.setIcon(cur.getString(cur.getColumnIndex("ICON")));
				messages.add(message);
			}
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
			messages = null;
		}
		return messages;
	}

	/**
	 * Reads the same columns as GetMessages but without the join, so the icon of each result stays
	 * unset.
	 */
	public static List<Message> GetMessagesWithoutIcon(String where) {
		List<Message> messages = new ArrayList<Message>();
		String sql = MessageFormat.format("SELECT * FROM MESSAGE WHERE {0}",where);
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			while(cur.moveToNext()){
				Message message = new Message();
				message.setMessageId(cur.getString(cur.getColumnIndex("MESSAGEID")));
				message.setCode(cur.getString(cur.getColumnIndex("CODE")));
				message.setCompanyId(cur.getString(cur.getColumnIndex("COMPANYID")));
				message.setType(cur.getString(cur.getColumnIndex("TYPE")));
				message.setTitle(cur.getString(cur.getColumnIndex("TITLE")));
				message.setResume(cur.getString(cur.getColumnIndex("RESUME")));
				message.setMessageTime(cur.getString(cur.getColumnIndex("MESSAGETIME")));
				messages.add(message);
			}
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
			messages = null;
		}
		return messages;
	}
	
	public static boolean DeleteMessage(String where) {
		//执行删除
		String sql = GetDeleteSQL(where);
		// Returns whatever DBManager.execSQL reports for the single delete statement.
		return DBManager.execSQL(FireApplication.getContext(),sql);
	}

	/**
	 * The where text must be a bare condition, because ORDER BY and Limit are appended after it.
	 * Ordering by MESSAGETIME descending keeps only the newest row, and both an error (null list)
	 * and no match (empty list) give null.
	 */
	public static Message GetLastMessage(String where) {
		List<Message> messages = GetMessages(where + " ORDER BY MESSAGETIME DESC Limit 1");
		if(messages == null || messages.size() ==0)
			return null;
		else
			return messages.get(0);
	}
	
	/**
	 * If the query throws, count stays 0, so an error reads as "does not exist".
	 */
	public static boolean IsExist(String where) {
		String sql = MessageFormat.format("SELECT count(1) from MESSAGE WHERE {0}",where);
		long count = 0L;
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			cur.moveToFirst();
			count = cur.getLong(0);
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
		}
		return (count>0);
	}
		
}
