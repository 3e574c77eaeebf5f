/*
 * Handles Xiaomi push callbacks. A pass-through message titled "unsubscribeTopic" unsubscribes
 * from the topic named in its decoded content. An arriving notification plays the default sound
 * and/or vibrates, following the SYSTEMCONFIG rows held in FireApplication.systemConfigs, then
 * saves the decoded content on a background thread. A click brings MainActivity forward or
 * launches the app. Successful command results are kept in fields, and permission requests are
 * forwarded to MiPermissionActivity through the "permissions" extra.
 */
package com.talvivel.fire.MiPush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.talvivel.fire.AESEncrypt;
import com.talvivel.fire.BLL.PushMessageManager;
import com.talvivel.fire.Common.AppState;
import com.talvivel.fire.Common.MyRunnable;
import com.talvivel.fire.FireApplication;
import com.talvivel.fire.MainActivity;
import com.talvivel.fire.Model.SystemConfig;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLDecoder;
import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaoMiPush";
    /**
     * Set only from commands whose result code is 0, by onCommandResult and
     * onReceiveRegisterResult.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mUserAccount;


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        // Any title other than "unsubscribeTopic" is ignored. The content is URL-decoded first and
        // then passed to AESEncrypt.Decrypt to get the topic name.
        switch (message.getTitle()) {
            //退订主题
            case "unsubscribeTopic":
                if (!TextUtils.isEmpty(message.getContent())) {
                    MiPushClient.unsubscribe(context, AESEncrypt.Decrypt(URLDecoder.decode(message.getContent())), null);
                }
                break;
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // A nonzero AppState.isAppAlive result takes this branch. SINGLE_TOP reuses a MainActivity
        // already on top instead of stacking a new one, and NEW_TASK is needed because the
        // activity is started from a receiver's context.
        if (AppState.isAppAlive(context, "com.talvivel.fire") != 0) {
            //应用已在运行时直接唤醒主页面
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            // Otherwise the package's launcher intent starts the app; RESET_TASK_IF_NEEDED brings
            // an existing task back to its root state.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.talvivel.fire");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }

    @Override   //接受消息回调弹出通知的处理办法
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        try {
            // Nothing happens, not even saving the message, unless the configs are loaded and
            // MainActivity has a WebView.
            if (FireApplication.systemConfigs != null && MainActivity.getWebView() != null) {
                //弹出通知的样式
                SystemConfig soundModel = null;
                SystemConfig vibrateModel = null;
                if (FireApplication.systemConfigs.size() > 0) {
                    // Scans every config row; if a name appears twice, the later row wins. A
                    // missing row leaves its model null, which counts as off.
                    for (int i = 0; i < FireApplication.systemConfigs.size(); i++) {
                        if (FireApplication.systemConfigs.get(i).getName().equals("允许发声")) {
                            soundModel = FireApplication.systemConfigs.get(i);
                        }
                        if (FireApplication.systemConfigs.get(i).getName().equals("允许震动")) {
                            vibrateModel = FireApplication.systemConfigs.get(i);
                        }
                    }
                }
                // Boolean.parseBoolean is true only for "true" ignoring case, so any other stored
                // value, such as the seeded "false", stays silent.
                if (soundModel != null && Boolean.parseBoolean(soundModel.getValue())) {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone rt = RingtoneManager.getRingtone(context, uri);
                    rt.play();
                }
                if (vibrateModel != null && Boolean.parseBoolean(vibrateModel.getValue())) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Pattern in milliseconds: wait 500, vibrate 300, pause 150, vibrate 300. The
                    // -1 plays it once without repeating.
                    vibrator.vibrate(new long[]{500, 300, 150, 300}, -1);
                }
                // Saving runs on a new thread, so the callback returns without waiting on the
                // database. Exceptions thrown there are not caught by the surrounding try. Content
                // is URL-decoded, then decrypted, as in onReceivePassThroughMessage.
                new Thread(new MyRunnable(message) {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(message.getContent())) {
                            PushMessageManager.SavePushMessage(AESEncrypt.Decrypt(URLDecoder.decode(message.getContent())));
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            Log.e(TAG, "onNotificationMessageArrived failed", e);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null: with one argument cmdArg2 is null, with none both are.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each field changes only when the result code is 0, so a failure keeps the earlier value.
        // Alias and topic hold the argument of the latest successful set or unset.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time carries two arguments, the start and end of the window, stored as
                // given.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        Log.e(TAG, "onRequirePermissions is called. need permission" + arrayToString(permissions));
        // The permission screen opens only when the device runs API 23 or later and the app
        // targets 23 or later, since only then are permissions requested at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.putExtra("permissions", permissions);
                intent.setComponent(new ComponentName(context.getPackageName(), MiPermissionActivity.class.getCanonicalName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Joins the names with spaces and adds one at each end: {"a","b"} gives " a b ", and an empty
     * array gives " ".
     */
    public String arrayToString(String[] permissions) {
        String permission = " ";
        for (String str : permissions) {
            permission += str + " ";
        }
        return permission;
    }

    /**
     * Looks at up to 20 running tasks. Returns 1 if the package owns the top activity of the first
     * task, 2 if it tops any other listed task, and 0 otherwise.
     */
    private static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(20);
        //判断程序是否在栈顶  
        if (taskInfos.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        } else {
            //判断程序是否在栈里  
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
            return 0;//栈里找不到，返回0  
        }
    }
}
