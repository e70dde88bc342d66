// Stand-in for the FaceUnity beauty filter's provider (com.faceunity.component.FURenderProvider, route
// /faceunity/render/provider): FaceUnity's SDK is native code and is not served. Its renderer passes each frame
// through unchanged and its camera engine has no camera; only the members the app calls.
package com.faceunity.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.rendavel.face.component.FaceRenderProvider;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.entity.TextureDataType;
import com.rendavel.face.interfaces.IEffectSelectListener;
import com.rendavel.face.interfaces.IFaceLogListener;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.face.interfaces.ISystemErrorListener;
import com.rendavel.face.interfaces.ITrackingStatusChangedListener;
import com.rendavel.video.capture.CaptureParams;
import com.rendavel.video.capture.interfaces.CameraEngine;
import com.rendavel.video.capture.interfaces.CameraEngineCallback;
import com.rendavel.video.capture.interfaces.Result;

/**
 * In this stub the renderer hands every texture, NV21 and I420 frame back unchanged and ignores
 * bitmaps and chosen effects, and the camera engine reports false for each start, resume, pause
 * and stop. FaceUnity's own renderer draws its beauty and sticker effects into the frames it is
 * given.
 */
public class FURenderProvider implements FaceRenderProvider {
    private String renderPath = "";

    @Override
    public void init(Context context) {
    }

    @Override
    public void setRenderPath(String path) {
        renderPath = path;
    }

    @Override
    public IFaceRender createFaceRender(Context context, boolean tracking, boolean smoothBeauty, boolean preprocess,
                                        int animoji, float enablePreview, float handTracking) {
        return new PassThroughRender();
    }

    @Override
    public CameraEngine createCameraEngine(Context context, boolean tracking) {
        return new NoCameraEngine();
    }

    /** Frames, textures and bitmaps come back as they went in; effects are accepted and change nothing. */
    static class PassThroughRender implements IFaceRender {
        private boolean started;

        @Override public void start3() { started = true; }
        @Override public void renderBitmap(Bitmap bitmap, int frameWidth, int frameHeight) { }
        @Override public int processTexture(int textureId, TextureDataType type, int width, int height) { return textureId; }
        @Override public byte[] processNv21Frame(byte[] data, int width, int height) { return data; }
        @Override public byte[] processI420Frame(byte[] data, int width, int height) { return data; }
        @Override public void release() { started = false; }
        @Override public boolean isReady() { return started; }
        @Override public boolean isVirtualBackgroundSupported() { return false; }
        @Override public void stop() { started = false; }
        private IEffectSelectListener effectSelectListener;
        private IFaceLogListener faceLogListener;

        @Override public void setEffectSelectListener(IEffectSelectListener listener) { effectSelectListener = listener; }
        @Override public void attach(IEffectSelectListener listener) { effectSelectListener = listener; }
        @Override public void setRenderCallback(IFaceLogListener callback) { faceLogListener = callback; }
        @Override public void setSystemErrorListener(ISystemErrorListener listener) { }
        @Override public void setTrackingStatusListener(ITrackingStatusChangedListener listener) { }
        @Override public void setFaceLogListener(IFaceLogListener listener) { faceLogListener = listener; }
        @Override public void onEffectChosen(Effect effect) { }
        @Override public void onEffectRemoved(Effect effect) { }
        @Override public void onReset() { }
    }

    /** No camera on this device: each call reports failure to its result. */
    static class NoCameraEngine implements CameraEngine {
        @Override public void setParams(CaptureParams captureParams) { }
        @Override public void setCallback(CameraEngineCallback callback) { }
        @Override public void start2(Result callback) { if (callback != null) callback.onResult(false); }
        @Override public void resume(Result callback) { if (callback != null) callback.onResult(false); }
        @Override public void pause(Result callback) { if (callback != null) callback.onResult(false); }
        @Override public void stop(Result callback) { if (callback != null) callback.onResult(false); }
    }
}
