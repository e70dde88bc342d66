/*
 * Plays a looping frame animation by swapping through eleven image resources every 100 ms.
 * startWaving posts a self-reposting runnable, stopWaving removes it, and detaching from the
 * window also stops it so nothing keeps posting to a view that is gone. The frame index survives a
 * stop, so a restart resumes where it left off.
 */
package com.alvevel.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.obvalia.talk.AppResources;

public class WavingImageView extends AppCompatImageView {

    private int[] frames = {
            AppResources.ImageRes.uploading_record_1, AppResources.ImageRes.uploading_record_2,
            AppResources.ImageRes.uploading_record_3, AppResources.ImageRes.uploading_record_4,
            AppResources.ImageRes.uploading_record_5, AppResources.ImageRes.uploading_record_6,
            AppResources.ImageRes.uploading_record_7, AppResources.ImageRes.uploading_record_8,
            AppResources.ImageRes.uploading_record_9, AppResources.ImageRes.uploading_record_10,
            AppResources.ImageRes.uploading_record_11
    };

    private int frameIndex = 0;

    public WavingImageView(Context context) {
        this(context, null);
    }

    public WavingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showDefaultImage();
    }

    /**
     * Advances before reading, so the first tick after the constructor's default image shows frame
     * index 1; after index 10 it wraps to 0.
     */
    private int getResourceId() {
        frameIndex++;
        if (frameIndex >= frames.length) {
            frameIndex = 0;
        }
        return frames[frameIndex];
    }

    private void showDefaultImage() {
        setImageResource(AppResources.ImageRes.uploading_record_1);
    }

    public void startWaving() {
        // Clearing first keeps repeated starts from running two chains at once.
        removeCallbacks(waveRunnable);
        postDelayed(waveRunnable, 100);
    }

    public void stopWaving() {
        removeCallbacks(waveRunnable);
    }

    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            setImageResource(getResourceId());
            postDelayed(waveRunnable, 100);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopWaving();
    }
}
