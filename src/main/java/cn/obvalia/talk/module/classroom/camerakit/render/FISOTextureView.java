/*
 * Shows camera frames in a square GL texture view, converting YUV to RGB on the GPU. A producer
 * thread hands raw I420 or NV21 frames to feedData. The renderer copies the planes into per-format
 * byte buffers under its own lock and requests a draw. On the GL thread, onDrawFrame uploads those
 * buffers as luminance textures and draws one quad, and the shader does the colour conversion. The
 * frame size must be set with updateSize, and the surface must exist, before any frame is kept.
 * The quad's extent depends on both the frame and surface aspect ratios.
 */
package cn.obvalia.talk.module.classroom.camerakit.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.camerakit.capture.RenderMode;
import cn.obvalia.talk.module.classroom.camerakit.render.view.GLTextureView;
import cn.obvalia.talk.module.classroom.faceunity.CaptureScreenCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FISOTextureView extends GLTextureView implements FISORenderView {

    /**
     * Returns the shader name without reading its compile status, so a compile error shows up only
     * later, when the BeautyProgram constructor checks the link status.
     */
    public static int compileShader(final int type, final String code) {
        final int id = GLES20.glCreateShader(type);
        GLES20.glShaderSource(id, code);
        GLES20.glCompileShader(id);
        return id;
    }

    private BeautyRender renderer;
    private volatile boolean firstFrameReceived = false;

    public FISOTextureView(Context context) {
        super(context);
        setupRenderer(null);
    }

    private void setupRenderer(RenderMode renderMode) {
        setEGLContextClientVersion(2);
        renderer = new BeautyRender(renderMode);
        setRenderer(renderer);
        // render only when requested
        setRenderMode(0);
        // The view starts fully transparent and is made opaque only when the first frame arrives,
        // so nothing shows before real content exists.
        setAlpha(0.f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void captureScreen(CaptureScreenCallback callback) {

        if (null != callback) {
            callback.onScreenCaptured(getBitmap());
        }
    }

    @Override
    public void feedData(byte[] data, PixelFormat format, int rotation) {
        // Frames are dropped while the view is hidden or gone, so no copy or draw work is done for
        // an invisible view.
        if (null == data || View.VISIBLE != getVisibility()) {
            return;
        }

        // The flag flips only once. The alpha change is posted because it must run on the UI
        // thread, while feedData may be called from a capture thread.
        if (!firstFrameReceived) {
            firstFrameReceived = true;
            post(new Runnable() {
                @Override
                public void run() {
                    setAlpha(1.f);
                }
            });
        }

        // The copy happens under the renderer lock before requestRender, so the GL thread draws
        // the data that was just stored.
        renderer.feedData(data, format, rotation);
        requestRender();
    }

    @Override
    public void updateSize(int width, int height) {
        if (null != renderer) {
            renderer.setFrameSize(width, height);
        }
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

        // keep the view square, using the larger side
        if (getMeasuredWidth() != getMeasuredHeight()) {
            // For example, a measured 720x1280 becomes 1280x1280.
            int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }

    private static class BeautyProgram {

        /**
         * Holds three GL texture names: index 0 for Y, index 1 for U (I420) or interleaved VU
         * (NV21), and index 2 for V (I420 only). Each index matches the texture unit that draw
         * binds it to.
         */
        private IntBuffer textureIds = IntBuffer.wrap(new int[3]);
        private int[] samplerLocations = new int[3];

        private int programId;

        private int positionHandle = -1;

        private int texCoordHandle = -1;

        private int mvpMatrixHandle = -1;

        private FloatBuffer vertexBuffer;

        /**
         * Corners in the order bottom-left, bottom-right, top-left, top-right, which a triangle
         * strip turns into two triangles covering the square from -1 to 1.
         */
        private static final float QUAD_VERTICES[] = new float[]{
                -1, -1,
                1, -1,
                -1, 1,
                1, 1,
        };

        /**
         * The t coordinate is flipped against the vertex y, so the first image row (t = 0) lands
         * on the top edge of the quad.
         */
        private float TEX_COORDS[] = new float[]{
                0, 1,
                1, 1,
                0, 0,
                1, 0,
        };

        private FloatBuffer texCoordBuffer;


        private void checkGlError(String op) {
            int error;
            // Reads and throws away every pending GL error flag until none remain. It does not
            // report or throw.
            while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
                // drain pending GL errors
            }
        }

        /**
         * Expects textures already uploaded for this yuvType. The value 0 binds three samplers (Y,
         * U, V); any other value binds Y plus the interleaved UV sampler.
         */
        private void draw(float[] mvpMatrix, int yuvType, int rotation) {
            GLES20.glUseProgram(programId);
            checkGlError("glUseProgram");

            positionHandle = GLES20.glGetAttribLocation(programId, "vPosition");
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            texCoordHandle = GLES20.glGetAttribLocation(programId, "texCoord");
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
            // Rotates the caller's matrix in place about the z axis. onDrawFrame rebuilds
            // mvpMatrix from projection times view before every draw, so rotations do not add up
            // across frames.
            Matrix.rotateM(mvpMatrix, 0, rotation,0, 0 ,1);
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

            int textureNum;

            int yuvTypeHandle = GLES20.glGetUniformLocation(programId, "yuvType");
            checkGlError("glGetUniformLocation yuvType");
            GLES20.glUniform1i(yuvTypeHandle, yuvType);

            // The draw uses the texture unit i for sampler i, so textureIds.get(i) must hold the
            // plane that the sampler at that index reads.
            if (yuvType == 0) {
                textureNum = 3;
                samplerLocations[0] = GLES20.glGetUniformLocation(programId, "samplerY");
                samplerLocations[1] = GLES20.glGetUniformLocation(programId, "samplerU");
                samplerLocations[2] = GLES20.glGetUniformLocation(programId, "samplerV");
            } else {
                textureNum = 2;
                samplerLocations[0] = GLES20.glGetUniformLocation(programId, "samplerY");
                samplerLocations[1] = GLES20.glGetUniformLocation(programId, "samplerUV");
            }

            for (int i = 0; i < textureNum; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(i));
                GLES20.glUniform1i(samplerLocations[i], i);
            }

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Blocks until the GPU has finished the draw, while onDrawFrame still holds the
            // renderer lock.
            GLES20.glFinish();

            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);
        }

        /**
         * Uploads interleaved two-byte chroma texels. The first byte of each pair goes to the
         * luminance channel (read as .r) and the second to alpha (read as .a). For a 640x480 frame
         * that is 320x240 texels, or 153600 bytes.
         */
        private void uploadLuminanceAlphaPlane(ByteBuffer dataBuffer, int width, int height, int
                textureIdx) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(textureIdx));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20
                    .GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20
                    .GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20
                    .GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20
                    .GL_CLAMP_TO_EDGE);

            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width, height,
                    0, GLES20.GL_LUMINANCE_ALPHA, GLES20
                            .GL_UNSIGNED_BYTE,
                    dataBuffer);
        }

        /**
         * Uploads one byte per texel into the red channel. Linear filtering and edge clamping let
         * the half-size chroma planes stretch over the full quad without wrapping at the borders.
         */
        private void uploadLuminancePlane(ByteBuffer dataBuffer, int width, int height, int
                textureIdx) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(textureIdx));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20
                    .GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20
                    .GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20
                    .GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20
                    .GL_CLAMP_TO_EDGE);

            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    dataBuffer);
        }

        /**
         * The vertex buffer is rebuilt on every call, because the quad changes with aspect ratio
         * and render mode. The texture-coordinate buffer never changes, so it is built only once.
         * Both are direct buffers in native byte order, as glVertexAttribPointer needs for
         * client-side arrays.
         */
        void createBuffers(float[] vertices) {
            ByteBuffer vertext_buffer = ByteBuffer.allocateDirect(vertices.length * 4);  //一个Float占4个字节,所以乘以4
            vertext_buffer.order(ByteOrder.nativeOrder());
            vertexBuffer = vertext_buffer.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);

            if (texCoordBuffer == null) {
                ByteBuffer coord_buffer = ByteBuffer.allocateDirect(TEX_COORDS.length *
                        4);
                coord_buffer.order(ByteOrder.nativeOrder());
                texCoordBuffer = coord_buffer.asFloatBuffer();
                texCoordBuffer.put(TEX_COORDS);
                texCoordBuffer.position(0);
            }

            CameraLog.info("createBuffers: vertice_buffer: " + vertexBuffer.capacity() + "   coord_buffer: " + texCoordBuffer.capacity());
        }

        /**
         * NV21 stores a full-size Y plane followed by interleaved V,U bytes at quarter resolution.
         * The chroma is therefore uploaded as a half-width, half-height two-channel texture on
         * unit 1.
         */
        void updateNv21Textures(ByteBuffer yBuf, ByteBuffer uvBuf, int width, int height) {
            uploadLuminancePlane(yBuf, width, height, 0);
            uploadLuminanceAlphaPlane(uvBuf, width/2, height/2, 1);
        }

        void updateI420Textures(ByteBuffer yBuf, ByteBuffer uBuf, ByteBuffer vBuf, int width, int height) {
            uploadLuminancePlane(yBuf, width, height, 0);
            uploadLuminancePlane(uBuf, width/2, height/2, 1);
            uploadLuminancePlane(vBuf, width/2, height/2, 2);
        }

        private BeautyProgram() {

            // Passes the texture coordinate through unchanged and places the quad with a single
            // model-view-projection matrix.
            String VERTEX_SHADER =
                    "uniform mat4 uMVPMatrix;"
                            + "attribute vec4 vPosition;"
                            + "attribute vec2 texCoord;"
                            + "varying vec2 tc;"
                            + "void main() {"
                            + "  gl_Position = uMVPMatrix * vPosition;"
                            + "  tc = texCoord;"
                            + "}";

            // Applies the standard BT.601 video-range YUV-to-RGB conversion. The value 1 takes U
            // from red and V from alpha of samplerUV. Any value other than 0 or 1 swaps them,
            // which matches NV21's V-first byte order; onDrawFrame passes 2 for NV21.
            String FRAGMENT_SHADER =
                    "precision mediump float;"
                            + "uniform sampler2D samplerY;"
                            + "uniform sampler2D samplerU;"
                            + "uniform sampler2D samplerV;"
                            + "uniform sampler2D samplerUV;"
                            + "uniform int yuvType;"
                            + "varying vec2 tc;"
                            + "void main() {"
                            + "  vec4 c = vec4((texture2D(samplerY, tc).r - 16./255.) * 1.164);"
                            + "  vec4 U; vec4 V;"
                            + "  if (yuvType == 0){"
                            + "    U = vec4(texture2D(samplerU, tc).r - 128./255.);"
                            + "    V = vec4(texture2D(samplerV, tc).r - 128./255.);"
                            + "  } else if (yuvType == 1){"
                            + "    U = vec4(texture2D(samplerUV, tc).r - 128./255.);"
                            + "    V = vec4(texture2D(samplerUV, tc).a - 128./255.);"
                            + "  } else {"
                            + "    U = vec4(texture2D(samplerUV, tc).a - 128./255.);"
                            + "    V = vec4(texture2D(samplerUV, tc).r - 128./255.);"
                            + "  } "
                            + "  c += V * vec4(1.596, -0.813, 0, 0);"
                            + "  c += U * vec4(0, -0.392, 2.017, 0);"
                            + "  c.a = 1.0;"
                            + "  gl_FragColor = c;"
                            + "}";

            int vertexShader = compileShader(
                    GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragmentShader = compileShader(
                    GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);

            CameraLog.info("BeautyProgram: vertexShader = " + vertexShader + " fragmentShader" +
                    " = " +
                    fragmentShader);
            programId = GLES20.glCreateProgram();
            checkGlError("glCreateProgram");
            GLES20.glAttachShader(programId, vertexShader);
            GLES20.glAttachShader(programId, fragmentShader);
            GLES20.glLinkProgram(programId);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS,
                    linkStatus, 0);
            // On link failure the program is deleted and programId is set to 0, so later
            // glUseProgram calls select no program and draw nothing visible.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                CameraLog.verbose("BeautyProgram: " +
                        "Could not link program: " + GLES20.glGetProgramInfoLog(programId));
                GLES20.glDeleteProgram(programId);
                programId = 0;
            }
            CameraLog.info("BeautyProgram: mProgram = " + programId);
            // Texture names are created here on the GL thread and belong to the current EGL
            // context. A new context gets a new BeautyProgram from onSurfaceCreated.
            GLES20.glGenTextures(3, textureIds);
            checkGlError("glGenTextures");
        }
    }

    private static class BeautyRender implements GLTextureView.Renderer {

        private BeautyProgram program;

        private int surfaceWidth;

        private int surfaceHeight;

        private int frameWidth;

        private int frameHeight;

        private int frameSize;

        /**
         * Set by the first frame stored after the surface is ready, and never cleared. Later draws
         * re-upload whatever the buffers last held.
         */
        private volatile boolean frameReady;

        private float[] mvpMatrix = new float[16];
        private float[] projectionMatrix = new float[16];
        private float[] viewMatrix = new float[16];

        /**
         * These start empty, so onDrawFrame's capacity check skips drawing until setFrameSize has
         * allocated them.
         */
        private ByteBuffer yBuffer = ByteBuffer.allocate(0);
        private ByteBuffer uBuffer = ByteBuffer.allocate(0);
        private ByteBuffer vBuffer = ByteBuffer.allocate(0);
        private ByteBuffer uvBuffer = ByteBuffer.allocate(0);

        private PixelFormat pixelFormat = PixelFormat.I420;

        private boolean surfaceReady = false;

        private RenderMode renderMode = RenderMode.FILL_PARENT;

        private int rotation = 0;

        private BeautyRender(RenderMode renderMode) {

            if (null != renderMode) {
                this.renderMode = renderMode;
            }
        }

        /**
         * Compares surface height/width (p) with frame height/width (p1) and shrinks one axis of
         * the quad by the smaller-over-larger ratio. Example: surface 1080x1920 gives p = 1.778
         * and frame 640x480 gives p1 = 0.75, so p > p1. WRAP_CONTENT then keeps x at ±1 and sets y
         * to ±0.422; FILL_PARENT keeps y at ±1 and sets x to ±2.37. Nothing is built until
         * onSurfaceChanged has stored a surface size.
         */
        private void updateVertices(int width, int height) {
            //FillParent will clip some content
            //WrapContent never clips the content, but leaves empty bars at the sides or top and bottom
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                float p = (1.0f * surfaceHeight) / surfaceWidth;

                float p1 = (1.0f * height) / width;
                // Exact float equality is used, so only identical ratios take the plain square
                // quad. Nearly equal ratios go through a branch with a ratio close to 1.
                if (p == p1) {
                    program.createBuffers(BeautyProgram.QUAD_VERTICES);
                } else if (p < p1) {
                    if (RenderMode.WRAP_CONTENT == renderMode) {
                        float widthRatio = p / p1;
                        float vertices[] = new float[]{
                                -widthRatio, -1,
                                widthRatio, -1,
                                -widthRatio, 1,
                                widthRatio, 1,
                        };
                        program.createBuffers(vertices);
                    } else if (RenderMode.FILL_PARENT == renderMode) {

                        float heightRatio = p1 / p;
                        float vertices[] = new float[]{
                                -1, -heightRatio,
                                1, -heightRatio,
                                -1, heightRatio,
                                1, heightRatio,
                        };
                        program.createBuffers(vertices);

                    } else {
                        CameraLog.warn("createBuffers: render mode not " +
                                "supported:" + renderMode);
                    }

                } else {
                    if (RenderMode.WRAP_CONTENT == renderMode) {
                        float heightRatio = p1 / p;

                        float vertices[] = new float[]{
                                -1, -heightRatio,
                                1, -heightRatio,
                                -1, heightRatio,
                                1, heightRatio,
                        };
                        program.createBuffers(vertices);
                    } else if (RenderMode.FILL_PARENT == renderMode) {
                        float widthRatio = p / p1;
                        float vertices[] = new float[]{
                                -widthRatio, -1,
                                widthRatio, -1,
                                -widthRatio, 1,
                                widthRatio, 1,
                        };
                        program.createBuffers(vertices);
                    } else {
                        CameraLog.verbose("createBuffers: render mode not supported: " +
                                "" + renderMode);
                    }
                }
            }
        }

        /**
         * Takes the same lock as setFrameSize and onDrawFrame, so the planes are never copied into
         * buffers that are being replaced or uploaded. Frames arriving before onSurfaceChanged has
         * run are discarded.
         */
        private void feedData(byte[] data, PixelFormat pixelFormat, int rotation) {

            synchronized (BeautyRender.this) {
                if (surfaceReady) {
                    frameReady = true;
                    this.rotation = rotation;

                    this.pixelFormat = pixelFormat;
                    if (PixelFormat.I420 == pixelFormat) {
                        yBuffer.clear();
                        uBuffer.clear();
                        vBuffer.clear();

                        // Offsets assume frameSize matches the incoming frame. For 640x480
                        // (frameSize 307200), U starts at 307200 and V at 384000, each 76800
                        // bytes, and data must hold 460800 bytes. A shorter array makes put throw.
                        yBuffer.put(data, 0, frameSize);
                        uBuffer.put(data, frameSize, frameSize / 4);
                        vBuffer.put(data, frameSize * 5 / 4, frameSize / 4);
                    } else if (PixelFormat.NV21 == pixelFormat) {
                        yBuffer.clear();
                        uvBuffer.clear();
                        yBuffer.put(data, 0, frameSize);
                        // NV21 chroma is one interleaved block of frameSize / 2 bytes right after
                        // Y, for example 153600 bytes at offset 307200 for 640x480. This exactly
                        // fills uvBuffer's capacity.
                        uvBuffer.put(data, frameSize, frameSize / 2);
                    } else {
                        CameraLog.verbose("feedData: pixel format not supported");
                    }
                }
            }
        }

        private void setFrameSize(int width, int height) {
            if (width > 0 && height > 0) {
                // The vertices are rebuilt even when the size is unchanged, which is harmless
                // because updateVertices only depends on the current surface and frame ratios.
                updateVertices(width, height);

                if (width != frameWidth || height != frameHeight) {
                    // The new size and its buffers are set under the same lock that feedData and
                    // onDrawFrame take, so neither sees a new size with old buffers.
                    synchronized (BeautyRender.this) {
                        frameWidth = width;
                        frameHeight = height;
                        frameSize = width * height;

                        yBuffer = ByteBuffer.allocate(frameSize);
                        uBuffer = ByteBuffer.allocate(frameSize / 4);
                        vBuffer = ByteBuffer.allocate(frameSize / 4);
                        // Written as a quarter times two so that it matches the two-byte-per-texel
                        // chroma texture of (width/2) x (height/2).
                        uvBuffer = ByteBuffer.allocate(frameSize / 4 * 2);
                    }
                }
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // An unlocked fast path: the flag is volatile, so a set from feedData on another
            // thread is seen here without taking the lock.
            if (!frameReady) {
                return;
            }

            synchronized (BeautyRender.this) {

                if (yBuffer.capacity() > 0) {
                    yBuffer.position(0);

                    // Stays -1 for an unsupported format, so the screen is still cleared but
                    // nothing is drawn.
                    int yuvType = -1;
                    if (PixelFormat.I420 == pixelFormat) {
                        uBuffer.position(0);
                        vBuffer.position(0);
                        program.updateI420Textures(yBuffer, uBuffer, vBuffer, frameWidth, frameHeight);
                        yuvType = 0;
                    } else if (PixelFormat.NV21 == pixelFormat) {
                        uvBuffer.position(0);
                        program.updateNv21Textures(yBuffer, uvBuffer, frameWidth, frameHeight);
                        // 2 selects the shader branch that reads V from red and U from alpha,
                        // which matches NV21's V-first interleaving.
                        yuvType = 2;
                    } else {
                        CameraLog.verbose("onDrawFrame: pixel format not supported: " + pixelFormat);
                    }

                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

                    if (-1 != yuvType) {
                        // Any throwable from the draw is logged and swallowed, so one bad frame
                        // does not end the GL thread's render loop.
                        try {
                            program.draw(mvpMatrix, yuvType, rotation);
                        } catch (Throwable t) {
                            CameraLog.error("onDrawFrame: draw texture error", t);
                        }
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Adjust the viewport based on geometry changes,
            // such as screen rotation

            GLES20.glViewport(0, 0, width, height);

            surfaceWidth = width;
            surfaceHeight = height;

            // Example: a 1080x1920 surface gives ratio 0.5625, so the frustum spans x from -0.5625
            // to 0.5625 at the near plane, matching the surface's shape.
            float ratio = (float) width / height;
            Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
            // The eye sits at z = -3 looking at the origin, so the quad at z = 0 lies exactly at
            // the near-plane distance of 3 set by frustumM.
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -3, 0f, 0f, 0f, 1.0f, 0f, 0.0f);

            // The surface aspect has just changed, so the quad is rebuilt for any frame size
            // already known. Otherwise it is built later, when setFrameSize arrives.
            if (frameWidth > 0 && frameHeight > 0) {
                updateVertices(frameWidth, frameHeight);
            }

            // Set only after the viewport, matrices and vertices are in place. feedData ignores
            // frames until then.
            surfaceReady = true;

            CameraLog.info("onSurfaceChanged: width: " + width + " * height: " + height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Clears to transparent black, so cleared areas outside the quad show whatever lies
            // behind the view.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            program = new BeautyProgram();
        }
    }
}
