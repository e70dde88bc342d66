/*
 * Keeps one persistent custom notification in sync with the shared voice player for a single clip,
 * with a play or pause button and a close button that fire broadcasts. showNotify stores the
 * title, info and URL. When the player's current URL matches, it registers this object as the
 * player's listener for that URL, then rebuilds the notification. onStatusChanged redraws it from
 * the stored values on playing or pause and cancels it on idle, in both cases only when the
 * player's stream type is 1.
 */
package com.belrano.baselogic.voice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.weldalor.im.util.NotifyUtils;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.utils.ContextUtil;

/**
 * 播放音频后，在通知栏显示音频播放控制。
 */
public class VoiceNotifyViewController implements VoicePlayer.OnStatusChangedListener {
    private static final Object lock = new Object();
    /**
     * One fixed ID is used for every show and cancel call, so each showNotify replaces the same
     * notification instead of stacking new ones.
     */
    private static int notifyId = -10000;
    private static VoiceNotifyViewController instance;
    private String voiceUrl;
    private VoicePlayer voicePlayer = VoicePlayer.instance();
    private RemoteViews remoteViews;
    private String title;
    private String info;

    public static VoiceNotifyViewController getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new VoiceNotifyViewController();
            }
        }
        return instance;
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        switch (status) {
            case kPlaying:
            case kPause:
                if (voicePlayer.getStreamType() == 1) {
                    showNotify(title, info, voiceUrl);
                }
                break;
            case kIdle:
                if (voicePlayer.getStreamType() == 1) {
                    cancelNotify();
                }
                break;
            default:
                break;
        }
    }

    public void cancelNotify() {
        NotifyUtils.cancel(BaseApp.instance(), notifyId);
        voicePlayer.unregisterListener(voiceUrl, this);
    }

    public void showNotify(String title, String info, String voiceUrl) {
        // Remembered so the listener registered for the old clip can be dropped when a different
        // URL is shown.
        String previousUrl = this.voiceUrl;
        this.voiceUrl = voiceUrl;
        this.title = title;
        this.info = info;
        boolean needShowPause = false;

        if (voicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                && voicePlayer.getCurrentUrl().equals(voiceUrl)) {
            needShowPause = true;

            voicePlayer.registerListener(this.voiceUrl, this);
        } else if (voicePlayer.getStatus() == VoicePlayerStatus.kPreparing
                && voicePlayer.getCurrentUrl().equals(voiceUrl)) {
            needShowPause = false;

            voicePlayer.registerListener(this.voiceUrl, this);
        } else {
            // Any other status on the current clip, such as paused, shows the play icon but keeps
            // listening, so a later status change refreshes the notification.
            if (voicePlayer.getCurrentUrl().equals(voiceUrl)) {
                needShowPause = false;
                voicePlayer.registerListener(this.voiceUrl, this);
            } else {
                // The shown URL is not the player's clip: the old registration is removed and none
                // is added, so no status change will update or cancel this notification.
                voicePlayer.unregisterListener(previousUrl, this);
            }
        }

        // The pause icon appears only while the same clip is actually playing; preparing still
        // shows play.
        int controller = needShowPause ? R.mipmap.notify_pause : R.mipmap.notify_play;
        // The RemoteViews is created once and reused, so every later call only changes its images,
        // texts and click targets.
        if (null == this.remoteViews) {
            remoteViews = new RemoteViews(
                    ContextUtil.getContext().getPackageName(), R.layout.view_voice_system_control);
            this.remoteViews.setImageViewResource(R.id.imvLogo, BaseApp.getAppConfig().getLogo());
        }
        this.remoteViews.setImageViewResource(R.id.imvLogo, BaseApp.getAppConfig().getNotifyIcon());
        this.remoteViews.setImageViewResource(R.id.imvController, controller);

        this.remoteViews.setTextViewText(R.id.tvAudioTitle, title);
        this.remoteViews.setTextViewText(R.id.tvAudioInfo, info);

        PendingIntent pIntent = null;
        if (needShowPause) {
            // The controller button fires the pause action while the pause icon is shown and the
            // play action otherwise.
            Intent intent = new Intent("com.obvalia.talk.baseui.utils.voice.pause");
            intent.putExtra("voice_controller", "pause");
            pIntent = PendingIntent.getBroadcast(BaseApp.instance(), 0, intent, 0);
        } else {
            Intent intent = new Intent("com.obvalia.talk.baseui.utils.voice.play");
            intent.putExtra("voice_controller", "play");
            pIntent = PendingIntent.getBroadcast(BaseApp.instance(), 0, intent, 0);
        }

        Intent closeIntent = new Intent("com.obvalia.talk.baseui.utils.voice.close");
        closeIntent.putExtra("voice_controller", "close");
        // All three PendingIntents use request code 0 but carry different actions, so the system
        // keeps them apart.
        PendingIntent pCloseIntent = PendingIntent.getBroadcast(BaseApp.instance(), 0, closeIntent, 0);
        this.remoteViews.setOnClickPendingIntent(R.id.imvController, pIntent);
        this.remoteViews.setOnClickPendingIntent(R.id.imvClose, pCloseIntent);

        // FLAG_NO_CLEAR stops the user from swiping the notification away; cancelNotify removes
        // it.
        NotifyUtils.showCustomNotification(BaseApp.instance(), BaseApp.getAppConfig().getNotifyIcon(),
                BaseApp.instance().getString(R.string.app_name), notifyId, Notification.FLAG_NO_CLEAR, this.remoteViews);
    }


}
