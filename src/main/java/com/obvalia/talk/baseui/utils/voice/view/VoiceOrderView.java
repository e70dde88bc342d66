/*
 * A voice player view that shows a duration, or caller-given text, and plays one path through the
 * shared VoicePlayer, registering as that path's listener rather than globally. bindTagAndText
 * resets the icon and spinner and then takes in the player's current status for the path.
 * onStatusChanged later redraws the view, records the status for getStatus and reports start,
 * continue, pause and stop to an optional listener. A Handler reposts a three-frame animation
 * every 200 ms while the player plays, and unbind or a detach drops the listener and any pending
 * frame.
 */
package com.obvalia.talk.baseui.utils.voice.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obvalia.utils.FormatUtils;

public class VoiceOrderView extends FrameLayout
        implements VoicePlayer.OnStatusChangedListener, VoicePlayerTagInterface {

    private final VoicePlayer player;

    private TextView durationText;
    private ImageView playIcon;
    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;
    private Handler handler;
    private String dataTag;
    private int frameIndex;
    private final int[] frames = {
            R.mipmap.C,
            R.mipmap.A,
            R.mipmap.y
    };

    private VoicePlayerActionListener actionListener;
    /**
     * The last status delivered to onStatusChanged. It is null until the first delivery, and
     * bindTagAndText never sets it.
     */
    private VoicePlayerStatus status;

    @Override
    public String getTag() {
        return dataTag;
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Everything is hidden and the frame tick removed before the switch, so a pause or idle
        // stops the animation at once, and a new kPlaying starts a single fresh loop.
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
                playIcon.setVisibility(VISIBLE);
                // Whole seconds decide the action: position 0 means kStart, and any later
                // position, say 5 s after a pause, means kContinue.
                if (player.getCurrentPositionSeconds() == 0) {
                    if (null != actionListener) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStart);
                    }
                } else {
                    if (null != actionListener) {
                        actionListener.onVoicePlayerAction(this, VoicePlayerAction.kContinue);
                    }
                }
                // The frame loop starts after the listener is told, beginning at index 1 because
                // frameIndex was reset to 0 above.
                advanceFrame();
                break;
            case kPause:
                playIcon.setVisibility(VISIBLE);
                updateIcon();
                if (null != actionListener) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kPause);
                }
                break;
            case kIdle:
                playIcon.setVisibility(VISIBLE);
                updateIcon();
                if (null != actionListener) {
                    actionListener.onVoicePlayerAction(this, VoicePlayerAction.kStop);
                }
                break;
            case kPreparing:
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.startAnimation(loadingAnimation);
                break;
        }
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
        // Registering under the path before play means status changes raised by play already reach
        // this view.
        player.registerListener(dataTag, this);
        player.play(getContext(), dataTag);
    }

    public VoiceOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        player = VoicePlayer.getInstance();

        initViews();
    }

    private void initAnimation() {
        loadingAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initViews() {
        // Inflated straight into this frame, so the returned root is this view itself; no size is
        // set here, and clicks land on the whole view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.f0, this);

        durationText = root.findViewById(R.id.C1);
        playIcon = root.findViewById(R.id.a0);
        loadingIcon = root.findViewById(R.id.i0);

        initAnimation();

        loadingIcon.setVisibility(GONE);
        root.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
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
        // Cycles 0→1→2→0 every 200 ms through frameUpdater, which steps only while the player
        // reports kPlaying.
        frameIndex = (frameIndex + 1) % frames.length;
        updateIcon();

        if (handler == null) {
            handler = new Handler();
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

        // Returns to the resting look before consulting the player, so a recycled view loses any
        // frame loop or spinner left from its previous path.
        frameIndex = 0;
        if (handler != null) {
            handler.removeCallbacks(frameUpdater);
        }
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        playIcon.setVisibility(VISIBLE);
        updateIcon();

        // The player's present status is replayed by hand, since registering alone delivers
        // nothing until the next change.
        if (player.getStatus() == VoicePlayerStatus.kPlaying
                && player.getCurrentPath().equals(url)) {
            player.registerListener(dataTag, this);
            advanceFrame();
        } else if (player.getStatus() == VoicePlayerStatus.kPreparing
                && player.getCurrentPath().equals(url)) {
            player.registerListener(dataTag, this);
            loadingIcon.setVisibility(VISIBLE);
            loadingIcon.startAnimation(loadingAnimation);
        } else if (player.getCurrentPath().equals(url)) {
            player.registerListener(dataTag, this);
        } else {
            // Removes any registration under the newly set path, which dataTag already holds at
            // this point.
            player.unregisterListener(dataTag, this);
        }
    }

    public void unbind() {
        // Uses the current dataTag as the key, so it must run before the view is bound to a
        // different path to drop the earlier registration.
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

    public void setDurationVisible(boolean visible) {
        // The null check allows calls before initViews has found the label.
        if (null != durationText) {
            durationText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener listener) {
        actionListener = listener;
    }

}
