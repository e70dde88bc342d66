/*
 * Plays a hand-waving animation by swapping through a fixed list of drawable frames every 100 ms,
 * using a runnable that reposts itself. startWaving and stopWaving control it, and detaching from
 * the window stops it.
 */
package com.alvevel.reading.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alvevel.reading.R;

/**
 * 挥手图片
 */
public class WavingImageView extends AppCompatImageView {
    private final int[] resourceIds;
    private Runnable waveRunnable;
    private int index;

    public WavingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Frame E appears twice, so it stays on screen for 200 ms.
        resourceIds = new int[] {
                R.drawable.v,
                R.drawable.y,
                R.drawable.z,
                R.drawable.A,
                R.drawable.B,
                R.drawable.C,
                R.drawable.D,
                R.drawable.E,
                R.drawable.E,
                R.drawable.w,
                R.drawable.x,
        };
        index = 0;

        waveRunnable = new Runnable() {
            @Override
            public void run() {
                setImageResource(getResourceId());
                postDelayed(waveRunnable, 100);
            }
        };

        showFirstFrame();
    }

    private void showFirstFrame() {
        setImageResource(R.drawable.v);
    }

    private int getResourceId() {
        // Advances before reading, so the first tick after showFirstFrame shows the second frame;
        // after the last index it wraps to 0. index is not reset on stop, so waving resumes where
        // it left off.
        ++index;
        if (index >= resourceIds.length) {
            index = 0;
        }
        return resourceIds[index];
    }

    public void startWaving() {
        // Removing first keeps repeated calls from running several loops at once.
        removeCallbacks(waveRunnable);
        postDelayed(waveRunnable, 100);
    }

    public void stopWaving(){
        removeCallbacks(waveRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopWaving();
    }
}
