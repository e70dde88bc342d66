package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, served on no registry here): an
 * image view that reports a single tap with its position; no pinch zoom. Only the members the
 * project calls (the whiteboard's WhiteBoardImageView: its attacher, display matrix, scale, double-tap and matrix listeners).
 */
public class PhotoView extends ImageView {
    private OnViewTapListener viewTapListener;
    private PhotoViewAttacher attacher;
    private float maximumScale = 3.0f;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Copies the display matrix (the view's fit, then the zoom matrix) into {@code matrix}; {@code c} is the name the whiteboard calls. */
    public void c(Matrix matrix) {
        matrix.set(getImageMatrix());
        matrix.postConcat(getAttacher().getSuppMatrix());
    }

    public PhotoViewAttacher getAttacher() {
        if (attacher == null) {
            attacher = new PhotoViewAttacher(this);
        }
        return attacher;
    }

    public float getScale() {
        return getAttacher().getScale();
    }

    public float getMinimumScale() {
        return 1.0f;
    }

    public void setMaximumScale(float scale) {
        maximumScale = scale;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        getAttacher().setOnMatrixChangeListener(listener);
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
