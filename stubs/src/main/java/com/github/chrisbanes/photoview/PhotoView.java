package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, served on no registry here): an
 * image view that reports a single tap with its position; no pinch zoom. Only the members the
 * project calls.
 */
public class PhotoView extends ImageView {
    private OnViewTapListener viewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewTapListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            viewTapListener.onViewTap(this, event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }
}
