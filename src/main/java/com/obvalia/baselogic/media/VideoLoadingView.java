package com.obvalia.baselogic.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The video page's loading spinner (written: the page starts and stops it, no file of the tree
 * held it): a turning progress circle, shown while the video prepares.
 */
public class VideoLoadingView extends FrameLayout {
    private final ProgressBar spinner;

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startLoading() {
        spinner.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        spinner.setVisibility(View.GONE);
    }
}
