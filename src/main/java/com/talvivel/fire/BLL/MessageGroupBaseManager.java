package com.talvivel.fire.BLL;

import android.database.Cursor;

import com.talvivel.fire.DBUtility.DBManager;
import com.talvivel.fire.FireApplication;
import com.talvivel.fire.Model.MessageGroupBase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageGroupBaseManager {
	/**
	 * The condition is pasted raw after WHERE. Returns null on any failure.
	 */
	public static List<MessageGroupBase> GetMessageGroupBases(String where) {
		List<MessageGroupBase> groupBases = new ArrayList<MessageGroupBase>();
		String sql = MessageFormat.format("SELECT * FROM MESSAGEGROUPBASE WHERE {0}",where);
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql);
			while(cur.moveToNext()){
				MessageGroupBase groupBase = new MessageGroupBase();
				groupBase.setName(cur.getString(cur.getColumnIndex("NAME")));
				groupBase.setAddress(cur.getString(cur.getColumnIndex("ADDRESS")));
				groupBase.setIcon(cur.getString(cur.getColumnIndex("ICON")));
				groupBases.add(groupBase);
			}
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
			groupBases = null;
		}
		return groupBases;
	}
}
