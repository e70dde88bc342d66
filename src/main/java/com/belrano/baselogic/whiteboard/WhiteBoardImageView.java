/*
 * Shows an image that can be zoomed and panned, and draws freehand strokes over it that stay
 * attached to the image as it moves. Touch input either builds DrawInfo strokes or goes to the
 * zoom handling, as chosen by setCanDrawLines. Each stroke is given the current DrawPositionInfo,
 * the image's on-screen rectangle. onDraw recomputes it every frame, so stored points are
 * transformed to follow zoom and pan. When zoom sync is enabled, matrix changes during a pinch
 * become a DrawPositionControlInfo of visible fractions reported to listeners, while
 * setControlInfo lets a received control info drive the view's matrix the other way.
 */
package com.belrano.baselogic.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.whiteboard.model.DrawInfo;
import com.belrano.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.belrano.baselogic.whiteboard.model.DrawPositionInfo;
import com.belrano.baselogic.whiteboard.model.Point;
import com.obvalia.account.AccountImpl;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 白板图片显示画布
 */
public class WhiteBoardImageView extends PhotoView implements View.OnTouchListener {
    private boolean defaultTouchEnabled = true;
    private View.OnTouchListener defaultTouchListener;
    private boolean canDrawLines;

    private Paint paint;

    // 是否正在缩放
    private boolean zooming = false;

    // 绘制信息更新回调
    private OnNewDrawInfo newDrawInfoListener;
    private OnNewDrawPositionControlInfo positionControlListener;

    // 位置信息
    private DrawPositionInfo drawPosition;
    /**
     * When non-null, it replaces the image matrix as the source of drawPosition and is reapplied
     * on every measure.
     */
    private DrawPositionControlInfo controlInfo;

    // 绘制信息队列
    private ArrayList<DrawInfo> drawInfos = new ArrayList<>();
    /**
     * The stroke under the finger between ACTION_DOWN and ACTION_UP; it is already in drawInfos,
     * so it renders while being drawn.
     */
    private DrawInfo currentDrawInfo = null;

    // 缩放图片监听器
    private OnImageZoomListener imageZoomListener;

    private Handler handler = new Handler();
    // 缩放回调。
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            // Each matrix change removes and reposts this, so it runs once movement has stopped
            // for 500 ms; it publishes the latest control info and strokes and ends the pinch.
            if (positionControlListener != null) {
                positionControlListener.onNewControlInfo(controlInfo);
            }

            if (newDrawInfoListener != null) {
                newDrawInfoListener.onDrawInfosChanged(
                        drawInfos, controlInfo);
            }

            zooming = false;
            if (imageZoomListener != null) {
                imageZoomListener.onZoomChanged((int) drawPosition.getHeight());
            }
        }
    };

    // 是否延迟应用矩阵
    private boolean animateMatrix = true;

    public WhiteBoardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        initView();
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(60);

        canDrawLines = false;
        defaultTouchEnabled = false;
        setMaximumScale(5);

        // Kept so setCanDrawLines can hand touch back to the library's zoom handling when drawing
        // is turned off.
        defaultTouchListener = getZoomListener();

        // Replaces the library's double-tap handling with one that ignores every tap.
        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // These listeners are installed only when zoom sync is enabled; without them zooming never
        // becomes true and nothing is reported.
        if (BaseApp.isZoomSyncEnabled()) {
            setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    // Matrix changes outside a pinch, including those set by applyControlInfo, are
                    // ignored.
                    if (zooming) {
                        int height = getMeasuredHeight();
                        int width = getMeasuredWidth();
                        // Skips until the view has been measured.
                        if (height * width == 0) {
                            return;
                        }

                        // Converts the image rect into the visible part as fractions of the image,
                        // 0,0 to 1,1 when all of it fits. For a 1000x800 view and an image rect
                        // from -500,-200 to 1500,1400 (2000x1600): left = 500/2000 = 0.25, top =
                        // 200/1600 = 0.125, right = (1000+500)/2000 = 0.75, bottom =
                        // (800+200)/1600 = 0.625.
                        float left = 0;
                        float top = 0;
                        float right = 1.0f;
                        float bottom = 1.0f;
                        if (rect.left < 0) {
                            left = Math.abs(rect.left) / rect.width();
                        }

                        if (rect.top < 0) {
                            top = Math.abs(rect.top) / rect.height();
                        }

                        if (rect.right > width) {
                            right = (width + Math.abs(rect.left)) / rect.width();
                        }

                        if (rect.bottom > height) {
                            bottom = (height + Math.abs(rect.top)) / rect.height();
                        }

                        // Stored without applying, since the view already shows this position; the
                        // 500 ms debounce then reports only the last one.
                        setControlInfo(new DrawPositionControlInfo(left, top, right, bottom), false);
                        handler.removeCallbacks(notifyRunnable);
                        handler.postDelayed(notifyRunnable, 500);
                    }
                }
            });

            // A second finger marks the start of a pinch, which arms the matrix listener above.
            setOnMultiPointerListener(() -> onMultiTouchStart());
        }
    }

    private void onMultiTouchStart() {
        zooming = true;
        if (imageZoomListener != null) {
            imageZoomListener.onZoomStart();
        }
    }

    private void applyMatrix(Matrix matrix) {
        // Clearing the flag means only the first control application is delayed; later calls to
        // applyControlInfo set the matrix at once.
        animateMatrix = false;
        setImageMatrix(matrix);
    }

    private void applyControlInfo() {
        // 恢复上次定位
        if (controlInfo != null && getDrawable() != null) {
            // 重置view的大小
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            if (height * width == 0) {
                return;
            }

            int originHeight = getDrawable().getIntrinsicHeight();
            int originWidth = getDrawable().getIntrinsicWidth();
            // The smaller of the two fits wins, so the whole control region fits in the view.
            // Example: a 1000x800 view, a 2000x1600 image and control width and height of 0.5 give
            // min(1000/0.5/2000, 800/0.5/1600) = 1.0. With center 0.5,0.5 the center lands at
            // 1000,800 in the scaled image, so left = 500 - 1000 = -500 and top = 400 - 800 =
            // -400.
            float scale = Math.min(width / controlInfo.getWidth() / originWidth, height / controlInfo.getHeight() / originHeight);

            float localWidth = originWidth * scale;
            float localHeight = originHeight * scale;

            float cx = localWidth * controlInfo.getCenterX();
            float cy = localHeight * controlInfo.getCenterY();

            int left = width / 2 - (int) cx;
            int top = height / 2 - (int) cy;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);

            // The first application is posted 100 ms later instead of being set during measure;
            // applyMatrix then clears animateMatrix.
            if (animateMatrix) {
                postDelayed(() -> applyMatrix(matrix), 100L);
            } else {
                setImageMatrix(matrix);
            }
        }
    }

    @Nullable
    public DrawPositionControlInfo getControlInfo() {
        // Returns a new object built from the field rather than the field itself.
        return controlInfo == null ? null : new DrawPositionControlInfo(controlInfo);
    }

    public ArrayList<DrawInfo> getDrawInfos() {
        // Returns the live list; changes made by the caller show up on the next draw.
        return drawInfos;
    }

    public void addDrawInfo(DrawInfo info) {
        if (info == null) {
            return;
        }

        // Gives the stroke a position even before the first draw; it stays null if no drawable is
        // set yet.
        if (drawPosition == null) {
            getDrawablePosition();
        }

        info.setPositionInfo(this.drawPosition);
        drawInfos.add(info);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed every frame and pushed into every stroke, so stored points are transformed
        // against the image's current on-screen rect.
        getDrawablePosition();

        for (DrawInfo drawInfo : drawInfos) {
            if (drawInfo != null) {
                drawInfo.setPositionInfo(drawPosition);
            }
        }

        if (!drawInfos.isEmpty()) {
            for (DrawInfo info : drawInfos) {
                if (info == null) {
                    continue;
                }

                // Forces full opacity whatever alpha the stroke's color carries.
                paint.setColor(info.getColor() | 0xff000000);
                Point point = info.getTransformedPoint(0);
                Path path = new Path();
                path.moveTo(point.getX(), point.getY());

                // Points after the first are taken in pairs as the control and end points of a
                // quadratic curve; a trailing single point becomes a straight line. With 4 points:
                // moveTo p0, quadTo(p1, p2), lineTo p3.
                for (int i = 1; i < info.getPointCount(); i += 2) {
                    Point p = info.getTransformedPoint(i);
                    if (info.getPointCount() > i + 1) {
                        Point p2 = info.getTransformedPoint(i + 1);
                        path.quadTo(p.getX(), p.getY(), p2.getX(), p2.getY());
                    } else {
                        path.lineTo(p.getX(), p.getY());
                    }
                }

                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Reapplies the control info on every measure so the matrix tracks size changes.
        if (controlInfo != null) {
            applyControlInfo();
        }
    }

    /**
     * Counts ACTION_MOVE events so that only every second one adds a point.
     */
    private int moveCounter = 0;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false when drawing is off; setCanDrawLines installs this listener only when it
        // is on.
        if (!isCanDrawLines()) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moveCounter = 0;
                // Each stroke carries the current user's ID and the app's line color, and is added
                // to drawInfos at once so it draws while the finger moves.
                currentDrawInfo =
                        new DrawInfo(AccountImpl.instance().getUserId(),
                                BaseApp.getLineColor());
                currentDrawInfo.setPositionInfo(drawPosition);
                drawInfos.add(currentDrawInfo);
                currentDrawInfo.addPoint(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pre-increment means moves 2, 4, 6 and so on add points, halving the point count.
                if (++moveCounter % 2 == 0) {
                    if (currentDrawInfo != null) {
                        currentDrawInfo.addPoint(x, y);
                    }
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                // A lift with no stroke (no ACTION_DOWN was seen) is ignored.
                if (currentDrawInfo == null) {
                    break;
                }
                // Re-adds the stroke if clearLines or a cancel removed it while the finger was
                // down.
                if (!drawInfos.contains(currentDrawInfo)) {
                    drawInfos.add(currentDrawInfo);
                }

                // The lift position is added regardless of the move counter, so the stroke ends
                // where the finger left.
                currentDrawInfo.addPoint(x, y);

                // 添加新的绘制轨迹
                if (newDrawInfoListener != null) {
                    newDrawInfoListener.onNewDrawInfo(currentDrawInfo);
                    // Listeners get the finished stroke first and then the full list with the
                    // current control info.
                    newDrawInfoListener.onDrawInfosChanged(drawInfos, controlInfo);
                }

                currentDrawInfo = null;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger restarts the move counter; the stroke in progress keeps
                // collecting points.
                moveCounter = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped entirely rather than kept partially.
                drawInfos.remove(currentDrawInfo);
                currentDrawInfo = null;
                invalidate();
                break;
        }
        // Consumes every event while drawing, so the image does not pan or zoom under the pen.
        return true;
    }


    public boolean isCanDrawLines() {
        return canDrawLines;
    }

    public void clearLines() {
        // Keeps the stroke still being drawn so that ACTION_UP finishes it normally.
        drawInfos.clear();
        if (currentDrawInfo != null) {
            drawInfos.add(currentDrawInfo);
        }
        invalidate();
    }

    public void resetControlInfo() {
        // Replaces the field with a new object built from null rather than clearing it, so
        // getDrawablePosition keeps taking the control-info branch.
        controlInfo = new DrawPositionControlInfo(null);
        invalidate();
    }

    private void getDrawablePosition() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Uses the same scale and offsets as applyControlInfo, so strokes line up with the matrix
        // that method sets.
        if (controlInfo != null) {
            int viewHeight = getMeasuredHeight();
            int viewWidth = getMeasuredWidth();
            int originHeight = drawable.getIntrinsicHeight();
            int originwWidth = drawable.getIntrinsicWidth();
            float scaleX = viewWidth / controlInfo.getWidth() / originwWidth;
            float scaleY = viewHeight / controlInfo.getHeight() / originHeight;
            float scale = Math.min(scaleX, scaleY);
            float localWidth = originwWidth * scale;
            float localHeight = originHeight * scale;
            float cx = localWidth * controlInfo.getCenterX();
            float cy = localHeight * controlInfo.getCenterY();
            // Casting cx and cy to int before subtracting matches the whole-pixel offsets used in
            // applyControlInfo.
            float left = viewWidth / 2 - (int) cx;
            float top = viewHeight / 2 - (int) cy;
            drawPosition = new DrawPositionInfo(left, top, localWidth, localHeight);
        } else {
            Rect rect = drawable.getBounds();
            float[] values = new float[9];
            // Reads scale and translation from the image matrix: values[0] and [4] are the x and y
            // scale, [2] and [5] the x and y translation; skew and rotation are ignored.
            getImageMatrix().getValues(values);

            float width = rect.width() * values[0];
            float height = rect.height() * values[4];
            float left = values[2];
            float top = values[5];
            drawPosition = new DrawPositionInfo(left, top, width, height);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Delegates to super.b, passing false as the extra argument.
        return super.b(l, t, r, b, false);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);

        // A position is computed here only if none exists yet; onDraw keeps it current afterwards.
        if (drawPosition == null) {
            getDrawablePosition();
        }

        if (imageZoomListener != null && drawPosition != null) {
            // Reports the displayed image height in pixels, truncated to int.
            imageZoomListener.onZoomChanged((int) drawPosition.getHeight());
        }
    }

    public void setOnImageZoomListener(OnImageZoomListener listener) {
        this.imageZoomListener = listener;
    }

    public void setOnNewDrawPositionControlInfo(OnNewDrawPositionControlInfo listener) {
        this.positionControlListener = listener;
    }

    public void setOnNewLineCreated(OnNewDrawInfo listener) {
        this.newDrawInfoListener = listener;
    }

    /**
     * Sets defaultTouchEnabled first, because setCanDrawLines reads it to pick the listener when
     * drawing is off.
     */
    public void setDrawOptions(boolean drawLines, boolean defaultTouch) {
        this.defaultTouchEnabled = defaultTouch;
        setCanDrawLines(drawLines);
    }

    public void setCanDrawLines(boolean canDrawLines) {
        this.canDrawLines = canDrawLines;
        // One touch listener is installed: this view for drawing, the library's zoom listener, or
        // none.
        if (canDrawLines) {
            setOnTouchListener(this);
        } else {
            if (defaultTouchEnabled) {
                setOnTouchListener(defaultTouchListener);
            } else {
                setOnTouchListener(null);
            }
        }
    }

    /**
     * 设置控制图片尺寸信息
     *
     * @param controlInfo  控制信息
     * @param applyControl 是否应用控制信息到当前视图
     */
    public void setControlInfo(DrawPositionControlInfo controlInfo, boolean applyControl) {
        this.controlInfo = controlInfo;
        // A position is computed only if none exists; an existing drawPosition is left for onDraw
        // to refresh against the new control info.
        if (drawPosition == null) {
            getDrawablePosition();
        }
        if (applyControl) {
            applyControlInfo();
        }
    }

    // 视图缩放更新回调
    public interface OnNewDrawPositionControlInfo {
        void onNewControlInfo(DrawPositionControlInfo info);
    }

    // 绘制轨迹更新回调
    public interface OnNewDrawInfo {
        void onNewDrawInfo(DrawInfo info);

        void onDrawInfosChanged(ArrayList<DrawInfo> drawInfos, DrawPositionControlInfo controlInfo);
    }

    public interface OnImageZoomListener {
        void onZoomStart();

        void onZoomChanged(int height);
    }
}
