/*
 * Shows an image that can be zoomed and panned, records freehand strokes drawn by touch, and
 * paints them over the image. While line drawing is on, onTouch builds a Stroke and adds it to
 * drawInfos, and onDraw attaches the image's current on-screen rectangle to each stroke before
 * drawing it as a path. A ControlInfo holds the part of the image that is visible, as fractions of
 * its size. In servicer mode, matrix changes after a multi-pointer gesture are turned into a
 * ControlInfo and reported 500 ms after they stop. Going the other way, setControlInfo with update
 * true, and each measure, rebuild the image matrix so that the given part fills the view.
 */
package cn.obvalia.talk.utils.whiteboard;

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

import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.utils.whiteboard.model.ControlInfo;
import cn.obvalia.talk.utils.whiteboard.model.DrawableRect;
import cn.obvalia.talk.utils.whiteboard.model.Stroke;
import cn.obvalia.talk.utils.whiteboard.model.StrokePoint;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.d_2;

public class WhiteBoardImageView extends PhotoView implements View.OnTouchListener {

    /**
     * When line drawing is off, this picks the touch handler: true restores the zoom listener,
     * false leaves no touch listener at all.
     */
    private boolean drawEnabled = true;
    /**
     * Set true when a multi-pointer gesture starts and cleared by updateRunnable; matrix changes
     * are reported only while it is true.
     */
    private boolean drawing = false;

    /**
     * Every stroke shown, in drawing order, including the one still being drawn. getDrawInfos
     * returns this same list, not a copy.
     */
    private ArrayList<Stroke> drawInfos = new ArrayList<>();
    /**
     * The stroke between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; null the rest of the time.
     */
    private Stroke currentStroke = null;
    private Paint paint;

    private Handler handler = new Handler();
    /**
     * Debounced report: each matrix change removes the pending post and posts it again, so it runs
     * once, 500 ms after the last change. It sends the position, then the lines, and then the
     * displayed width.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // force update
            if (drawPositionListener != null) {
                drawPositionListener.onDrawPositionChanged(controlInfo);
            }

            if (newLineListener != null) {
                newLineListener.onLinesChanged(drawInfos, controlInfo);
            }
            drawing = false;
            if (imageZoomListener != null) {
                imageZoomListener.onZoomed((int) drawablePosition.getWidth());
            }

        }
    };


    /**
     * True routes touches to this view's onTouch, which draws instead of zooming.
     */
    private boolean canDrawLines;
    private ControlInfo controlInfo;

    private NewLineListener newLineListener;
    private DrawPositionListener drawPositionListener;
    private ImageZoomListener imageZoomListener;

    /**
     * The image's on-screen left, top, width and height, as computed by getDrawablePosition; it is
     * attached to each stroke.
     */
    private DrawableRect drawablePosition;

    /**
     * Only the first updateMatrix call delays applying its matrix, by 100 ms.
     */
    private boolean firstLayout = true;

    /**
     * onLineCreated gets each finished stroke on ACTION_UP; onLinesChanged gets the whole list and
     * the control info, after each stroke and after each debounced zoom.
     */
    public interface NewLineListener {
        void onLineCreated(Stroke newLine);

        void onLinesChanged(ArrayList<Stroke> linesSegments, ControlInfo controlInfo);
    }

    public interface DrawPositionListener {
        void onDrawPositionChanged(ControlInfo drawPosition);
    }

    /**
     * onZoomStart fires when a second pointer goes down in servicer mode; onZoomed gets the
     * displayed image width in pixels, truncated to an int.
     */
    public interface ImageZoomListener {
        void onZoomStart();
        void onZoomed(int zoom);
    }

    public WhiteBoardImageView(Context context) {
        this(context, null);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        setScaleType(ScaleType.FIT_CENTER);

        initView();
    }

    /**
     * Both flags start false, so nothing can be drawn until setDrawEnabled or setCanDrawLines is
     * called.
     */
    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(60);
        canDrawLines = false;
        drawEnabled = false;

        setMaximumScale(5);
        // Keeps the listener returned by getZoomListener so that setCanDrawLines can put it back
        // when drawing is turned off.
        zoomListener = getZoomListener();
        // Every double-tap callback returns false, so this listener consumes no double-tap events.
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

        if (AppController.isServicer()) {
            setOnMatrixChangeListener(new d_2.c_2() {
                @Override
                public void a(RectF rect) {
                    if (drawing) {
                        int height = getMeasuredHeight();
                        int width = getMeasuredWidth();
                        // Skips the change until the view has been measured.
                        if (height * width == 0) {
                            return;
                        }
                        // visible part of the image, as fractions of its displayed size
                        float left = rect.left < 0 ? Math.abs(rect.left) / rect.width() : 0;
                        float up = rect.top < 0 ? Math.abs(rect.top) / rect.height() : 0;
                        // Example: a view 1000 px wide and an image shown 2000 px wide with
                        // rect.left at -500 give left 500/2000 = 0.25; rect.right is 1500, which
                        // is over 1000, so right is (1000 + 500) / 2000 = 0.75.
                        float right = rect.right <= width ? 1 : (width + Math.abs(rect.left)) / rect.width();
                        float bottom = rect.bottom <= height ? 1 : (height + Math.abs(rect.top)) / rect.height();

                        ControlInfo controlInfo = new ControlInfo(
                                left, up, right, bottom);
                        // Passes false because the matrix the gesture produced is already on
                        // screen and needs no rebuilding.
                        setControlInfo(controlInfo, false);
                        handler.removeCallbacks(updateRunnable);
                        handler.postDelayed(updateRunnable, 500);
                    }

                }
            });

            // Marks the start of a gesture so that the matrix changes that follow are reported.
            setOnMultiPointerListener(new d_2.d_3() {
                @Override
                public void a() {
                    drawing = true;
                    if (imageZoomListener != null) {
                        imageZoomListener.onZoomStart();
                    }
                }
            });
        }
    }

    public void setDrawEnabled(boolean aEnable, boolean bDrawEnabled) {
        // Must be set before setCanDrawLines, which reads it to choose the touch listener.
        drawEnabled = bDrawEnabled;
        setCanDrawLines(aEnable);
    }

    private View.OnTouchListener zoomListener;

    /**
     * true makes this view handle touches as drawing; false gives them to the zoom listener if
     * drawEnabled is set, and otherwise removes the touch listener.
     */
    public void setCanDrawLines(boolean enable) {
        canDrawLines = enable;
        if (canDrawLines) {
            setOnTouchListener(this);
        } else {
            if (drawEnabled) {
                setOnTouchListener(zoomListener);
            } else {
                setOnTouchListener(null);
            }
        }
    }

    public boolean isCanDrawLines() {
        return canDrawLines;
    }

    /**
     * Keeps a stroke that is still being drawn, so the gesture in progress can finish and be
     * reported on ACTION_UP.
     */
    public void clearDrawInfos() {
        drawInfos.clear();
        if (currentStroke != null) {
            drawInfos.add(currentStroke);
        }
        invalidate();
    }

    public void clearControlInfo() {
        // Leaves a non-null ControlInfo, so onMeasure still calls updateMatrix and getControlInfo
        // still returns an object.
        controlInfo = new ControlInfo(null);
        invalidate();
    }


    /**
     * Adds a stroke from outside touch input. A null stroke is ignored; the image rectangle is
     * worked out first if it is not yet known.
     */
    public void addDrawInfo(Stroke strokeSegment) {
        if (strokeSegment != null) {
            if (drawablePosition == null) {
                getDrawablePosition();
            }
            strokeSegment.setDrawableRect(drawablePosition);
            drawInfos.add(strokeSegment);
            invalidate();
        }
    }

    /**
     * update true applies the new region to the image matrix at once; false only stores it, as the
     * gesture handler does.
     */
    public void setControlInfo(ControlInfo controlInfo, boolean update) {
        this.controlInfo = controlInfo;
        if (drawablePosition == null) {
            getDrawablePosition();
        }
        if (update) {
            updateMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawablePosition == null) {
            getDrawablePosition();
        }

        // Reports the width straight away for a new image, if its position could be worked out.
        if (imageZoomListener != null && drawablePosition != null) {
            imageZoomListener.onZoomed((int) drawablePosition.getWidth());
        }
    }

    /**
     * Scales the image so the ControlInfo region fills the view, taking the smaller scale so the
     * whole region fits. Example: a 1000x800 view, a 2000x1000 image and width and height ratios
     * of 0.5 give scaleX 1000/0.5/2000 = 1.0 and scaleY 800/0.5/1000 = 1.6, so the scale is 1.0.
     * With centerX 0.5, offsetX is 1000 and transX is 500 - 1000 = -500.
     */
    private void updateMatrix() {
        if (controlInfo == null || getDrawable() == null) {
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        if (height * width == 0) {
            return;
        }
        int drawableHeight = getDrawable().getIntrinsicHeight();
        int drawableWith = getDrawable().getIntrinsicWidth();

        float scaleXTmp = width / controlInfo.getWidthRatio() / (float) drawableWith;
        float scaleYTmp = height / controlInfo.getHeightRatio() / (float) drawableHeight;
        float scale = Math.min(scaleXTmp, scaleYTmp);


        float actualWidth = scale * drawableWith;
        float actualHeight = scale * drawableHeight;

        float offsetX = actualWidth * controlInfo.getCenterX();
        float offsetY = actualHeight * controlInfo.getCenterY();

        // width / 2 is integer division and the offset is cut to an int, so the translation is
        // always in whole pixels.
        float transX = width / 2 - (int) offsetX;
        float transY = height / 2 - (int) offsetY;

        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);


        if (firstLayout) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstLayout = false;
                    setImageMatrix(matrix);
                }
            }, 100);
        } else {
            setImageMatrix(matrix);
        }
    }

    /**
     * Counts move events since the last ACTION_DOWN or ACTION_POINTER_DOWN, to thin out points.
     */
    private int pointerCount = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isCanDrawLines()) {
            // Returning false lets the touch go on to other handling when drawing is off.
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pointerCount = 0;
                // Each stroke is tagged with the user id and category from app state. It joins
                // drawInfos at once so that onDraw shows it while it is drawn.
                currentStroke = new Stroke(AppInstances.instance().getUserId(), AppController.getCate());
                currentStroke.setDrawableRect(drawablePosition);

                drawInfos.add(currentStroke);

                currentStroke.addPoint(x, y);

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke == null) {
                    break;
                }
                // Listeners get the stroke only through drawInfos, so it is added back if it is no
                // longer in the list.
                if (!drawInfos.contains(currentStroke)) {
                    drawInfos.add(currentStroke);
                }
                if (currentStroke != null) {
                    currentStroke.addPoint(x, y);
                }
                if (newLineListener != null) {
                    newLineListener.onLineCreated(currentStroke);
                    newLineListener.onLinesChanged(drawInfos, controlInfo);
                }
                currentStroke = null;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger does not end the stroke; it only restarts the move count.
                pointerCount = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // only every second move event adds a point
                pointerCount++;
                // Example: moves 1, 3 and 5 are skipped and moves 2 and 4 add points, so about
                // half the move positions are kept.
                if (pointerCount % 2 != 0) {
                    break;
                }
                if (currentStroke != null) {
                    currentStroke.addPoint(x, y);
                }
                invalidate();

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without any listener being told.
                drawInfos.remove(currentStroke);
                currentStroke = null;
                invalidate();
                break;
            default:
                break;
        }

        // Consumes every event while drawing is on, so the zoom handling never sees them.
        return true;
    }

    public void setOnNewLineCreated(NewLineListener listener) {
        this.newLineListener = listener;
    }

    public void setOnNewDrawPositionControlInfo(DrawPositionListener listener) {
        this.drawPositionListener = listener;
    }

    public void setOnImageZoomListener(ImageZoomListener listener) {
        this.imageZoomListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Works out the image position again on every frame and gives it to every stroke, so
        // strokes follow the image as it zooms and pans.
        getDrawablePosition();
        for (Stroke strokeSegment : drawInfos) {
            if (strokeSegment != null) {
                strokeSegment.setDrawableRect(drawablePosition);
            }
        }


        if (!drawInfos.isEmpty()) {
            for (Stroke stroke : drawInfos) {
                if (stroke != null) {
                    // Forces the alpha byte to 0xff, so strokes always draw opaque.
                    paint.setColor(stroke.getColor() | 0xff000000);
                    StrokePoint point = stroke.getPoint(0);
                    Path path = new Path();
                    path.moveTo(point.getX(), point.getY());
                    // Points go in pairs after the first: point i is the control point and i+1 the
                    // end. Four points give moveTo p0, quadTo(p1, p2), lineTo p3.
                    for (int i = 1; i < stroke.getPointCount(); i += 2) {
                        StrokePoint point1 = stroke.getPoint(i);
                        if (stroke.getPointCount() > i + 1) {
                            StrokePoint point2 = stroke.getPoint(i + 1);
                            path.quadTo(point1.getX(), point1.getY(), point2.getX(), point2.getY());
                        } else {
                            path.lineTo(point1.getX(), point1.getY());
                        }

                    }
                    canvas.drawPath(path, paint);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilds the matrix for the new size whenever a region is set.
        if (controlInfo != null) {
            updateMatrix();
        }
    }

    public ControlInfo getControlInfo() {
        // Returns a new ControlInfo built from the current one, or null when none is set.
        return controlInfo == null ? null : new ControlInfo(controlInfo);
    }

    public ArrayList<Stroke> getDrawInfos() {
        return drawInfos;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.a(l, t, r, b, false);
    }

    /**
     * Does nothing when there is no drawable, which leaves the last value, possibly null. With a
     * ControlInfo, it repeats updateMatrix's math, so the two must be kept in step. Without one,
     * it reads the translation and scale from the current image matrix.
     */
    private void getDrawablePosition() {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            if (controlInfo != null) {
                final int height = getMeasuredHeight();
                final int width = getMeasuredWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                int drawableWith = drawable.getIntrinsicWidth();

                float scaleXTmp = width / controlInfo.getWidthRatio() / (float) drawableWith;
                float scaleYTmp = height / controlInfo.getHeightRatio() / (float) drawableHeight;
                float scale = Math.min(scaleXTmp, scaleYTmp);

                float actualWidth = scale * drawableWith;
                float actualHeight = scale * drawableHeight;

                float offsetX = actualWidth * controlInfo.getCenterX();
                float offsetY = actualHeight * controlInfo.getCenterY();

                float transX = width / 2
                        - (int) offsetX;
                float transY = height / 2
                        - (int) offsetY;

                this.drawablePosition = new DrawableRect(transX, transY, actualWidth, actualHeight);

            } else {
                Rect bounds = drawable.getBounds();
                float imageWidth = bounds.width();
                float imageHeight = bounds.height();

                float[] values = new float[9];
                getImageMatrix().getValues(values);

                float scaleX = values[Matrix.MSCALE_X];
                float scaleY = values[Matrix.MSCALE_Y];
                float transX = values[Matrix.MTRANS_X];
                float transY = values[Matrix.MTRANS_Y];

                // The on-screen size is the drawable's bounds times the matrix scale on each axis.
                float controlWidth = imageWidth * scaleX;
                float controlHeight = imageHeight * scaleY;
                this.drawablePosition = new DrawableRect(transX, transY, controlWidth, controlHeight);
            }
        }
    }
}
