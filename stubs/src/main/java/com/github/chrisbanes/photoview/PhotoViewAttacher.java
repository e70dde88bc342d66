package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x's attacher (not served here): holds the user's zoom matrix on top of
 * the view's fit; {@code S} (the name the whiteboard calls, the library's obfuscated setter of that
 * matrix) sets it and reports the drawable's new rectangle. No touch gestures: onTouch declines.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private final ImageView imageView;
    private final Matrix suppMatrix = new Matrix();
    private OnMatrixChangedListener matrixChangeListener;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void S(Matrix matrix) {
        suppMatrix.set(matrix == null ? new Matrix() : matrix);
        imageView.invalidate();
        if (matrixChangeListener != null) {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                suppMatrix.mapRect(rect);
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    Matrix getSuppMatrix() {
        return suppMatrix;
    }

    float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
