/*
 * A GLSurfaceView that shows frames through a BeautyRender. Its GL thread callbacks are forwarded
 * to the renderer, and each accepted feedData copies the frame and then requests one redraw.
 * Drawing happens only on those requests. The view starts GONE and ignores data while not VISIBLE.
 * It measures itself as a square, and it has no bitmap snapshot.
 */
package com.rendavel.rtc.camerakit.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.capture.RenderMode;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FISOSurfaceView extends GLSurfaceView implements FISORenderView {
    private BeautyRender renderer;

    public FISOSurfaceView(Context context) {
        super(context);
        // Passing null makes BeautyRender fall back to FILL_PARENT.
        initRenderer(null);
    }

    private void initRenderer(RenderMode renderMode) {
        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2);
        renderer = new BeautyRender(renderMode);
        // Each callback runs on GLSurfaceView's GL thread, so BeautyRender's GL work stays on one
        // thread.
        setRenderer(new Renderer() {
            @Override
            public void onDrawFrame(GL10 gl) {
                if (renderer != null) {
                    renderer.drawFrame(gl);
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                if (renderer != null) {
                    renderer.changeSurface(gl, width, height);
                }
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                if (renderer != null) {
                    renderer.createSurface(gl, config);
                }
            }
        });
        // Must come after setRenderer; with WHEN_DIRTY a frame is drawn only when requestRender is
        // called.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Starting GONE means feedData drops frames until the caller makes the view visible.
        setVisibility(View.GONE);
    }

    /**
     * 设置视频大小，该方法影响大块内存申请，调用时尽量在已知的时候调用
     */
    @Override
    public void setFrameSize(int width, int height) {
        if (renderer != null) {
            renderer.setFrameSize(width, height);
        }
    }

    @Override
    public void feedData(byte[] data, PixelFormat pixelFormat, int rotation) {
        if (null != data && View.VISIBLE == getVisibility()) {
            // The renderer copies the frame under its lock before requestRender wakes the GL
            // thread, so the draw sees this frame or a later one.
            renderer.feedData(data, pixelFormat, rotation);
            requestRender();
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public Bitmap getBitmap() {
        // Snapshots are not available from this view type; callers get a RuntimeException.
        throw new RuntimeException("not support");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CameraLog.debug("beautySurfaceView onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CameraLog.debug("beautySurfaceView onDetachedFromWindow");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides become the larger one: for example 1080x1920 is measured as 1920x1920.
        if (getMeasuredWidth() != getMeasuredHeight()) {
            int m = Math.max(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(m, m);
        }
    }
}
