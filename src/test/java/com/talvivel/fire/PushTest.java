package com.talvivel.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Base64;

import com.talvivel.fire.BLL.SystemConfiger;
import com.talvivel.fire.BLL.UnreadMessageManager;
import com.talvivel.fire.MiPush.MiPermissionActivity;
import com.talvivel.fire.Model.SystemConfig;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PushTest extends FireTestBase {
    private static final String PUSH = "{\"messageId\":\"m1\",\"code\":\"c1\",\"generateCompany\":\"co1\",\"mainType\":\"fire\","
            + "\"subType\":\"alarm\",\"title\":\"火警\",\"resume\":\"楼 三层 起火\",\"generateTime\":\"2026-12-18 10:00:00\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Encrypts and URL-encodes a text as the push's sender does. */
    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESEncrypt.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return URLEncoder.encode(Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP), "UTF-8");
    }

    /** Delivers a broadcast as the push service does. */
    private void deliver(String kind, String title, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setTitle(title);
        message.setContent(content);
        deliver(new Intent().putExtra(PushMessageReceiver.EXTRA_KIND, kind).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
    }

    private void deliver(Intent intent) {
        app.sendBroadcast(intent.setAction(PushMessageReceiver.ACTION).setPackage(app.getPackageName()));
        idle();
    }

    private static void setConfig(String name, String value) {
        SystemConfig config = new SystemConfig();
        config.setName(name);
        config.setValue(value);
        SystemConfiger.Set(config);
        FireApplication.systemConfigs = SystemConfiger.Gets();
    }

    private static int unread(String messageId, int expected) throws InterruptedException {
        int count = 0;
        for (int i = 0; i < 200 && (count = UnreadMessageManager.GetCount("MESSAGEID=\"" + messageId + "\"")) != expected; i++) {
            Thread.sleep(10);
        }
        return count;
    }

    private static List<String> logs(String start) {
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XiaoMiPush")) {
            if (item.msg.startsWith(start)) {
                logs.add(item.msg);
            }
        }
        return logs;
    }

    @Test
    public void pushIsSavedOnceForTheLoginAccountAndSoundsAndVibratesWhenAllowed() throws Exception {
        start();
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        setConfig("允许发声", "true");
        insert("INSERT INTO ACCOUNT(TELEPHONE,ISDELETE,ALTERTIME) VALUES(?,?,?)", "13800000000", "0", "2026-12-01");
        setConfig("允许震动", "true");
        deliver(PushMessageReceiver.KIND_ARRIVED, "火警", encrypt(PUSH));
        assertEquals(1, unread("m1", 1));
        assertEquals(1, UnreadMessageManager.GetCount("MESSAGEID=\"m1\" AND PHONE=\"13800000000\" AND RESUME=\"楼 三层 起火\""));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{500, 300, 150, 300}, shadowOf(vibrator).getPattern());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        deliver(PushMessageReceiver.KIND_ARRIVED, "火警", encrypt(PUSH));
        deliver(PushMessageReceiver.KIND_ARRIVED, "火警", encrypt(PUSH.replace("m1", "m2")));
        assertEquals(1, unread("m2", 1));
        assertEquals(1, UnreadMessageManager.GetCount("MESSAGEID=\"m1\""));
    }

    @Test
    public void pushWithoutLoginAccountOrAllowedConfigsSavesNothingAndStaysSilent() throws Exception {
        start();
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        deliver(PushMessageReceiver.KIND_ARRIVED, "火警", encrypt(PUSH));
        assertEquals(0, unread("m1", 1));
        assertNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertTrue(players.isEmpty());
    }

    @Test
    public void unsubscribeTopicDropsTheDecryptedTopic() throws Exception {
        start();
        deliver(PushMessageReceiver.KIND_PASS_THROUGH, "unsubscribeTopic", encrypt("company-7"));
        idle();
        assertEquals(Collections.singletonList("onCommandResult is called. "
                + "MiPushCommandMessage{command=unsubscibe-topic, arguments=[company-7], resultCode=0}"), logs("onCommandResult"));
    }

    @Test
    public void clickBringsMainActivityForwardOrLaunchesTheApp() throws Exception {
        deliver(PushMessageReceiver.KIND_CLICKED, "火警", "");
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launched.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, launched.getFlags());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        deliver(PushMessageReceiver.KIND_CLICKED, "火警", "");
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), forward.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, forward.getFlags());
    }

    @Test
    public void startRegistersPushAndTheResultArrives() {
        idle();
        List<String> results = logs("onReceiveRegisterResult");
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).matches(".*command=register, arguments=\\[[-0-9a-f]{36}\\], resultCode=0.*"));
    }

    @Test
    public void permissionsAreRequestedAndAGrantRegistersPushAgain() {
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        deliver(new Intent().putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_PERMISSIONS)
                .putExtra(PushMessageReceiver.EXTRA_PERMISSIONS, permissions));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MiPermissionActivity.class), intent.getComponent());
        MiPermissionActivity activity = Robolectric.buildActivity(MiPermissionActivity.class, intent).setup().get();
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        int registered = logs("onReceiveRegisterResult").size();
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(registered + 1, logs("onReceiveRegisterResult").size());
    }
}
