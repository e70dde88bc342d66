/*
 * Keeps classroom session state in static fields and offers null-safe helpers around RTC engines,
 * cameras, face effects and audio resources. Feature choices are read through FunctionGray
 * switches with defaults, and some can be overridden by integers in AppKeyValueStore. The lesson,
 * room and other session fields are filled from outside, cleared by reset, and attached to every
 * log entry by addCommonParams. Audio playback goes through downloadResource, which resolves a URL
 * to a local path before loadAndStartEngine hands it to the engine. Face effects go through an
 * ARouter-provided FaceRenderProvider, and ARStickerManager downloads bundles before they are
 * applied.
 */
package com.rendavel.classroom.base.helper;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.cydevex.gray.FunctionGray;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.faceunity.manager.ARStickerManager;
import com.rendavel.face.component.FaceRenderProvider;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.interfaces.IEffectSelectListener;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.face.interfaces.ISystemErrorListener;
import com.rendavel.face.interfaces.ITrackingStatusChangedListener;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.video.capture.CameraVern;
import com.rendavel.video.capture.interfaces.CameraEngine;
import com.rendavel.videosource.capture.CameraUtils;
import com.rendavel.web.resource.ResourceManager;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课堂通用的变量与方法
 *
 */
public class NewClassRoomHelper {

    /**
     * Default for both gray lookups in isEngineDisabled, so a missing key counts as disabled; in
     * auto mode shouldUseNewCamera then returns false unless both engines are explicitly enabled.
     */
    private static final Boolean DISABLE_ENGINE_DEFAULT = true;

    /**
     * Zero means unset, and addCommonParams skips the field then; only setLessonAndRoomIds writes
     * it, and reset does not clear it.
     */
    private static long roomId = 0;
    /**
     * Cleared to zero by reset, unlike roomId.
     */
    private static long lessonId = 0;
    /**
     * The session fields below are written from outside and read by addCommonParams; reset clears
     * most of them but leaves extraId, rewId, taskID and queueId as they are.
     */
    public static String scriptVersion;
    public static String release;
    public static long kid;
    public static long extraId = 0;
    public static long rewId;
    public static long taskID;
    public static long queueId;
    public static Param webInfo;
    public static long sessionValue;
    public static boolean bakground;
    /**
     * -1 means unset; addCommonParams only logs values above -1.
     */
    public static int classType = -1;

    /** True when the user has turned the screen's auto-rotation off. */
    public static boolean isOrientationLocked(Context context) {
        // The setting defaults to 1 when absent, so a device without it reads as not locked.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
    }

    /**
     * 是否有使用额外的音频采集功能，默认没有。
     */
    public static boolean isExtraAudioCaptureEnabled() {
        String grayKey = "rtc_extral_audio_capture_enabled";
        boolean defaultGrayValue = false;
        // Returns false when the gray key has no value.
        return FunctionGray.getGrayValueOrDefault(grayKey, defaultGrayValue);
    }

    /**
     * Faceunity SDK 使用自定义的CameraEngine，默认不使用。
     */
    public static boolean isFaceunityCameraEnabled() {
        String grayKey = "faceunity_camera_engine_enabled";
        boolean defaultGrayValue = false;
        return FunctionGray.getGrayValueOrDefault(grayKey, defaultGrayValue);
    }


    /**
     * @Param engineType 音视频SDK厂商类型
     * @Param grey 灰度key前缀
     * @return 是否使用新的摄像头
     */
    // 本地设置为0时由动态配置决定，agora 与 zego 引擎都未被禁用时返回true
    public static boolean shouldUseNewCamera(int engineType, String grey) {
        // TB138FC 不使用新的摄像头
        if (Build.MODEL.equals("TB138FC")) {
            // This model check runs before the local setting, so not even a forced setting of 2
            // turns the new camera on here.
            return false;
        }
        // 仅仅取出 use_new_camera_system 的判断
        int useUserSetting = AppKeyValueStore.getIntWithDefault("use_new_camera_system", 0);
        // 默认配置是走本机逻辑，下面判断之后是用旧的 camera 还是新的
        if (0 == useUserSetting) {
            // 2：agora，3：zego
            boolean isCameraNew = !isEngineDisabled(2, grey) && !isEngineDisabled(3, grey);
            // Logging happens only when auto mode picks the new camera.
            if (isCameraNew) {
                TKLog.logNamedParam("cameraEngine", addCommonParams(null));
            }
            // Example: with no gray keys configured, both engines default to disabled, so the
            // result is false.
            return isCameraNew;
        }

        // A local value of 1 forces the old camera; 2 forces the new one; any other nonzero value
        // also yields false.
        if (1 == useUserSetting) {
            return false;
        }
        return 2 == useUserSetting;
    }

    // 判断该厂商引擎是否被禁用
    private static boolean isEngineDisabled(int engineType, String grey) {
        // TB371FC 一律视为禁用
        if (Build.MODEL.equals("TB371FC")) {
            return true;
        }

        String engineTypeGrey = "";
        // agora 声网
        if (engineType == 2) {
            engineTypeGrey = "disable_agora_sdk_engine";
        } else if (engineType == 3) {
            // zego
            engineTypeGrey = "disable_zego_sdk_engine";
        }
        // 动态表配置是否启用
        boolean defaultGrayValue = DISABLE_ENGINE_DEFAULT;
        // An engine is disabled if either the global key or the prefixed key is true. Example:
        // with grey "live" and type 2, the keys read are "disable_agora_sdk_engine" and
        // "live_disable_agora_sdk_engine", each defaulting to true.
        return FunctionGray.getGrayValueOrDefault(engineTypeGrey, defaultGrayValue)
                || FunctionGray.getGrayValueOrDefault(grey + "_" + engineTypeGrey, defaultGrayValue);
    }

    /**
     * 是否使用新的视频库， 默认使用旧的视频库
     */
    public static boolean isNewVideoSystemEnabled() {
        // A local value of 0 defers to the gray switch, which defaults to false; any nonzero local
        // value turns the new system on.
        int value = AppKeyValueStore.getIntWithDefault("use_new_video_system", 0);
        if (0 == value) {
            String grey = "use_new_video_system";
            boolean defaultGreyValue = false;
            return FunctionGray.getGrayValueOrDefault(grey, defaultGreyValue);
        } else {
            return true;
        }
    }

    /**
     * Returns 0 after forwarding, and -1 when the engine is null or the option is negative;
     * negative options never reach the engine.
     */
    public static int setEngineOption(RTCEngine rtcEngine, int option) {
        if (null != rtcEngine && option >= 0) {
            rtcEngine.setOption(option);
            return 0;
        }
        return -1;
    }

    /**
     * Returns -1 without an engine, otherwise the engine's own answer.
     */
    public static int getEngineOption(RTCEngine rtcEngine, int option) {
        if (null != rtcEngine) {
            return rtcEngine.getOption(option);
        }
        return -1;
    }

    /**
     * These ids feed addCommonParams and the getters at the end of the class.
     */
    public static void setLessonAndRoomIds(long lessonId, long roomId) {
        NewClassRoomHelper.lessonId = lessonId;
        NewClassRoomHelper.roomId = roomId;
    }

    /**
     * This getter and the ones below return -1 for a null engine, so callers need no null check of
     * their own.
     */
    public static int getEngineStatus(RTCEngine engine) {
        int status = -1;
        if (null != engine) {
            status = engine.getStatus();
        }
        return status;
    }

    public static int getEngineCode(RTCEngine engine) {
        int code = -1;
        if (engine != null) {
            code = engine.getCode();
        }
        return code;
    }

    public static int getEngineFlag(RTCEngine engine) {
        int code = -1;
        if (engine != null) {
            code = engine.getFlag();
        }
        return code;
    }

    // 在原有存储音频状态的基础上拓展出来的，新的状态
    // 加载，错误，等等
    public static long getEngineLongStatus(RTCEngine engine) {
        long status = -1;
        if (null != engine) {
            status = engine.getLongStatus();
        }
        return status;
    }

    public static long getEngineSecondaryStatus(RTCEngine engine) {
        long status = -1;
        if (null != engine) {
            status = engine.getSecondaryStatus();
        }
        return status;
    }

    /**
     * Does nothing when the engine is null.
     */
    public static void setEngineCallback(int type, RTCEngine engine, RtcCallback callback) {
        if (null != engine) {
            engine.setCallback(type, callback);
        }
    }

    /**
     * preCode is the last code seen; currCode counts repeats of it since the last report.
     */
    private static int preCode = 0;
    private static int currCode = 0;

    // 上报 faceunity SDK 的错误
    // 同一错误码每100次才上报一次，减少上报数据
  public static void reportFaceUnityErrorThrottled(int code, String message, WebBridgeRegister bridgeRegister) {
        // A new code resets the counter and is reported at once. preCode starts at 0, so a first
        // error with code 0 counts as a repeat instead.
        if (preCode != code) {
            preCode = code;
            currCode = 0;
            reportFaceUnityError(code, message, bridgeRegister);
            return;
        }
        // Example: code 7 arrives. The first call reports it; repeats raise currCode to 1…99 and
        // are dropped; the 100th repeat reaches 100, is reported and resets the count.
        ++currCode;
        if (currCode < 100) {
            return;
        }
        currCode = 0;
        reportFaceUnityError(code, message, bridgeRegister);
    }

    /**
     * 加载音频资源并交给引擎播放
     * @Param url 音频资源播放地址
     * @Param autoPlay same as name
     * @Param  isLoop 是否回环
     */
    public static void loadAndStartEngine(int engineType, final RTCEngine engine, String url, final boolean autoPlay, final boolean isLoop, final RtcCallback callback, final WebBridgeRegister webBridgeRegister) {
        // A null engine is reported synchronously with code -1, and nothing is downloaded.
        if (engine == null) {
            if (callback != null) {
                callback.onError("classroom", "rtcEngine is null", -1);
            }
            return;
        }

        // downloadResource may answer synchronously (local, asset or cached URL) or later when a
        // download ends; on success the engine receives the resolved path.
        downloadResource(url, engineType, webBridgeRegister, new AudioResourceCallback() {
            @Override
            public void onSuccess2(String path) {
                // The path is either the URL unchanged, a file Uri string for a cached file, or
                // the file path from the download.
                engine.start(engineType, path, autoPlay, isLoop, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the callback gets the "rtc" domain, and the bridge is told of the
                // failure through both of its audio state notifications.
                if (callback != null) {
                    callback.onError("rtc", message, code);
                }
                if (webBridgeRegister != null) {
                    webBridgeRegister.notifyAudioMixingState(3);
                    webBridgeRegister.notifyAudioStateChanged(engineType, 3);
                }
            }
        });
    }

    public static void loadAndStartEngineDefault(RTCEngine engine, String str, RtcCallback callback, WebBridgeRegister bridgeRegister) {
        // Uses engine type 0 with autoPlay and looping off.
        loadAndStartEngine(0, engine, str, false, false, callback, bridgeRegister);
    }

    /**
     * Clears the throttle counters and most session fields; roomId, extraId, rewId, taskID and
     * queueId keep their values.
     */
    public static void reset() {
        preCode = 0;
        currCode = 0;
        lessonId = 0;
        scriptVersion = null;
        release = null;
        webInfo = null;
        kid = 0;
        sessionValue = 0;
        bakground = false;
        NewClassRoomHelper.classType = -1;
    }

    /**
     * Fills the given Param, or a new one when null, and returns that same object. Unset fields
     * (zero, -1 or empty) are left out, but vendor, vendorVersion and background are always added.
     */
    public static Param addCommonParams(Param param) {
        if (null == param) {
            param = new Param();
        }

        if (NewClassRoomHelper.classType > -1) {
            param.put("classType", NewClassRoomHelper.classType);
        }

        if (0 != roomId) {
            param.put("roomid", roomId);
        }

        if (0 != lessonId) {
            param.put("lessonid", lessonId);
        }

        if (!TextUtils.isEmpty(scriptVersion)) {
            // 脚本版本
            param.put("scriptVersion", String.valueOf(scriptVersion));
        }

        if (!TextUtils.isEmpty(release)) {
            param.put("release", release);
        }

        // 当前使用的音视频厂商
        int type = RTCEngineFactory.getInstance().getEngineType();
        param.put("vendor", type);
        param.put("vendorVersion", getVendorVersion(type));

        if (kid > 0) {
            param.put("kid", kid);
        }

        if (rewId > 0) {
            param.put("rewId", rewId);
        }

        if (taskID > 0) {
            param.put("taskId", taskID);
        }

        if (queueId > 0) {
            param.put("cid", queueId);
        }
        param.put("background", bakground);
        return param;
    }

    /**
     * webInfo is nested only when it has been set; otherwise the param comes back as it was.
     */
    public static Param addWebInfo(Param param) {
        if (null == param) {
            param = new Param();
        }
        if (null != webInfo) {
            param.put("webInfo", webInfo);
        }
        return param;
    }

    /**
     * Per-kid gray keys are checked in order, so camera1 wins if both are set. Example: kid 42
     * reads "42_only_use_camera1", then "42_only_use_camera2"; with neither set, API 23+ gets ALL
     * and older devices ONE.
     */
    public static CameraVern getCameraVern(long kid) {
        String key = kid + "_only_use_camera1";
        if (FunctionGray.getGrayValueOrDefault(key, false)) {
            return CameraVern.ONE;
        }

        key = kid + "_only_use_camera2";
        if (FunctionGray.getGrayValueOrDefault(key, false)) {
            return CameraVern.TWO;
        }
        if (AndroidPlatformUtil.isSdkAtLeast(23)) {
            return CameraVern.ALL;
        } else {
            return CameraVern.ONE;
        }

    }

    public static FaceRenderProvider getFaceRenderProvider() {
        // Resolved by route path through ARouter; both callers check the result for null.
        FaceRenderProvider provider = (FaceRenderProvider) ARouter.getInstance().build("/faceunity/render/provider").navigation();
        return provider;
    }

    /**
     * 创建FaceUnity美颜引擎
     *
     * @param useSystemCamera 是否使用系统
     * @param grayKey         灰度key前缀，用于判断是否禁用了美颜功能
     */
    public static IFaceRender createFaceRender(Context context, String grayKey, boolean useSystemCamera,
                                               IEffectSelectListener effectSelectListener, ITrackingStatusChangedListener statusChangedListener,
                                               ISystemErrorListener systemErrorListener, float splitX, float splitY) {

        // The switch read is the disabled flag, so isFaceUGray is true unless grayKey +
        // "_faceu_disabled" is set.
        boolean enabled = FunctionGray.getGrayValueOrDefault(grayKey + "_faceu_disabled", false);
        boolean isFaceUGray = !enabled;
        FaceRenderProvider provider = getFaceRenderProvider();
        IFaceRender faceRender = null;
        if (provider != null) {
            if (useSystemCamera) {
                // With the system camera, the second argument is the inverse of the Faceunity
                // camera switch, and the front camera index comes from CameraUtils.
                faceRender = provider.createFaceRender(context, !isFaceunityCameraEnabled(), false,
                        isFaceUGray, CameraUtils.getCameraIndex(context, Camera.CameraInfo.CAMERA_FACING_FRONT), splitX, splitY);
            } else {
                // Without the system camera, the fixed value 270 is passed, and the second
                // argument is true only on API 23+.
                faceRender = AndroidPlatformUtil.isSdkAtLeast(23) ?
                        provider.createFaceRender(context, true, true, isFaceUGray, 270, splitX, splitY) :
                        provider.createFaceRender(context, false, true, isFaceUGray, 270, splitX, splitY);
            }
            // Listeners are attached only when a provider was found; otherwise null is returned.
            faceRender.setSystemErrorListener(systemErrorListener);
            faceRender.setTrackingStatusListener(statusChangedListener);
            faceRender.setEffectSelectListener(effectSelectListener);
        }
        return faceRender;
    }

    public static CameraEngine createCameraEngine(Context context, boolean useFront) {
        // Returns null when the Faceunity camera switch is off or no provider is registered.
        if (!isFaceunityCameraEnabled()) {
            return null;
        }
        FaceRenderProvider provider = getFaceRenderProvider();
        if (provider != null) {
            return provider.createCameraEngine(context, useFront);
        } else {
            return null;
        }
    }


    public static int computeDragOffset(Context context, DragAreaInfo dragAreaInfo, float f) {
        // Example: scaled width 300 plus 25 dp padding; at density 2 that is 300 + 50 = 350 px.
        return computeScaledDragWidth(dragAreaInfo, f) + getDragOffsetPadding(context);
    }


    public static int computeScaledDragWidth(DragAreaInfo dragAreaInfo, float f) {
        // The cast truncates toward zero after scaling.
        return (int) (computeDragWidth(dragAreaInfo) * f);
    }

    private static int getDragOffsetPadding(Context context) {
        return AndroidPlatformUtil.dpToPx(25.0F, context);
    }


    // 宽度不超过按 4:3 换算的高度
    private static int computeDragWidth(DragAreaInfo dragAreaInfo) {
        // Example: width 500, height 300 gives max 1200; since 1500 > 1200 the result is 400.
        // Width 300, height 300 gives 900 ≤ 1200, so 300 is kept.
        int width = dragAreaInfo.width;
        int max = dragAreaInfo.height * 4;
        if (width * 3 <= max) {
            return width;
        }
        return max / 3;
    }

    private static String getVendorVersion(int i) {
        RTCEngine engine = RTCEngineFactory.getInstance().getEngine(i);
        if (null != engine) {
            // The vendor name is what gets logged as vendorVersion.
            return engine.getVendorName();
        }
        return "unknown";
    }

    public static void applyEffect(final IFaceRender faceRender, final Effect effect) {
        // Nothing happens without a renderer; a null effect or an empty bundle name selects
        // Effect.createNone().
        if (null != faceRender) {
            if (null != effect && !TextUtils.isEmpty(effect.getBundleName())) {
                // An already-downloaded bundle is applied at once, and no download log is written.
                if (ARStickerManager.getInstance().isDownloaded(effect)) {
                    faceRender.onEffectChosen(effect);
                    return;
                }

                // Captured before the download so both outcomes can log the elapsed milliseconds.
                final long startTime = System.currentTimeMillis();
                ARStickerManager.getInstance().downloadBundle(effect, new ARStickerManager.OnDownloadBundleListenerWrapper() {

                    @Override
                    public void onDownloaded() {
                        faceRender.onEffectChosen(effect);

                        // The size is read from the bundle directory plus bundle name; File.length
                        // gives 0 if the file is absent.
                        File testFile = new File(ARStickerManager.getInstance().getBundleDir() + effect.getBundleName());

                        Param lostCircle = new Param();
                        lostCircle.put("elapsed", System.currentTimeMillis() - startTime);
                        lostCircle.put("status", 200);
                        lostCircle.put("url", effect.getBundleUrl());
                        lostCircle.put("responseSize", testFile.length());
                        // Success and failure share log code 9005 with common params, told apart
                        // by status (200 or the error code).
                        TKLog.logToOtherLogger(9005, addCommonParams(lostCircle));
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        Param param = new Param();
                        param.put("elapsed", System.currentTimeMillis() - startTime);
                        param.put("status", errorCode);
                        param.put("error", errorMessage);
                        param.put("url", effect.getBundleUrl());
                        TKLog.logToOtherLogger(9005, addCommonParams(param));
                    }
                });

            } else {
                faceRender.onEffectChosen(Effect.createNone());
            }
        }
    }

    /**
     * Code and message are nested under "ar" for the bridge, which is optional; the monitor
     * message is always sent.
     */
    private static void reportFaceUnityError(int code, String message, WebBridgeRegister bridgeRegister) {
        Param param = new Param();
        param.put("errorCode", code);
        param.put("errorMsg", message);
        Param data = new Param();
        data.put("ar", param);
        if (null != bridgeRegister) {
            bridgeRegister.reportCollectData(data);
        }
        TKLog.monitorMessage("faceUnity", "faceUnity error, errorCode: " + code + ", errorMsg: " + message);
    }

    /**
     * Returns a raw list of InnerPhoto built from the object entries; non-object entries are
     * skipped. Any exception is caught and the list built so far is returned, which is empty when
     * the string is not a JSON array.
     */
    public static ArrayList parsePhotoList(String arrStr) {
        ArrayList list = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(arrStr);
            int cnt = jsonArray.length();
            for (int i = 0; i < cnt; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (null != jsonObject) {
                    list.add(new InnerPhoto().fromJson(jsonObject));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return list;
    }

    /**
     * description goes to title_en, icon fills both image_url and avatar, and the base64 route
     * goes to route. Any JSON exception yields "".
     */
    public static String buildRouteJson(String base64, String title, String description, String icon) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 标题
            jsonObject.put("title", title);
            jsonObject.put("title_en", description);
            jsonObject.put("image_url", icon);
            jsonObject.put("avatar", icon);
            jsonObject.put("url", "");
            jsonObject.put("share_title", "");
            jsonObject.put("share_description", "");
            jsonObject.put("description", "");
            jsonObject.put("share_image", "");
            jsonObject.put("route", base64);
            jsonObject.put("show_type", 1);
            return jsonObject.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static long getLessonId() {
        return lessonId;
    }

    public static long getRoomId() {
        return roomId;
    }

    /**
     * Resolves a URL in this order: empty fails, "/assets" or non-http URLs pass through
     * unchanged, a missing ResourceManager fails, a cached file returns a file Uri, and anything
     * else is downloaded. Every early case calls back synchronously and returns null.
     */
    public static ResourceManager.OnDownloadResourceCallback downloadResource(String url, int engineType, WebBridgeRegister webBridgeRegister, final AudioResourceCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(-1, "url invalid");
            return null;
        }

        if (url.startsWith("/assets")) {
            callback.onSuccess2(url);
            return null;
        }

        if (!url.startsWith("http")) {
            callback.onSuccess2(url);
            return null;
        }

        if (null == ResourceManager.getInstance()) {
            callback.onFailure(-1, "resource manager invalid");
            return null;
        }

        File file = ResourceManager.getInstance().getFile(url);
        if (file.exists()) {
            // 本地已有文件时以 file Uri 的形式回调
            callback.onSuccess2(Uri.fromFile(file).toString());
            return null;
        }
        if (null != webBridgeRegister) {
            // The bridge hears of the loading state only when a real download starts.
            webBridgeRegister.notifyAudioMixingState(1);
            webBridgeRegister.notifyAudioStateChanged(engineType, 1);
        }

        final ResourceManager.OnDownloadResourceCallback handler = new ResourceManager.OnDownloadResourceCallback() {
            @Override
            public void onFail(String url, int errorCode, String errorText) {
                callback.onFailure(errorCode, errorText);
            }

            @Override
            public void onSuccess(boolean successOffline, String url, String filePath) {
                callback.onSuccess2(filePath);
            }
        };

        ResourceManager.getInstance().download(url, handler);
        // The handler is returned only when a download was started, so the caller can keep hold of
        // it.
        return handler;
    }

    /**
     * onSuccess2 gets a path the engine can play; onFailure gets the code and text from the
     * failing step.
     */
    public interface AudioResourceCallback {

        void onSuccess2(String path);

        void onFailure(int errorCode, String errorMessage);
    }
}
