package com.talvivel.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvivel.fire.BLL.MessageManager;
import com.talvivel.fire.BLL.PushMessageManager;
import com.talvivel.fire.BLL.SystemConfiger;
import com.talvivel.fire.Common.LogToFile;
import com.talvivel.fire.DBUtility.DBManager;
import com.talvivel.fire.Model.Message;
import com.talvivel.fire.Model.MessageGroup;
import com.talvivel.fire.Model.SystemConfig;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataTest extends FireTestBase {

    private static Message message(String id, String type, String title, String resume, String time) {
        Message message = new Message();
        message.setMessageId(id);
        message.setCode("c");
        message.setCompanyId("co1");
        message.setType(type);
        message.setTitle(title);
        message.setResume(resume);
        message.setMessageTime(time);
        return message;
    }

    private static String value(List<SystemConfig> configs, String name) {
        String value = null;
        for (SystemConfig config : configs) {
            if (config.getName().equals(name)) {
                assertNull(name + " is listed once", value);
                value = config.getValue();
            }
        }
        return value;
    }

    @Test
    public void firstUseCreatesTheSchemaAndSeedsTheConfigs() {
        Cursor tables = DBManager.query(FireApplication.getContext(), "SELECT count(1) FROM sqlite_master WHERE name IN (?,?,?,?,?,?)",
                new String[]{"ACCOUNT", "MESSAGEGROUPBASE", "MESSAGEGROUP", "MESSAGE", "UNREADMESSAGE", "SYSTEMCONFIG"});
        tables.moveToFirst();
        assertEquals(6, tables.getInt(0));
        DBManager.close(FireApplication.getContext());
        assertEquals("false", value(FireApplication.systemConfigs, "允许发声"));
        assertEquals("false", value(FireApplication.systemConfigs, "允许震动"));
    }

    @Test
    public void settingsAreReplacedByName() {
        SystemConfig config = new SystemConfig();
        config.setName("允许发声");
        config.setValue("true");
        assertTrue(SystemConfiger.Set(config));
        assertEquals("true", SystemConfiger.Get("允许发声").getValue());
        List<SystemConfig> configs = SystemConfiger.Gets();
        assertEquals("true", value(configs, "允许发声"));
        assertEquals("false", value(configs, "允许震动"));
        assertEquals("1.0.11", value(configs, "versionName"));
        assertEquals("13", value(configs, "versionCode"));
    }

    @Test
    public void storedMessagesAreReadWithTheirGroupIconAndDeletedByCondition() {
        insert("INSERT INTO MESSAGEGROUPBASE(MESSAGEGROUPID,NAME,ADDRESS,ICON) VALUES(?,?,?,?)", "fire_alarm", "报警", "一楼", "icon-data");
        assertTrue(DBManager.execSQL(FireApplication.getContext(), MessageManager.GetInsertSQL(message("m1", "fire_alarm", "say \"hi\"", "a b", "2026-12-01 08:00"))));
        assertTrue(DBManager.execSQL(FireApplication.getContext(), MessageManager.GetInsertSQL(message("m2", "fire_alarm", "later", "c d", "2026-12-02 08:00"))));
        assertTrue(DBManager.execSQL(FireApplication.getContext(), MessageManager.GetInsertSQL(message("m3", "other_x", "other", "e f", "2026-12-03 08:00"))));

        List<Message> messages = MessageManager.GetMessages("MESSAGEID=\"m1\"");
        assertEquals(1, messages.size());
        assertEquals("say \"hi\"", messages.get(0).getTitle());
        assertEquals("icon-data", messages.get(0).getIcon());
        assertEquals("say \"hi\"", MessageManager.GetMessagesWithoutIcon("MESSAGEID=\"m1\"").get(0).getTitle());
        assertEquals("m2", MessageManager.GetLastMessage("TYPE=\"fire_alarm\"").getMessageId());
        assertNull(MessageManager.GetMessages("no such column"));

        assertTrue(MessageManager.DeleteMessage("TYPE=\"fire_alarm\""));
        assertFalse(MessageManager.IsExist("TYPE=\"fire_alarm\""));
        assertTrue(MessageManager.IsExist("MESSAGEID=\"m3\""));
    }

    @Test
    public void groupSummariesArePostedToThePage() throws Exception {
        start();
        insert("INSERT INTO ACCOUNT(TELEPHONE,ISDELETE,ALTERTIME) VALUES(?,?,?)", "13900000000", "1", "2026-12-09");
        insert("INSERT INTO ACCOUNT(TELEPHONE,ISDELETE,ALTERTIME) VALUES(?,?,?)", "13800000000", "0", "2026-12-01");
        insert("INSERT INTO MESSAGEGROUPBASE(MESSAGEGROUPID,NAME,ADDRESS,ICON) VALUES(?,?,?,?)", "fire", "消防", "一楼", "icon-fire");
        String unread = "INSERT INTO UNREADMESSAGE(MESSAGEID,MAINTYPE,SUBTYPE,GENERATECOMPANY,TITLE,RESUME,GENERATETIME) VALUES(?,?,?,?,?,?,?)";
        insert(unread, "u1", "fire", "alarm", "co1", "火警", "楼 三层 起火", "2026-12-01 08:00");
        insert(unread, "u2", "fire", "alarm", "co2", "故障", "泵 一号 停机", "2026-12-02 08:00");
        assertTrue(DBManager.execSQL(FireApplication.getContext(), MessageManager.GetInsertSQL(message("m1", "gas_leak", "燃气", "阀 二号 泄漏", "2026-12-03 08:00"))));
        MessageGroup top = new MessageGroup();
        top.setMessageGroupId("fire");
        top.setParentId("13800000000");
        MessageGroup company = new MessageGroup();
        company.setMessageGroupId("co1");
        company.setParentId("fire");
        MessageGroup readOnly = new MessageGroup();
        readOnly.setMessageGroupId("gas");
        readOnly.setParentId("13800000000");

        PushMessageManager.BroadcastMessageGroup(Arrays.asList(top, company, readOnly), "key1");
        String prefix = "javascript:receive('458fab33b1343bd5bb75c38f65123b91','{\"header\":{\"pushKey\":\"key1\"},\"message\":{";
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(prefix + "\"groupId\":\"fire\",\"icon\":\"icon-fire\",\"title\":\"消防\",\"content\":\"[故障] 一号\","
                + "\"time\":\"2026-12-02 08:00\",\"count\":2,\"address\":\"一楼\",\"parentId\":\"13800000000\"}}')", shadowOf(MainActivity.getWebView()).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(prefix + "\"groupId\":\"co1\",\"icon\":\"\",\"title\":\"\",\"content\":\"[火警] 三层\","
                + "\"time\":\"2026-12-01 08:00\",\"count\":1,\"address\":\"\",\"parentId\":\"fire\"}}')", shadowOf(MainActivity.getWebView()).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(prefix + "\"groupId\":\"gas\",\"icon\":\"\",\"title\":\"\",\"content\":\"[燃气] 二号\","
                + "\"time\":\"2026-12-03 08:00\",\"count\":0,\"address\":\"\",\"parentId\":\"13800000000\"}}')", shadowOf(MainActivity.getWebView()).getLastLoadedUrl());

        // A title with a quote and a backslash, and a four-digit count, still give the page valid JSON.
        insert("INSERT INTO MESSAGEGROUPBASE(MESSAGEGROUPID,NAME,ADDRESS,ICON) VALUES(?,?,?,?)", "bulk", "say \"hi\" \\ bye", "二楼", "");
        List<String[]> bulk = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            bulk.add(new String[]{unread, "b" + i, "bulk", "alarm", "co1", "火警", "楼 三层 起火", "2026-12-04 08:00"});
        }
        assertTrue(DBManager.execSQLs(FireApplication.getContext(), bulk));
        MessageGroup many = new MessageGroup();
        many.setMessageGroupId("bulk");
        many.setParentId("13800000000");
        PushMessageManager.BroadcastMessageGroup(many, "key1");
        shadowOf(Looper.getMainLooper()).runOneTask();
        String url = shadowOf(MainActivity.getWebView()).getLastLoadedUrl();
        JSONObject posted = JSON.parseObject(url.substring(url.indexOf("','") + 3, url.length() - 2).replace("\\\\", "\\")).getJSONObject("message");
        assertEquals("say \"hi\" \\ bye", posted.getString("title"));
        assertEquals(1000, posted.getIntValue("count"));
    }

    @Test
    public void eachLogCallAddsOneDatedLine() throws Exception {
        File log = new File(FireApplication.getContext().getApplicationInfo().dataDir, "log/Log.txt");
        LogToFile.writeLogtoFile("first");
        LogToFile.writeLogtoFile("second");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("\\w{3} \\w{3} \\d{2} \\d{2}:\\d{2}:\\d{2} .+ \\d{4}    first"));
        assertTrue(lines.get(1).endsWith("    second"));
    }
}
