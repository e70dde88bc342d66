/*
 * Control runs from onCreate, which puts in a SurfaceView and registers for its surface callbacks,
 * to surfaceCreated. That step asks for the camera permission, and startPreview then opens and
 * starts the camera. Frames arrive one at a time through onPreviewFrame, which either ends the
 * screen with the decoded text or asks for one more frame. The camera field is shared by these
 * steps and by surfaceDestroyed, which stops and releases it.
 */
package com.rendavel.classroom.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.rendavel.classroom.zxing.camera.open.OpenCamera;
import com.rendavel.classroom.zxing.camera.open.OpenCameraInterface;

import java.io.IOException;
import java.util.HashMap;

import kotlin.Unit;

/**
 * The scanner screen (/online_class/test/scan): shows the first back camera's preview and reads each preview frame
 * for a code; the first code read is handed back as the result ("result") and the screen closes. Without a camera,
 * or without the camera permission, it closes at once.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader serves every frame; its state is cleared after each attempt in onPreviewFrame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Null until startPreview opens a camera, and null again after surfaceDestroyed releases it.
     */
    private OpenCamera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview needs a ready surface, so the permission is asked only once the surface
        // exists; the callback returns Unit because the helper takes a Kotlin function.
        PermissionUtil.INSTANCE.requestCameraPermission(this, new HashMap<>(), granted -> {
            if (granted) {
                startPreview(holder);
            } else {
                finish();
            }
            return Unit.INSTANCE;
        });
    }

    private void startPreview(SurfaceHolder holder) {
        camera = OpenCameraInterface.open(-1);
        if (camera == null) {
            finish();
            return;
        }
        try {
            // Orientation and display surface must be set before startPreview; the one-shot
            // callback armed after it delivers a single frame, and onPreviewFrame re-arms it as
            // needed.
            camera.getCamera().setDisplayOrientation(camera.getOrientation());
            camera.getCamera().setPreviewDisplay(holder);
            camera.getCamera().startPreview();
            camera.getCamera().setOneShotPreviewCallback(this);
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.getCamera().stopPreview();
            camera.getCamera().release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The whole frame is read with no crop or mirroring; in the default preview format the
        // luminance plane comes first, so a 640x480 frame gives its first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: read the next one
            frameCamera.setOneShotPreviewCallback(this);
        } finally {
            // Runs after success and after a miss, so the next frame starts with a fresh reader.
            reader.reset();
        }
    }
}
