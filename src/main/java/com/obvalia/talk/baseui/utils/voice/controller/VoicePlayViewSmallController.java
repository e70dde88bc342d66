/*
 * Shows a smaller playback bar for one voice clip on the shared VoicePlayer singleton; its layout
 * wraps its content in height. setData stores the uri; if the player holds that uri, it registers
 * for status events and copies the player's duration and position into the seek bar. Otherwise it
 * unregisters and stops the timer. kPlaying events read the duration again, and kIdle hides the
 * view through release. A Timer posts to a Handler every 500 ms to move the bar; a drag pauses the
 * timer, seeks on release and sends analytics events both when the drag starts and when it ends.
 */
package com.obvalia.talk.baseui.utils.voice.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;

import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayViewSmallController extends LinearLayout implements VoicePlayer.OnStatusChangedListener, VoicePlayerTagInterface {
    private ImageView playButton;
    private TextView durationView;
    private TextView timeView;
    private SeekBar seekBar;
    private String uri;
    /**
     * Cached from VoicePlayer.getInstance() in initControls; every call to the player goes through
     * it.
     */
    private VoicePlayer player;

    private int timerPeriod = 500;

    private int duration;

    public VoicePlayViewSmallController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView has to run before initControls, which attaches listeners to the views it finds.
        initView(context);
        initControls();
    }

    /**
     * Holds 100 until the player's duration replaces it; after that it always equals duration.
     */
    private int maxProgress = 100;

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; given full width, and a height that wraps the content.
        View view = inflater.inflate(R.layout.i0, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        playButton = (ImageView) view.findViewById(R.id.Q);
        durationView = (TextView) view.findViewById(R.id.C1);
        timeView = (TextView) view.findViewById(R.id.J1);
        seekBar = (SeekBar) view.findViewById(R.id.V0);
        seekBar.setMax(maxProgress);
        addView(view);
    }

    private void initControls() {
        playButton.setImageResource(R.drawable.l);
        player = VoicePlayer.getInstance();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                timeView.setText(FormatUtils.formatMinuteSecond(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sends an analytics event when a drag begins, then stops ticking so the thumb
                // stays under the finger.
                UMAnalyticsHelper.onEvent(getContext(), "teacher_profile", "上课录音拖动");
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent before the path check, so it is logged even when no seek follows.
                UMAnalyticsHelper.onEvent(getContext(), "order_list", "拖动录音");
                // Another clip in the shared player is neither seeked nor followed.
                if (!player.getCurrentPath().equals(uri)) {
                    return;
                }
                startProgressTimer();
                // Turns progress back into a position: with both values at 200, progress 50 gives
                // 50 × 200 / 200 = 50. A zero maxProgress is treated as 1.
                player.seekTo(VoicePlayViewSmallController.this.seekBar.getProgress() * duration / (maxProgress == 0 ? 1 : maxProgress));
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing needs both a playing status and this uri; anything else starts this
                // clip.
                if (player.getStatus() == VoicePlayerStatus.kPlaying
                        && player.getCurrentPath().equals(uri)) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    private void pause() {
        player.pausePlayback();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void play() {
        // Registers under the uri before playing, then starts the timer without waiting for
        // kPlaying.
        player.registerListener(uri, this);
        player.play(getContext(), uri);
        startProgressTimer();
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        switch (status) {
            case kIdle:
                // Idle hides the view entirely through release; this class has no path that shows
                // it again.
                release();
                break;
            case kPlaying:
                playButton.setImageResource(R.drawable.m);
                // Re-read whenever playback starts, so the range follows the loaded clip. Ticking
                // is left to play() or setData.
                duration = player.getDurationSeconds();
                maxProgress = duration;
                seekBar.setMax(duration);
                durationView.setText(FormatUtils.formatMinuteSecond(duration));
                break;
            case kPause:
                // Only the image changes. kPreparing and any other status have no case here.
                playButton.setImageResource(R.drawable.l);
                break;
        }
    }

    @Override
    public String getUriTag() {
        return uri;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Made on the creating thread's Looper, usually the main thread, so the SeekBar is never
     * touched from the Timer's thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    setProgress(player.getCurrentPositionSeconds());
                    break;
                }
            }
        }
    };

    private Timer progressTimer;
    /**
     * Replaces any existing timer so only one ticks per view; the first tick fires after
     * timerPeriod ms.
     */
    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(1000);
            }
        }, timerPeriod, timerPeriod);
    }

    private void setProgress(int pos) {
        // Because maxProgress equals duration, pos is kept as is: 200 × 80 / 200 = 80. A zero
        // duration makes the divisor 1.
        this.seekBar.setProgress(maxProgress * pos / (duration == 0 ? 1 : duration));
    }

    /**
     * Called on kIdle and on detach: unregisters, hides the view and cancels the timer.
     */
    private void release() {
        player.unregisterListener(uri, this);
        setVisibility(GONE);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void setData(String uri) {
        this.uri = uri;
        LogEx.d("mVoicePlayer.status() = " + player.getStatus());
        // Playing this uri: copies range and position, shows the playing image and resumes
        // ticking.
        if (player.getStatus() == VoicePlayerStatus.kPlaying
                && player.getCurrentPath().equals(uri)) {
            player.registerListener(this.uri, this);
            playButton.setImageResource(R.drawable.m);
            this.duration = player.getDurationSeconds();
            maxProgress = duration;
            seekBar.setMax(duration);
            durationView.setText(FormatUtils.formatMinuteSecond(duration));
            setProgress(player.getCurrentPositionSeconds());
            startProgressTimer();
        } else if (player.getStatus() == VoicePlayerStatus.kPreparing
                && player.getCurrentPath().equals(uri)) {
            player.registerListener(this.uri, this);
            this.duration = player.getDurationSeconds();
            maxProgress = duration;
            seekBar.setMax(duration);
            durationView.setText(FormatUtils.formatMinuteSecond(duration));
            setProgress(player.getCurrentPositionSeconds());
        } else if (player.getCurrentPath().equals(uri)) {
            player.registerListener(this.uri, this);
            playButton.setImageResource(R.drawable.l);
            this.duration = player.getDurationSeconds();
            maxProgress = duration;
            seekBar.setMax(duration);
            durationView.setText(FormatUtils.formatMinuteSecond(duration));
            setProgress(player.getCurrentPositionSeconds());
        } else {
            // Any other path: unregisters under the new uri, stops ticking and resets the image.
            player.unregisterListener(this.uri, this);
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            playButton.setImageResource(R.drawable.l);
        }
    }
}
