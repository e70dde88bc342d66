/*
 * Registers Xiaomi push with app credentials read from manifest meta-data, only in the app's main
 * process, and routes the SDK's log output into PushLog. Unregistering prints any exception and
 * does not rethrow it.
 */
package com.weldalor.push.xiaomi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.weldalor.push.utils.PushLog;
import com.weldalor.push.utils.ThirdPushHelper;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushUtil {

    public static void init(Application application) {

        // 建议在主进程中初始化push
        if (shouldInit(application)) {
            // Absent or unreadable MI_APPKID and MI_APPKEY values are passed as empty strings.
            MiPushClient.registerPush(application, ThirdPushHelper.getMetaString("MI_APPKID",""), ThirdPushHelper.getMetaString("MI_APPKEY",""));
        }

        // The logger is installed in every process, even when registration was skipped.
        Logger.setLogger(application, new LoggerInterface() {
            @Override
            public void log(String s) {
                PushLog.debug("XiaomiPush",s);
            }

            @Override
            public void log(String s, Throwable throwable) {
                PushLog.error("XiaomiPush",s,throwable);
            }
        });
    }

    /**
     * True only when the running-process list has an entry with this pid and the main process name
     * from ApplicationInfo.
     */
    private static boolean shouldInit(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // With no process list to check, registration is skipped.
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return false;
        }
        String mainProcessName = application.getApplicationInfo().processName;
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void unregister(Application application){
        try {
            MiPushClient.unregisterPush(application);
            PushLog.debug("XiaomiPush","注销成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
