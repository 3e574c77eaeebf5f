package com.talvivel.fire.BLL;

import android.database.Cursor;

import com.talvivel.fire.DBUtility.DBManager;
import com.talvivel.fire.FireApplication;
import com.talvivel.fire.Model.Account;
import com.talvivel.fire.Model.UnreadMessage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UnreadMessageManager {

	public static boolean IsExist(String where) {
		return GetCount(where) > 0;
	}

	/**
	 * A failed query counts 0.
	 */
	public static int GetCount(String where) {
		String sql = MessageFormat.format("SELECT count(1) from UNREADMESSAGE WHERE {0}",where);
		int count = 0;
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			cur.moveToFirst();
			count = cur.getInt(0);
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
		}
		return count;
	}

	/**
	 * The newest by GENERATETIME, ordered as the stored string; null when none or on failure.
	 */
	public static UnreadMessage GetLastUnreadMessage(String where) {
		UnreadMessage unreadMessage = null;
		String sql = MessageFormat.format("SELECT * FROM UNREADMESSAGE WHERE {0} ORDER BY GENERATETIME DESC Limit 1",where);
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			if(cur.moveToFirst()){
				unreadMessage = new UnreadMessage();
				unreadMessage.setMessageId(cur.getString(cur.getColumnIndex("MESSAGEID")));
				unreadMessage.setCode(cur.getString(cur.getColumnIndex("CODE")));
				unreadMessage.setGenerateCompany(cur.getString(cur.getColumnIndex("GENERATECOMPANY")));
				unreadMessage.setMainType(cur.getString(cur.getColumnIndex("MAINTYPE")));
				unreadMessage.setSubType(cur.getString(cur.getColumnIndex("SUBTYPE")));
				unreadMessage.setTitle(cur.getString(cur.getColumnIndex("TITLE")));
				unreadMessage.setResume(cur.getString(cur.getColumnIndex("RESUME")));
				unreadMessage.setGenerateTime(cur.getString(cur.getColumnIndex("GENERATETIME")));
			}
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
		}
		return unreadMessage;
	}

	/**
	 * Stores the message as unread for the account's phone.
	 */
	public static boolean CompleteSave(UnreadMessage unreadMessage, Account account) {
		List<String[]> sqls = new ArrayList<String[]>();
		sqls.add(new String[]{"INSERT INTO UNREADMESSAGE(MESSAGEID,CODE,PHONE,GENERATECOMPANY,MAINTYPE,SUBTYPE,TITLE,RESUME,GENERATETIME) VALUES(?,?,?,?,?,?,?,?,?)",
				unreadMessage.getMessageId(),unreadMessage.getCode(),account.getPhone(),unreadMessage.getGenerateCompany(),unreadMessage.getMainType(),
				unreadMessage.getSubType(),unreadMessage.getTitle(),unreadMessage.getResume(),unreadMessage.getGenerateTime()});
		return DBManager.execSQLs(FireApplication.getContext(),sqls);
	}
}
