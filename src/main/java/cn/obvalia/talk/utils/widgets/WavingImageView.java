/*
 * Animated equalizer icon for audio playback. startWaving posts a runnable on the view that swaps
 * in the next frame of a fixed image sequence and reposts itself, and stopWaving removes it.
 * Before animation, and whenever it is stopped before any frame is shown, the view displays frame
 * 29. The loop is also cancelled when the view is detached from its window.
 */
package cn.obvalia.talk.utils.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.obvalia.talk.R;

public class WavingImageView extends ImageView {

    /**
     * 58 frames: 0 up to 29, then 28 back down to 1. Wrapping from the last entry (frame 1) to
     * index 0 (frame 0) gives a smooth up-and-down loop without showing the peak or the bottom
     * twice.
     */
    private int[] equalizerIcons = new int[]{
            R.mipmap.icon_audio_play_eq_0,
            R.mipmap.icon_audio_play_eq_1,
            R.mipmap.icon_audio_play_eq_2,
            R.mipmap.icon_audio_play_eq_3,
            R.mipmap.icon_audio_play_eq_4,
            R.mipmap.icon_audio_play_eq_5,
            R.mipmap.icon_audio_play_eq_6,
            R.mipmap.icon_audio_play_eq_7,
            R.mipmap.icon_audio_play_eq_8,
            R.mipmap.icon_audio_play_eq_9,
            R.mipmap.icon_audio_play_eq_10,
            R.mipmap.icon_audio_play_eq_11,
            R.mipmap.icon_audio_play_eq_12,
            R.mipmap.icon_audio_play_eq_13,
            R.mipmap.icon_audio_play_eq_14,
            R.mipmap.icon_audio_play_eq_15,
            R.mipmap.icon_audio_play_eq_16,
            R.mipmap.icon_audio_play_eq_17,
            R.mipmap.icon_audio_play_eq_18,
            R.mipmap.icon_audio_play_eq_19,
            R.mipmap.icon_audio_play_eq_20,
            R.mipmap.icon_audio_play_eq_21,
            R.mipmap.icon_audio_play_eq_22,
            R.mipmap.icon_audio_play_eq_23,
            R.mipmap.icon_audio_play_eq_24,
            R.mipmap.icon_audio_play_eq_25,
            R.mipmap.icon_audio_play_eq_26,
            R.mipmap.icon_audio_play_eq_27,
            R.mipmap.icon_audio_play_eq_28,
            R.mipmap.icon_audio_play_eq_29,
            R.mipmap.icon_audio_play_eq_28,
            R.mipmap.icon_audio_play_eq_27,
            R.mipmap.icon_audio_play_eq_26,
            R.mipmap.icon_audio_play_eq_25,
            R.mipmap.icon_audio_play_eq_24,
            R.mipmap.icon_audio_play_eq_23,
            R.mipmap.icon_audio_play_eq_22,
            R.mipmap.icon_audio_play_eq_21,
            R.mipmap.icon_audio_play_eq_20,
            R.mipmap.icon_audio_play_eq_19,
            R.mipmap.icon_audio_play_eq_18,
            R.mipmap.icon_audio_play_eq_17,
            R.mipmap.icon_audio_play_eq_16,
            R.mipmap.icon_audio_play_eq_15,
            R.mipmap.icon_audio_play_eq_14,
            R.mipmap.icon_audio_play_eq_13,
            R.mipmap.icon_audio_play_eq_12,
            R.mipmap.icon_audio_play_eq_11,
            R.mipmap.icon_audio_play_eq_10,
            R.mipmap.icon_audio_play_eq_9,
            R.mipmap.icon_audio_play_eq_8,
            R.mipmap.icon_audio_play_eq_7,
            R.mipmap.icon_audio_play_eq_6,
            R.mipmap.icon_audio_play_eq_5,
            R.mipmap.icon_audio_play_eq_4,
            R.mipmap.icon_audio_play_eq_3,
            R.mipmap.icon_audio_play_eq_2,
            R.mipmap.icon_audio_play_eq_1,
    };
    /**
     * Index of the frame last shown. getResourceId increments before reading, so the first
     * animated frame is index 1.
     */
    private int frameIndex = 0;

    // Shows the next frame and reschedules itself every 34 ms
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            setImageResource(getResourceId());
            // A 34 ms delay gives roughly 29 frames per second.
            postDelayed(frameRunnable, 34);
        }
    };

    public WavingImageView(Context context) {
        this(context, null);
    }

    public WavingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showInitialFrame();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WavingImageView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showInitialFrame();
    }

    private int getResourceId() {
        ++frameIndex;
        // Wraps after index 57 back to 0, so the sequence repeats indefinitely.
        if (frameIndex >= equalizerIcons.length) {
            frameIndex = 0;
        }
        return equalizerIcons[frameIndex];
    }

    private void showInitialFrame() {
        // Frame 29 is the peak of the sequence. frameIndex is not reset here or on stop, so a
        // later start resumes from the stored index.
        setImageResource(R.mipmap.icon_audio_play_eq_29);
    }

    public void startWaving() {
        // Removing first means repeated startWaving calls keep a single loop instead of stacking
        // several that would speed the animation up.
        removeCallbacks(frameRunnable);
        postDelayed(frameRunnable, 34);
    }

    public void stopWaving() {
        removeCallbacks(frameRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the self-reposting runnable, which would otherwise keep posting while the view
        // is off-window.
        stopWaving();
    }
}
