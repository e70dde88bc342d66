/*
 * Builds a custom-layout notification with a play/pause button and a close button for one voice
 * clip, and follows the shared VoicePlayer to redraw or cancel it. showNotification stores the
 * clip and registers this object with the player when the player's current path equals the clip
 * URL, unregistering it otherwise. It then fills a RemoteViews with icon, title, subtitle and two
 * broadcast PendingIntents. onStatusChanged redraws on pause or play and cancels on idle, but only
 * when the player reports exactly one listener.
 */
package com.obvalia.baselogic.voice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import cn.weldalor.im.util.NotificationBuilder;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.utils.ContextUtil;

/**
 * 语音通知栏播放控制
 */
@Deprecated
public class VoiceNotifyViewController implements VoicePlayer.OnStatusChangedListener {
    private static final Object lock = new Object();

    private String title;
    private String subtitle;
    private String mediaUrl;
    private NotificationBuilder notificationBuilder;
    private RemoteViews remoteViews;  //自定义通知栏view
    private VoicePlayer player = VoicePlayer.getInstance();

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        switch (status) {
            case kPause:
            case kPlaying:
                // With any other listener count, status changes leave the notification as it is.
                if (player.getListenerCount() == 1) {
                    showNotification(title, subtitle, mediaUrl);
                }
                break;
            case kIdle:
                if (player.getListenerCount() == 1) {
                    cancel();
                }
                break;
            default:
                break;
        }
    }

    public void cancel() {
        if (notificationBuilder != null) {
            notificationBuilder.cancel();
        }

        // Unregisters under the last stored URL, whether or not a notification was ever built.
        player.unregisterListener(mediaUrl, this);
    }

    public void showNotification(String title, String subtitle, String mediaUrl) {
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.subtitle = subtitle;

        boolean playing = false;

        // All three branches that match the current path register, but only kPlaying sets playing,
        // so preparing and paused states show the play icon.
        if (player.getStatus() == VoicePlayerStatus.kPlaying
                && player.getCurrentPath().equals(mediaUrl)) {
            playing = true;
            player.registerListener(this.mediaUrl, this);
        } else if (player.getStatus() == VoicePlayerStatus.kPreparing
                && player.getCurrentPath().equals(mediaUrl)) {
            player.registerListener(this.mediaUrl, this);
        } else if (player.getCurrentPath().equals(mediaUrl)) {
            player.registerListener(this.mediaUrl, this);
        } else {
            player.unregisterListener(this.mediaUrl, this);
        }

        int imageId = playing ? R.mipmap.o : R.mipmap.p;
        // The layout is inflated once and reused; every call then resets the icon, button image
        // and both texts.
        if (remoteViews == null) {
            //1 .自定义通知栏View（显示图片/标题/简介）
            //布局
            remoteViews = new RemoteViews(ContextUtil.getAppContext().getPackageName(),
                    R.layout.l0);
            remoteViews.setImageViewResource(R.id.U,
                    BaseApp.getInstance().getStringRes()); //设置图标
        }
        remoteViews.setImageViewResource(R.id.U, BaseApp.getInstance().getIconRes()); //设置图标
        //图标
        remoteViews.setImageViewResource(R.id.Q, imageId);
        //setTextViewText 根据id 找到对应的控件  给定控件内容
        remoteViews.setTextViewText(R.id.r1, title);
        remoteViews.setTextViewText(R.id.q1, subtitle);
        // On API 33 and up the flags are immutable plus update-current, on 31 and 32 immutable
        // only, and on older versions 0.
        int tempFlags = 0;
        if (Build.VERSION.SDK_INT >= 33) {
            tempFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else if (Build.VERSION.SDK_INT >= 31) {
            tempFlags = PendingIntent.FLAG_IMMUTABLE;
        }

        Intent intentPlay;
        // The button broadcasts pause while playing and play otherwise, with the matching
        // voice_controller extra; setPackage keeps delivery inside this app.
        if (playing) {
            intentPlay = new Intent("com.obvalia.talk.baseui.utils.voice.pause");
            intentPlay.putExtra("voice_controller", "pause");
        } else {
            intentPlay = new Intent("com.obvalia.talk.baseui.utils.voice.play");
            intentPlay.putExtra("voice_controller", "play");
        }

        intentPlay.setPackage(BaseApp.getApplication().getPackageName());
        // Both broadcasts use request code 0 but differ in action, so Android keeps them as
        // separate PendingIntents.
        PendingIntent pendingIntentPlay =
                PendingIntent.getBroadcast(BaseApp.getApplication(), 0, intentPlay,
                        tempFlags);
        //为"play"控件设置一个监听器
        remoteViews.setOnClickPendingIntent(R.id.Q, pendingIntentPlay);

        Intent intentClose = new Intent("com.obvalia.talk.baseui.utils.voice.close");

        intentClose.setPackage(BaseApp.getApplication().getPackageName());
        intentClose.putExtra("voice_controller", "close");

        PendingIntent pendingIntentClose =
                PendingIntent.getBroadcast(BaseApp.getApplication(), 0, intentClose,
                        tempFlags);

        //为"close"控件设置一个监听器
        remoteViews.setOnClickPendingIntent(R.id.P, pendingIntentClose);

        // Built once with id -10000 and FLAG_NO_CLEAR, so clearing all notifications does not
        // remove it; later calls only swap the content view and show it again.
        if (notificationBuilder == null) {
            notificationBuilder =
                    new NotificationBuilder(BaseApp.getApplication(),
                            -10000, false)
                            .setSmallIcon(BaseApp.getInstance().getIconRes())
                            .setTicker(BaseApp.getApplication().getString(R.string.b))
                            .setFlags(Notification.FLAG_NO_CLEAR);
        }

        //显示自定义通知
        notificationBuilder.setCustomContentView(remoteViews).showWithIcon();
    }
}
