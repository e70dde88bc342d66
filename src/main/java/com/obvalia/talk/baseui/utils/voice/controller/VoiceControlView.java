/*
 * Shows the controls for one voice clip, all driven by the shared VoicePlayer singleton: a button
 * that plays or pauses that clip, a seek bar with elapsed and total time, a spinning loading
 * image, and an optional play count. bindData must run first. It stores the uri and duration and
 * sizes the seek bar so that one step equals one unit of duration. If the shared player already
 * holds this uri, bindData registers for its status events and restores the matching look. Each
 * status event sets the button image, starts or stops the progress timer, and reports an action to
 * the VoicePlayerActionListener. While the timer runs it posts to a Handler every timerPeriod ms,
 * and the Handler moves the bar to the player's position; dragging the bar stops the timer and
 * seeks when released.
 */
package com.obvalia.talk.baseui.utils.voice.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerActionListener;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceControlView extends FrameLayout implements VoicePlayer.OnStatusChangedListener, VoicePlayerTagInterface {
    private ImageView playButton;
    private ImageView loadingView;
    private TextView timeView;
    private TextView durationView;
    private TextView playCountView;
    private SeekBar seekBar;
    /**
     * Optional callback; while it is null, onStatusChanged still updates the view but reports no
     * actions.
     */
    private VoicePlayerActionListener actionListener;
    /**
     * Key used to register with the shared player and compared with its current path; it is null
     * until bindData runs.
     */
    private String uri;

    /**
     * Delay before the first tick and the interval between ticks, in milliseconds, so the bar
     * refreshes twice a second.
     */
    private int timerPeriod = 500;

    /**
     * Set by bindData. It is the divisor in setProgress (floored at 1) and the multiplier when a
     * drag is turned back into a seek.
     */
    private int duration;

    /**
     * Built once in initAnimation and reused each time the loading image is shown.
     */
    private RotateAnimation rotateAnimation;

    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Starts at 100 so the bar has a range before bindData runs. bindData then makes it equal to
     * duration, so progress and position use the same units.
     */
    private int maxProgress = 100;

    /**
     * One full turn about the image's centre every 1000 ms. The linear interpolator keeps the
     * speed constant, and a repeat count of -1 repeats it without end until clearAnimation is
     * called.
     */
    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1000);//设置动画持续周期
        rotateAnimation.setRepeatCount(-1);//设置重复次数
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the view sets its own layout params: full width and 40 dp
        // high, converted to pixels.
        View view = inflater.inflate(R.layout.c0, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(40.0f, getContext()));
        view.setLayoutParams(layoutParams);
        playCountView = (TextView) view.findViewById(R.id.G1);
        playButton = (ImageView) view.findViewById(R.id.Q);
        loadingView = (ImageView) view.findViewById(R.id.T);
        durationView = (TextView) view.findViewById(R.id.i2);
        timeView = (TextView) view.findViewById(R.id.J1);
        seekBar = (SeekBar) view.findViewById(R.id.V0);
        seekBar.setMax(maxProgress);
        addView(view);

        initAnimation();
        // Hidden until a kPreparing status arrives.
        loadingView.setVisibility(View.GONE);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses only when the shared player is playing this same uri; a different clip
                // playing, or any other status, leads to play().
                if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying
                        && VoicePlayer.getInstance().getCurrentPath().equals(uri)) {
                    pause();
                } else {
                    play();
                }
            }
        });

        playButton.setImageResource(R.drawable.l);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for user drags and for timer updates alike, so the time text always follows
                // the thumb.
                timeView.setText(FormatUtils.formatMinuteSecond(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the timer during a drag keeps ticks from pulling the thumb away from
                // the finger.
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Another clip in the shared player is neither seeked nor followed.
                if (!VoicePlayer.getInstance().getCurrentPath().equals(uri)) {
                    return;
                }
                startProgressTimer();
                // Converts progress back to a position: progress × duration / maxProgress. After
                // bindData both are 90, so progress 45 seeks to 45 × 90 / 90 = 45. Math.max guards
                // against a zero maxProgress.
                VoicePlayer.getInstance().seekTo(
                        VoiceControlView.this.seekBar.getProgress() * duration / Math.max(maxProgress, 1));
            }
        });

        // Stays hidden until setPlayCount gets a positive count.
        playCountView.setVisibility(View.GONE);
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // The loading image is reset before the switch so that only the kPreparing case shows it,
        // and the button is shown again in every case.
        loadingView.clearAnimation();
        playButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        switch (status) {
            // Idle means playback stopped; the timer is cancelled so the bar stays where it is.
            case kIdle:
                playButton.setImageResource(R.drawable.l);
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                if (actionListener != null) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStop);
                }
                break;
            case kPlaying: {
                playButton.setImageResource(R.drawable.m);
                startProgressTimer();
                // A position of 0 tells a fresh start (kStart) apart from resuming after a pause
                // (kContinue).
                if (VoicePlayer.getInstance().getCurrentPositionSeconds() == 0) {
                    if (actionListener != null) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStart);
                    }
                } else {
                    if (actionListener != null) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kContinue);
                    }
                }
                break;
            }
            // Only the spinner changes here; the button image keeps its previous value.
            case kPreparing:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(rotateAnimation);
                break;
            case kPause:
                playButton.setImageResource(R.drawable.l);
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                if (actionListener != null) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kPause);
                }
                break;
        }
    }

    @Override
    public String getUriTag() {
        return uri;
    }

    /**
     * The timer is also cancelled here, so the bar stops moving at once rather than waiting for
     * the kPause event.
     */
    private void pause() {
        VoicePlayer.getInstance().pausePlayback();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void play() {
        // Registering for this uri before playback starts lets status events for it reach this
        // view. The timer then starts right away, ahead of kPlaying.
        VoicePlayer.getInstance().registerListener(uri, this);
        VoicePlayer.getInstance().play(getContext(), uri);
        startProgressTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops the shared player from calling back a view that has left the window.
        release();
    }

    /**
     * A Handler made with no arguments is bound to the Looper of the thread that created it,
     * normally the main thread. Timer ticks arrive on the Timer's own thread and must hand off to
     * this Handler before the SeekBar is touched.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1000 is the message code posted by the timer task below.
                case 1000: {
                    setProgress(VoicePlayer.getInstance().getCurrentPositionSeconds());
                    break;
                }
            }
        }
    };

    private Timer progressTimer;
    /**
     * Any existing timer is cancelled first, so each view runs at most one. A cancelled Timer
     * cannot take new tasks, so a fresh one is made each time.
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
        // Scales pos by maxProgress / duration. After bindData the two are equal, so with duration
        // 90, pos 30 gives 90 × 30 / 90 = 30. Before bindData, duration is 0 and the divisor
        // becomes 1, which gives 100 × pos.
        this.seekBar.setProgress(maxProgress * pos / Math.max(duration, 1));
    }

    /**
     * Run on detach, and by bindData for another uri: stop status events, reset the icon, stop
     * ticking.
     */
    private void release() {
        VoicePlayer.getInstance().unregisterListener(uri, this);
        playButton.setImageResource(R.drawable.l);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * The bar is sized before setProgress(0) so the thumb starts at the left. The branches then
     * follow the shared player: playing this uri resumes ticking, preparing this uri shows the
     * spinner, any other status on this uri shows the stored position, and any other path releases
     * the view.
     */
    public void bindData(String uri, int duration) {
        this.uri = uri;
        this.duration = duration;
        maxProgress = duration;
        seekBar.setMax(duration);
        setProgress(0);
        this.durationView.setText(FormatUtils.formatMinuteSecond(duration));

        if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying
                && VoicePlayer.getInstance().getCurrentPath().equals(uri)) {
            VoicePlayer.getInstance().registerListener(this.uri, this);
            playButton.setImageResource(R.drawable.m);
            startProgressTimer();
        } else if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPreparing
                && VoicePlayer.getInstance().getCurrentPath().equals(uri)) {
            VoicePlayer.getInstance().registerListener(this.uri, this);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(rotateAnimation);
        } else if (VoicePlayer.getInstance().getCurrentPath().equals(uri)) {
            VoicePlayer.getInstance().registerListener(this.uri, this);
            playButton.setImageResource(R.drawable.l);
            setProgress(VoicePlayer.getInstance().getCurrentPositionSeconds());
        } else {
            release();
        }
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPlayCount(int count) {
        // A count of zero or less hides the view.
        if (count > 0) {
            playCountView.setVisibility(View.VISIBLE);
            playCountView.setText(Integer.toString(count));
        } else {
            playCountView.setVisibility(View.GONE);
        }
    }
}
