/*
 * A voice player view with a duration label and a play-count label that plays one path through the
 * shared VoicePlayer, registering as that path's listener. Besides the icon and spinner, it keeps
 * a playing flag that is true through preparing, playing and pause and false on idle, and it
 * stores the last delivered status for getStatus. bindTagAndText derives the flag and display from
 * the player's present state. onStatusChanged updates them on each change and reports start,
 * continue, pause and stop to an optional listener. A Handler reposts a three-frame animation
 * every 200 ms while playing, and unbind or a detach drops the listener and the pending frame.
 */
package com.obvalia.talk.baseui.utils.voice.view;

import android.content.Context;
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

public class VoicePlayView extends FrameLayout
        implements VoicePlayer.OnStatusChangedListener, VoicePlayerTagInterface {
    private final VoicePlayer player;

    private TextView durationText;
    private TextView playTimesText;
    private ImageView playIcon;
    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;

    private Handler handler;
    private String dataTag;
    private int frameIndex;
    private final int[] frames = {
            R.mipmap.x,
            R.mipmap.z,
            R.mipmap.B
    };
    /**
     * Marks an active session rather than audible sound. Preparing, playing and pause set it,
     * while idle or binding to a different path clears it.
     */
    private boolean playing = false;

    private VoicePlayerActionListener actionListener;
    /**
     * The last status delivered to onStatusChanged; it stays null until the first delivery.
     */
    private VoicePlayerStatus status;

    @Override
    public String getTag() {
        return dataTag;
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Hides everything and removes the pending frame first, so each branch starts clean and a
        // pause freezes on the frame set just below.
        playIcon.setVisibility(GONE);
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        this.status = status;

        frameIndex = 0;
        if (handler != null) {
            handler.removeCallbacks(frameUpdater);
        }

        switch (status) {
            case kPlaying:
                playing = true;
                playIcon.setVisibility(VISIBLE);

                // Whole seconds decide the action: position 0 reports kStart, and a resume from 4
                // s reports kContinue.
                if (player.getCurrentPositionSeconds() == 0) {
                    if (null != actionListener) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStart);
                    }
                } else {
                    if (null != actionListener) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kContinue);
                    }
                }
                advanceFrame();
                break;
            case kPause:
                // Pause keeps the flag true, so isPlaying still reports an active session.
                playing = true;
                playIcon.setVisibility(VISIBLE);
                updateIcon();
                if (null != actionListener) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kPause);
                }
                break;
            case kIdle:
                playing = false;
                playIcon.setVisibility(VISIBLE);
                updateIcon();
                if (null != actionListener) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStop);
                }
                break;
            case kPreparing:
                // Preparing already counts as playing, before any sound, so isPlaying turns true
                // as soon as play is requested.
                playing = true;
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.startAnimation(loadingAnimation);
                break;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public VoicePlayerStatus getStatus() {
        return status;
    }

    @Override
    public String getUriTag() {
        return dataTag;
    }

    public void stopPlayback() {
        player.pausePlayback();
    }

    public void startPlayback() {
        // Registering under the path before play means the status changes raised by play reach
        // this view.
        player.registerListener(dataTag, this);
        player.play(getContext(), dataTag);
    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        player = VoicePlayer.getInstance();

        initViews(context);
    }

    private void initAnimation() {
        loadingAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.g0, null);
        // The layout is inflated without a parent, so its params are set here: wrap-content width
        // and a fixed 35 dp height.
        int height = AndroidPlatformUtil.dpToPx(35F, context);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height);
        root.setLayoutParams(layoutParams);
        addView(root);

        durationText = root.findViewById(R.id.C1);
        playTimesText = root.findViewById(R.id.I1);
        playIcon = root.findViewById(R.id.l0);
        loadingIcon = root.findViewById(R.id.i0);

        initAnimation();

        loadingIcon.setVisibility(GONE);
        root.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
        // Only a playing status on this view's own path pauses; a paused own voice, or any other
        // voice, leads to play.
        if (player.getStatus() == VoicePlayerStatus.kPlaying &&
                player.getCurrentPath().equals(dataTag)) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    private void updateIcon() {
        playIcon.setImageResource(frames[frameIndex]);
    }

    private void advanceFrame() {
        // Cycles 0→1→2→0 at 200 ms a step while frameUpdater sees kPlaying.
        frameIndex = (frameIndex + 1) % frames.length;
        updateIcon();

        if (handler == null) {
            handler = new Handler();
        }
        if (handler != null) {
            // Any queued frame is cleared before posting, so back-to-back calls, such as a bind on
            // a playing path followed by a kPlaying delivery, still leave one loop.
            handler.removeCallbacks(frameUpdater);
        }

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
        bindTagAndText(url, FormatUtils.formatShortMinSec(duration));
    }

    public void bindTagAndText(String url, String text){
        this.dataTag = url;

        durationText.setText(text);

        // Starts from the first frame; the branches below decide the flag, the listener and
        // whether to animate.
        frameIndex = 0;
        updateIcon();

        if (player.getStatus() == VoicePlayerStatus.kPlaying
                && player.getCurrentPath().equals(url)) {
            playing = true;
            player.registerListener(dataTag, this);
            advanceFrame();
        } else if (player.getStatus() == VoicePlayerStatus.kPreparing
                && player.getCurrentPath().equals(url)) {
            playing = true;
            player.registerListener(dataTag, this);
            loadingIcon.setVisibility(VISIBLE);
            loadingIcon.startAnimation(loadingAnimation);
        } else if (player.getCurrentPath().equals(url)) {
            // Same path paused still counts as playing, matching the pause branch of
            // onStatusChanged; idle does not, matching the idle branch.
            playing = player.getStatus() != VoicePlayerStatus.kIdle;
            player.registerListener(dataTag, this);
        } else {
            // The path differs, so the view removes any registration under the newly set path,
            // clears the flag and stops any frame loop left from before.
            player.unregisterListener(dataTag, this);
            playing = false;
            if (handler != null) {
                handler.removeCallbacks(frameUpdater);
            }
        }
    }

    public void unbind() {
        // Uses the current dataTag as the key, so it has to run before rebinding to another path
        // to drop the earlier registration.
        player.unregisterListener(dataTag, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbind();
        if (handler != null) {
            handler.removeCallbacks(frameUpdater);
        }
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener listener) {
        actionListener = listener;
    }

    public void setPlayTimes(int times) {
        // Zero and negative counts both show "0".
        if (times <= 0) {
            playTimesText.setText("0");
        } else {
            playTimesText.setText(String.valueOf(times));
        }
        // Sets the drawable to the left of the count with its intrinsic size, every time the count
        // is set.
        playTimesText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.q, 0, 0, 0);
    }
}
