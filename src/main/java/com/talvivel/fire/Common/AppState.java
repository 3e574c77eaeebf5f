/*
 * Reports where a package's task stands, using ActivityManager.getRunningTasks: 1 for foreground,
 * 2 for background, 0 for not running.
 */
package com.talvivel.fire.Common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppState {
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 20 tasks are checked. Index 0 is the frontmost task, so a match there means
        // foreground, and a match further down means background.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(20);
        if (taskInfos.isEmpty()) {
            return 0;
        }
        if (taskInfos.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1; //1:运行前台
        }else{
            for (ActivityManager.RunningTaskInfo taskInfo: taskInfos) {
                if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                    return 2;//2:运行后台
                }
            }
        }
        return 0;//0:未运行
    }
}
