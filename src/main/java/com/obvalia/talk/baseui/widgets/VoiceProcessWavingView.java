/*
 * Image view that cycles through an array of frame resources, showing the next frame each time its
 * frame task runs and reposting the frame runnable every 34 ms until stopAnimation removes it or
 * the view detaches from the window.
 */
package com.obvalia.talk.baseui.widgets;

import android.widget.ImageView;

public class VoiceProcessWavingView extends ImageView {
    private int[] resourceIds;

    private int resourceIndex;

    private Runnable frameRunnable;

    protected VoiceProcessWavingView() {
        super(null);
    }

    private int getResourceId() {
        // Advances before reading and wraps to 0 past the end; with 3 frames the indices go 1, 2,
        // 0, 1.
        ++resourceIndex;
        if (resourceIndex >= resourceIds.length) {
            resourceIndex = 0;
        }

        return resourceIds[resourceIndex];
    }


    public void stopAnimation() {
        this.removeCallbacks(this.frameRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    // Shows the next frame and schedules the view's frame runnable again
    static class WaveFrameTask implements Runnable {
        VoiceProcessWavingView target;

        @Override
        public void run() {
            target.setImageResource(target.getResourceId());
            target.postDelayed(target.frameRunnable, 34);
        }
    }
}
