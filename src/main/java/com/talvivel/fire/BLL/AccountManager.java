package com.talvivel.fire.BLL;

import android.database.Cursor;

import com.talvivel.fire.DBUtility.DBManager;
import com.talvivel.fire.FireApplication;
import com.talvivel.fire.Model.Account;

public class AccountManager {
	/**
	 * The newest account that is not deleted; null when there is none or the query fails.
	 */
	public static Account GetLoginAccount() {
		Account account = null;
		String sql = "SELECT TELEPHONE FROM ACCOUNT WHERE ISDELETE=? ORDER BY ALTERTIME DESC Limit 1";
		try {
			Cursor cur = DBManager.query(FireApplication.getContext(),sql,new String[]{"0"});
			if(cur.moveToFirst()){
				account = new Account();
				account.setPhone(cur.getString(0));
			}
			DBManager.close(FireApplication.getContext());
		} catch (Exception e) {
			DBManager.closeWhileError(FireApplication.getContext());
		}
		return account;
	}
}
