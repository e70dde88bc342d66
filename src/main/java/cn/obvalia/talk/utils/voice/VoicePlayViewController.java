/*
 * Drives a seek-bar player bar for one uri through the shared AudioPlayer singleton. setData binds
 * the uri and, when the player holds that uri, attaches as listener and copies its duration and
 * position. onStatusChanged then switches the button icon, rescales the bar to the duration, or
 * closes the bar on kIdle. A java.util.Timer ticks every refreshInterval milliseconds on its own
 * thread and sends message 1000 to progressHandler, which copies the player position into the bar.
 * Dragging stops the timer, and releasing seeks the player to the matching position and restarts
 * it.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.Logger;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.format.PriceFormatter;

/**
 * Full-size player bar with a seek bar for one uri. The progress scale is kept in maxProgress,
 * which belongs to each instance of this class.
 */
public class VoicePlayViewController extends LinearLayout implements AudioPlayer.PlayerListener, UriTagged {

    private ImageView controlButton;
    private TextView progressView;
    private TextView durationView;
    private SeekBar seekBar;
    private AudioPlayer playManager;
    /**
     * Clip length read from the player; it stays 0 until read, which is why both scaling formulas
     * replace a zero divisor with 1.
     */
    private int duration;
    /**
     * Starts at 100 and is set equal to duration once the player reports kPlaying or setData finds
     * this uri current; after that, one bar unit equals one position unit.
     */
    private int maxProgress = 100;
    private String uri;
    /**
     * At most one timer is live: every start and every stop cancels and clears the previous one.
     */
    private Timer progressTimer;
    /**
     * Used as both the first delay and the period, in milliseconds as java.util.Timer takes them.
     */
    private int refreshInterval = 500;
    // receives the timer ticks on the main thread
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 1000 is the code sent by the timer task; other codes are ignored.
            if (msg.what == 1000) {
                setProgress(playManager.getPosition());
            }
        }
    };

    public VoicePlayViewController(Context context) {
        super(context);
        // initView must run first because bindListeners uses the views it looks up.
        initView(context);
        bindListeners();
    }

    public VoicePlayViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        bindListeners();
    }

    private void initView(Context context) {
        // Inflated without a parent, so its 66 dp height is set by hand before the view is added.
        View view = LayoutInflater.from(context).inflate(R.layout.view_voice_play_control, null);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPixels(66, getContext()));
        view.setLayoutParams(params);

        controlButton = (ImageView) view.findViewById(R.id.imvController);
        durationView = (TextView) view.findViewById(R.id.tvDuration);
        progressView = (TextView) view.findViewById(R.id.tvProgress);
        seekBar = (SeekBar) view.findViewById(R.id.sbProgress);
        // The bar uses the default scale of 100 until a duration is known.
        seekBar.setMax(maxProgress);

        this.addView(view);
    }

    private void bindListeners() {
        controlButton.setImageResource(R.drawable.bg_voice_play);
        // The listeners below and progressHandler all call through this shared instance.
        this.playManager = AudioPlayer.getInstance();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventTracker.trackEvent(getContext(), "order_list", "拖动录音");
                // Another clip in the shared player is neither seeked nor followed.
                if (!playManager.getCurrentUri().equals(uri)) {
                    return;
                }
                // Restarts the timer that onStartTrackingTouch stopped, before seeking.
                startProgressTimer();
                // Maps bar units back to a player position: progress 50 of maxProgress 100 with
                // duration 60000 seeks to 50 * 60000 / 100 = 30000; the long cast keeps the
                // product from overflowing int.
                playManager.seekTo((int) ((long) VoicePlayViewController.this.seekBar
                        .getProgress() * duration / (maxProgress == 0 ? 1 : maxProgress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer so its ticks do not move the thumb while the user drags it.
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser is ignored, so the elapsed-time text follows both drags and timer
                // updates; the bar value is shown as a time, which equals the player position once
                // maxProgress equals duration.
                progressView.setText(PriceFormatter.formatTime(progress));
            }
        });

        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only if the shared player is playing this uri; otherwise it starts this
                // uri or switches to it.
                if (playManager.getStatus() == PlayStatus.kPlaying && playManager.getCurrentUri().equals(uri)) {
                    pausePlay();
                } else {
                    startPlay();
                }
            }
        });
    }

    @Override
    public void onStatusChanged(PlayStatus status) {
        // kPreparing and any other status not listed leave the view unchanged.
        switch (status) {
            case kIdle: {
                // An idle player closes the bar: it stops listening, hides itself and cancels the
                // timer.
                closePlay();
                break;
            }
            case kPlaying: {
                controlButton.setImageResource(R.drawable.bg_voice_stop);
                duration = playManager.getDuration();
                // Setting the max equal to the duration makes bar units match position units for
                // setProgress and the seek formula.
                maxProgress = duration;
                seekBar.setMax(maxProgress);
                durationView.setText(PriceFormatter.formatTime(duration));
                break;
            }
            case kPause: {
                controlButton.setImageResource(R.drawable.bg_voice_play);
                break;
            }
        }
    }

    @Override
    public String getUriTag() {
        return uri;
    }

    /**
     * Picks one of four cases from the player's status and current uri; the timer is started only
     * when this uri is playing, and when another uri is current this view stops listening and
     * shows the play icon.
     */
    public void setData(String uri) {
        this.uri = uri;
        Logger.log("mVoicePlayer.status() = " + playManager.getStatus());
        if (playManager.getStatus() == PlayStatus.kPlaying && playManager.getCurrentUri().equals(uri)) {
            playManager.attachListener(this.uri, this);
            controlButton.setImageResource(R.drawable.bg_voice_stop);
            duration = playManager.getDuration();
            maxProgress = duration;
            seekBar.setMax(maxProgress);
            durationView.setText(PriceFormatter.formatTime(duration));
            setProgress(playManager.getPosition());
            startProgressTimer();
        } else if (playManager.getStatus() == PlayStatus.kPreparing && playManager.getCurrentUri().equals(uri)) {
            playManager.attachListener(this.uri, this);
            duration = playManager.getDuration();
            maxProgress = duration;
            seekBar.setMax(maxProgress);
            durationView.setText(PriceFormatter.formatTime(duration));
            setProgress(playManager.getPosition());
        } else if (playManager.getCurrentUri().equals(uri)) {
            playManager.attachListener(this.uri, this);
            controlButton.setImageResource(R.drawable.bg_voice_play);
            duration = playManager.getDuration();
            maxProgress = duration;
            seekBar.setMax(maxProgress);
            durationView.setText(PriceFormatter.formatTime(duration));
            setProgress(playManager.getPosition());
        } else {
            playManager.detachListener(this.uri, this);
            controlButton.setImageResource(R.drawable.bg_voice_play);
        }
    }

    private void setProgress(int progress) {
        // Scales a player position to bar units: with maxProgress 100, duration 60000 and position
        // 15000 it gives 100 * 15000 / 60000 = 25; the long product avoids int overflow for long
        // clips.
        seekBar.setProgress((int) ((long) maxProgress
                * progress
                / (duration == 0 ? 1 : duration)));
    }

    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        // The timer task runs on the timer's own thread, so it only sends a message and leaves the
        // view update to progressHandler.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                progressHandler
                        .sendEmptyMessage(1000);
            }
        }, refreshInterval, refreshInterval);
    }

    private void startPlay() {
        // Attaches before play so that status changes for this uri reach onStatusChanged.
        playManager.attachListener(uri, this);
        this.playManager.play(getContext(), uri);
        startProgressTimer();
    }

    private void pausePlay() {
        // Cancelling the timer leaves the bar at the last position shown.
        playManager.pause();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void closePlay() {
        // Called on kIdle and when the view leaves the window; it hides the whole bar, not just
        // the controls.
        playManager.detachListener(uri, this);
        setVisibility(View.GONE);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window always closes the bar, so neither the player nor the timer calls into
        // a detached view.
        closePlay();
    }
}
