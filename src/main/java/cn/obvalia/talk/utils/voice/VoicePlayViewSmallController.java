/*
 * Runs the same seek-bar player logic as the full-size bar for one uri over the shared AudioPlayer
 * singleton, in a layout whose height wraps its content. setData binds the uri and attaches as
 * listener only when the player holds that uri. onStatusChanged switches the button icon, rescales
 * the bar to the reported duration, or hides the bar on kIdle. A java.util.Timer sends message
 * 1000 to progressHandler every refreshInterval milliseconds to copy the player position into the
 * bar; a drag stops the timer, and on release the player seeks proportionally and the timer
 * restarts. Unlike the full-size bar, it records an extra analytics event when a drag starts and
 * cancels its timer when setData binds a uri the player is not holding.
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

import cn.cydevex.util.Logger;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.format.PriceFormatter;

/**
 * Compact variant of the player bar using a wrap_content layout. Its logic mirrors
 * VoicePlayViewController, and each instance keeps its own maxProgress.
 */
public class VoicePlayViewSmallController extends LinearLayout implements AudioPlayer.PlayerListener, UriTagged {

    private ImageView controlButton;
    private TextView progressView;
    private TextView durationView;
    private SeekBar seekBar;
    private AudioPlayer playManager;
    /**
     * Clip length read from the player; zero until then, so both scaling formulas guard their
     * divisor.
     */
    private int duration;
    /**
     * Default scale of 100, replaced by the duration once playback of this uri is seen.
     */
    private int maxProgress = 100;
    private String uri;
    /**
     * At most one live timer; each start or stop cancels the previous one.
     */
    private Timer progressTimer;
    /**
     * Serves as both the first delay and the period, in milliseconds.
     */
    private int refreshInterval = 500;
    // receives the timer ticks on the main thread
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the timer's code 1000 updates the bar.
            if (msg.what == 1000) {
                setProgress(playManager.getPosition());
            }
        }
    };

    public VoicePlayViewSmallController(Context context) {
        super(context);
        // initView runs first because bindListeners uses the views it finds.
        initView(context);
        bindListeners();
    }

    public VoicePlayViewSmallController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        bindListeners();
    }

    private void initView(Context context) {
        // Inflated without a parent; its layout params fill the width and wrap the height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_voice_play_small_control, null);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        controlButton = (ImageView) view.findViewById(R.id.imvController);
        durationView = (TextView) view.findViewById(R.id.tvDuration);
        progressView = (TextView) view.findViewById(R.id.tvProgress);
        seekBar = (SeekBar) view.findViewById(R.id.sbProgress);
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
                // Restarts the timer stopped at drag start, before seeking.
                startProgressTimer();
                // Converts bar units to a player position: progress 25 of maxProgress 100 with
                // duration 40000 seeks to 25 * 40000 / 100 = 10000, computed in long to avoid int
                // overflow.
                playManager.seekTo((int) ((long) VoicePlayViewSmallController.this.seekBar
                        .getProgress() * duration / (maxProgress == 0 ? 1 : maxProgress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records a drag event under a second analytics category, then stops the timer so
                // its ticks do not move the thumb mid-drag.
                EventTracker.trackEvent(getContext(), "teacher_profile", "上课录音拖动");
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Runs for user and programmatic changes alike, so the elapsed text follows the
                // timer too.
                progressView.setText(PriceFormatter.formatTime(progress));
            }
        });

        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only when this exact uri is playing; any other case starts playback of it
                // or switches to it.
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
        // Statuses other than the three handled below, such as kPreparing, leave the view
        // unchanged.
        switch (status) {
            case kIdle: {
                // Hides the bar and stops both listening and the timer.
                closePlay();
                break;
            }
            case kPlaying: {
                controlButton.setImageResource(R.drawable.bg_voice_stop);
                duration = playManager.getDuration();
                // Setting the max equal to the duration makes bar units match position units.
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
     * Four cases: this uri is playing (the timer is started), preparing, current in another
     * status, or not current at all.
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
            // Binding a uri the player is not holding also stops any timer left over from an
            // earlier uri.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            controlButton.setImageResource(R.drawable.bg_voice_play);
        }
    }

    private void setProgress(int progress) {
        // Example: maxProgress 100, duration 40000 and position 8000 give 100 * 8000 / 40000 = 20;
        // a zero duration is replaced by a divisor of 1.
        seekBar.setProgress((int) ((long) maxProgress
                * progress
                / (duration == 0 ? 1 : duration)));
    }

    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        progressTimer = new Timer();
        // The task runs on the timer thread and only sends a message, so view changes happen in
        // progressHandler.
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                progressHandler
                        .sendEmptyMessage(1000);
            }
        }, refreshInterval, refreshInterval);
    }

    private void startPlay() {
        // The listener is attached before play so this view hears the status changes that follow.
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
        // Used for kIdle and for leaving the window; it hides the bar as a whole.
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
        // Ensures no timer tick or player callback reaches the view after it leaves the window.
        closePlay();
    }
}
