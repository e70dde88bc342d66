/*
 * Bundle of camera capture settings built only through the nested Builder, since the constructor
 * is private. The Builder starts from defaults: fps 15, BYTE buffers, FRONT camera, FILL_PARENT
 * rendering, ALL cameras and a 640x480 size. Only size and camera selection can be changed on the
 * Builder. build copies each value into a fresh instance through package-private static setters.
 * fps and renderMode are stored but have no getters.
 */
package com.rendavel.video.capture;

public final class CaptureParams {

    /**
     * Set by build but not readable through any getter here.
     */
    private int fps;

    private BufferType bufferType;

    private CameraFace cameraFace;

    private CameraSize size;

    /**
     * Stored by build; no getter exposes it.
     */
    private RenderMode renderMode;

    private CameraVern cameraVern;

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private CaptureParams() {

    }

    /**
     * Package-private static setters let build fill a new instance; other code in this package can
     * also change a built one.
     */
    static void setCameraFace(CaptureParams params, CameraFace cameraFace) {
        params.cameraFace = cameraFace;
    }

    static void setFps(CaptureParams params,int fps) {
        params.fps = fps;
    }

    static void setRenderMode(CaptureParams params, RenderMode renderMode) {
        params.renderMode = renderMode;
    }

    static void setSize(CaptureParams params, CameraSize size) {
        params.size = size;
    }

    static void setBufferType(CaptureParams params, BufferType bufferType) {
        params.bufferType = bufferType;
    }

    static void setCameraVern(CaptureParams params, CameraVern cameraVern) {
        params.cameraVern = cameraVern;
    }

    public BufferType getBufferType() {
        return bufferType;
    }

    public CameraFace getCameraFace() {
        return cameraFace;
    }

    public CameraSize getSize() {
        return size;
    }

    public CameraVern getCameraVern() {
        return cameraVern;
    }

    public static final class Builder {

        private static final BufferType defaultBufferType = BufferType.BYTE;

        private static final CameraFace defaultCameraFace = CameraFace.FRONT;

        private static final RenderMode defaultRenderMode = RenderMode.FILL_PARENT;

        private static final CameraVern defaultCameraVern = CameraVern.ALL;

        /**
         * No Builder setter exists, so every built instance gets 15.
         */
        private int fps = 15;

        private BufferType bufferType = defaultBufferType;

        private CameraFace cameraFace = defaultCameraFace;

        private RenderMode renderMode = defaultRenderMode;

        private CameraVern cameraVern = defaultCameraVern;

        /**
         * The no-arg constructor gives 640x480.
         */
        private CameraSize size = new CameraSize();

        public CaptureParams build() {
            // Each build makes a new instance, but the same CameraSize object is passed to each
            // one.
            CaptureParams params = new CaptureParams();
            setFps(params, fps);
            setBufferType(params, bufferType);
            setCameraFace(params, cameraFace);
            // Qualified because Builder's own one-argument setSize would otherwise hide the outer
            // two-argument method and not compile; setCameraVern below is qualified for the same
            // reason.
            CaptureParams.setSize(params, size);
            setRenderMode(params, renderMode);
            CaptureParams.setCameraVern(params, cameraVern);
            return params;
        }

        /**
         * Stored as given; null is accepted and later returned by getSize.
         */
        public Builder setSize(CameraSize size) {
            this.size = size;
            return this;
        }

        public Builder setCameraVern(CameraVern vern) {
            this.cameraVern = vern;
            return this;
        }
    }
}
