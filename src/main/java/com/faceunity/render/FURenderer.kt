/*
 * Adapts a face-effect SDK to the IFaceRender interface. Every frame call (I420, NV21 or texture)
 * goes through withRenderAccess, which checks the allowed input mode and runs the work inside
 * FaceUnityRuntimeCoordinator.switchRenderer. Inside, ensureSdkReady sets the SDK up on demand
 * before the frame is handed to renderKit. Effect changes are posted to a background
 * HandlerThread, where loadEffect swaps the sticker prop under propLock. Setup flags and failure
 * counters live in the companion object, so all instances in the process share them. pauseRender
 * and destroyRender release the SDK and reset inputMode to UNKNOWN, so the next frame fixes the
 * mode again and repeats setup.
 */
package com.faceunity.render

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.faceunity.BundleUtil
import com.faceunity.core.callback.OperateCallback
import com.faceunity.core.entity.FUBundleData
import com.faceunity.core.entity.FURenderInputData
import com.faceunity.core.enumeration.FUAITypeEnum
import com.faceunity.core.enumeration.FUExternalInputEnum
import com.faceunity.core.enumeration.FUInputBufferEnum
import com.faceunity.core.enumeration.FUPortraitSegmentationEnum
import com.faceunity.core.enumeration.FUTransformMatrixEnum
import com.faceunity.core.faceunity.FUAIKit
import com.faceunity.core.faceunity.FURenderKit
import com.faceunity.core.faceunity.FURenderManager
import com.faceunity.core.model.prop.Prop
import com.faceunity.core.model.prop.bgSegCustom.BgSegCustom
import com.faceunity.core.model.prop.sticker.FineSticker
import com.faceunity.core.utils.FULogger
import com.faceunity.core.utils.FileUtils
import com.faceunity.render.model.Constants
import com.faceunity.render.model.FaceUOption
import com.faceunity.render.model.SdkConfig
import com.faceunity.render.source.FaceBeautySource
import com.faceunity.runtime.FaceUnityInputMode
import com.faceunity.runtime.FaceUnityRuntimeCoordinator
import com.faceunity.utils.FuDeviceUtils
import com.faceunity.wrapper.faceunity
import com.rendavel.face.entity.Effect
import com.rendavel.face.entity.EffectType
import com.rendavel.face.entity.TextureDataType
import com.rendavel.face.interfaces.IEffectSelectListener
import com.rendavel.face.interfaces.IFaceLogListener
import com.rendavel.face.interfaces.IFaceRender
import com.rendavel.face.interfaces.ISystemErrorListener
import com.rendavel.face.interfaces.ITrackingStatusChangedListener
import com.obvalia.utils.storage.AppStoragePaths

/**
 * Each instance identifies itself to FaceUnityRuntimeCoordinator by identityHash, and keeps its
 * listeners until destroyRender clears them.
 */
class FURenderer(
    private val mContext: Context,
    private val mFaceUOption: FaceUOption,
) : IFaceRender {
    /**
     * FLEXIBLE accepts both buffer and texture frames; BUFFER_ONLY makes isInputModeAllowed reject
     * every mode except BUFFER.
     */
    private enum class PreferredInputMode {
        FLEXIBLE,
        BUFFER_ONLY,
    }

    private var effectSelectListener: IEffectSelectListener? = null
    private var trackingStatusListener: ITrackingStatusChangedListener? = null
    private var systemErrorListener: ISystemErrorListener? = null
    /**
     * Read and written only inside posts to mainHandler, so the tracking comparison always runs on
     * the main thread.
     */
    private var lastFrameId = 0
    /**
     * Guarded by propLock because loadEffect runs on the item thread while setup and release run
     * on the render thread.
     */
    private var currentProp: Prop? = null
    private val propLock = Any()
    private var bgSegment: BgSegCustom? = null
    /**
     * Kept so that a successful setup can post the last chosen effect again after a pause or a
     * late initialization.
     */
    private var currentEffect: Effect = Effect.emptyEffect()
    private var sensorListenerRegistered = false
    /**
     * A private copy of the last background, which refreshBgSegment applies again after each
     * successful setup.
     */
    private var virtualBackground: Bitmap? = null
    /**
     * A width or height of zero or less means updateBgSegment falls back to the bitmap's own
     * dimension.
     */
    private var backgroundWidth = 0
    private var backgroundHeight = 0
    /**
     * Holds 0, 90, 180 or 270 degrees. It stays at 90 until the accelerometer reports a tilt, and
     * every frame passes it to the SDK.
     */
    private var sensorOrientation = 90
    private val identityHash = System.identityHashCode(this)
    /**
     * Fixed at construction, so an instance built without createEGLThread can never accept texture
     * frames.
     */
    private val preferredInputMode =
        if (mFaceUOption.createEGLThread) {
            PreferredInputMode.FLEXIBLE
        } else {
            PreferredInputMode.BUFFER_ONLY
        }

    /**
     * Volatile because the render blocks write it while setVirtualBackground, resumeRender and
     * pauseRender read or reset it from other callers.
     */
    @Volatile
    private var inputMode = FaceUnityInputMode.UNKNOWN

    private val mainHandler = Handler(Looper.getMainLooper())

    private val renderKit: FURenderKit = FURenderKit.p.a()
    private val aiKit: FUAIKit = FUAIKit.e.a()

    private val mSensorManager by lazy {
        mContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    private val mSensor by lazy {
        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }
    private val mSensorEventListener =
        object : SensorEventListener {
            // Worked example: x = -5, y = 2 exceeds the threshold and |x| > |y|, with x negative,
            // so the rotation is 180. With x = 1, y = 2 neither axis exceeds 3, so the previous
            // orientation is kept.
            override fun onSensorChanged(event: SensorEvent) {
                if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    var rotation = 0
                    val x = event.values[0]
                    val y = event.values[1]
                    // 设备未平放时才更新方向
                    if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                        if (Math.abs(x) > Math.abs(y)) {
                            rotation = if (x > 0) 0 else 180
                        } else {
                            rotation = if (y > 0) 90 else 270
                        }
                        if (rotation != sensorOrientation) {
                            sensorOrientation = rotation
                        }
                    }
                }
            }

            override fun onAccuracyChanged(
                sensor: Sensor?,
                accuracy: Int,
            ) {
            }
        }

    private var itemHandlerThread: HandlerThread? = null
    private var itemHandler: FUItemHandler? = null

    /**
     * When the option is disabled, no thread or handler is created, so sendEffectMessage does
     * nothing and ensureSdkReady returns false.
     */
    init {
        if (mFaceUOption.enable) {
            val handlerThread = HandlerThread("FUItemHandlerThread").apply { start() }
            itemHandlerThread = handlerThread
            itemHandler = FUItemHandler(handlerThread.looper).also {
                val logLevel = FULogger.LogLevel.ERROR
                FURenderManager.f(logLevel)
                FURenderManager.e(logLevel)
                FURenderManager.c(getLogPath(), 5000000, 5)
                // The device level computed here later drives isReady, the choice between GPU and
                // CPU segmentation, and the processor settings in the setup callback.
                SdkConfig.DEVICE_LEVEL = FuDeviceUtils.getDeviceLevel(true)
            }
        }
    }

    /**
     * Runs on the dedicated item thread. What 1 loads or clears the sticker effect, and what 2
     * applies beauty settings built from the option's levels.
     */
    inner class FUItemHandler(
        looper: Looper?,
    ) : Handler(looper!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // The handler removes older what-1 messages before each send, so this usually sees
                // only the latest effect.
                1 -> {
                    val effect = msg.obj as Effect
                    logMessage("render message effect : ${effect.bundleName()}")
                    loadEffect(effect)
                }

                // The beauty settings are applied only after setup succeeds. Anything thrown while
                // building or applying them is caught, so the item thread keeps handling messages.
                2 ->
                    try {
                        if (libraryInitialized) {
                            renderKit.t(FaceBeautySource.buildFaceBeauty(mFaceUOption.radLevel, mFaceUOption.colorLevel))
                        }
                    } catch (e: Throwable) {
                    }
            }
        }
    }

    override fun setSystemErrorListener(listener: ISystemErrorListener?) {
        systemErrorListener = listener
    }

    /**
     * Ready needs both the enable flag and a device level of at least 2.
     */
    override fun isReady() = mFaceUOption.enable && SdkConfig.DEVICE_LEVEL >= 2

    /**
     * Unlike setEffect, this also notifies effectSelectListener synchronously on the caller's
     * thread, before the effect is loaded on the item thread.
     */
    override fun selectEffect(effectItemName: Effect) {
        logMessage("render receive select effect : ${effectItemName.bundleName()}")
        currentEffect = effectItemName
        sendEffectMessage(effectItemName)
        effectSelectListener?.onEffectSelected(effectItemName)
    }

    override fun setFaceLogListener(listener: IFaceLogListener?) {
        BundleUtil.getInstance().setLogListener(listener)
    }

    /**
     * Posting an empty effect makes loadEffect remove the current prop rather than add one.
     */
    override fun clearEffect() {
        logMessage("render clear effect")
        Effect.emptyEffect().also {
            currentEffect = it
            sendEffectMessage(it)
        }
    }

    /**
     * Returns the input array when the mode is rejected or the SDK is not ready. Otherwise it
     * returns a copy of the rendered bytes.
     */
    override fun drawI420Frame(
        img: ByteArray,
        width: Int,
        height: Int,
    ): ByteArray {
        return withRenderAccess(FaceUnityInputMode.BUFFER, img) {
            ensureSdkReady().let {
                if (!it) return@withRenderAccess img
            }
            // Tracking and error listeners are served before the frame is rendered; true marks the
            // buffer as I420.
            dispatchFrameData(img, width, height, true)
            // The result passes through two nullable accessors and is then copied. A null at
            // either step returns the untouched input array instead.
            renderKit.n(
                FURenderInputData(width, height).apply {
                    h(
                        FURenderInputData.FUImageBuffer(
                            FUInputBufferEnum.FU_FORMAT_I420_BUFFER,
                            img,
                        ),
                    )
                    d().apply {
                        m(FUExternalInputEnum.EXTERNAL_INPUT_TYPE_CAMERA)
                        q(true)
                        n(FUTransformMatrixEnum.CCROT90_FLIPHORIZONTAL)
                        p(FUTransformMatrixEnum.CCROT90_FLIPHORIZONTAL)
                        r(FUTransformMatrixEnum.CCROT270)
                        l(sensorOrientation)
                        o(mFaceUOption.imageOrientation)
                    }
                },
            ).a()?.a()?.copyOf() ?: img
        }
    }

    override fun setEffectSelectListener(listener: IEffectSelectListener?) {
        effectSelectListener = listener
    }

    /**
     * A null bitmap clears the stored copy and, once a mode is fixed, removes segmentation.
     */
    override fun setVirtualBackground(
        bitmap: Bitmap?,
        width: Int,
        height: Int,
    ) {
        storeVirtualBackground(bitmap, width, height)
        // Before the first frame the stored copy is applied once setup succeeds; afterwards the
        // background follows the mode already fixed by the frames.
        val mode = inputMode
        if (mode == FaceUnityInputMode.UNKNOWN) return
        withRenderAccess(mode, Unit) {
            if (ensureSdkReady()) {
                // The caller's bitmap is used here, not the stored copy, so both point to the same
                // image content.
                updateBgSegment(bitmap)
            }
        }
    }

    override fun setTrackingStatusListener(listener: ITrackingStatusChangedListener?) {
        trackingStatusListener = listener
    }

    /**
     * Same flow as drawI420Frame, except for the NV21 format tag and i420Input set to false for
     * listeners.
     */
    override fun drawNV21Frame(
        img: ByteArray,
        width: Int,
        height: Int,
    ): ByteArray {
        return withRenderAccess(FaceUnityInputMode.BUFFER, img) {
            ensureSdkReady().let {
                if (!it) return@withRenderAccess img
            }
            dispatchFrameData(img, width, height, false)
            renderKit.n(
                FURenderInputData(width, height).apply {
                    h(
                        FURenderInputData.FUImageBuffer(
                            FUInputBufferEnum.FU_FORMAT_NV21_BUFFER,
                            img,
                        ),
                    )
                    d().apply {
                        m(FUExternalInputEnum.EXTERNAL_INPUT_TYPE_CAMERA)
                        q(true)
                        n(FUTransformMatrixEnum.CCROT90_FLIPHORIZONTAL)
                        p(FUTransformMatrixEnum.CCROT90_FLIPHORIZONTAL)
                        r(FUTransformMatrixEnum.CCROT270)
                        l(sensorOrientation)
                        o(mFaceUOption.imageOrientation)
                    }
                },
            ).a()?.a()?.copyOf() ?: img
        }
    }

    /**
     * Resetting to UNKNOWN lets the next accepted frame of either allowed type fix the mode again.
     */
    override fun resumeRender() {
        inputMode = FaceUnityInputMode.UNKNOWN
        FaceUnityRuntimeCoordinator.onRendererResumed(identityHash, "resumeRender")
    }

    /**
     * Releases the SDK inside the coordinator using the mode in force, then tears down the
     * handlers on the calling thread. Clearing the queue before quitSafely drops effect loads that
     * have not started, and a load already running returns early because release has cleared
     * libraryInitialized.
     */
    override fun destroyRender() {
        FaceUnityRuntimeCoordinator.switchRenderer(
            rendererId = identityHash,
            mode = inputMode,
            reason = "destroyRender",
        ) {
            releaseResources("destroyRender")
            inputMode = FaceUnityInputMode.UNKNOWN
            FaceUnityRuntimeCoordinator.onRendererDestroyed(identityHash, "destroyRender")
        }
        mainHandler.removeCallbacksAndMessages(null)
        itemHandler?.removeCallbacksAndMessages(null)
        itemHandler = null
        itemHandlerThread?.quitSafely()
        itemHandlerThread = null
        trackingStatusListener = null
        systemErrorListener = null
        effectSelectListener = null
    }

    /**
     * Also returns the input id when the id or size is zero or negative. A null buffer is
     * dispatched, so tracking listeners get a null frame for texture input.
     */
    override fun onDrawFrameSingleInputTex(
        textureId: Int,
        type: TextureDataType,
        width: Int,
        height: Int,
    ): Int {
        return withRenderAccess(FaceUnityInputMode.TEXTURE, textureId) {
            ensureSdkReady().let {
                if (!it || textureId <= 0 || width <= 0 || height <= 0) {
                    return@withRenderAccess textureId
                }
            }

            // The rendered texture id comes from two nullable accessors, and a null at either step
            // falls back to the input texture id.
            dispatchFrameData(null, width, height, false)
            renderKit.n(
                FURenderInputData(width, height).apply {
                    i(
                        FURenderInputData.FUTexture(
                            Constants.getInputTextureType(type),
                            textureId,
                        ),
                    )
                    d().apply {
                        m(FUExternalInputEnum.EXTERNAL_INPUT_TYPE_CAMERA)
                        n(FUTransformMatrixEnum.CCROT90_FLIPHORIZONTAL)
                        p(FUTransformMatrixEnum.CCROT90_FLIPHORIZONTAL)
                        r(FUTransformMatrixEnum.CCROT270)
                        l(sensorOrientation)
                        o(mFaceUOption.imageOrientation)
                    }
                },
            ).b()?.b() ?: textureId
        }
    }

    /**
     * Same as selectEffect, but without notifying effectSelectListener.
     */
    override fun setEffect(effect: Effect) {
        logMessage("render receive teacher effect : ${effect.bundleName()}")
        currentEffect = effect
        sendEffectMessage(effect)
    }

    /**
     * Dropping queued what-1 messages keeps only the newest effect. If A, B and C are sent before
     * the handler runs, only C loads; if A is already loading, A and then C load.
     */
    private fun sendEffectMessage(effect: Effect) {
        itemHandler?.run {
            removeMessages(1)
            sendMessage(Message.obtain(this, 1, effect))
        }
    }

    /**
     * The first non-null bitmap picks GPU segmentation at device level 2 or above, or CPU
     * segmentation otherwise. It then loads the human-processor model and adds the segmentation
     * prop. Later bitmaps only call createBgSegment. A null bitmap removes the prop and unloads
     * the human processor.
     */
    private fun updateBgSegment(backgroundBitmap: Bitmap?) {
        if (backgroundBitmap != null) {
            if (bgSegment == null) {
                if (SdkConfig.DEVICE_LEVEL >= 2) {
                    aiKit.f(
                        FUPortraitSegmentationEnum.MODE_SEG_GPU_COMMON,
                    )
                } else {
                    aiKit.f(
                        FUPortraitSegmentationEnum.MODE_SEG_CPU_COMMON,
                    )
                }
                aiKit.j(
                    SdkConfig.BUNDLE_AI_HUMAN,
                    FUAITypeEnum.FUAITYPE_HUMAN_PROCESSOR,
                )
                BgSegCustom(
                    FUBundleData(
                        SdkConfig.BUNDLE_BG_SEG_CUSTOM,
                        "bg_segment.bundle",
                    ),
                ).also {
                    bgSegment = it
                    renderKit.i().addProp(it)
                }
            }

            // For example, backgroundWidth 0 with a 720x1280 bitmap passes 720 and 1280, while a
            // stored 1080 width overrides the bitmap width.
            bgSegment?.createBgSegment(
                FileUtils.e(backgroundBitmap),
                if (backgroundWidth <= 0) backgroundBitmap.width else backgroundWidth,
                if (backgroundHeight <= 0) backgroundBitmap.height else backgroundHeight,
            )
        } else {
            bgSegment?.let {
                it.removeBgSegment()
                renderKit.i().removeProp(it)
                aiKit.k(FUAITypeEnum.FUAITYPE_HUMAN_PROCESSOR)
            }
            bgSegment = null
        }
    }

    /**
     * Recycles the previous copy unless it is the same object being passed in. It then stores an
     * immutable copy, using ARGB_8888 when the bitmap reports no config.
     */
    private fun storeVirtualBackground(
        bitmap: Bitmap?,
        width: Int,
        height: Int,
    ) {
        if (virtualBackground != null && virtualBackground != bitmap) {
            virtualBackground?.recycle()
        }
        virtualBackground = bitmap?.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
        backgroundWidth = width
        backgroundHeight = height
    }

    private fun dispatchFrameData(
        buffer: ByteArray?,
        width: Int,
        height: Int,
        i420Input: Boolean,
    ) {
        // Nothing is dispatched until setup has succeeded, so early frames reach no listener.
        if (mFaceUOption.enable && libraryInitialized) {
            // 数据分发
            trackingStatusListener?.takeIf { it != null }?.let { tracking ->
                val frameId = aiKit.i()
                // The buffer is copied here on the render thread because the caller may reuse the
                // frame array after this call returns.
                val frameCopy = buffer?.copyOf()
                // lastFrameId is updated on every path. If the id repeats (say 3 twice) and the
                // listener asks for change-only notifications, the second post returns without
                // calling it.
                mainHandler.post {
                    if (lastFrameId == frameId && tracking.onlyNotifyOnChange()) {
                        lastFrameId = frameId
                        return@post
                    }
                    if (tracking.shouldNotify()) {
                        lastFrameId = frameId
                        tracking.onTrackingStatusChanged(frameId, frameCopy, width, height, i420Input)
                    } else {
                        lastFrameId = frameId
                    }
                }
            }
            // The system error is polled on every frame and reported synchronously on the render
            // thread; a code of 0 is not reported.
            systemErrorListener?.takeIf { it != null }?.let {
                val systemError = faceunity.fuGetSystemError()
                if (systemError != 0) {
                    it.onSystemError(systemError, faceunity.fuGetSystemErrorString(systemError))
                }
            }
        }
    }

    /**
     * Logs go under the app data directory, and the init block passes this path to the SDK logger
     * setup.
     */
    fun getLogPath(): String = AppStoragePaths.getDataDir() + "sdklogfiles/faceunitylogs"

    /**
     * ensureSdkReady calls this on every frame. Setup is requested while the library is not
     * initialized and at most 10 setup failures are counted. Once the library is initialized, the
     * face processor model is requested on each frame until it loads or more than 10 model
     * failures accumulate.
     */
    private fun initFaceUSdkAndLoadDataFile() {
        if (!libraryInitialized && setupFailCount <= 10) {
            FURenderManager.d(
                mContext,
                authpack.A(),
                object : OperateCallback {
                    override fun a(
                        resultCode: Int,
                        msg: String,
                    ) {
                        when (resultCode) {
                            // Clearing currentProp without re-adding it means the effect posted
                            // below goes through addProp, not replaceProp.
                            200 -> {
                                libraryInitialized = faceunity.fuIsLibraryInit() == 1
                                logMessage("setup success, isFuInit = $libraryInitialized")
                                logMessage("sdk version = ${renderKit.k()}")
                                // Only a FLEXIBLE instance on a device at level 0 or 1 takes the
                                // first branch; a BUFFER_ONLY instance at level 0 takes the
                                // second.
                                if (preferredInputMode == PreferredInputMode.FLEXIBLE &&
                                    SdkConfig.DEVICE_LEVEL <= 1
                                ) {
                                    renderKit.z(true)
                                    renderKit.y(false, false)
                                } else {
                                    renderKit.z(false)
                                    renderKit.y(false, true)
                                }
                                itemHandler?.sendEmptyMessage(2)
                                synchronized(propLock) {
                                    currentProp?.let { record ->
                                        renderKit.i().removeProp(record)
                                        currentProp = null
                                    }
                                }

                                // Empty effects are not posted again, because no prop is left to
                                // remove after currentProp is cleared above.
                                if (currentEffect.type() != EffectType.EFFECT_TYPE_NONE) {
                                    itemHandler?.let {
                                        it.sendMessage(Message.obtain(it, 1, currentEffect))
                                    }
                                }
                                if (mFaceUOption.createEGLContext) {
                                    renderKit.d()
                                }
                                // Segmentation is restored from the stored copy before the
                                // orientation sensor starts.
                                refreshBgSegment()
                                mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL)
                                sensorListenerRegistered = true
                            }

                            // The loaded flag comes from the SDK's own report. Device level 1
                            // yields c(1) and e(false); level 2 yields c(2) and e(true).
                            201 -> {
                                faceProcessorLoaded =
                                    aiKit.h(
                                        FUAITypeEnum.FUAITYPE_FACEPROCESSOR,
                                    )
                                logMessage("load face processor success = $faceProcessorLoaded")
                                aiKit.l(2)
                                aiKit.m(
                                    FUAITypeEnum.FUAITYPE_FACEPROCESSOR,
                                )
                                aiKit.c(
                                    if (SdkConfig.DEVICE_LEVEL < 2) {
                                        1
                                    } else {
                                        2
                                    },
                                )
                                aiKit.e(SdkConfig.DEVICE_LEVEL > 1)
                            }
                        }
                    }

                    override fun b(
                        resultCode: Int,
                        errMsg: String,
                    ) {
                        when (resultCode) {
                            // The counter starts at 0 and setup continues while it is at most 10,
                            // so the 11th failure stops further attempts. The log fires only on
                            // the 10th failure.
                            10000 -> {
                                if (++setupFailCount == 10) {
                                    logMessage("setup failure, resultCode = $resultCode")
                                }
                            }

                            10002 -> {
                                // Logs once, on the 10th model failure, and only if the face
                                // processor never loaded.
                                if (++aiModelFailCount == 10 && !faceProcessorLoaded) {
                                    logMessage("fuLoadAiModel failure")
                                }
                            }
                        }
                    }
                },
            )
        }
        // This is guarded separately from setup, so the model request starts on the frame after
        // initialization and repeats while loading has not succeeded.
        if (!faceProcessorLoaded && libraryInitialized && aiModelFailCount <= 10) {
            logMessage("start load face processor")
            aiKit.j(
                SdkConfig.BUNDLE_AI_FACE,
                FUAITypeEnum.FUAITYPE_FACEPROCESSOR,
            )
        }
    }

    /**
     * SDK teardown runs only when the library is initialized and enabled. It runs under propLock,
     * so it cannot interleave with loadEffect on the item thread. The sensor is unregistered even
     * when no teardown happens.
     */
    private fun releaseResources(reason: String) {
        if (libraryInitialized && mFaceUOption.enable) synchronized(propLock) {
            if (mFaceUOption.createEGLContext) {
                renderKit.m()
            }
            currentProp?.let {
                renderKit.i().removeProp(it)
                currentProp = null
            }
            bgSegment?.let {
                it.removeBgSegment()
                renderKit.i().removeProp(it)
            }
            bgSegment = null
            aiKit.k(FUAITypeEnum.FUAITYPE_HUMAN_PROCESSOR)

            aiModelFailCount = 0
            // The flag is queried again after the release, so it stays true only if the SDK still
            // reports the processor as loaded.
            if (faceProcessorLoaded) {
                aiKit.k(FUAITypeEnum.FUAITYPE_FACEPROCESSOR)
                faceProcessorLoaded =
                    aiKit.h(
                        FUAITypeEnum.FUAITYPE_FACEPROCESSOR,
                    )
                logMessage("release face processor success = $faceProcessorLoaded")
            }

            renderKit.l()
            libraryInitialized = false
            logMessage("$reason isFuInit = $libraryInitialized")
        }

        // Reset outside the initialized check, so the next frame after a pause can retry setup
        // from zero even after repeated failures.
        setupFailCount = 0
        if (sensorListenerRegistered) {
            try {
                mSensorManager.unregisterListener(mSensorEventListener)
            } catch (e: Throwable) {
            }
            sensorListenerRegistered = false
        }
    }

    private fun isInputModeAllowed(mode: FaceUnityInputMode): Boolean {
        return when (preferredInputMode) {
            PreferredInputMode.FLEXIBLE -> true
            PreferredInputMode.BUFFER_ONLY -> mode == FaceUnityInputMode.BUFFER
        }
    }

    /**
     * Rejects modes the instance does not allow, and modes that differ from the one already fixed.
     * Otherwise it fixes the mode and runs the block through the coordinator. For example, a
     * FLEXIBLE instance whose first frame was NV21 returns the fallback for texture frames until
     * pause or resume resets inputMode.
     */
    private fun <T> withRenderAccess(
        mode: FaceUnityInputMode,
        fallback: T,
        block: () -> T,
    ): T {
        if (!isInputModeAllowed(mode)) {
            logMessage("skip render frame: preferred=$preferredInputMode current=$inputMode request=$mode")
            return fallback
        }
        if (inputMode != FaceUnityInputMode.UNKNOWN && inputMode != mode) {
            logMessage("skip render frame: mixed input mode current=$inputMode request=$mode")
            return fallback
        }
        return FaceUnityRuntimeCoordinator.switchRenderer(
            rendererId = identityHash,
            mode = mode,
            reason = "renderFrame:$mode",
        ) {
            inputMode = mode
            block()
        }
    }

    /**
     * Releases the same SDK state as destroyRender but keeps the thread, handlers and listeners,
     * so rendering can resume.
     */
    override fun pauseRender() {
        FaceUnityRuntimeCoordinator.switchRenderer(
            rendererId = identityHash,
            mode = inputMode,
            reason = "pauseRender",
        ) {
            releaseResources("pauseRender")
            inputMode = FaceUnityInputMode.UNKNOWN
            FaceUnityRuntimeCoordinator.onRendererPaused(identityHash, "pauseRender")
        }
    }

    /**
     * Without a stored bitmap this returns before touching segmentation.
     */
    private fun refreshBgSegment() {
        updateBgSegment(virtualBackground ?: return)
    }

    /**
     * Returns false when disabled or when setup throws. Otherwise it returns the shared flag,
     * which stays false until the success callback sets it.
     */
    private fun ensureSdkReady(): Boolean {
        if (!mFaceUOption.enable) return false
        return try {
            initFaceUSdkAndLoadDataFile()
            libraryInitialized
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * An effect that arrives before setup is skipped, not lost, because setup posts currentEffect
     * again. If anything throws before the assignment, currentProp keeps the previous prop.
     */
    private fun loadEffect(effect: Effect) {
        try {
            synchronized(propLock) {
                if (!libraryInitialized || !mFaceUOption.enable) return
                if (effect.type() == EffectType.EFFECT_TYPE_NONE) {
                    logMessage("render load empty effect")
                    currentProp?.let {
                        renderKit.i().removeProp(it)
                        currentProp = null
                    }
                } else {
                    logMessage("render load effect : ${effect.bundleName()}")
                    val prop =
                        FineSticker(
                            FUBundleData(
                                BundleUtil.getInstance().bundlePath + effect.bundleName(),
                                effect.bundleName(),
                            ),
                        )
                    // An existing prop is replaced in place; otherwise the new sticker is added.
                    currentProp?.let {
                        renderKit.i().replaceProp(it, prop)
                    } ?: renderKit.i().addProp(prop)
                    currentProp = prop
                }
            }
        } catch (e: Throwable) {
            logMessage("render load effect failure : ${effect.bundleName()}, ${e.message}")
        }
    }

    /**
     * Every diagnostic message in this class is routed through BundleUtil's sticker reporter.
     */
    private fun logMessage(message: String) {
        BundleUtil.getInstance().reportSticker(message)
    }

    /**
     * Shared by every instance, so releasing one renderer clears the initialized flag and the
     * counters for all of them.
     */
    companion object {
        @Volatile
        private var libraryInitialized = false

        @Volatile
        private var faceProcessorLoaded = false

        @Volatile
        private var setupFailCount = 0

        @Volatile
        private var aiModelFailCount = 0
    }
}
