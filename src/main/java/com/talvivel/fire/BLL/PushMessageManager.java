/*
 * Turns pushed JSON messages into stored unread messages and builds per-group summaries that are
 * sent into the main WebView as a JavaScript call. SavePushMessage makes sure a login account is
 * loaded, skips duplicates already present in the unread or message tables, and otherwise hands
 * the message to UnreadMessageManager.CompleteSave. BroadcastMessageGroup fills a MessageGroupPack
 * through AnalysisMessageGroup, serialises it by hand into a JSON envelope carrying the pushKey,
 * and posts the script to the WebView's thread. FireApplication.account is shared state that is
 * filled lazily from AccountManager when it is empty.
 */
package com.talvivel.fire.BLL;

import com.alibaba.fastjson.JSON;
import com.talvivel.fire.FireApplication;
import com.talvivel.fire.MainActivity;
import com.talvivel.fire.Model.Account;
import com.talvivel.fire.Model.Message;
import com.talvivel.fire.Model.MessageGroup;
import com.talvivel.fire.Model.MessageGroupBase;
import com.talvivel.fire.Model.UnreadMessage;

import java.text.MessageFormat;
import java.util.List;

public class PushMessageManager {
	/**
	 * Flat holder for one group summary; its fields become the JSON keys, with resume sent as
	 * "content".
	 */
	public static class MessageGroupPack{
		public String groupId;
		public String icon;
		public String title;
		public String resume;
		public String time;
		public int count;
		public String address;
		public String parentId;
	}
	public static void SavePushMessage(String msg) {
		try {
			// Exceptions from parsing or from the lookups are caught below and printed, so a bad
			// payload is dropped without being saved.
			UnreadMessage unreadMessage = JSON.parseObject(msg,UnreadMessage.class);
			if(FireApplication.account ==null){
				FireApplication.account = AccountManager.GetLoginAccount();
			}
			if(FireApplication.account ==null) return;

			// A message counts as a duplicate if the unread table has the same id and subtype, or
			// the message table has the same id with TYPE built as mainType_subType (main "A" and
			// sub "B" give TYPE "A_B").
			if(UnreadMessageManager.IsExist(MessageFormat.format("MESSAGEID=\"{0}\" AND SUBTYPE=\"{1}\"", escapeSqlText(unreadMessage.getMessageId()),escapeSqlText(unreadMessage.getSubType()))) || MessageManager.IsExist(MessageFormat.format("MESSAGEID=\"{0}\" AND TYPE=\"{1}_{2}\"",escapeSqlText(unreadMessage.getMessageId()),escapeSqlText(unreadMessage.getMainType()), escapeSqlText(unreadMessage.getSubType())))){
				return;
			} else {
				UnreadMessageManager.CompleteSave(unreadMessage,FireApplication.account);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes every pack field. icon, title and address come from the first matching group base,
	 * and they are set to empty strings when none matches.
	 */
	public static void AnalysisMessageGroup(MessageGroup messageGroup,MessageGroupPack messageGroupPack) {
		messageGroupPack.groupId = messageGroup.getMessageGroupId();
		messageGroupPack.parentId = messageGroup.getParentId();

		List<MessageGroupBase> groupBases = MessageGroupBaseManager.GetMessageGroupBases(MessageFormat.format("MESSAGEGROUPID=\"{0}\"", escapeSqlText(messageGroupPack.groupId)));
		if(groupBases == null || groupBases.size() <=0){
			messageGroupPack.icon = "";
			messageGroupPack.title = "";
			messageGroupPack.address = "";
		} else {
			messageGroupPack.icon = (groupBases.get(0).getIcon() == null)?"":groupBases.get(0).getIcon();
			messageGroupPack.title = groupBases.get(0).getName();
			messageGroupPack.address = groupBases.get(0).getAddress();
		}
		// self is dereferenced directly, so a logged-in account must be available here.
		Account self = (FireApplication.account==null)?AccountManager.GetLoginAccount():FireApplication.account;
		if(self.getPhone().equals(messageGroupPack.parentId)){//一级群组
			// For this branch, unread rows are matched by MAINTYPE equal to the group id. If there
			// are none, the newest stored message whose TYPE starts with groupId_ is used instead.
			UnreadMessage unreadMessage = UnreadMessageManager.GetLastUnreadMessage(MessageFormat.format("MAINTYPE=\"{0}\"",escapeSqlText(messageGroupPack.groupId)));
			if(unreadMessage != null){
				String resume = unreadMessage.getResume();
				// Shortens the preview to the title plus the second space-separated token: resume
				// "x y z" with title "T" becomes "[T] y". A resume without a space is kept as it
				// is.
				String[] tokens = resume.split(" ");
				if(tokens.length >= 2)
					resume = MessageFormat.format("[{0}] {1}",unreadMessage.getTitle(),tokens[1]);
				messageGroupPack.resume =  resume;
				messageGroupPack.time = unreadMessage.getGenerateTime();
				messageGroupPack.count = UnreadMessageManager.GetCount(MessageFormat.format("MAINTYPE=\"{0}\"",escapeSqlText(messageGroupPack.groupId)));
			} else {
				Message message = MessageManager.GetLastMessage(MessageFormat.format("TYPE like \"{0}_%\"", escapeSqlText(messageGroupPack.groupId)));
				if(message != null){
					String resume = message.getResume();
					String[] tokens = resume.split(" ");
					if(tokens.length >= 2)
						resume = MessageFormat.format("[{0}] {1}",message.getTitle(),tokens[1]);
					messageGroupPack.resume =  resume;
					messageGroupPack.time = message.getMessageTime();
				} else {
					messageGroupPack.resume =  "";
					messageGroupPack.time = "";
				}
				// Only unread messages are counted, so a summary built from stored messages always
				// shows 0.
				messageGroupPack.count = 0;
			}
		} else {
			// For a sub-group, unread rows are matched by the parent id as MAINTYPE and this
			// group's id as GENERATECOMPANY. Stored messages are matched by the parent-id TYPE
			// prefix together with COMPANYID.
			UnreadMessage unreadMessage = UnreadMessageManager.GetLastUnreadMessage(MessageFormat.format("MAINTYPE=\"{0}\" AND GENERATECOMPANY=\"{1}\"", escapeSqlText(messageGroupPack.parentId), escapeSqlText(messageGroupPack.groupId)));
			if(unreadMessage != null){
				String resume = unreadMessage.getResume();
				String[] tokens = resume.split(" ");
				if(tokens.length >= 2)
					resume = MessageFormat.format("[{0}] {1}",unreadMessage.getTitle(),tokens[1]);
				messageGroupPack.resume =  resume;
				messageGroupPack.time = unreadMessage.getGenerateTime();
				messageGroupPack.count = UnreadMessageManager.GetCount(MessageFormat.format("MAINTYPE=\"{0}\" AND GENERATECOMPANY=\"{1}\"", escapeSqlText(messageGroupPack.parentId), escapeSqlText(messageGroupPack.groupId)));
			} else {
				Message message = MessageManager.GetLastMessage(MessageFormat.format("TYPE like \"{0}_%\" AND COMPANYID=\"{1}\"", escapeSqlText(messageGroupPack.parentId), escapeSqlText(messageGroupPack.groupId)));
				if(message != null){
					String resume = message.getResume();
					String[] tokens = resume.split(" ");
					if(tokens.length >= 2)
						resume = MessageFormat.format("[{0}] {1}",message.getTitle(),tokens[1]);
					messageGroupPack.resume =  resume;
					messageGroupPack.time = message.getMessageTime();
				} else {
					messageGroupPack.resume =  "";
					messageGroupPack.time = "";
				}
				messageGroupPack.count = 0;
			}
		}
	}
	
	public static void BroadcastMessageGroup(MessageGroup messageGroup,String pushKey) {
		try {
			// Returns silently when there is nothing to send or no WebView to receive it.
			if(messageGroup == null || pushKey == null || FireApplication.getContext() ==null || MainActivity.getWebView()== null) return;
			MessageGroupPack messageGroupPack = new MessageGroupPack();
			AnalysisMessageGroup(messageGroup,messageGroupPack);
			String message = "{";
			// count goes through String.valueOf because MessageFormat would group a raw int,
			// turning 1234 into "1,234" and breaking the JSON number. The other fields go through
			// jsonText to become quoted JSON strings.
			message += MessageFormat.format("\"groupId\":{0},\"icon\":{1},\"title\":{2},\"content\":{3},\"time\":{4},\"count\":{5},\"address\":{6},\"parentId\":{7}",jsonText(messageGroupPack.groupId),jsonText(messageGroupPack.icon),
					jsonText(messageGroupPack.title),jsonText(messageGroupPack.resume),jsonText(messageGroupPack.time),String.valueOf(messageGroupPack.count),jsonText(messageGroupPack.address),jsonText(messageGroupPack.parentId));
			message += "}";
			final String msg = "{\"header\":{\"pushKey\":\""+pushKey+"\"},"+ "\"message\":" + message + "}";
			// escape for embedding inside a single-quoted JavaScript string literal
			final String jsMsg = msg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
			// WebView methods must run on the UI thread, so the call is posted rather than invoked
			// directly.
			MainActivity.getWebView().post(new Runnable() {
				@Override
				public void run() {
					MainActivity.getWebView().loadUrl("javascript:receive('458fab33b1343bd5bb75c38f65123b91','"+ jsMsg + "')");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static Object escapeSqlText(Object value) {
		return (value instanceof String) ? ((String) value).replace("\"", "\"\"") : value;
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing field is sent as the JSON
	 * string "null" and not as a JSON null.
	 */
	private static String jsonText(String value) {
		return JSON.toJSONString(String.valueOf(value));
	}

	/**
	 * A null list is ignored, and each group is sent as its own separate script call.
	 */
	public static void BroadcastMessageGroup(List<MessageGroup> messageGroups,String pushKey) {
		if(messageGroups == null) return;
		for(MessageGroup messageGroup: messageGroups){
			BroadcastMessageGroup(messageGroup,pushKey);
		}
	}
}
