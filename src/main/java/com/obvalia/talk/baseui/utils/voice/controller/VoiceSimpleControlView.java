/*
 * A compact play/pause control that mirrors the shared VoicePlayer's status for the single voice
 * path held in dataTag. setData binds a path, draws the icon from the player's present status, and
 * registers this view as that path's listener when the player is on that path. The player then
 * calls onStatusChanged, which swaps icons, runs the preparing spin and forwards start, continue,
 * pause and stop actions to an optional listener. Clicks arrive through a separate listener class
 * that uses the static accessors, and detaching unregisters the view.
 */
package com.obvalia.talk.baseui.utils.voice.controller;

import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerActionListener;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;

/**
 * 音频控件
 */
public class VoiceSimpleControlView extends FrameLayout
        implements VoicePlayer.OnStatusChangedListener, VoicePlayerTagInterface {

    private ImageView loadingIcon;
    private ImageView playIcon;
    private RotateAnimation preparingAnimation;

    /**
     * The bound voice path. It is both the key this view registers under with the player and the
     * value compared with the player's current path.
     */
    private String dataTag;
    private VoicePlayer player;

    private VoicePlayerActionListener actionListener;

    // Accessors used by the click listener class
    static String getDataTag(VoiceSimpleControlView view) {
        return view.dataTag;
    }

    static VoicePlayer getPlayer(VoiceSimpleControlView view) {
        return view.player;
    }

    static void handleStop(VoiceSimpleControlView view) {
        view.stopPlayback();
    }

    static void handleStart(VoiceSimpleControlView view) {
        view.startPlayback();
    }

    /**
     * Only pauses; no listener is removed, so this view keeps receiving status changes for its
     * path.
     */
    private void stopPlayback() {
        player.pausePlayback();
    }

    private void startPlayback() {
        // Registering before play means any status change raised while play runs already finds
        // this view listening.
        player.registerListener(dataTag, this);
        player.play(getContext(), dataTag);
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Each status first returns to the resting look, with the spinner stopped and hidden and
        // the play icon shown; only kPreparing brings the spinner back.
        loadingIcon.clearAnimation();
        playIcon.setVisibility(VISIBLE);
        loadingIcon.setVisibility(GONE);

        switch (status) {
            case kIdle:
                playIcon.setImageResource(R.mipmap.r);
                if (null != actionListener) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStop);
                }
                break;
            case kPlaying:
                playIcon.setImageResource(R.mipmap.s);
                // Whole seconds decide start versus continue. A voice resumed at 3 s reports
                // kContinue, while one resumed before its first full second still reads 0 and
                // reports kStart.
                if (player.getCurrentPositionSeconds() == 0) {
                    if (null != actionListener) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStart);
                    }
                } else {
                    if (null != actionListener) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kContinue);
                    }
                }
                break;
            case kPause:
                playIcon.setImageResource(R.mipmap.r);
                if (null != actionListener) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kPause);
                }
                break;
            case kPreparing:
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.startAnimation(preparingAnimation);
                break;
        }
    }

    @Override
    public String getUriTag() {
        return dataTag;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the registration made by setData or startPlayback, so the player stops calling
        // into a detached view.
        player.unregisterListener(dataTag, this);
    }

    @Override
    public boolean performClick() {
        // Delegates to the play icon, so a programmatic click reaches whatever click listener that
        // icon has.
        return playIcon.performClick();
    }

    public void setData(String voicePath) {
        dataTag = voicePath;
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(GONE);

        // The icon is rebuilt from the player because a view may be rebound to a voice already in
        // progress. The branches that match the path register for later changes. The last branch
        // removes any registration under the newly set path, since dataTag was already replaced
        // above.
        if (player.getStatus() == VoicePlayerStatus.kPlaying
                && player.getCurrentPath().equals(voicePath)) {
            player.registerListener(dataTag, this);
            playIcon.setImageResource(R.mipmap.s);
        } else if (player.getStatus() == VoicePlayerStatus.kPreparing
                && player.getCurrentPath().equals(voicePath)) {
            player.registerListener(dataTag, this);
            loadingIcon.setVisibility(VISIBLE);
            loadingIcon.startAnimation(preparingAnimation);
        } else if (player.getCurrentPath().equals(voicePath)) {
            player.registerListener(dataTag, this);
            playIcon.setImageResource(R.mipmap.r);
        } else {
            player.unregisterListener(dataTag, this);
            playIcon.setImageResource(R.mipmap.r);
        }
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener listener) {
        actionListener = listener;
    }

    protected VoiceSimpleControlView() {
        super(null);
    }

}
