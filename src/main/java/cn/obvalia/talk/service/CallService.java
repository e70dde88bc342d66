/*
 * Service that puts itself in the foreground as soon as it is created. It shows an ongoing "in
 * call" notification whose tap intent comes from OpenActivityUtils.createPendingIntent with
 * kCallActivity. It takes itself out of the foreground when destroyed. Binding returns a Binder
 * with no methods of its own.
 */
package cn.obvalia.talk.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.weldalor.im.util.NotifyUtils;
import cn.obvalia.talk.R;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.ActivityType;
import com.rendavel.app.common.utils.OpenActivityUtils;

/**
 * CallService在通话期间以前台通知的形式运行
 */
public class CallService extends Service {
    private final Binder binder = new Binder();

    public void showForegroundNotification() {
        Context c = BaseApp.getApplication();

        String appName = c.getString(R.string.app_name);
        String status = c.getString(R.string.call_session_status_in_call);
        // The same id serves as the PendingIntent request code and as the foreground notification
        // id.
        int notifyId = 1441120616;
        PendingIntent replayIntent = OpenActivityUtils.createPendingIntent(
                notifyId,
                ActivityType.kCallActivity,
                null);
        Notification notification = NotifyUtils.buildNotificationWithoutBitmap(
                c,
                BaseApp.getInstance().getNotificationIconRes(),
                appName,
                status,
                replayIntent,
                appName,
                status,
                false,
                false,
                false);
        // Assigning the flags replaces any flags the builder set, and keeps the notification
        // ongoing and not clearable by the user.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        startForeground(notifyId, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the notification shown by startForeground.
        stopForeground(true);
    }
}
