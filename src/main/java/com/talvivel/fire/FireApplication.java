package com.talvivel.fire;

import android.app.Application;
import android.content.Context;

import com.talvivel.fire.BLL.SystemConfiger;
import com.talvivel.fire.Model.Account;
import com.talvivel.fire.Model.SystemConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class FireApplication extends Application {
    // The app's credentials with the push service: put the values it issues here.
    private static final String APP_ID = "APP_ID";
    private static final String APP_KEY = "APP_KEY";

    private static Context context;
    public static Account account;
    public static List<SystemConfig> systemConfigs;
    public static boolean isLogin;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        systemConfigs = SystemConfiger.Gets();
        reInitPush(this);
    }

    public static void reInitPush(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }
}
