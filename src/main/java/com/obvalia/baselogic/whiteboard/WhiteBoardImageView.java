/*
 * A zoomable image view (built on PhotoView) that also records and renders freehand strokes over
 * the image and reports which part of the image is visible. Touch input either builds DrawInfo
 * strokes, which onDraw redraws as smoothed paths, or is forwarded to the attacher for pan and
 * zoom. On tablets, a user zoom gesture is flagged in dispatchTouchEvent, and the matrix listener
 * then turns the visible rectangle into a relative DrawPositionControlInfo, reported after a 500
 * ms debounce. A stored control info can be reapplied later, and a base layout captured on resize
 * keeps the same image region in view when the view size changes.
 */
package com.obvalia.baselogic.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionInfo;
import com.obvalia.baselogic.whiteboard.model.Point;

import java.util.ArrayList;

public class WhiteBoardImageView extends PhotoView implements View.OnTouchListener {

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * view; both the debounce and the fit retry run there.
     */
    private final Handler handler = new Handler();

    private Paint paint;

    private DrawPositionControlInfo controlInfo;

    private DrawPositionInfo drawablePosition;

    private OnNewDrawPositionControlInfo positionControlListener;

    private OnNewDrawInfo newDrawInfoListener;

    private OnImageZoomListener zoomListener;

    /**
     * Copy of the latest visible region from a user zoom, waiting to be sent by notifyRunnable;
     * null when nothing is pending.
     */
    private DrawPositionControlInfo pendingControlInfo;

    /**
     * Set only while this class pushes a matrix itself, so the matrix-change listener ignores
     * those callbacks and reports only user zooms.
     */
    private boolean updatingMatrix;

    private boolean touchEnabled = true;

    private boolean canDrawLines;

    private boolean zoomNotified = false;

    /**
     * baseRect, baseMatrix, baseWidth and baseHeight record the image layout and content size just
     * before a resize, so restoreBaseMatrix can keep the same region on screen; a touch-down or a
     * new drawable clears them.
     */
    private RectF baseRect;

    private Matrix baseMatrix;

    private int baseWidth;

    private int baseHeight;

    /**
     * Runs once a zoom gesture has been quiet for 500 ms. It takes and clears the pending region
     * and re-arms zoomNotified before notifying, so the next gesture starts a fresh report. The
     * batch listener receives the live drawInfos list, not a copy.
     */
    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            DrawPositionControlInfo info = pendingControlInfo;
            pendingControlInfo = null;
            zoomNotified = false;
            if (info != null && positionControlListener != null) {
                positionControlListener.onPositionControlInfo(info);
            }
            if (info != null && newDrawInfoListener != null) {
                newDrawInfoListener.onDrawInfoBatch(drawInfos, info);
            }
            notifyZoomLevel();
        }
    };

    private boolean isZoomed() {
        // The 0.01 margin keeps float noise at the minimum scale from counting as zoomed.
        return getScale() > getMinimumScale() + 0.01f;
    }

    private void notifyZoomLevel() {
        if (zoomListener != null && drawablePosition != null) {
            // Reports the value startY gives for the current position, truncated to int.
            zoomListener.onZoomLevelChanged((int) drawablePosition.startY());
        }
    }

    private void resetMatrix() {
        // Without a drawable or attacher there is no image rectangle, so only the cached position
        // is cleared.
        if (getDrawable() == null || getAttacher() == null) {
            drawablePosition = null;
            invalidate();
            return;
        }
        updatingMatrix = true;
        try {
            // Passes an identity matrix, so only the initial fit-center layout applies;
            // updatingMatrix keeps this from being reported as a user zoom.
            getAttacher().S(new Matrix());
        } finally {
            updatingMatrix = false;
        }
        updateDrawablePosition();
        notifyZoomLevel();
        invalidate();
    }

    private void restoreBaseMatrix() {
        if (baseRect == null || baseWidth <= 0 || baseHeight <= 0) {
            return;
        }
        if (getDrawable() == null || getAttacher() == null) {
            return;
        }

        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // Same content size as when the base was captured: the saved base matrix is reapplied
        // unchanged.
        if (viewWidth == baseWidth && viewHeight == baseHeight && baseMatrix != null) {
            Drawable drawable = getDrawable();
            Matrix currentInitial = new Matrix();
            RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            currentInitial.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);

            // result = baseMatrix × inverse(initial fit), so result composed with the fit-center
            // matrix equals baseMatrix; the same conversion is used in both branches and in
            // applyControlInfo.
            Matrix invInitial = new Matrix();
            if (currentInitial.invert(invInitial)) {
                Matrix result = new Matrix(baseMatrix);
                result.preConcat(invInitial);
                updatingMatrix = true;
                try {
                    getAttacher().S(result);
                } finally {
                    updatingMatrix = false;
                }
            }
            return;
        }

        // The image centre moves with each axis separately, while its size follows the smaller
        // factor to keep its aspect ratio. Example: base 1000x800, new 500x800 gives scaleW 0.5,
        // scaleH 1, scale 0.5, so a 1000x600 rect centred at (500,400) becomes 500x300 centred at
        // (250,400).
        float scaleW = (float) viewWidth / (float) baseWidth;
        float scaleH = (float) viewHeight / (float) baseHeight;
        float scale = Math.min(scaleW, scaleH);

        float scaledCenterX = baseRect.centerX() * scaleW;
        float scaledCenterY = baseRect.centerY() * scaleH;
        float scaledWidth = baseRect.width() * scale;
        float scaledHeight = baseRect.height() * scale;

        RectF targetRect = new RectF(
                scaledCenterX - scaledWidth / 2,
                scaledCenterY - scaledHeight / 2,
                scaledCenterX + scaledWidth / 2,
                scaledCenterY + scaledHeight / 2);

        Drawable drawable = getDrawable();
        float drawableW = drawable.getIntrinsicWidth();
        float drawableH = drawable.getIntrinsicHeight();
        // Fits the drawable inside the target rect keeping its aspect ratio, then centres it
        // there.
        float fitScale = Math.min(targetRect.width() / drawableW, targetRect.height() / drawableH);
        float finalScaledW = drawableW * fitScale;
        float finalScaledH = drawableH * fitScale;
        float offsetX = targetRect.centerX() - finalScaledW / 2;
        float offsetY = targetRect.centerY() - finalScaledH / 2;

        Matrix newMatrix = new Matrix();
        newMatrix.postScale(fitScale, fitScale);
        newMatrix.postTranslate(offsetX, offsetY);

        Matrix currentInitial = new Matrix();
        RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        currentInitial.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);

        Matrix invInitial = new Matrix();
        if (currentInitial.invert(invInitial)) {
            Matrix result = new Matrix(newMatrix);
            result.preConcat(invInitial);
            updatingMatrix = true;
            try {
                getAttacher().S(result);
            } finally {
                updatingMatrix = false;
            }
        }
    }

    private boolean shouldIntercept(MotionEvent event) {
        // Gesture reporting applies only on tablets, with touch enabled and drawing off.
        if (canDrawLines || !touchEnabled || !BaseApp.isTablet()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger going down starts a pinch; a single-finger move counts only when
                // already zoomed, since that is a pan of the zoomed image.
                return event.getPointerCount() >= 2;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() != 1) {
                    return false;
                }
                return isZoomed();
            default:
                return false;
        }
    }

    private void notifyZoomStart() {
        // Fires onZoomChanged once per gesture; zoomNotified stays true until notifyRunnable or
        // cancelPending resets it, and it also gates the matrix listener.
        if (!zoomNotified && zoomListener != null) {
            zoomListener.onZoomChanged();
        }
        zoomNotified = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (shouldIntercept(event)) {
            notifyZoomStart();
        }
        // The event is always passed on; interception here only flags the gesture and never
        // consumes it.
        return super.dispatchTouchEvent(event);
    }

    public void clearControlInfo() {
        setControlInfo(null, true);
    }

    public void setControlInfo(DrawPositionControlInfo control, boolean immediate) {
        // Drops any pending zoom report so a stale user region can't overwrite the new one.
        cancelPending();
        // Stores a copy so later changes by the caller don't move the view.
        this.controlInfo = control == null ? null : new DrawPositionControlInfo(control);
        // Non-immediate only stores the region, to be applied on a later size change or new
        // drawable, and makes sure a drawable position exists.
        if (!immediate) {
            if (drawablePosition == null) {
                getDrawablePosition();
            }
            return;
        }
        if (this.controlInfo == null) {
            resetMatrix();
            return;
        }
        scheduleFit();
    }

    public void setTouchAndDrawEnabled(boolean canDrawLines, boolean touchEnabledValue) {
        this.touchEnabled = touchEnabledValue;
        setCanDrawLines(canDrawLines);
    }

    @android.annotation.SuppressLint("ClickableViewAccessibility")
    private void init() {

        // Blue is only a default; onDraw sets each stroke's own colour before drawing.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5.0F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(60.0F);

        canDrawLines = false;
        // Touch starts disabled even though the field defaults to true; callers must enable it
        // with setTouchAndDrawEnabled.
        touchEnabled = false;

        setMaximumScale(5.0F);
        // Kept before setOnTouchListener(this) replaces the view's touch listener, so onTouch can
        // still forward pan and zoom to it.
        attacherTouchListener = getAttacher();
        setOnTouchListener(this);
        // Replaces the library's double-tap handling with callbacks that handle nothing and return
        // false.
        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });
        if (BaseApp.isTablet()) {
            setOnMatrixChangeListener(new OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    // Only matrix changes during a flagged user gesture are reported, and never
                    // those this class applies itself.
                    if (!zoomNotified || updatingMatrix) {
                        return;
                    }
                    int height = getMeasuredHeight();
                    int width = getMeasuredWidth();
                    if (height * width != 0 && rect.width() > 0 && rect.height() > 0) {
                        // Converts the on-screen image rect into fractions of the image that are
                        // visible. Example: view 1000x800, rect left -500, top -200, 2000x1600
                        // gives top-left (0.25, 0.125) and bottom-right ((500+1000)/2000,
                        // (200+800)/1600) = (0.75, 0.625).
                        float relativeTopLeftH = rect.left < 0 ? Math.abs(rect.left) / rect.width() : 0;
                        float relativeTopLeftV = rect.top < 0 ? Math.abs(rect.top) / rect.height() : 0;

                        float relativeBottomRightH = rect.right <= width ? 1 :
                                (Math.abs(rect.left) + (float) width) / rect.width();
                        float relativeBottomRightV = rect.bottom <= height ? 1 :
                                (Math.abs(rect.top) + (float) height) / rect.height();

                        controlInfo = new DrawPositionControlInfo(relativeTopLeftH, relativeTopLeftV,
                                relativeBottomRightH, relativeBottomRightV);
                        pendingControlInfo = new DrawPositionControlInfo(controlInfo);

                        drawablePosition = new DrawPositionInfo(rect.left, rect.top, rect.width(), rect.height());

                        // debounce: report the visible region once the zoom gesture settles
                        handler.removeCallbacks(notifyRunnable);
                        handler.postDelayed(notifyRunnable, 500);
                    }
                }
            });
        }
    }

    private View.OnTouchListener attacherTouchListener;

    public WhiteBoardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FIT_CENTER is set before init so the initial layout matches the fit-center matrix that
        // the restore and apply methods invert.
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        init();
    }

    public void setOnNewLineCreated(OnNewDrawInfo listener) {
        this.newDrawInfoListener = listener;
    }

    @Nullable
    public DrawPositionControlInfo getControlInfo() {
        // Returns a copy so callers can't change the stored region.
        return controlInfo == null ? null : new DrawPositionControlInfo(controlInfo);
    }

    public ArrayList<DrawInfo> getDrawInfos() {
        // Returns the live list, so changes by the caller affect what onDraw renders.
        return drawInfos;
    }

    private final ArrayList<DrawInfo> drawInfos = new ArrayList<>();

    /**
     * The stroke being drawn right now; null between a touch-up or cancel and the next touch-down.
     */
    private DrawInfo currentDrawInfo = null;

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        boolean changed = w != oldw || h != oldh;
        // When the height shrinks from a size taller than the captured base, the old base is
        // discarded so the base is recaptured at the larger size. Example: base height 800, view
        // grows to 1200 and then drops to 1000: the base is recaptured from 1200.
        if (changed && oldw > 0 && oldh > 0
                && baseRect != null && h < oldh && oldh > baseHeight) {
            baseRect = null;
            baseMatrix = null;
        }
        // Captured with the old dimensions before the superclass handles the new size; captureBase
        // keeps an existing base.
        if (changed && oldw > 0 && oldh > 0) {
            captureBase(oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
        if (changed) {
            if (baseRect != null) {
                // Restored on the next animation frame, after layout has settled at the new size;
                // without a base, a stored control info is refitted instead.
                postOnAnimation(() -> restoreBaseMatrix());
            } else if (controlInfo != null) {
                scheduleFit();
            }
        }
    }

    /**
     * fitRunnable's boolean result is discarded, so a deferred fit is tried only once.
     */
    private Runnable fitRunnable = () -> applyControlInfo();

    /**
     * Counts move events in the current stroke so only every second one is recorded.
     */
    private int moveCount = 0;

    private void captureBase(int oldW, int oldH) {
        if (baseRect != null) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null || oldW <= 0 || oldH <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        c(matrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        baseRect = rect;
        baseMatrix = matrix;
        // Padding is removed so the base size matches the content size restoreBaseMatrix compares
        // against.
        baseWidth = oldW - getPaddingLeft() - getPaddingRight();
        baseHeight = oldH - getPaddingTop() - getPaddingBottom();
    }

    private void updateDrawablePosition() {
        Drawable drawable = getDrawable();
        if (drawable == null || getAttacher() == null) {
            drawablePosition = null;
            return;
        }
        Matrix matrix = new Matrix();
        // The drawable's intrinsic bounds are mapped through the matrix filled by c to get its
        // rectangle in view coordinates.
        c(matrix);
        RectF rectF = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rectF);
        drawablePosition = new DrawPositionInfo(rectF.left, rectF.top,
                rectF.width(), rectF.height());
    }

    /**
     * A plain alias for updateDrawablePosition.
     */
    private void getDrawablePosition() {
        updateDrawablePosition();
    }

    private boolean applyControlInfo() {
        Drawable drawable = getDrawable();
        if (controlInfo == null || drawable == null || getAttacher() == null) {
            return false;
        }

        // Returns false when the view, drawable or region has no size yet, so scheduleFit can
        // retry later.
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int drawableH = drawable.getIntrinsicHeight();
        int drawableW = drawable.getIntrinsicWidth();
        if (viewH <= 0 || viewW <= 0 || drawableH <= 0 || drawableW <= 0
                || controlInfo.getWidth() <= 0 || controlInfo.getHeight() <= 0) {
            return false;
        }

        // Treats the control width, height and centre as fractions of the drawable. The scale
        // makes that region just fit the view, and the translation puts its centre at the view
        // centre. Example: view 1000x800, drawable 2000x1600, region 0.5x0.5 centred at (0.5,0.5)
        // gives scale 1 and a translation of (500-1000, 400-800) = (-500, -400).
        float scale = Math.min(
                (float) viewW / (drawableW * controlInfo.getWidth()),
                (float) viewH / (drawableH * controlInfo.getHeight()));

        float offsetX = drawableW * scale * controlInfo.centerX();
        float offsetY = drawableH * scale * controlInfo.centerY();

        Matrix newMatrix = new Matrix();
        newMatrix.postScale(scale, scale);
        newMatrix.postTranslate((float) viewW / 2 - offsetX, (float) viewH / 2 - offsetY);

        Matrix currentInitial = new Matrix();
        RectF drawableRect = new RectF(0, 0, drawableW, drawableH);
        RectF viewRect = new RectF(0, 0, viewW, viewH);
        currentInitial.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);

        Matrix invInitial = new Matrix();
        if (!currentInitial.invert(invInitial)) {
            return false;
        }

        Matrix result = new Matrix(newMatrix);
        result.preConcat(invInitial);
        updatingMatrix = true;
        try {
            getAttacher().S(result);
        } finally {
            updatingMatrix = false;
        }
        updateDrawablePosition();
        notifyZoomLevel();
        invalidate();
        return true;
    }

    private void scheduleFit() {
        // Applies the region at once if possible; otherwise posts one retry for after the current
        // layout pass.
        if (handler != null) {
            handler.removeCallbacks(fitRunnable);
            if (!applyControlInfo()) {
                handler.post(fitRunnable);
            }
        }
    }

    private void cancelPending() {
        if (handler != null) {
            handler.removeCallbacks(notifyRunnable);
        }
        pendingControlInfo = null;
        zoomNotified = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both queued runnables so neither runs on a detached view.
        cancelPending();
        handler.removeCallbacks(fitRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each stroke gets the current image position before its points are decoded, so strokes
        // follow the image as it pans and zooms.
        getDrawablePosition();
        for (DrawInfo info : drawInfos) {
            if (info != null) {
                info.setDrawPositionInfo(drawablePosition);
            }
        }

        if (!drawInfos.isEmpty()) {
            for (DrawInfo info : drawInfos) {
                if (info == null) {
                    continue;
                }

                // Forces full alpha so a stroke colour stored without an alpha byte is not drawn
                // transparent.
                paint.setColor(info.getColor() | 0xff000000);

                Point p = info.deCodePoint(0);
                Path path = new Path();
                path.moveTo(p.coordinateX(), p.coordinateY());

                // Points after the first are taken in pairs as control and end points of quadratic
                // curves; a leftover single point becomes a straight line. Example: 4 points give
                // moveTo p0, quadTo(p1, p2), lineTo p3.
                for (int i = 1; i < info.getLength(); i += 2) {
                    Point p2 = info.deCodePoint(i);
                    if (info.getLength() > i + 1) {
                        Point p3 = info.deCodePoint(i + 1);
                        path.quadTo(p2.coordinateX(), p2.coordinateY(), p3.coordinateX(), p3.coordinateY());
                    } else {
                        path.lineTo(p2.coordinateX(), p2.coordinateY());
                    }
                }
                canvas.drawPath(path, paint);
            }
        }
    }

    public void setCanDrawLines(boolean canDrawLines) {
        this.canDrawLines = canDrawLines;
    }

    public boolean isDrawingLines() {
        return canDrawLines;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch-down drops the resize base, so after the user moves the image a resize
        // recaptures it instead of restoring the older layout.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            baseRect = null;
            baseMatrix = null;
        }
        if (isDrawingLines()) {
            return onCanvasTouch(view, motionEvent);
        }
        if (!touchEnabled) {
            return false;
        }
        // With drawing off, events go to the saved attacher listener for pan and zoom.
        return attacherTouchListener != null && attacherTouchListener.onTouch(view, motionEvent);
    }

    private boolean onCanvasTouch(View view, MotionEvent motionEvent) {
        // Uses the first pointer's coordinates only; extra fingers add no points.
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                // The stroke is added to the list on touch-down so it is drawn while the finger
                // moves.
                currentDrawInfo = new DrawInfo(AccountImpl.getImpl().getAccountIdNumber(), BaseApp.getPlatformType());
                currentDrawInfo.setDrawPositionInfo(drawablePosition);
                drawInfos.add(currentDrawInfo);
                currentDrawInfo.addPoint(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moveCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                // Records every second move sample, halving the number of points stored per
                // stroke.
                if (moveCount % 2 == 0) {
                    if (null != currentDrawInfo) {
                        currentDrawInfo.addPoint(x, y);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped and never reported.
                drawInfos.remove(currentDrawInfo);
                currentDrawInfo = null;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (null != currentDrawInfo) {
                    // Re-adds the stroke if clearDrawInfos or a caller removed it from the list
                    // during the gesture.
                    if (!drawInfos.contains(currentDrawInfo)) {
                        drawInfos.add(currentDrawInfo);
                    }
                    currentDrawInfo.addPoint(x, y);
                    if (null != newDrawInfoListener) {
                        newDrawInfoListener.onDrawInfo(currentDrawInfo);
                        // Reports the finished stroke, then the whole list with the current
                        // visible region.
                        newDrawInfoListener.onDrawInfoBatch(drawInfos, controlInfo);
                    }
                    currentDrawInfo = null;
                    invalidate();
                }
                break;
        }
        // Always consumes the event so the stroke keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // A new image makes pending reports and the resize base invalid; the cached position is
        // cleared after super so it is recomputed for the new drawable.
        cancelPending();
        baseRect = null;
        baseMatrix = null;
        super.setImageDrawable(drawable);
        drawablePosition = null;
        if (controlInfo != null) {
            scheduleFit();
        } else {
            getDrawablePosition();
            notifyZoomLevel();
        }
    }

    public void clearDrawInfos() {
        drawInfos.clear();
        // Keeps a stroke still being drawn so its touch-up is not lost.
        if (currentDrawInfo != null) {
            drawInfos.add(currentDrawInfo);
        }
        invalidate();
    }

    public void setOnNewDrawPositionControlInfo(OnNewDrawPositionControlInfo listener) {
        this.positionControlListener = listener;
    }

    public void setOnImageZoomListener(OnImageZoomListener listener) {
        this.zoomListener = listener;
    }

    public void addDrawInfo(DrawInfo info) {
        if (info == null) {
            return;
        }
        // Gives the added stroke the current image position so it is placed relative to the image.
        if (drawablePosition == null) {
            getDrawablePosition();
        }
        info.setDrawPositionInfo(drawablePosition);
        drawInfos.add(info);
        invalidate();
    }
}
