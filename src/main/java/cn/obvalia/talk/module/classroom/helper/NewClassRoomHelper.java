/*
 * Static helper for a live classroom: callers fill the public static context fields, resetState
 * clears most of them, and addClassroomInfo and addWebInfo copy them into log Params. Feature
 * choices first read a local preference override and otherwise fall back to FunctionGray switches.
 * createVideoSource builds the local camera source and wires its FURenderer into the face-unity
 * control manager. dispatchRtcLoad loads classroom or RTC pages, either directly or through the
 * ResourceManager cache or a download, and reports resource states 1 (downloading), 2 (loaded) and
 * 3 (failed) to the web bridge. Drag-area sizing, share JSON, photo parsing and throttled
 * face-unity error reporting round it out.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.webview.ResourceManager;
import cn.obvalia.talk.module.classroom.bridge.WebBridgeRegister;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraVern;
import cn.obvalia.talk.module.classroom.camerakit.capture.CaptureParams;
import cn.obvalia.talk.module.classroom.faceunity.AgoraBufferedCamera2;
import cn.obvalia.talk.module.classroom.faceunity.AgoraVideoSource;
import cn.obvalia.talk.module.classroom.faceunity.OpenCameraFailureCallback;
import cn.obvalia.talk.module.classroom.faceunity.RendavelVideoSource;
import cn.obvalia.talk.module.classroom.faceunity.TextureCamera;
import cn.obvalia.talk.module.classroom.model.DragAreaInfo;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;
import cn.obvalia.talk.module.classroom.rtc.RTCEngine;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;
import cn.obvalia.talk.module.faceunity.manager.ARStickerManager;
import cn.obvalia.talk.module.faceunity.manager.OnFaceUnityControlManager;

import com.faceunity.camera.CameraUtils;
import com.faceunity.entity.Effect;
import com.faceunity.render.FURenderer;
import com.obvalia.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.zego.zegoliveroom.ZegoLiveRoom;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.CaptureParameters;
import io.agora.rtc.mediaio.MediaIO;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewClassRoomHelper {
    // 教室上下文信息
    public static long lessonId;
    /**
     * Written into log params by addClassroomInfo only when non-empty; resetState sets it back to
     * null.
     */
    public static String release;
    public static String scriptVersion;
    /**
     * Attached under the "webInfo" key by addWebInfo whenever it is non-null; resetState clears
     * it.
     */
    public static Param webInfo = null;
    public static long kid;
    public static long cid;
    public static long rewId;
    public static long taskId;
    public static boolean background;
    /**
     * -1 means unset: addClassroomInfo only logs values above -1, and resetState restores -1.
     */
    public static int classType = -1;
    /**
     * Compared against a fixed constant in isFeatureEnabled; resetState sets it to 0.
     */
    public static long authKey;
    /**
     * Logged as "roomid" only when non-zero.
     */
    public static long roomId;
    public static long sessionTag;

    /**
     * Error type last passed to reportFaceUnityErrorOnChange; together with errorCount it
     * throttles repeated reports of the same error.
     */
    private static int lastFaceUnityType;
    private static int errorCount;

    /**
     * Any non-zero local preference forces the new system on (1 and 2 both return true); only 0
     * defers to the remote switch, which defaults to false.
     */
    public static boolean isUseNewVideoSystem() {
        int useNewVideoSystem = AppInstanceHelper.getInstance().getPreferences()
                .getInt("use_new_video_system", 0);

        if (useNewVideoSystem == 0) {
            return FunctionGray.isEnabled("use_new_video_system", false);
        } else {
            return true;
        }
    }

    /**
     * Creates a Param when given null so callers can chain the two add methods; otherwise it
     * changes and returns the same instance.
     */
    public static Param addWebInfo(Param logInfo) {
        if (logInfo == null) {
            logInfo = new Param();
        }

        if (null != webInfo) {
            logInfo.put("webInfo", webInfo);
        }

        return logInfo;
    }

    /**
     * Zero or negative ids are treated as unset and left out, so with classType -1 and roomId 0
     * neither "classType" nor "roomid" appears. vendor, vendorVersion and background are always
     * written.
     */
    public static Param addClassroomInfo(Param logInfo) {
        if (logInfo == null) {
            logInfo = new Param();
        }

        if (classType > -1) {
            logInfo.put("classType", classType);
        }

        if (0 != roomId) {
            logInfo.put("roomid", roomId);
        }

        if (0 != lessonId) {
            logInfo.put("lessonid", lessonId);
        }

        if (!TextUtils.isEmpty(scriptVersion)) {
            logInfo.put("scriptVersion", String.valueOf(scriptVersion));
        }

        if (!TextUtils.isEmpty(release)) {
            logInfo.put("release", release);
        }

        // The engine type is read from the factory on every call, so the logged vendor follows
        // whichever engine is current.
        int engineType = RTCEngineFactory.getInstance().getEngineType();
        logInfo.put("vendor", engineType);
        logInfo.put("vendorVersion", getVendorVersion(engineType));

        if (kid > 0) {
            logInfo.put("kid", kid);
        }

        if (rewId > 0) {
            logInfo.put("rewId", rewId);
        }

        if (taskId > 0) {
            logInfo.put("taskId", taskId);
        }

        if(cid > 0) {
            logInfo.put("cid", cid);
        }

        logInfo.put("background", background);

        return logInfo;
    }

    /**
     * Fields not assigned here, such as roomId, cid, rewId, taskId and sessionTag, keep their
     * previous values after a reset, so later log params can still carry them.
     */
    public static void resetState() {
        // Because the throttle state returns to type 0 with count 0, the next face-unity error
        // with any non-zero type is reported at once. An error of type 0 is counted as a repeat
        // instead.
        lastFaceUnityType = 0;
        errorCount = 0;
        lessonId = 0;
        lessonId = 0;
        scriptVersion = null;
        release = null;
        webInfo = null;
        kid = 0;
        authKey = 0;
        background = false;
        classType = -1;
    }

    /**
     * With preference 0 the result comes from the remote switch. Preference 2 forces true, while 1
     * and any other value force false.
     */
    public static boolean useNewCameraEngine(int classTypeId) {
        int useNewCameraSystem = AppInstanceHelper.getInstance().getPreferences()
                .getInt("use_new_camera_system", 0);

        boolean grayed;

        if (useNewCameraSystem == 0) {
            grayed = isCameraEngineGrayed(classTypeId, false);
            if(grayed) {
                // The "cameraEngine" event is logged only when the remote switch turns the engine
                // on, not when the preference forces it.
                TKLog.logEvent("cameraEngine", addClassroomInfo(null));
            }
        } else {
            if (1 == useNewCameraSystem) {
                grayed = false;
            } else if (2 == useNewCameraSystem) {
                grayed = true;
            } else {
                grayed = false;
            }
        }

        return grayed;
    }

    /**
     * The result comes solely from the "sdk_use_camera_engine" switch, which defaults to enabled.
     */
    private static boolean isCameraEngineGrayed(int classTypeId, boolean clicked) {
        return FunctionGray.isEnabled("sdk_use_camera_engine", true);
    }

    /**
     * Type 2 reports the io.agora RtcEngine SDK version and type 3 the ZegoLiveRoom version; any
     * other type gives "unknown".
     */
    private static String getVendorVersion(int engineType) {
        if (engineType == 2) {
            return RtcEngine.getSdkVersion();
        } else if (engineType == 3) {
            return ZegoLiveRoom.version();
        }
        return "unknown";
    }

    /**
     * Detection is a plain substring match on Configuration.toString(), so a change in how the
     * platform formats that string changes the result.
     */
    public static boolean isMagicWindowMode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String configString = config.toString();
        return  configString.contains("hwMultiwindow-magic") ||
                configString.contains("hw-magic-windows");
    }

    /**
     * Returns the video source that callers push into the RTC engine. When the options enable
     * audio it builds an AgoraVideoSource; otherwise it builds an AgoraBufferedCamera2 on API 23
     * and above, or a TextureCamera below that. Each path builds or reuses an FURenderer and binds
     * it to faceUnityControlManager when one is given. It returns null only when TextureCamera
     * construction throws.
     */
    public static IVideoSourceWrapper createVideoSource(Context context, FURenderer.OnSelectEffect onSelectEffect, FURenderer.OnTrackingStatusChangedListener trackingStatusChangedListener,
                                                        FURenderer.OnSystemErrorListener onSystemErrorListener, OnFaceUnityControlManager faceUnityControlManager,
                                                        OpenCameraFailureCallback failureCallback, OnFirstLocalVideoFrameCallback firstVideoFrameObserver, int cameraIndex, int engineType, long kid, RtcEngineOptions rtcEngineOptions, boolean deviceSupportTextureSStream, RendavelVideoSource capturedBeforeVideoSource) {
            boolean isMagicWindowMode = isMagicWindowMode(context);
            // The per-kid switch inverts the flag: for kid 42 the key is "42_faceu_enabled", and
            // when that switch is on useFURender becomes false.
            boolean useFURender = !FunctionGray.isEnabled(kid + "_faceu_enabled", false);
            CameraVern cameraVern = selectCameraVern(kid);

            TKLog.info("CameraEngine", "thread: " + Thread.currentThread() + "   engineType: "+ engineType +", useCameraEngine: " + rtcEngineOptions.isEnableAudio()
                    + ", magicWindow: " + isMagicWindowMode + ", useFURender: " + useFURender + ", cameraVern: " + cameraVern);

            // This flag alone picks the branch; the camera-index, texture-support and
            // earlier-source arguments are used only in the branches that read them.
            if (rtcEngineOptions.isEnableAudio()) {
                CaptureParams params = new CaptureParams.Builder()
                        .setCameraVern(cameraVern)
                        .build();

                FURenderer fuRenderer;
                // Reusing the renderer from an earlier source keeps its state across sources; only
                // without one is a fresh renderer built.
                if (null == capturedBeforeVideoSource) {
                    fuRenderer = new FURenderer.Builder(context)
                            .f(onSelectEffect)
                            .d(Effect.e())
                            .g(onSystemErrorListener)
                            .b(true)
                            .c(false)
                            .i(isFeatureEnabled())
                            .e(CameraUtils.b(1))
                            .h(trackingStatusChangedListener)
                            .j(useFURender)
                            .a();
                } else {
                    fuRenderer = capturedBeforeVideoSource.getFURenderer();
                }

                // The magic-window flag and AGC option are fixed at construction, so a mode change
                // needs a new source.
                AgoraVideoSource cameraEngine = new AgoraVideoSource(context, isMagicWindowMode, rtcEngineOptions.isEnableAgc());
                cameraEngine.setRenderer(fuRenderer);
                cameraEngine.setCaptureParams(params);
                cameraEngine.setFailureCallback(failureCallback);
                cameraEngine.setFirstFrameObserver(firstVideoFrameObserver);

                // Binding the same renderer that the source draws with means control-manager calls
                // reach the frames being sent.
                if (faceUnityControlManager != null) {
                    faceUnityControlManager.setOnFaceUnityControlListener(fuRenderer);
                }
                return cameraEngine;
            } else {
                IVideoSourceWrapper videoSourceWrapper;
                FURenderer fuRenderer;

                // API 23 and above use a byte-buffer camera at a fixed 640x480, 15 fps, delivering
                // I420 frames as byte arrays.
                if(AndroidPlatformUtil.isSdkAtLeast(android.os.Build.VERSION_CODES.M)) {
                    CaptureParameters captureParameters = new CaptureParameters();
                    captureParameters.width = 640;
                    captureParameters.height = 480;
                    captureParameters.fps = 15;
                    captureParameters.pixelFormat = MediaIO.PixelFormat.I420.intValue();
                    captureParameters.bufferType = MediaIO.BufferType.BYTE_ARRAY.intValue();

                    fuRenderer = new FURenderer.Builder(context)
                            .f(onSelectEffect)
                            .d(Effect.e())
                            .g(onSystemErrorListener)
                            .b(true)
                            .i(isFeatureEnabled())
                            .j(useFURender)
                            .h(trackingStatusChangedListener)
                            .a();

                    AgoraBufferedCamera2 bufferedCamera2 = new AgoraBufferedCamera2(context, captureParameters, fuRenderer, cameraIndex, deviceSupportTextureSStream);
                    // The front camera is chosen here, whatever cameraIndex was passed to the
                    // constructor.
                    bufferedCamera2.useFrontCamera(true);
                    bufferedCamera2.setFailureCallback(failureCallback);
                    videoSourceWrapper = bufferedCamera2;
                } else {
                    // Below API 23 a TextureCamera at 640x480 is used. Its renderer is built with
                    // false where the other paths pass true.
                    fuRenderer = new FURenderer.Builder(context)
                            .f(onSelectEffect)
                            .d(Effect.e())
                            .g(onSystemErrorListener)
                            .b(false)
                            .i(isFeatureEnabled())
                            .j(useFURender).h(trackingStatusChangedListener)
                            .a();
                    try {
                        videoSourceWrapper = new TextureCamera(context, 640, 480, fuRenderer);
                    } catch (Throwable throwable) {
                        if (failureCallback != null) {
                            failureCallback.onOpenCameraFailure(throwable);
                        }
                        // On this early return the control manager is never bound to the renderer.
                        // This is the only path where the failure callback is invoked inside this
                        // method; the other sources only receive it.
                        return null;
                    }
                    ((TextureCamera)videoSourceWrapper).setFailureCallback(failureCallback);
                }

                if (faceUnityControlManager != null) {
                    faceUnityControlManager.setOnFaceUnityControlListener(fuRenderer);
                }


                return videoSourceWrapper;
            }
    }

    /**
     * A null renderer makes this a no-op. An effect whose a() is empty, or a null effect, falls
     * back to the Effect.e() default. An effect already downloaded is applied at once; otherwise
     * the download runs asynchronously and the effect is applied only on success, so the previous
     * effect stays visible meanwhile.
     */
    public static void setEffect(FURenderer fuRenderer, Effect effect) {
        if (fuRenderer == null) {
            return;
        }

        if (effect != null && !TextUtils.isEmpty(effect.a())) {
            if (ARStickerManager.getInstance().isDownloaded(effect)) {
                fuRenderer.r0(effect);
            } else {
                // Captured before the download starts, so the reported elapsed time covers the
                // whole download.
                long startTime = System.currentTimeMillis();
                ARStickerManager.getInstance().download(effect, new ARStickerManager.OnDownloadBundleListenerWrapper() {
                    @Override
                    public void onSuccess() {
                        fuRenderer.r0(effect);
                        // The bundle path is the bundle directory with effect.a() appended
                        // directly. File.length() gives 0 if no file exists at that path, so
                        // responseSize is then logged as 0.
                        File bundleFile = new File(ARStickerManager.getInstance().getBundleDir() + effect.a());
                        Param param = new Param();
                        param.put("elapsed", System.currentTimeMillis() - startTime);
                        param.put("status", 200);
                        param.put("url", effect.b());
                        param.put("responseSize", bundleFile.length());
                        TKLog.reportEvent(9005, addClassroomInfo(param));
                    }

                    // On failure nothing is applied, and event 9005 carries the error code in
                    // place of an HTTP-style status.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Param param = new Param();
                        param.put("elapsed", System.currentTimeMillis() - startTime);
                        param.put("status", errorCode);
                        param.put("error", errorMsg);
                        param.put("url", effect.b());
                        TKLog.reportEvent(9005, addClassroomInfo(param));
                    }
                });
            }
        } else {
            // 没有可用贴纸时恢复默认效果
            fuRenderer.r0(Effect.e());
        }
    }

    @Deprecated
    public static long getRtcLongValue(RTCEngine rtcEngine) {
        return rtcEngine == null ? -1L : rtcEngine.getLongValue();
    }

    /**
     * As in the other getters, -1 stands for a null engine. This one returns the engine's
     * connection state.
     */
    public static int getRtcCodec(RTCEngine rtcEngine) {
        return rtcEngine == null ? -1 : rtcEngine.getConnectionState();
    }

    public static int getRtcLevel(RTCEngine rtcEngine) {
        return rtcEngine == null ? -1 : rtcEngine.getNetworkQuality();
    }

    public static int getRtcAudioState(RTCEngine rtcEngine) {
        return rtcEngine == null ? -1 : rtcEngine.getMaxVolume();
    }

    public static long getRtcSessionId(RTCEngine rtcEngine) {
        return rtcEngine == null ? -1 : rtcEngine.getSessionId();
    }

    public static int getRtcStatus(RTCEngine rtcEngine) {
        return rtcEngine == null ? -1 : rtcEngine.getAudioLevel();
    }

    /**
     * Returns -1 without calling the engine when it is null or the role is negative; otherwise
     * returns 0 whatever setRole does.
     */
    public static int setRtcParameter(RTCEngine rtcEngine, int role) {
        if (rtcEngine == null || role < 0) {
            return -1;
        }

        rtcEngine.setRole(role);
        return 0;
    }

    /**
     * Passes role to setAudioMixingVolume and returns that call's result, or -1 for a null engine.
     */
    public static int queryRtcParameter(RTCEngine rtcEngine, int role) {
        return rtcEngine == null ? -1 : rtcEngine.setAudioMixingVolume(role);
    }

    /**
     * The camera1-only switch is checked first, so when both switches are on for a kid the result
     * is ONE. Without either switch, API 23 and above get ALL and older devices ONE.
     */
    public static CameraVern selectCameraVern(long kid) {
        CameraVern cameraVern;
        if(FunctionGray.isEnabled(kid+"_only_use_camera1", false)) {
            cameraVern = CameraVern.ONE;
        } else if(FunctionGray.isEnabled(kid+"_only_use_camera2", false)) {
            cameraVern = CameraVern.TWO;
        } else {
            if(AndroidPlatformUtil.isSdkAtLeast(android.os.Build.VERSION_CODES.M)) {
                cameraVern = CameraVern.ALL;
            } else {
                cameraVern = CameraVern.ONE;
            }
        }

        return cameraVern;
    }

    /**
     * useSelectedCamera is passed as both the camera flag and autoPush, so selecting the camera
     * also turns on automatic pushing.
     */
    public static void loadClassroomUrl(int agoraUid, RTCEngine rtcEngine,
                                        String url, boolean useSelectedCamera, boolean canSeeMyself,
                                        RtcCallback rtcCallback, WebBridgeRegister webBridgeRegister) {
        dispatchRtcLoad(agoraUid, rtcEngine, url, useSelectedCamera,
                useSelectedCamera, canSeeMyself, rtcCallback, true, webBridgeRegister);
    }

    /**
     * Takes the RTC path, so the camera and autoPush flags passed as false never reach the engine.
     */
    public static void loadRtcUrl(int agoraUid, RTCEngine rtcEngine,
                                  String url, boolean canSeeMySelf,
                                  RtcCallback rtcCallback, WebBridgeRegister webBridgeRegister) {
        dispatchRtcLoad(agoraUid, rtcEngine, url, false, false,
                canSeeMySelf, rtcCallback, false, webBridgeRegister);
    }

    /**
     * Same as loadRtcUrl with uid 0 and canSeeMySelf false.
     */
    public static void loadRtcUrlDefault(RTCEngine rtcEngine, String url,
                                         RtcCallback rtcCallback, WebBridgeRegister webBridgeRegister) {
        dispatchRtcLoad(0, rtcEngine, url, false, false,
                false, rtcCallback, false, webBridgeRegister);
    }

    /**
     * Validates the engine and URL, then loads in one of three ways: directly, from the cached
     * file, or after a download. classroom picks loadClassroom, which is preceded by notifyLoaded,
     * or loadRtc, which receives the callback itself. Early validation errors use the "classroom"
     * scope and download failures use "rtc".
     */
    private static void dispatchRtcLoad(int agoraUid, RTCEngine rtcEngine,
                                        String url, boolean useSelectedCamera, boolean autoPush, boolean canSeeMySelf,
                                        RtcCallback rtcCallback, boolean classroom, WebBridgeRegister webBridgeRegister) {
        if (rtcEngine == null) {
            if (rtcCallback != null) {
                rtcCallback.onError("classroom", "rtcEngine is null", -1);
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (rtcCallback != null) {
                rtcCallback.onError("classroom", "url invalid", -1);
            }
            return;
        }

        // Only loadClassroom receives mode: -1 when the user can see themselves, otherwise 1.
        int mode = canSeeMySelf ? -1 : 1;
        if (url.startsWith("/assets") || !url.startsWith("http")) {
            if (classroom) {
                // notifyLoaded runs before the engine load, so the bridge sees state 2 and
                // onSuccess(null) fires before loading has actually finished.
                notifyLoaded(agoraUid, rtcCallback, url, webBridgeRegister);
                rtcEngine.loadClassroom(url, useSelectedCamera, mode, autoPush);
            } else {
                rtcEngine.loadRtc(agoraUid, url, canSeeMySelf, rtcCallback);
            }
            return;
        }
        final File file = ResourceManager.getInstance().getCachedFile(url);
        if (file.exists()) {
            String localUrl = Uri.fromFile(file).toString();
            if (classroom) {
                notifyLoaded(agoraUid, rtcCallback, localUrl, webBridgeRegister);
                rtcEngine.loadClassroom(localUrl, useSelectedCamera, mode, autoPush);
            } else {
                rtcEngine.loadRtc(agoraUid, localUrl, canSeeMySelf, rtcCallback);
            }
        } else {
            final int modeTmp = mode;
            if (webBridgeRegister != null) {
                // State 1 tells the page that the resource is downloading.
                webBridgeRegister.setResourceState(1);
                webBridgeRegister.notifyResourceState(agoraUid, 1);
            }
            final boolean autoPushTmp = autoPush;
            ResourceManager.getInstance().download(url,
                    new ResourceManager.OnDownloadResourceCallback() {
                        @Override
                        public void onSuccess(boolean success, String url, String filePath) {
                            // The engine loads only after the download callback arrives, with the
                            // same flags it would have used for a cached or direct URL.
                            if (classroom) {
                                notifyLoaded(agoraUid, rtcCallback, filePath, webBridgeRegister);
                                rtcEngine.loadClassroom(filePath, useSelectedCamera, modeTmp, autoPushTmp);
                            } else {
                                rtcEngine.loadRtc(agoraUid, filePath, canSeeMySelf, rtcCallback);
                            }
                        }

                        @Override
                        public void onFailure(String url, int retCode, String ret) {
                            // Both the bridge update to state 3 and onError depend on a non-null
                            // rtcCallback; without one the bridge keeps state 1 after a failure.
                            if (rtcCallback != null) {
                                if (webBridgeRegister != null) {
                                    webBridgeRegister.setResourceState(3);
                                    webBridgeRegister.notifyResourceState(agoraUid, 3);
                                }
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                                    jsonObject.put("errorCode", retCode);
                                } catch (Throwable ignored){
                                }
                                rtcCallback.onError("rtc", ret, retCode);
                            }
                        }
                    });
        }
    }

    /**
     * Sets and broadcasts state 2 on the bridge, then reports success with a null payload; either
     * target may be null.
     */
    private static void notifyLoaded(int agoraUid, RtcCallback rtcCallback, String urlOrPath, WebBridgeRegister webBridgeRegister) {
        if(null != webBridgeRegister) {
            webBridgeRegister.setResourceState(2);
            webBridgeRegister.notifyResourceState(agoraUid, 2);
        }

        if(null != rtcCallback) {
            rtcCallback.onSuccess(null);
        }
    }

    /**
     * Silently ignored for a null engine.
     */
    public static void setRtcCallback(int agoraUid, RTCEngine rtcEngine, RtcCallback rtcCallback) {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.setLogCallback(agoraUid, rtcCallback);
    }

    /**
     * The result is passed to the renderer builders. It is 1 only when authKey equals the fixed
     * constant and the app is a debug build, otherwise 0.
     */
    public static int isFeatureEnabled() {
        if (authKey == 300865594013722L && AppInstanceHelper.isDebug()) {
            return 1;
        }
        return 0;
    }

    /**
     * Entries that are not JSON objects are skipped, so "[{...}, 3, {...}]" gives two photos. Null
     * or invalid JSON yields an empty list, and if parsing throws partway the photos already added
     * are kept.
     */
    public static ArrayList<InnerPhoto> parsePhotoList(String jsonString) {
        ArrayList<InnerPhoto> photos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if(null != jsonObject) {
                    photos.add(new InnerPhoto().parse(jsonObject));
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return photos;
    }

    /**
     * Offset is the scaled drag width plus a fixed 25dp margin converted to pixels for the given
     * context.
     */
    public static int getDragAreaOffset(Context context, DragAreaInfo dragArea, float ratio) {
        return getScaledDragWidth(dragArea, ratio) + getDefaultDragMargin(context);
    }

    /**
     * The cast truncates toward zero: width 800 at ratio 0.5 gives 400, and at 0.333 it gives 266.
     */
    public static int getScaledDragWidth(DragAreaInfo dragArea, float ratio) {
        return (int) (getDragAreaWidth(dragArea) * ratio);
    }

    private static int getDefaultDragMargin(Context context) {
        return AndroidPlatformUtil.dpToPx(25.0f, context);
    }

    /**
     * Caps the width at a 4:3 ratio of the height using integer math. For 1000x600, 3000 > 2400 so
     * the result is 800; for 700x600, 2100 <= 2400 so 700 is kept.
     */
    private static int getDragAreaWidth(DragAreaInfo dragArea) {
        int w = dragArea.width;
        int h = dragArea.height;
        if ((3 * w) > (4 * h)) {
            return 4 * h / 3;
        } else {
            return w;
        }
    }

    /**
     * shareContent is stored under "title" and title under "title_en". thumb fills both image_url
     * and avatar, shareUrl goes under "route", and the remaining keys are fixed empty strings.
     * With org.json, putting a null value removes the key. Any exception gives "".
     */
    public static String buildShareJson(String shareUrl, String shareContent, String title, String thumb) {
        try {
            JSONObject meJson = new JSONObject();
            meJson.put("title", shareContent);
            meJson.put("title_en", title);
            meJson.put("image_url", thumb);
            meJson.put("avatar", thumb);
            meJson.put("url", "");
            meJson.put("share_title", "");
            meJson.put("share_description", "");
            meJson.put("description", "");
            meJson.put("share_image", "");
            meJson.put("route", shareUrl);
            meJson.put("show_type", 1);
            return meJson.toString();
        } catch (Throwable throwable) {
        }

        return "";
    }

    /**
     * The first error of a new type is reported at once, and repeats are counted. For five hundred
     * consecutive calls with type 5, reports go out on calls 1, 101, 201, 301 and 401.
     */
    public static void reportFaceUnityErrorOnChange(int type, String msg, WebBridgeRegister webBridgeRegister) {
        if(lastFaceUnityType == type) {
            errorCount++;
            if(errorCount >= 100) {
                //同一错误每重复100次上报一次
                errorCount = 0;
                logFaceUnityError(type, msg, webBridgeRegister);
            }
        } else {
            lastFaceUnityType = type;
            errorCount = 0;
            logFaceUnityError(type, msg, webBridgeRegister);
        }
    }

    /**
     * Sends {"ar": {"errorCode", "errorMsg"}} to the web bridge when one is given, and always
     * writes an error log entry.
     */
    private static void logFaceUnityError(int type, String msg, WebBridgeRegister webBridgeRegister) {
        Param arInfo = new Param();
        arInfo.put("errorCode", type);
        arInfo.put("errorMsg", msg);

        Param payload = new Param();
        payload.put("ar", arInfo);

        if(null != webBridgeRegister) {
            webBridgeRegister.sendStatus(payload);
        }

        TKLog.error("faceUnity", "faceUnity error, errorCode: " + type + ", errorMsg: " + msg);
    }
}
