/*
 * Connects the classroom H5 page with native code in both directions. registerBridgeHandlers
 * installs handlers in the "classroom" namespace of an IWebBridge. Most handlers check that the
 * matching native callback (set through a setter) and the arguments exist, forward the call, and
 * answer the H5 callback at once or when an RtcCallback fires. Several handlers only store the H5
 * callback in a field, which the notify/report methods later invoke to push native events back to
 * the page. The constructor registers with the default EventBus to receive first-video-frame
 * events, and release clears every callback and unregisters, so an instance cannot be reused after
 * release.
 */
package com.rendavel.classroom.base.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rendavel.classroom.base.bridge.callback.AfterClassInfoCallback;
import com.rendavel.classroom.base.bridge.callback.AudioMixCallback;
import com.rendavel.classroom.base.bridge.callback.AudioSwitchCallback;
import com.rendavel.classroom.base.bridge.callback.CameraCallback;
import com.rendavel.classroom.base.bridge.callback.InitClassLessonInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitDragVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.bridge.callback.OnARSelectedCallback;
import com.rendavel.classroom.base.bridge.callback.OpenHelpDialogCallback;
import com.rendavel.classroom.base.bridge.callback.OpenMyCoursewareCallback;
import com.rendavel.classroom.base.bridge.callback.OpenReportDialogCallback;
import com.rendavel.classroom.base.bridge.callback.OptionalFunctionCallback;
import com.rendavel.classroom.base.bridge.callback.PanelCallback;
import com.rendavel.classroom.base.bridge.callback.PictureBookCallback;
import com.rendavel.classroom.base.bridge.callback.RecordUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.RemindClassCallback;
import com.rendavel.classroom.base.bridge.callback.RoomCallback;
import com.rendavel.classroom.base.bridge.callback.SelectImageCallback;
import com.rendavel.classroom.base.bridge.callback.SelectPdfCallback;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.face.entity.Effect;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.web.resource.ResourceManager;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.storage.AppKeyValueStore;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程中，H5和native的通信
 */
public class WebBridgeRegister {

    /**
     * Native-side receivers, each installed by its own setter and read when an H5 call arrives, so
     * a setter may be called before or after registerBridgeHandlers; a handler that finds its
     * receiver null replies with a "callback invalid" error.
     */
    private RoomCallback roomCallback;
    private CameraCallback cameraCallback;
    private AudioMixCallback audioMixCallback;
    private PanelCallback panelCallback;
    private InitUserVideoCallback initUserVideoCallback;
    private InitUserViewCallback initUserViewCallback;
    private OptionalFunctionCallback optionalFunctionCallback;
    private InitClassLessonInfoCallback initClassLessonInfoCallback;
    private InitDragVideoCallback initDragVideoCallback;
    private AudioSwitchCallback audioSwitchCallback;
    private OnARSelectedCallback onArSelectedCallback;
    /**
     * H5 callbacks captured when the page invokes a handler; the notify/report methods invoke them
     * later, and a newer call to the same handler replaces the stored one.
     */
    private Callback uploadImageCallback;
    private Callback appEventCallback;
    private Callback coursewareCallback;
    /**
     * True while a courseware picker request is outstanding; it is read and written only under the
     * instance lock together with coursewareCallback, so that only one openMyCourseware request is
     * in flight at a time.
     */
    private boolean coursewareOpening;
    private Callback backPressedCallback;
    private Callback envEventCallback;
    private Callback inputTextCallback;
    private Callback stateChangeCallback;
    private Callback collectDataCallback;
    private Callback localImagesCallback;
    private Callback localPdfCallback;

    private AfterClassInfoCallback afterClassInfoCallback;
    private PictureBookCallback pictureBookCallback;
    private RecordUserViewCallback recordUserViewCallback;
    private RemindClassCallback remindClassCallback;
    private SelectImageCallback selectImageCallback;
    private SelectPdfCallback selectPdfCallback;
    private OpenHelpDialogCallback openHelpDialogCallback;

    private OpenMyCoursewareCallback openMyCoursewareCallback;

    private OpenReportDialogCallback openReportDialogCallback;

    /**
     * Registers with the default EventBus at construction so onEventMainThread starts receiving
     * events at once; release is the matching unregister and must be called once the instance is
     * discarded.
     */
    public WebBridgeRegister() {
        EventBus.getDefault().register(this);
    }

    /**
     * Factory that returns a new instance, which is therefore already registered with the
     * EventBus.
     */
    public static WebBridgeRegister create() {
        return new WebBridgeRegister();
    }

    public void setRoomCallback(RoomCallback roomCallback) {
        this.roomCallback = roomCallback;
    }

    /**
     * Pushes data to the page through the callback stored by the "onCollectData" handler; nothing
     * is sent when either the data or that callback is null.
     */
    public void reportCollectData(Param param) {
        if (param != null && collectDataCallback != null) {
            collectDataCallback.succeed(param);
        }
    }

    /**
     * Same as the one-argument form, but nests the data one level down under the given key, so
     * reporting ("k", {a:1}) sends {"k":{"a":1}}.
     */
    public void reportCollectData(String key, Param param) {
        if (param != null && collectDataCallback != null) {
            Param p = new Param();
            p.put(key, param);
            collectDataCallback.succeed(p);
        }
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public void setAudioMixCallback(AudioMixCallback callback) {
        this.audioMixCallback = callback;
    }

    public void setPanelCallback(PanelCallback callback) {
        this.panelCallback = callback;
    }

    public void setOptionalFunctionCallback(OptionalFunctionCallback callback) {
        this.optionalFunctionCallback = callback;
    }

    public void setInitUserVideoCallback(InitUserVideoCallback initUserVideoCallback) {
        this.initUserVideoCallback = initUserVideoCallback;
    }

    public void setInitUserViewCallback(InitUserViewCallback initUserViewCallback) {
        this.initUserViewCallback = initUserViewCallback;
    }

    public void setInitDragVideoCallback(InitDragVideoCallback initDragVideoCallback) {
        this.initDragVideoCallback = initDragVideoCallback;
    }

    public void setInitClassLessonInfoCallback(InitClassLessonInfoCallback initClassLessonInfoCallback) {
        this.initClassLessonInfoCallback = initClassLessonInfoCallback;
    }

    public void setOnArSelectedCallback(OnARSelectedCallback onArSelectedCallback) {
        this.onArSelectedCallback = onArSelectedCallback;
    }

    public void setRecordUserViewCallback(RecordUserViewCallback recordUserViewCallback) {
        this.recordUserViewCallback = recordUserViewCallback;
    }

    public void setRemindClassCallback(RemindClassCallback remindClassCallback) {
        this.remindClassCallback = remindClassCallback;
    }

    public void setAudioSwitchCallback(AudioSwitchCallback audioSwitchCallback) {
        this.audioSwitchCallback = audioSwitchCallback;
    }

    public void setAfterClassInfoCallback(AfterClassInfoCallback afterClassInfoCallback) {
        this.afterClassInfoCallback = afterClassInfoCallback;
    }

    public void setPictureBookCallback(PictureBookCallback pictureBookCallback) {
        this.pictureBookCallback = pictureBookCallback;
    }

    public void setOpenHelpDialogCallback(OpenHelpDialogCallback openHelpDialogCallback) {
        this.openHelpDialogCallback = openHelpDialogCallback;
    }

    public void setOpenReportDialogCallback(OpenReportDialogCallback openReportDialogCallback) {
        this.openReportDialogCallback = openReportDialogCallback;
    }

    /**
     * Synchronized because the "openMyCourseware" handler reads this field under the same lock,
     * and release clears it there as well.
     */
    public synchronized void setOpenMyCoursewareCallback(OpenMyCoursewareCallback openMyCoursewareCallback) {
        this.openMyCoursewareCallback = openMyCoursewareCallback;
    }

    /**
     * Sends {"hasMessage":true} through the app-event callback stored by "onAppEvent"; nothing
     * happens before the page has registered that callback.
     */
    public void reportHasMessage() {
        if (appEventCallback != null) {
            Param p = new Param();
            p.put("hasMessage", Boolean.TRUE);
            appEventCallback.succeed(p);
        }
    }

    /**
     * 通知H5视频被点击，或上报归一化后的点击位置
     */
    public void reportVideoClick(long uid, boolean isVideoIcon, float x, float y) {
        // Either flags that the video icon was tapped, or sends the tap position clamped to 0..1
        // and rounded to three decimals; uid is included in both forms.
        if (appEventCallback != null) {
            Param p = new Param();
            try {
                p.put("uid", uid);
                if (isVideoIcon) {
                    p.put("videoClick", Boolean.TRUE);
                } else {
                    // Clamps each coordinate into 0..1, so x = 1.2 becomes 1.0 and y = -0.3
                    // becomes 0.0; a NaN fails every comparison and passes through unchanged.
                    if (x < 0.f) {
                        x = 0.f;
                    }
                    if (x > 1.f) {
                        x = 1.f;
                    }
                    if (y < 0.f) {
                        y = 0.f;
                    }
                    if (y > 1.f) {
                        y = 1.f;
                    }
                    // Example: x = 0.12345 is sent as 0.123 under videoPosition.x.
                    Param videoPos = new Param();
                    videoPos.put("x", roundFloat(x, 3));
                    videoPos.put("y", roundFloat(y, 3));
                    p.put("videoPosition", videoPos);
                }
                appEventCallback.succeed(p);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Converts the float to its exact binary value through the BigDecimal constructor, rounds
     * half-up to p decimals, and narrows back to float, so the result is the float nearest to the
     * rounded decimal.
     */
    private float roundFloat(float value, int p) {
        return new BigDecimal(value).setScale(p, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 通知使用AR特效
     */
    public void notifyARSelected(long uid, Effect effect) {
        if (appEventCallback != null) {
            try {
                // A null effect sends nothing; otherwise the effect JSON is sent as a string under
                // "ar", not as a nested object.
                if (effect != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", uid);
                    jsonObject.put("ar", effect.toJson().toString());
                    appEventCallback.succeed(Param.fromJson(jsonObject));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers the callback stored by "selectImage" or "browseSelectImage"; "type" is always sent,
     * while "index" and "image" are added only when a photo is given.
     */
    public void notifyUploadImage(InnerPhoto photo, int index, int type) {
        if (uploadImageCallback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", type);
                if (photo != null) {
                    jsonObject.put("index", index);
                    jsonObject.put("image", photo.toJson());
                }
                uploadImageCallback.succeed(Param.fromJson(jsonObject));
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fails the same stored upload callback; the error has domain "image", code -1, and a JSON
     * object carrying the same message under "error".
     */
    public void notifyUploadImageFailed() {
        if (uploadImageCallback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error", "Fail to upload image.");
            } catch (Throwable ex) {

            }
            // Built outside the try, so the failure is still sent even if filling jsonObject
            // throws.
            com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error("image", "Fail to upload image.", jsonObject, -1);
            uploadImageCallback.fail(error);
        }
    }

    /**
     * 设置选择器选中的图片
     */
    public void notifySelectedImages(JSONArray images) {
        // Takes and clears the pending courseware callback under the lock, then calls it outside
        // the lock, so a second notify finds null and sends nothing, and a new "openMyCourseware"
        // request is accepted again.
        Callback callback;
        synchronized (this) {
            callback = this.coursewareCallback;
            this.coursewareCallback = null;
            this.coursewareOpening = false;
        }
        if (callback != null) {
            try {
                Param p = new Param();
                // A null list is replaced by an empty array so the page always receives an
                // "images" array.
                p.put("images", images != null ? images : new JSONArray());
                callback.succeed(p);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 通知H5播放器状态改变
     */
    public void notifyAudioStateChanged(int playerId, int state) {
        // Reports a player state change to the callback stored by "onStateChange", then logs the
        // event whether or not that callback exists.
        if (stateChangeCallback != null) {
            Param p = new Param();
            p.put("playerId", playerId);
            p.put("state", state);
            stateChangeCallback.succeed(p);
        }
        // The log records callbackValid, which shows whether the page had registered for state
        // changes when the event occurred.
        Param logParams = new Param();
        logParams.put("action", "onStateChanged");
        logParams.put("playerId", playerId);
        logParams.put("state", state);
        logParams.put("callbackValid", (stateChangeCallback != null));
        TKLog.logNamedParam("classroom", logParams);
    }

    /**
     * 通知H5返回键被按下
     */
    public boolean notifyBackPressed() {
        // Returns true only when the page has registered through "onBackPressed", which lets the
        // caller tell whether the page took the key press; the attempt is logged in both cases.
        boolean back = (backPressedCallback != null);
        Param params = NewClassRoomHelper.addCommonParams(new Param());
        params.put("callbackValid", back);
        params.put("action", "onBackPressed");
        TKLog.logNamedParam("classroom", params);
        if (back) {
            backPressedCallback.succeed(null);
        }
        return back;
    }

    /**
     * 通知H5切换级别
     */
    public void notifyChangeLevel() {
        // Sends {"changeLevel":true} through the app-event callback.
        if (appEventCallback != null) {
            Param p = new Param();
            p.put("changeLevel", Boolean.TRUE);
            appEventCallback.succeed(p);
        }
    }

    /**
     * EventBus delivers on the main thread by naming convention; only ReceiveFirstFrameEvent with
     * non-null data is acted on, and its data's string form is treated as the remote uid.
     */
    public void onEventMainThread(Event event) {
        if (event == null) {
            return;
        }
        if (event.getType() == ClassRoomEvent.ReceiveFirstFrameEvent) {
            if (event.getData() != null) {
                notifyReceiveRemoteVideo(event.getData().toString());
            }
        }
    }

    /**
     * 收到对端视频首帧
     */
    public void notifyReceiveRemoteVideo(String uId) {
        // The uid string is parsed with Long.parseLong, so a non-numeric uid throws
        // NumberFormatException out of this method; the page receives the uid as a number under
        // "receiveRemoteVideo".
        if (appEventCallback != null) {
            Param p = new Param();
            p.put("receiveRemoteVideo", Long.parseLong(uId));
            appEventCallback.succeed(p);
        }
    }

    /**
     * 通知H5PDF转图片失败
     */
    public void notifyPdfConvertFailed(String msg) {
        // Fails the callback stored by "selectLocalPdf"; an empty or null message is replaced by
        // the built-in text, and the error code is -1.
        if (localPdfCallback != null) {
            com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error("classroom",
                    TextUtils.isEmpty(msg) ? "PDF转图片失败" : msg,
                    -1);

            localPdfCallback.fail(error);
        }
    }

    /**
     * 通知[H5] 摄像头开启失败
     */
    public void notifyOpenCameraFailure(Throwable err) {
        // Sends only {"openCameraFailure":true}; the Throwable argument is not forwarded to the
        // page.
        if (appEventCallback != null) {
            Param p = new Param();
            p.put("openCameraFailure", Boolean.TRUE);
            appEventCallback.succeed(p);
        }
    }

    /**
     * 通知H5输入的文本
     */
    public void notifyInputText(final String text) {
        // Forwards text to the callback stored by "onInputText" and logs whether that callback was
        // present; the text itself is not logged.
        if (inputTextCallback != null) {
            Param p = new Param();
            p.put("text", text);
            inputTextCallback.succeed(p);
        }
        Param logParams = new Param();
        logParams.put("action", "onInputText");
        logParams.put("callbackValid", (inputTextCallback != null));
        TKLog.logNamedParam("classroom", logParams);
    }

    public void setSelectImageCallback(SelectImageCallback selectImageCallback) {
        this.selectImageCallback = selectImageCallback;
    }

    /**
     * Answers the callback stored by "selectLocalImages" with the given array under "images";
     * unlike notifySelectedImages, a null array is passed as it is and the callback is kept.
     */
    public void notifyLocalImages(final JSONArray images) {
        if (localImagesCallback != null) {
            try {
                Param p = new Param();
                p.put("images", images);
                localImagesCallback.succeed(p);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setSelectPdfCallback(SelectPdfCallback callback) {
        this.selectPdfCallback = callback;
    }

    /**
     * Answers the callback stored by "selectLocalPdf", placing the array under the key
     * "image_list".
     */
    public void notifyLocalPdf(final JSONArray pdfs) {
        if (localPdfCallback != null) {
            try {
                Param p = new Param();
                p.put("image_list", pdfs);
                localPdfCallback.succeed(p);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears every callback and unregisters from the EventBus; after this each handler replies
     * "callback invalid", and notify methods send nothing.
     */
    public void release() {
        uploadImageCallback = null;
        // The three courseware fields are cleared together under the lock that openMyCourseware
        // and notifySelectedImages also use, so none of them sees a half-reset state.
        synchronized (this) {
            coursewareCallback = null;
            coursewareOpening = false;
            openMyCoursewareCallback = null;
        }
        audioMixCallback = null;
        cameraCallback = null;
        initClassLessonInfoCallback = null;
        initDragVideoCallback = null;
        initUserVideoCallback = null;
        initUserViewCallback = null;
        optionalFunctionCallback = null;
        panelCallback = null;
        roomCallback = null;
        appEventCallback = null;
        backPressedCallback = null;
        audioSwitchCallback = null;
        collectDataCallback = null;
        afterClassInfoCallback = null;
        pictureBookCallback = null;
        envEventCallback = null;
        inputTextCallback = null;
        onArSelectedCallback = null;
        recordUserViewCallback = null;
        stateChangeCallback = null;
        remindClassCallback = null;
        selectImageCallback = null;
        selectPdfCallback = null;
        localImagesCallback = null;
        localPdfCallback = null;
        openHelpDialogCallback = null;
        openReportDialogCallback = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 通知H5混音状态
     */
    public void notifyAudioMixingState(int state) {
        // Sends the mixing state code under "audioMixingState" through the app-event callback.
        if (appEventCallback != null) {
            Param p = new Param();
            p.put("audioMixingState", state);
            appEventCallback.succeed(p);
        }
    }

    /**
     * The key is "videoButtonClose" when the account equals the current account's getAccountMode()
     * value, otherwise "audioButtonClose"; the boolean value is videoClose in both cases.
     */
    public void notifyVideoOrAudioClose(long account, boolean videoClose) {
        if (appEventCallback != null) {
            String cmd = "audioButtonClose";
            if (account == AppInstanceHelper.getCurrentAccount().getAccountMode()) {
                cmd = "videoButtonClose";
            }
            Param p = new Param();
            p.put("uid", account);
            p.put(cmd, videoClose);
            appEventCallback.succeed(p);
        }
    }

    /**
     * A null bridge is ignored. Handlers read the instance fields when they run, not when they are
     * registered, so later setter calls and release take effect on calls that are already
     * registered.
     */
    public void registerBridgeHandlers(IWebBridge webBridge) {
        if (webBridge == null) {
            return;
        }
        webBridge.registerHandler("classroom", "joinRoom", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                // A null callback is tolerated here, unlike in most later handlers, which call
                // fail on the callback without checking it.
                if (params == null || roomCallback == null) {
                    if (callback != null) {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                    }
                    return true;
                }
                try {
                    // These three values go into static fields of NewClassRoomHelper before the
                    // room parameters are read, so they stay set even if reading a later parameter
                    // throws.
                    NewClassRoomHelper.scriptVersion = params.getString("scriptVersion");
                    NewClassRoomHelper.kid = params.getLong("kid");
                    NewClassRoomHelper.release = params.getString("release");

                    String nonce = params.getString("key");
                    long roomID = params.getLong("roomid");
                    // Vendor defaults to 2 when absent; the other getters have no default, and any
                    // exception they raise falls to the catch below.
                    int vendor = params.getInt("vendor", 2);
                    int maxSpeed = params.getInt("bitrate");
                    boolean camera = params.getBoolean("preview");
                    boolean micphone = params.getBoolean("checkify");
                    long accountID = params.getLong("uid");

                    roomCallback.joinRoom(new JoinRoomParams(roomID, vendor, maxSpeed, nonce, camera, micphone, accountID), callback);
                } catch (Throwable ex) {
                    String errMsg = String.format("join room fail: %s", ex.getLocalizedMessage());
                    if (callback != null) {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", errMsg, -1));
                    }
                }
                return true;
            }
        });
        // Logs the exit attempt with the common parameters before acting, so the log records it
        // even when no room callback is set.
        webBridge.registerHandler("classroom", "exitRoom", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                {
                    Param p = new Param();
                    p.put("action", "exit classroom");
                    p.put("callbackValid", roomCallback != null);
                    TKLog.logNamedParam("classroom", NewClassRoomHelper.addCommonParams(p));
                }
                // The H5 callback is handed to fetchRoomInfo, which is then responsible for
                // answering it; nothing is replied here on the success path.
                if (roomCallback != null) {
                    roomCallback.fetchRoomInfo(callback);
                } else {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "onOffCamera", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                // Only the string "1" turns the camera on; any other value, including a missing
                // one, turns it off. The page gets success even when no camera callback is set.
                if (cameraCallback != null && params != null) {
                    // 0关闭，1开启
                    String video = params.getString("isOn");
                    cameraCallback.enableCamera(TextUtils.equals("1", video));
                }
                callback.succeed(null);
                return true;
            }
        });

        webBridge.registerHandler("classroom", "showVirtualBackground", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                // Missing values default to show = false and index = 4; as with onOffCamera,
                // success is replied even when nothing was forwarded.
                if (cameraCallback != null && params != null) {
                    boolean show = params.getBoolean("show", false);
                    int index = params.getInt("index", 4);
                    cameraCallback.setCameraFlash(show, index);
                }
                callback.succeed(null);
                return true;
            }
        });

        webBridge.registerHandler("classroom", "switchCamera", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (cameraCallback == null || params == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // 1是前置摄像头
                    String front = params.getString("isFront");
                    // A non-zero result becomes an "rtc" error whose user info carries the engine
                    // type and that code, while the error code itself is -1.
                    int err = cameraCallback.switchCamera(TextUtils.equals("1", front));
                    if (err == 0) {
                        callback.succeed(null);
                    } else {
                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            userInfo.put("errorCode", err);
                        } catch (Throwable ex) {
                        }
                        callback.fail(new com.rendavel.web.bridge.Error("rtc", "Fail to switch camera.", userInfo, -1));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "startAudioMixing", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                // Parameters reach playEffect in the order publish, repeat; "mixing" defaults to
                // true when absent. The reply comes later through the RtcCallback, which maps
                // onError to an Error with the same domain, message and code.
                if (audioMixCallback == null || params == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    String filePath = params.getString("url");
                    int playerId = params.getInt("playerId");
                    boolean isPublish = params.getBoolean("mixing", true);
                    boolean isRepeat = params.getBoolean("repeat");
                    audioMixCallback.playEffect(playerId, filePath, isPublish, isRepeat, new RtcCallback() {
                        @Override
                        public void onSuccess(Param param) {
                            callback.succeed(param);
                        }

                        @Override
                        public void onError(String domain, String errMsg, int errCode) {
                            callback.fail(new com.rendavel.web.bridge.Error(domain, errMsg, errCode));
                        }
                    });
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "pauseAudioMixing", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // The returned int is treated as a status code by replyRtcResult: 0 answers
                    // success, anything else an "rtc" error.
                    int code = audioMixCallback.getPlayingEffectCount();
                    replyRtcResult(code, "Fail to pause audio mixing.", callback);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "resumeAudioMixing", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int code = audioMixCallback.getEffectState();
                    replyRtcResult(code, "Fail to resume audio mixing.", callback);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "stopAudioMixing", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int code = audioMixCallback.getMixVolume();
                    replyRtcResult(code, "Fail to stop audio mixng.", callback);
                }
                return true;
            }
        });

        // Here "isPublish" has no explicit default, and the flags reach playEffectOnce in the
        // order repeat, publish, unlike playEffect in startAudioMixing.
        webBridge.registerHandler("classroom", "playEffect", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    String filePath = params.getString("url");
                    int playerId = params.getInt("playerId");
                    boolean isPublish = params.getBoolean("isPublish");
                    boolean isRepeat = params.getBoolean("repeat");
                    audioMixCallback.playEffectOnce(playerId, filePath, isRepeat, isPublish, new RtcCallback() {
                        @Override
                        public void onSuccess(Param param) {
                            callback.succeed(param);
                        }

                        @Override
                        public void onError(String domain, String errMsg, int errCode) {
                            callback.fail(new com.rendavel.web.bridge.Error(domain, errMsg, errCode));
                        }
                    });
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "stopEffect", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int playerId = params.getInt("playerId");
                    // The answer is delivered later through the RtcCallback rather than before
                    // this handler returns.
                    audioMixCallback.stopEffect(playerId, new RtcCallback() {
                        @Override
                        public void onSuccess(Param param) {
                            callback.succeed(param);
                        }

                        @Override
                        public void onError(String domain, String errMsg, int errCode) {
                            callback.fail(new com.rendavel.web.bridge.Error(domain, errMsg, errCode));
                        }
                    });
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "stopAllEffects", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                // Needs no arguments, so a null params object is accepted here.
                if (audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int err = audioMixCallback.stopAllEffects();
                    if (err == 0) {
                        callback.succeed(null);
                    } else {
                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            userInfo.put("errorCode", err);
                        } catch (Throwable ex) {
                        }
                        callback.fail(new com.rendavel.web.bridge.Error("rtc", "Fail to stop all effects.", userInfo, -1));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "stopAllAudios", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Replies success right after the call, since onMixStarted returns no status.
                    audioMixCallback.onMixStarted();
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "openARPanel", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (panelCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    panelCallback.refreshPanel();
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "openIMPanel", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (panelCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // A panel id of 0 is reported as a failure; any other id answers success
                    // without returning the id.
                    long dialogId = panelCallback.getPanelId();
                    if (0 != dialogId) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "DialogId is 0.", -1));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setInitViewInfo", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                // The whole argument object is passed as JSON; a return of 0 means success and any
                // other value is sent back as the error code.
                if (params == null || initUserVideoCallback == null) {
                    if (callback != null) {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "param invalid", -1));
                    }
                } else {
                    int errCode = initUserVideoCallback.getUserVideoState(params.toJson());
                    if (errCode == 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "json array is null or empty", errCode));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setUserView", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || initUserViewCallback == null) {
                    if (callback != null) {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "param invalid", -1));
                    }
                } else {
                    // Same contract as setInitViewInfo: 0 is success and any other value becomes
                    // the error code.
                    int errCode = initUserViewCallback.getUserViewType(params.toJson());
                    if (errCode == 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "json array is null or empty", errCode));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setDragView", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || initDragVideoCallback == null) {
                    if (callback != null) {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "param invalid", -1));
                    }
                } else {
                    // Same contract as setInitViewInfo, forwarded to the drag-video callback.
                    int errCode = initDragVideoCallback.computeDragOffset(params.toJson());
                    if (errCode == 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "json array is null or empty", errCode));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setVideoRatio", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || initDragVideoCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    JSONObject jParam = params.toJson();
                    float ratio = (float) jParam.optDouble("ratio");
                    // Example: ratio 0.35 is forwarded as it is, while -1 or a missing ratio
                    // becomes 0.2; a missing uid becomes -1.
                    long uid = params.getLong("uid", -1);
                    // 非正数或缺失(NaN)时使用默认比例
                    if (!(ratio > 0.f)) {
                        ratio = 0.2f;
                    }
                    initDragVideoCallback.onVideoDragged(uid, ratio);
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "sendStar", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || optionalFunctionCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    JSONObject jArgs = args.toJson();
                    // optJSONArray yields null when "infos" is absent or not an array, and that
                    // null is forwarded unchanged.
                    JSONArray infos = jArgs.optJSONArray("infos");
                    optionalFunctionCallback.sendOptionalData(infos, new RtcCallback() {
                        @Override
                        public void onSuccess(Param param) {
                            callback.succeed(param);
                        }

                        @Override
                        public void onError(String domain, String errMsg, int errCode) {
                            callback.fail(new com.rendavel.web.bridge.Error(domain, errMsg, errCode));
                        }
                    });
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setStarCount", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                if (params == null || optionalFunctionCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    long uid = params.getLong("uid");
                    int starcn = params.getInt("starcn");
                    optionalFunctionCallback.setOptionalIndex(uid, starcn);
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "selectImage", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || selectImageCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // The callback is kept rather than answered, so the reply arrives through
                    // notifyUploadImage or notifyUploadImageFailed; a later "selectImage" or
                    // "browseSelectImage" call replaces it.
                    uploadImageCallback = callback;
                    JSONObject jArgs = args.toJson();
                    if (jArgs != null) {
                        JSONArray images = jArgs.optJSONArray("images");
                        selectImageCallback.onImagesUploaded(images);
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "selectLocalImages", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || selectImageCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Kept for notifyLocalImages; "count" defaults to 9 when absent and is passed
                    // without a range check.
                    localImagesCallback = callback;
                    selectImageCallback.onImageSelectFailed(args.getInt("count", 9));
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "openMyCourseware", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // Decides under the lock whether this request may start: with no courseware
                // callback it fails, when a request is already pending it fails, otherwise it
                // marks the picker as open and keeps this H5 callback for notifySelectedImages.
                boolean shouldInvoke = false;
                OpenMyCoursewareCallback localCallback;
                synchronized (WebBridgeRegister.this) {
                    localCallback = openMyCoursewareCallback;
                    shouldInvoke = coursewareOpening;
                    if (localCallback == null) {
                        shouldInvoke = false;
                    } else if (!shouldInvoke) {
                        coursewareOpening = true;
                        coursewareCallback = callback;
                    }
                }
                // Both rejections use the same "callback invalid" error, so the page cannot tell a
                // missing callback from a request already in progress.
                if (localCallback == null || shouldInvoke) {
                    if (callback != null) {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                    }
                    return true;
                }
                // Count defaults to 9; a read failure or a value of zero or less also gives 9, so
                // count = 0 opens with 9 and count = 3 opens with 3.
                int maxCount = 9;
                if (args != null) {
                    try {
                        maxCount = args.getInt("count", 9);
                    } catch (Throwable ignored) {
                        maxCount = 9;
                    }
                }
                if (maxCount <= 0) {
                    maxCount = 9;
                }
                try {
                    localCallback.openMyCourseware(maxCount);
                } catch (Throwable ex) {
                    // If opening throws, the pending state is cleared and the exception message is
                    // reported, but only when the state still belongs to this call's callback; if
                    // notifySelectedImages or release already took it, no second reply is sent.
                    boolean shouldFailCallback = false;
                    synchronized (WebBridgeRegister.this) {
                        if (coursewareOpening && coursewareCallback == callback) {
                            shouldFailCallback = true;
                        }
                        if (shouldFailCallback) {
                            coursewareOpening = false;
                            coursewareCallback = null;
                        }
                    }
                    if (shouldFailCallback && callback != null) {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", ex.getMessage(), -1));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "selectLocalPdf", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // Requires no arguments; the kept callback is answered by notifyLocalPdf or
                // notifyPdfConvertFailed.
                if (selectPdfCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    localPdfCallback = callback;
                    selectPdfCallback.openPdfPicker();
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "browseSelectImage", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || selectImageCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Shares uploadImageCallback with "selectImage", so whichever of the two ran
                    // last receives the upload notifications.
                    uploadImageCallback = callback;

                    JSONObject jArgs = args.toJson();
                    if (jArgs != null) {
                        // A missing "startIndex" is not given a default, so the value depends on
                        // what Param.getInt returns in that case.
                        int index = args.getInt("startIndex");
                        JSONArray images = jArgs.optJSONArray("images");
                        selectImageCallback.onImagesSelected(images, index);
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "getDeviceSubType", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (callback != null) {
                    Context context = ContextUtil.getAppContext();
                    // 平板为2，其他设备为1，取不到上下文为0
                    int subType = 0;
                    if (context != null) {
                        subType = AndroidPlatformUtil.isTablet(context) ? 2 : 1;
                    }

                    Param p = new Param();
                    p.put("deviceSubType", subType);
                    callback.succeed(p);
                }

                return true;
            }
        });

        webBridge.registerHandler("classroom", "getSDKInfo", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (callback == null) {
                    return true;
                }

                // Builds {"sdkInfos":[{"vendor":v,"version":...}, ...]}. Engines the factory
                // returns as null are skipped, so the list can be empty.
                try {
                    JSONArray sdkInfos = new JSONArray();

                    // A stored "use_test_sdk" value of 2 or 3 limits the report to that single
                    // vendor; any other value reports vendors 2 and 3 in that order.
                    int testEngine = AppKeyValueStore.getIntWithDefault("use_test_sdk", 0);
                    if (2 == testEngine || 3 == testEngine) {
                        RTCEngine engine = RTCEngineFactory.getInstance().getEngine(testEngine);
                        if (engine != null) {
                            JSONObject dict = new JSONObject();
                            dict.put("vendor", testEngine);
                            dict.put("version", engine.getSdkVersion());
                            sdkInfos.put(dict);
                        }
                    } else {
                        List<Integer> vendors = new ArrayList<>();
                        vendors.add(2);
                        vendors.add(3);
                        for (int vendor : vendors) {
                            RTCEngine engine = RTCEngineFactory.getInstance().getEngine(vendor);
                            if (engine != null) {
                                JSONObject dict = new JSONObject();
                                dict.put("vendor", vendor);
                                dict.put("version", engine.getSdkVersion());
                                sdkInfos.put(dict);
                            }
                        }
                    }
                    Log.e("===test===", sdkInfos.toString());
                    JSONObject result = new JSONObject();
                    result.put("sdkInfos", sdkInfos);
                    // If anything above throws, the exception is swallowed and the callback is
                    // never answered.
                    callback.succeed(Param.fromJson(result));
                } catch (Throwable ignored) {
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setVideoInfo", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || initUserVideoCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    initUserVideoCallback.onUserVideoUpdated(args.toJson());
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setShowForbidOperate", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || optionalFunctionCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    boolean isShow = args.getBoolean("showForbidOperate");
                    long uid = args.getLong("uid");
                    optionalFunctionCallback.setOptionalLocked(uid, isShow);
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "onAppEvent", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // Registration only: the callback is kept without a reply and reused by
                // reportHasMessage, reportVideoClick, notifyARSelected, notifyChangeLevel,
                // notifyReceiveRemoteVideo, notifyOpenCameraFailure, notifyAudioMixingState and
                // notifyVideoOrAudioClose.
                appEventCallback = callback;
                return true;
            }
        });

        webBridge.registerHandler("classroom", "onBackPressed", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // Registration only; once this is set, notifyBackPressed invokes it with null and
                // returns true.
                backPressedCallback = callback;
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setVideoStatus", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioSwitchCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int status = args.getInt("videoStatus");
                    long uid = args.getLong("uid");
                    // Only videoStatus 1 enables; any other value, including 0 or a missing one,
                    // disables.
                    boolean enable = (1 == status);
                    int errCode = audioSwitchCallback.switchAudioRoute(uid, enable, false);

                    // The log entry records the requested status, a readable description of local
                    // or remote camera, and either "OK" or the failure text; it is written after
                    // the reply in both branches.
                    Param param = NewClassRoomHelper.addCommonParams(null);
                    param.put("videoStatus", status);
                    param.put("statusMsg", (status == 1 ? "开启" : "关闭") +
                            ((uid == AppInstanceHelper.getCurrentAccount().getAccountMode()) ? "本地摄像头" : "对端摄像头"));
                    if (errCode == 0) {
                        param.put("result", "OK");
                        callback.succeed(null);
                    } else {
                        // Local versus remote is decided by comparing uid with the current
                        // account's getAccountMode() value, the same test used for the log text
                        // above.
                        boolean isCamera = (AppInstanceHelper.getCurrentAccount().getAccountMode() == uid);
                        String msg = "";
                        if (enable) {
                            msg = isCamera ? "Fail to open local video." : "Fail to open remote video.";
                        } else {
                            msg = isCamera ? "Fail to close local video." : "Fail to close remote video.";
                        }
                        param.put("result", msg);
                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            userInfo.put("errorCode", errCode);
                        } catch (Throwable ex) {
                        }
                        callback.fail(new com.rendavel.web.bridge.Error("rtc", msg, userInfo, -1));
                    }
                    TKLog.logNamedParam("client_set_video_status", param);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setCloseAudio", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioSwitchCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    boolean closeAudio = args.getBoolean("closeAudio");
                    long uid = args.getLong("uid");
                    // The page sends whether to close audio, while setAudioMuted receives the
                    // opposite value, so closeAudio = true passes enable = false.
                    boolean enable = !closeAudio;
                    int errCode = audioSwitchCallback.setAudioMuted(uid, enable);

                    Param param = NewClassRoomHelper.addCommonParams(null);
                    param.put("statusMsg", (closeAudio ? "关闭" : "开启") + "-" +
                            ((uid == AppInstanceHelper.getCurrentAccount().getAccountMode()) ? "本地音频" : "对端音频"));
                    if (errCode == 0) {
                        param.put("result", "OK");
                        callback.succeed(null);
                    } else {
                        boolean isLocalAudio = (AppInstanceHelper.getCurrentAccount().getAccountMode() == uid);
                        String msg = "";
                        if (closeAudio) {
                            msg = isLocalAudio ? "Fail to close local audio." : "Fail to close remote audio.";
                        } else {
                            msg = isLocalAudio ? "Fail to open local audio." : "Fail to open remote audio.";
                        }
                        param.put("result", msg);
                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            userInfo.put("errorCode", errCode);
                        } catch (Throwable ex) {
                        }
                        callback.fail(new com.rendavel.web.bridge.Error("rtc", msg, userInfo, -1));
                    }
                    TKLog.logNamedParam("client_set_close_audio", param);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "downloadResource", new Handler() {
            @Override
            public boolean handle(Param params, Callback callback) {
                // params is read without a null check. The H5 "type" is mapped by
                // toBridgeErrorCode and used only to choose the logger for the result entry.
                String url = params.getString("url");
                final int type = toBridgeErrorCode(params.getInt("type"));
                if (url != null && url.length() != 0) {
                    final long startTime = System.currentTimeMillis();
                    ResourceManager.getInstance().download(url, new ResourceManager.OnDownloadResourceCallback() {
                        @Override
                        public void onSuccess(final boolean fromCache, String url, String localPath) {
                            // An empty local path is handled as a failure with status 200, so the
                            // page gets the fail callback and the log shows status 200 with the
                            // message.
                            if (TextUtils.isEmpty(localPath)) {
                                this.onFail(url, 200, "local url is empty");
                                return;
                            }
                            String path = localPath;
                            if (path.startsWith("file://")) {
                                path = localPath.substring("file://".length());
                            }
                            File file = new File(path);
                            // A missing or zero-byte file is also routed to onFail with status
                            // 200, and the message records both the existence flag and the size.
                            if (!file.exists() || file.length() <= 0) {
                                this.onFail(url, 200, "file exist : " + file.exists() + ", file size: " + file.length());
                                return;
                            }

                            Param result = new Param();
                            result.put("url", url);
                            result.put("localUrl", localPath);
                            result.put("fromCache", fromCache);
                            result.put("responseSize", file.length());
                            callback.succeed(result);

                            // The timing log records the elapsed milliseconds since the download
                            // was requested, whether the file came from cache, and its size.
                            Param parameter = new Param();
                            parameter.put("elapsed", System.currentTimeMillis() - startTime);
                            parameter.put("status", 200);
                            parameter.put("url", url);
                            parameter.put("fromCache", fromCache);
                            parameter.put("responseSize", file.length());
                            TKLog.logToOtherLogger(type, NewClassRoomHelper.addCommonParams(parameter));
                        }

                        @Override
                        public void onFail(String url, int errCode, String errMsg) {
                            com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error("classroom", errMsg, errCode);
                            callback.fail(error);

                            long elapsed = System.currentTimeMillis() - startTime;
                            Param param = new Param();
                            param.put("elapsed", elapsed);
                            param.put("status", errCode);
                            param.put("error", errMsg);
                            param.put("url", url);
                            TKLog.logToOtherLogger(type, NewClassRoomHelper.addCommonParams(param));
                        }
                    });
                } else {
                    // An empty or null url fails immediately and is logged with status -1 and no
                    // elapsed time.
                    com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error("classroom", "empty url", -1);
                    callback.fail(error);

                    Param param = new Param();
                    param.put("status", -1);
                    param.put("error", "url is empty");
                    param.put("url", url);
                    TKLog.logToOtherLogger(type, NewClassRoomHelper.addCommonParams(param));
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "alertReportDialog", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (openReportDialogCallback == null || args == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // "secid" and "id" are passed in that order as the two arguments of
                    // openReportDialog.
                    long teacherId = args.getLong("secid");
                    long teacherUid = args.getLong("id");
                    openReportDialogCallback.openReportDialog(teacherId, teacherUid);
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "alertAttentionDialog", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (panelCallback == null || args == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    long teacherId = args.getLong("uid");
                    panelCallback.closePanel(teacherId);
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "alertHelpDialog", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (openHelpDialogCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    openHelpDialogCallback.onOpenHelpDialog();
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "remindClass", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || remindClassCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    long uid = args.getLong("uid");
                    String content = args.getString("content");
                    String englishContent = args.getString("contentEn");
                    String imageUrl = args.getString("imageUrl");
                    // A false return is reported to the page as "Can't find user.".
                    boolean ret = remindClassCallback.shouldRemindClass(uid, content, englishContent, imageUrl);
                    if (ret) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "Can't find user.", -1));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setLessonInfo", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                if (param == null || initClassLessonInfoCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    initClassLessonInfoCallback.onLessonInfo(param.toJson());
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "playAudio", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // The reply arrives through the RtcCallback; unlike the other audio handlers, the
                // success and error paths check the H5 callback for null.
                if (args == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    String filePath = args.getString("url");
                    audioMixCallback.playMusic(filePath, new RtcCallback() {
                        @Override
                        public void onSuccess(Param param) {
                            if (callback != null) {
                                callback.succeed(param);
                            }
                        }

                        @Override
                        public void onError(String domain, String errMsg, int errCode) {
                            if (callback != null) {
                                callback.fail(new com.rendavel.web.bridge.Error(domain, errMsg, errCode));
                            }
                        }
                    });
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "onCollectData", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // Registration only; reportCollectData pushes through this callback later.
                collectDataCallback = callback;
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setWebInfo", (params, callback) -> {
            // Stores the whole argument object in a static field of NewClassRoomHelper, replacing
            // any earlier value; no null check is made.
            NewClassRoomHelper.webInfo = params;
            callback.succeed(null);
            return true;
        });

        webBridge.registerHandler("classroom", "setAfterClassInfo", (params, callback) -> {

            if (params != null && afterClassInfoCallback != null) {
                // A failure while reading the values or in onAfterClassInfo is only printed, and
                // the page still receives success.
                try {
                    int starCount = params.getInt("starCount");
                    long time = params.getLong("lessonStartTime");
                    afterClassInfoCallback.onAfterClassInfo(starCount, time);
                } catch (Throwable err) {
                    err.printStackTrace();
                }
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setAvatar", (params, callback) -> {
            if (params != null && initUserViewCallback != null) {
                // As in setAfterClassInfo, errors are swallowed and success is replied whenever
                // both the arguments and the callback exist.
                try {
                    long uid = params.getLong("uid");
                    String url = params.getString("avatar");
                    initUserViewCallback.onUserViewChanged(uid, url);
                } catch (Throwable ignored) {
                }
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setOnline", (params, callback) -> {
            // This group of picture-book and optional-function handlers reads params without a
            // null check and maps each one to a single callback method with the uid and one value.
            if (pictureBookCallback != null) {
                long uid = params.getLong("uid");
                boolean isOnline = params.getBoolean("online");
                pictureBookCallback.setBookLocked(uid, isOnline);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setShowCrown", (params, callback) -> {
            if (pictureBookCallback != null) {
                long uid = params.getLong("uid");
                boolean isShowCrown = params.getBoolean("showCrown");
                pictureBookCallback.setBookPlaying(uid, isShowCrown);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setShowMask", (params, callback) -> {
            if (pictureBookCallback != null) {
                long uid = params.getLong("uid");
                boolean isShowMask = params.getBoolean("showMask");
                pictureBookCallback.setBookVisible(uid, isShowMask);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setUserViewVisibility", (params, callback) -> {
            if (pictureBookCallback != null) {
                long uid = params.getLong("uid");
                boolean show = params.getBoolean("show");
                pictureBookCallback.setBookFlipEnabled(uid, show);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setTip", (params, callback) -> {
            if (pictureBookCallback != null) {
                long uid = params.getLong("uid");
                String tip = params.getString("tip");
                pictureBookCallback.setBookText(uid, tip);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "openClassPoster", (params, callback) -> {
            if (pictureBookCallback != null) {
                String url = params.getString("url");
                pictureBookCallback.openBook(url);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setShowVideoIcon", (params, callback) -> {
            if (optionalFunctionCallback != null) {
                long uid = params.getLong("uid");
                boolean isShowVideo = params.getBoolean("showVideoIcon");
                optionalFunctionCallback.setOptionalSelected(uid, isShowVideo);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setShowAudioIcon", (params, callback) -> {
            if (optionalFunctionCallback != null) {
                long uid = params.getLong("uid");
                boolean isShowAudio = params.getBoolean("showAudioIcon");
                optionalFunctionCallback.setOptionalVisible(uid, isShowAudio);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "onEnvEvent", (params, callback) -> {
            // Registration only; the callback is stored for the page's environment events.
            envEventCallback = callback;
            return true;
        });

        webBridge.registerHandler("classroom", "setErrorMsg", (params, callback) -> {
            if (optionalFunctionCallback != null) {
                long uid = params.getLong("uid");
                String msg = params.getString("errorMsg");
                optionalFunctionCallback.setOptionalText(uid, msg);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setShowBottomBar", (params, callback) -> {
            if (optionalFunctionCallback != null) {
                long uid = params.getLong("uid");
                boolean isShowBottom = params.getBoolean("showBottomBar");
                optionalFunctionCallback.setOptionalEnabled(uid, isShowBottom);
                callback.succeed(null);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            }
            return true;
        });

        webBridge.registerHandler("classroom", "onStateChange", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // Registration only; notifyAudioStateChanged answers through this callback.
                stateChangeCallback = callback;
                return true;
            }
        });

        webBridge.registerHandler("classroom", "onInputText", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                // Registration only; notifyInputText answers through this callback.
                inputTextCallback = callback;
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setBottomTip", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || recordUserViewCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    long teacherId = args.getLong("uid");
                    String tip = args.getString("tip");
                    recordUserViewCallback.setRecordUserName(teacherId, tip);
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "openInputPanel", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || panelCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    String content = args.getString("hint");
                    panelCallback.setPanelTitle(content);
                    callback.succeed(null);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setAR", (params, callback) -> {
            if (params == null || onArSelectedCallback == null) {
                callback.fail(new com.rendavel.web.bridge.Error("ar", "callback invalid", -1));
            } else {
                // An empty or missing "ar" clears the effect with Effect.createNone(). Text that
                // JSONObject cannot parse fails with the raw text in the message, and
                // onAREffectSelected is not called.
                String json = params.getString("ar");
                if (TextUtils.isEmpty(json)) {
                    onArSelectedCallback.onAREffectSelected(Effect.createNone());
                    callback.succeed(null);
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (Throwable ex) {
                    }
                    if (jsonObject == null) {
                        // 解析ar出错
                        callback.fail(new com.rendavel.web.bridge.Error("ar", "this ar invalid:" + json, -1));
                    } else {
                        onArSelectedCallback.onAREffectSelected(Effect.fromJson(jsonObject));
                        callback.succeed(null);
                    }
                }
            }
            return true;
        });

        webBridge.registerHandler("classroom", "reenterClassRoom", (params, callback) -> {
            if (params == null || roomCallback == null) {
                callback.fail(new com.rendavel.web.bridge.Error("ar", "callback invalid", -1));
            } else {
                // Calls leaveRoom and replies success immediately; the error domain on the failure
                // path is "ar".
                roomCallback.leaveRoom();
                callback.succeed(null);
            }
            return true;
        });

        webBridge.registerHandler("classroom", "enterClassRoom", (params, callback) -> {
            if (params == null || roomCallback == null) {
                callback.fail(new com.rendavel.web.bridge.Error("ar", "callback invalid", -1));
            } else {
                // params is already known to be non-null at this point, so the page's arguments
                // are passed on unchanged.
                roomCallback.reportParam(params == null ? new Param() : params);
                callback.succeed(null);
            }
            return true;
        });

        webBridge.registerHandler("classroom", "getOfflinePackageUrl", (params, callback) -> {
            if (params == null || roomCallback == null) {
                callback.fail(new com.rendavel.web.bridge.Error("offline_package", "callback invalid", -1));
            } else {
                // A missing "classtype" yields -1 and fails; otherwise requestVendor receives the
                // H5 callback and is responsible for answering it.
                int classType = params.getInt("classtype", -1);
                if (classType == -1) {
                    callback.fail(new com.rendavel.web.bridge.Error("offline_package", "callback invalid", -1));
                } else {
                    roomCallback.requestVendor(classType, callback);
                }
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setVideoRotation", (params, callback) -> {
            if (params == null || roomCallback == null) {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            } else {
                boolean isLarge = params.getBoolean("preview");
                // A missing rotation becomes -1 and goes through the same right-angle check as any
                // other value; a rejected value is echoed in the error message.
                int degree = params.getInt("rotation", -1);
                int vendor = params.getInt("vendor");
                if (RTCHelper.isRightAngleRotation(degree)) {
                    roomCallback.setVideoState(vendor, isLarge, degree);
                    callback.succeed(null);
                } else {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "rotation invalid: " + degree, -1));
                }
            }
            return true;
        });

        webBridge.registerHandler("classroom", "setAudioRoute", (params, callback) -> {
            if (params == null || roomCallback == null) {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
            } else {
                // A missing "route" is sent as 0.
                int route = params.getInt("route", 0);
                roomCallback.setAudioRoute(route);
                callback.succeed(null);
            }
            return true;
        });

        webBridge.registerHandler("classroom", "getAudioMixingDuration", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Replies {"duration": value} with the value returned by the audio mix
                    // callback.
                    long time = audioMixCallback.getMusicPosition();
                    Param param = new Param();
                    param.put("duration", time);
                    callback.succeed(param);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "getAudioMixingPosition", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Replies {"position": value} with the value returned by the audio mix
                    // callback.
                    long position = audioMixCallback.getMusicDuration();
                    Param param = new Param();
                    param.put("position", position);
                    callback.succeed(param);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "seekAudioMixing", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int playerId = args.getInt("playerId");
                    // A missing or negative position fails with "callback invalid"; zero and above
                    // are passed on, and the result code goes through replyRtcResult.
                    int milliSecond = args.getInt("position", -1);
                    if (milliSecond >= 0) {
                        int code = audioMixCallback.pauseEffect(milliSecond);
                        replyRtcResult(code, "fail to seek audio mixing", callback);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setEffectVolume", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Volume defaults to 100, and a negative value is also replaced by 100; there
                    // is no upper clamp, so 150 is passed as 150 while -5 becomes 100. A non-zero
                    // result is returned as the error code.
                    int volume = args.getInt("volume", 100);
                    if (volume < 0) {
                        volume = 100;
                    }
                    int code = audioMixCallback.resumeEffect(volume);
                    if (code == 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", code));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setAudioMixingVolume", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Same volume rule as setEffectVolume: default 100, negatives become 100, and
                    // only a result of 0 counts as success.
                    int volume = args.getInt("volume", 100);
                    if (volume < 0) {
                        volume = 100;
                    }
                    int errCode = audioMixCallback.getMusicVolume(volume);
                    if (errCode == 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", errCode));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setAudioMixingPublishVolume", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioMixCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    // Same volume rule as setEffectVolume, applied to the published mixing volume.
                    int volume = args.getInt("volume", 100);
                    if (volume < 0) {
                        volume = 100;
                    }
                    int errCode = audioMixCallback.getEffectVolume(volume);
                    if (errCode == 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", errCode));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setCaptureVolume", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioSwitchCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int value = args.getInt("volume", 100);
                    if (value < 0) {
                        value = 100;
                    }
                    int code = audioSwitchCallback.getAudioState(value);
                    // Unlike the mixing volume handlers, any result of zero or more counts as
                    // success, so a return of 1 succeeds and only negatives fail.
                    if (code >= 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", code));
                    }
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setPlayVolume", new Handler() {
            @Override
            public boolean handle(Param args, Callback callback) {
                if (args == null || audioSwitchCallback == null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", -1));
                } else {
                    int value = args.getInt("volume", 100);
                    if (value < 0) {
                        value = 100;
                    }
                    // Same rule as setCaptureVolume: a negative volume becomes 100, and success is
                    // any result of zero or more.
                    int code = audioSwitchCallback.setAudioMode(value);
                    if (code >= 0) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("classroom", "callback invalid", code));
                    }
                }
                return true;
            }
        });
    }

    /**
     * 把H5传入的类型转为日志类型码，未知类型原样返回
     */
    private int toBridgeErrorCode(int errorCode) {
        // Maps 0, 1, 2 and 10 to 9002, 9003, 9004 and 9008; any other value is returned unchanged,
        // so 5 stays 5.
        if (0 == errorCode) {
            return 9002;
        } else if (1 == errorCode) {
            return 9003;
        } else if (2 == errorCode) {
            return 9004;
        } else if (10 == errorCode) {
            return 9008;
        }
        return errorCode;
    }

    /**
     * rtc接口返回错误码，给H5回调
     */
    private void replyRtcResult(int code, String tip, Callback callback) {
        // Shared reply for calls that return a status code: a null callback is ignored, 0 answers
        // success, and any other code becomes an "rtc" error with code -1.
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.succeed(null);
        } else {
            // Example: code -3 sends user info {"vendor": engine type, "errorCode": -3}; if
            // building the JSON throws, the error is still sent with whatever fields were already
            // added.
            JSONObject err = new JSONObject();
            try {
                err.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                err.put("errorCode", code);
            } catch (Throwable ignored) {
            }
            callback.fail(new com.rendavel.web.bridge.Error("rtc", tip, err, -1));
        }
    }
}
