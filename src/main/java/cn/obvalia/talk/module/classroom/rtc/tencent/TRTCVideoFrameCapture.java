/*
 * Captures camera frames into a SurfaceTexture owned by a GLThread, optionally runs each texture
 * through a FURenderer, and pushes the result to TRTCCloud as custom video data. start creates the
 * GLThread with this object as its listener; onSurfaceTextureAvailable then stores the texture,
 * opens the camera and starts preview, and onDrawFrame sends frames while started is true. stop
 * clears started, closes the camera, which also disables the orientation listener, and stops the
 * thread. The local view and encoder rotations are set in updateRotation, either from the
 * RTCConstants overrides or from the freeform check, mirror and orientationMode, falling back to
 * an OrientationEventListener that follows the display. cameraLock serialises camera open, preview
 * start and release.
 */
package cn.obvalia.talk.module.classroom.rtc.tencent;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import cn.obvalia.talk.module.classroom.rtc.RTCConstants;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.tencent.egl.GLThread;

import com.faceunity.camera.CameraUtils;
import com.faceunity.render.FURenderer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

public class TRTCVideoFrameCapture implements GLThread.IGLSurfaceTextureListener {
    private static String TAG = "TRTCVideoFrameCapture";
    /**
     * Optional; when set, onDrawFrame routes each texture through it and onSurfaceTextureDestroy
     * calls its T method.
     */
    private FURenderer beautyRenderer;
    private Camera camera;
    /**
     * Camera.CameraInfo facing value used by onSurfaceTextureAvailable to open the camera;
     * openCamera records the facing it ended up with.
     */
    private int cameraFacing;
    private final Object cameraLock;
    private Context context;
    private GLThread glThread;
    private int height;
    private boolean mirror;
    private OrientationEventListener orientationListener;
    private int orientationMode;
    private SurfaceTexture surfaceTexture;
    /**
     * Set by start and cleared by stop; onDrawFrame sends frames only while it is true.
     */
    private boolean started;
    private TRTCCloud trtcCloud;
    private int width;

    public TRTCVideoFrameCapture(Context context, TRTCCloud trtcCloud) {
        this.cameraLock = new Object();
        // 1 is Camera.CameraInfo.CAMERA_FACING_FRONT, so the front camera is tried first.
        this.cameraFacing = 1;
        // Requested preview size; openCamera replaces both with the pair CameraUtils.a returns,
        // and onDrawFrame uses them, in either order, as the frame size.
        this.width = 640;
        this.height = 480;
        this.context = context;
        this.trtcCloud = trtcCloud;
        this.started = false;
        // Default mode 2. shouldSwapSize treats any value other than 1 like 2, while
        // updateRotation treats any value other than 2 like 1.
        this.orientationMode = 2;
    }

    public void release() {
    }

    /**
     * Binds the camera to the stored surfaceTexture, starts preview and applies rotation, all
     * under cameraLock; it does nothing without a camera, and exceptions are printed and
     * swallowed.
     */
    private void startPreview() {
        try {
            if (this.camera != null) {
                synchronized (this.cameraLock) {
                    this.camera.setPreviewTexture(this.surfaceTexture);
                    this.camera.startPreview();
                    // Rotation is re-evaluated on every preview start, after the preview is
                    // running.
                    updateRotation();
                }
                logEvent("cameraStartPreview");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default display's rotation constant (0 to 3), or -1 when the context, window
     * manager or display is missing; -1 matches none of the comparisons made against it.
     */
    private int getDisplayRotation() {
        Context context = this.context;
        if (context == null) {
            return -1;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null || windowManager.getDefaultDisplay() == null) {
            return -1;
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Trace: mode 1 with mirror off gives true; mode 1 with mirror on gives false only at display
     * rotation 0; mode 2 always gives false.
     */
    private boolean shouldSwapSize() {
        if (this.mirror && this.orientationMode == 1 && getDisplayRotation() == 0) {
            return false;
        }
        return this.orientationMode == 1;
    }

    private void logEvent(String str) {
        Log.e(TAG, String.valueOf(str));
    }

    /**
     * Does nothing without trtcCloud. The rotation codes passed follow TRTCCloudDef's video
     * rotation values, 0 to 3 for 0 to 270 degrees.
     */
    private void updateRotation() {
        if (this.trtcCloud != null) {
            // Both overrides at -1 means automatic handling; otherwise only the override values
            // are applied.
            if (-1 == RTCConstants.selectedEngineId && -1 == RTCConstants.selectedSourceId) {
                boolean isFreeForm = RTCHelper.isHuaweiFreeform(this.context);
                // Mode 2 applies a fixed rotation only in a freeform window; outside one it falls
                // through to the orientation listener.
                if (this.orientationMode == 2) {
                    if (isFreeForm) {
                        this.trtcCloud.setLocalViewRotation(3);
                        this.trtcCloud.setVideoEncoderRotation(1);
                        return;
                    }
                } else if (isFreeForm) {
                    this.trtcCloud.setLocalViewRotation(0);
                    this.trtcCloud.setVideoEncoderRotation(0);
                    return;
                } else if (this.mirror) {
                    if (getDisplayRotation() == 0) {
                        this.trtcCloud.setLocalViewRotation(3);
                        this.trtcCloud.setVideoEncoderRotation(1);
                    } else if (getDisplayRotation() == 1) {
                        this.trtcCloud.setLocalViewRotation(0);
                        this.trtcCloud.setVideoEncoderRotation(0);
                    }
                    return;
                }
                // Otherwise follow the display rotation as the device turns
                if (this.orientationListener == null) {
                    // Built once and kept. disableOrientationListener nulls it, so a later
                    // automatic pass builds a fresh one whose rotation history starts again at -1.
                    this.orientationListener = new OrientationEventListener(this.context) {
                        // First display rotation seen after creation; later rotations are judged
                        // relative to it.
                        int initialRotation = -1;
                        int lastRotation = -1;
                        private WindowManager windowManager;

                        private WindowManager getWindowManager() {
                            if (this.windowManager == null) {
                                this.windowManager = (WindowManager) TRTCVideoFrameCapture.this.context.getSystemService("window");
                            }
                            return this.windowManager;
                        }

                        @Override // android.view.OrientationEventListener
                        public void onOrientationChanged(int orientation) {
                            if (TRTCVideoFrameCapture.this.trtcCloud != null) {
                                WindowManager windowManager = getWindowManager();
                                if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                                    int currentRotation = windowManager.getDefaultDisplay().getRotation();
                                    // Only a change in display rotation acts, so the many sensor
                                    // ticks at one rotation are ignored.
                                    if (this.lastRotation != currentRotation) {
                                        this.lastRotation = currentRotation;
                                        if (this.initialRotation == -1) {
                                            this.initialRotation = currentRotation;
                                        }
                                        // Example: starting at rotation 3 and turning to 1 sets
                                        // both rotations to 2, and turning back to 3 resets them
                                        // to 0. A start at 1 mirrors this, a start at 0 sets
                                        // nothing, and a start at 2 only resets the local view,
                                        // for mode 2 on one Build.PRODUCT at SDK level 28.
                                        int i = this.initialRotation;
                                        if (i == 3) {
                                            if (currentRotation == 1) {
                                                TRTCVideoFrameCapture.this.trtcCloud.setLocalViewRotation(2);
                                                TRTCVideoFrameCapture.this.trtcCloud.setVideoEncoderRotation(2);
                                            } else if (currentRotation == 3) {
                                                TRTCVideoFrameCapture.this.trtcCloud.setLocalViewRotation(0);
                                                TRTCVideoFrameCapture.this.trtcCloud.setVideoEncoderRotation(0);
                                            }
                                        } else if (i == 1) {
                                            if (currentRotation == 1) {
                                                TRTCVideoFrameCapture.this.trtcCloud.setLocalViewRotation(0);
                                                TRTCVideoFrameCapture.this.trtcCloud.setVideoEncoderRotation(0);
                                            } else if (currentRotation == 3) {
                                                TRTCVideoFrameCapture.this.trtcCloud.setLocalViewRotation(2);
                                                TRTCVideoFrameCapture.this.trtcCloud.setVideoEncoderRotation(2);
                                            }
                                        } else if (i == 2 && TRTCVideoFrameCapture.this.orientationMode == 2 && TextUtils.equals("BAH2-AL10", Build.PRODUCT) && Build.VERSION.SDK_INT == 28) {
                                            TRTCVideoFrameCapture.this.trtcCloud.setLocalViewRotation(0);
                                        }
                                    }
                                }
                            }
                        }
                    };
                }
                // enable is called on every automatic pass, even for a listener built earlier.
                this.orientationListener.enable();
            } else {
                // Override path: each value goes through RTCHelper.degreesToRotationIndex and is
                // applied only when the result is above -1; no listener is involved.
                int engineRotationIndex = RTCHelper.degreesToRotationIndex(RTCConstants.selectedEngineId);
                if (engineRotationIndex > -1) {
                    this.trtcCloud.setLocalViewRotation(engineRotationIndex);
                }
                int sourceRotationIndex = RTCHelper.degreesToRotationIndex(RTCConstants.selectedSourceId);
                if (sourceRotationIndex > -1) {
                    this.trtcCloud.setVideoEncoderRotation(sourceRotationIndex);
                }
            }
        }
    }

    /**
     * Stops orientation callbacks and drops the listener, so the next automatic pass in
     * updateRotation starts with fresh history.
     */
    private void disableOrientationListener() {
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            this.orientationListener = null;
        }
    }

    /**
     * Sends one frame to TRTC per call while started and trtcCloud is set. With a beauty renderer
     * whose c0 returns true, the texture sent is what j0 returns for the camera texture; otherwise
     * f0 is called and the camera texture goes out unchanged. The size order given to j0 matches
     * the frame's width and height.
     */
    @Override // cn.obvalia.talk.module.classroom.rtc.tencent.egl.GLThread.IGLSurfaceTextureListener
    public int onDrawFrame(int texId, EGLContext ctx) {
        int textureId;
        if (this.started && this.trtcCloud != null) {
            FURenderer renderer = this.beautyRenderer;
            if (renderer != null) {
                if (renderer.c0()) {
                    if (shouldSwapSize()) {
                        textureId = this.beautyRenderer.j0(texId, this.width, this.height);
                    } else {
                        textureId = this.beautyRenderer.j0(texId, this.height, this.width);
                    }
                } else {
                    this.beautyRenderer.f0();
                    textureId = texId;
                }
            } else {
                textureId = texId;
            }
            TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
            TRTCCloudDef.TRTCTexture trtcTexture = new TRTCCloudDef.TRTCTexture();
            videoFrame.texture = trtcTexture;
            trtcTexture.textureId = textureId;
            trtcTexture.eglContext14 = ctx;
            // Example: with width 640 and height 480, true sends 640x480 and false sends 480x640;
            // the default mode 2 takes the false branch.
            if (shouldSwapSize()) {
                videoFrame.width = this.width;
                videoFrame.height = this.height;
            } else {
                videoFrame.width = this.height;
                videoFrame.height = this.width;
            }
            videoFrame.pixelFormat = 2;
            videoFrame.bufferType = 3;
            this.trtcCloud.sendCustomVideoData(videoFrame);
        }
        // The camera texture id is returned whatever was sent, including when nothing was sent.
        return texId;
    }

    /**
     * Opens the first camera with the requested facing, else camera 0, configures it through
     * CameraUtils, takes the new width and height, then starts preview. Any exception, including a
     * failed open when no camera exists, is logged, and closeCamera releases whatever was opened.
     */
    public void openCamera(int facing) {
        try {
            synchronized (this.cameraLock) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();
                int cameraId = 0;
                for (int index = 0; index < numberOfCameras; index++) {
                    Camera.getCameraInfo(index, info);
                    if (info.facing == facing) {
                        this.camera = Camera.open(index);
                        this.cameraFacing = facing;
                        cameraId = index;
                        break;
                    }
                }
                // Fall back to the first camera when none faces the requested way
                if (this.camera == null) {
                    Camera.getCameraInfo(0, info);
                    this.camera = Camera.open(0);
                    this.cameraFacing = 0;
                    cameraId = 0;
                }
                if (this.camera == null) {
                    throw new RuntimeException("No cameras");
                }
                CameraUtils.b(cameraId);
                CameraUtils.c(this.context, cameraId, this.camera);
                Camera.Parameters parameters = this.camera.getParameters();
                // Index 0 becomes width and index 1 height; the GL size set in
                // onSurfaceTextureAvailable does not see these new values.
                int[] previewSize = CameraUtils.a(parameters, this.width, this.height);
                this.width = previewSize[0];
                this.height = previewSize[1];
                this.camera.setParameters(parameters);
            }
            // Runs after the lock is released and takes it again itself; it needs the
            // surfaceTexture that onSurfaceTextureAvailable stores before calling openCamera.
            startPreview();
        } catch (Exception e) {
            Log.e(TAG, "openCamera: ", e);
            closeCamera();
        }
    }

    /**
     * Stops and releases the camera under the lock, and disables the orientation listener even
     * when no camera is open; errors are printed and swallowed.
     */
    public void closeCamera() {
        try {
            synchronized (this.cameraLock) {
                if (this.camera != null) {
                    this.camera.stopPreview();
                    this.camera.release();
                    this.camera = null;
                }
                disableOrientationListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setBeautyRenderer(FURenderer renderer) {
        this.beautyRenderer = renderer;
    }

    public void setOrientationMode(int orientationMode) {
        this.orientationMode = orientationMode;
    }

    /**
     * Idempotent: while started, a further call only logs. The camera is opened later, in
     * onSurfaceTextureAvailable, not here.
     */
    public synchronized void start() {
        logEvent("start: " + this.started);
        if (!this.started) {
            this.glThread = new GLThread();
            this.glThread.setSurfaceTextureListener(this);
            this.glThread.startThread();
            this.started = true;
        }
    }

    @Override // cn.obvalia.talk.module.classroom.rtc.tencent.egl.GLThread.IGLSurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureAvailable: " + Thread.currentThread().getName());
        // The GL size is taken before openCamera replaces width and height, so on the first start
        // it is 640x480.
        this.glThread.setSize(this.width, this.height);
        // Must be stored before openCamera, because startPreview binds the camera to this texture.
        this.surfaceTexture = surfaceTexture;
        openCamera(this.cameraFacing);
        logEvent("onSurfaceTextureAvailable");
    }

    @Override // cn.obvalia.talk.module.classroom.rtc.tencent.egl.GLThread.IGLSurfaceTextureListener
    public void onSurfaceTextureDestroy(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureDestroy: " + Thread.currentThread().getName());
        FURenderer renderer = this.beautyRenderer;
        if (renderer != null) {
            // Only the renderer's T is called; the camera stays open until stop or closeCamera.
            renderer.T();
        }
        logEvent("onSurfaceTextureDestroy");
    }

    /**
     * started is cleared first, so onDrawFrame stops sending before the camera closes and the GL
     * thread stops; calling stop when not started does nothing.
     */
    public synchronized void stop() {
        if (this.started) {
            this.started = false;
            closeCamera();
            if (this.glThread != null) {
                this.glThread.stopThread();
            }
        }
    }
}
