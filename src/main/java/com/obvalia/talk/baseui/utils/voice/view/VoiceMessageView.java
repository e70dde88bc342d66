/*
 * A chat voice bubble that plays one voice path through the shared VoicePlayer singleton. It shows
 * the duration, a bar whose width grows with duration, a spinner while preparing and a three-frame
 * animation while playing. It listens as a global listener, so onStatusChanged hears every status
 * change and first checks whether the current path is its own; bubbles for other voices just show
 * their resting frame. bindData sets the path and replays the player's present status, attach and
 * detach add and drop the global listener, and clicks choose between pause and play. A Handler
 * reposts the frame step every 200 ms while the player plays.
 */
package com.obvalia.talk.baseui.utils.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerActionListener;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import cn.cydevex.ui.UiUtil;

public class VoiceMessageView extends FrameLayout
        implements VoicePlayer.OnStatusChangedListener, VoicePlayerTagInterface {
    private final VoicePlayer player;

    private TextView durationText;
    private View durationView;
    private ImageView loadingIcon;
    private ImageView playIcon;
    private RotateAnimation loadingAnimation;
    private View rootView;

    private Handler handler;
    private String dataTag;
    /**
     * Index into frames or altFrames. advanceFrame's modulo keeps it within 0..2, and it is reset
     * to 0 on every status change and bind.
     */
    private int frameIndex;
    private final int[] frames = {
            R.mipmap.u,
            R.mipmap.v,
            R.mipmap.w
    };

    /**
     * Used whenever layoutStyle is not 1. It has the same length as frames, whose length drives
     * the modulo in advanceFrame.
     */
    private final int[] altFrames  = {
            R.mipmap.N,
            R.mipmap.O,
            R.mipmap.P
    };

    private VoicePlayerActionListener actionListener;
    /**
     * Read once from a styled attribute, defaulting to 1. The value 2 picks the alternate layout,
     * and any value other than 1 picks altFrames, so style 3 pairs the default layout with
     * altFrames.
     */
    private final int layoutStyle;

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // A detached bubble kept listening for its own voice lets go once that voice is idle.
        if (status == VoicePlayerStatus.kIdle && !isAttachedToWindow()) {
            player.unregisterGlobalListener(this);
        }
        // Everything is hidden and the pending frame tick is removed first, so each branch below
        // starts clean and no earlier animation survives into the new status.
        playIcon.setVisibility(GONE);
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();

        frameIndex = 0;
        if (handler != null) {
            handler.removeCallbacks(frameUpdater);
        }

        // Another voice is active: show this one as idle
        if (!player.getCurrentPath().equals(dataTag)) {
            playIcon.setVisibility(VISIBLE);
            updateIcon();
            return;
        }

        switch (status) {
            case kPlaying:
                playIcon.setVisibility(VISIBLE);
                // frameIndex was just reset to 0, so the first playing frame shown is index 1.
                advanceFrame();

                // Only a fresh start at position 0 is reported to actionListener; resume, pause
                // and idle send no action from this view.
                if (player.getCurrentPositionSeconds() == 0) {
                    if (null != actionListener) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStart);
                    }
                }
                break;
            case kPause:
            case kIdle:
                playIcon.setVisibility(VISIBLE);
                updateIcon();
                break;
            case kPreparing:
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.startAnimation(loadingAnimation);
                break;
        }
    }

    @Override
    public String getUriTag() {
        return dataTag;
    }

    public VoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.a3, 0, 0);
        // Recycled right after the read, as TypedArray requires, so layoutStyle is the only value
        // kept from it.
        layoutStyle = typedArray.getInteger(R.styleable.a3_b3, 1);
        typedArray.recycle();

        player = VoicePlayer.getInstance();

        initViews(context);
    }

    private void initAnimation() {
        loadingAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initViews(Context context) {
        rootView = layoutStyle == 2 ?
                LayoutInflater.from(context).inflate(R.layout.e0, null) :
                LayoutInflater.from(context).inflate(R.layout.d0, null);
        // The layout is inflated without a parent, so its params are set here: wrap-content width
        // and a fixed 40 dp height.
        int height = AndroidPlatformUtil.dpToPx(40F, context);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height);
        rootView.setLayoutParams(layoutParams);
        addView(rootView);

        durationText = rootView.findViewById(R.id.C1);
        playIcon = rootView.findViewById(R.id.l0);
        loadingIcon = rootView.findViewById(R.id.i0);
        durationView = rootView.findViewById(R.id.w2);

        initAnimation();

        loadingIcon.setVisibility(GONE);
        // The click handler sits on the inflated root, not on this frame, which is why
        // setOnLongClickListener is redirected to the same view.
        rootView.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
        // Only a playing status on this bubble's own path pauses; anything else, including a
        // paused own voice, calls play.
        if (player.getStatus() == VoicePlayerStatus.kPlaying
                && player.getCurrentPath().equals(dataTag)) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    private void stopPlayback() {
        player.pausePlayback();
    }

    private void startPlayback() {
        // Registering before play lets status changes raised during play reach this bubble, and it
        // restores the listener a detach may have removed.
        player.registerGlobalListener(this);
        player.play(getContext(), dataTag);
    }

    private void updateIcon() {
        playIcon.setImageResource(
                layoutStyle == 1 ? frames[frameIndex] : altFrames[frameIndex]
        );
    }

    private void advanceFrame() {
        // Cycles 0→1→2→0, so a three-frame loop takes 600 ms at the 200 ms step.
        frameIndex = (frameIndex + 1) % frames.length;
        updateIcon();

        if (handler == null) {
            handler = new Handler();
        }

        // The loop continues only through frameUpdater, which steps again only while the player
        // reports kPlaying.
        handler.postDelayed(frameUpdater, 200);
    }

    private final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            if (VoicePlayerStatus.kPlaying == player.getStatus()) {
                advanceFrame();
            }
        }
    };

    public void bindData(String url, int duration) {
        this.dataTag = url;

        durationText.setText(FormatUtils.formatShortMinSec(duration));

        ViewGroup.LayoutParams params = durationView.getLayoutParams();
        // The width in dp is 20 plus 2 per duration unit, capped at 171. Duration 10 gives 40 dp,
        // 75 gives 170, and from 76 upward the cap applies.
        int width = AndroidPlatformUtil.dpToPx(
                Math.min(20 + duration * 2, 171),
                getContext()
        );
        if (params == null) {
            // With no params yet, new ones are made with a height of 2 px.
            params = new ViewGroup.LayoutParams(width, 2);
        } else {
            params.width = width;
        }
        durationView.setLayoutParams(params);

        frameIndex = 0;
        updateIcon();
        // Registers globally whichever voice is current. The player's status is then replayed for
        // its own path, or kIdle otherwise, so a recycled bubble shows the right state
        // immediately.
        player.registerGlobalListener(this);
        if (player.getCurrentPath().equals(url)) {
            onStatusChanged(player.getStatus());
        } else {
            onStatusChanged(VoicePlayerStatus.kIdle);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bubble that was never bound has no path to track, so it stays unregistered.
        if (dataTag != null) {
            player.registerGlobalListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Activity activity = UiUtil.getActivity(this);
        // Playback is stopped only when the hosting activity is gone; a plain detach such as
        // scrolling out of a list keeps the sound, and the listener returns on reattach. The
        // bubble of the voice still playing or paused keeps its listener: with none left,
        // registering again on reattach would release the player and cut the sound.
        if (activity == null || activity.isDestroyed()) {
            player.stop();
        }
        if (!player.getCurrentPath().equals(dataTag) || player.getStatus() == VoicePlayerStatus.kIdle) {
            player.unregisterGlobalListener(this);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        // Long clicks go to the inflated root, the same view that takes clicks, rather than to
        // this frame.
        rootView.setOnLongClickListener(onLongClickListener);
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener listener) {
        actionListener = listener;
    }

}
