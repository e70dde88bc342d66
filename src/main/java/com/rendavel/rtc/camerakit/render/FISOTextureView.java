/*
 * A GLTextureView that shows frames through a BeautyRender. Its renderer callbacks are forwarded
 * to BeautyRender, and each accepted feedData copies the frame and then requests one redraw. The
 * view stays fully transparent until the first frame is fed, then becomes opaque on the UI thread.
 * Frames are ignored while it is not VISIBLE. It measures itself as a square, and getBitmap comes
 * from the GLTextureView parent.
 */
package com.rendavel.rtc.camerakit.render;

import android.content.Context;
import android.view.View;

import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.capture.RenderMode;
import com.rendavel.rtc.camerakit.render.view.GLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FISOTextureView extends GLTextureView implements FISORenderView {
    private BeautyRender renderer;
    // 第一帧数据到来之前不显示
    private volatile boolean frameShown;

    public FISOTextureView(Context context) {
        super(context);
        // Passing null makes BeautyRender fall back to FILL_PARENT.
        initRenderer(null);
    }

    private void initRenderer(RenderMode renderMode) {
        // The client version is set before the renderer is installed, in the same order
        // GLSurfaceView requires.
        setEGLContextClientVersion(2);
        renderer = new BeautyRender(renderMode);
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
        // 仅在请求时渲染
        setRenderMode(0);
        // Unlike FISOSurfaceView the view stays laid out and visible, so feedData works at once,
        // but nothing shows until the first frame.
        setAlpha(0);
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
            if (!frameShown) {
                frameShown = true;
                // setAlpha is a view change, so it is posted to the UI thread rather than called
                // from the feeding thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setAlpha(1);
                    }
                });
            }
            // The frame is copied before requestRender, so the requested draw has data to show.
            renderer.feedData(data, pixelFormat, rotation);
            requestRender();
        }
    }

    @Override
    public View asView() {
        return this;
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
