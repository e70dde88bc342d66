/*
 * Connects a classroom web page to native code. registerHandlers binds named "classroom" actions
 * on a WebBridge to handlers that read a Param payload, pass it to whichever feature callback has
 * been set, and answer through the bridge Callback with success or an Error. A few actions
 * (onAppEvent, onCollectData, onBackPressed, onStateChange, onInputText, onEnvEvent, selectImage)
 * keep their Callback instead of answering at once. The public notify and send methods later push
 * native events back to the page through those kept channels. The constructor registers with the
 * default EventBus so first-frame events reach the page, and release clears the callbacks and
 * unregisters, so it belongs at the end of the instance's life.
 */
package cn.obvalia.talk.module.classroom.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.cydevex.web.WebBridge;
import cn.cydevex.web.WebBridge.Callback;
import cn.cydevex.web.WebBridge.Error;
import cn.cydevex.web.WebBridge.Handler;
import cn.cydevex.webview.ResourceManager;
import cn.obvalia.talk.module.classroom.bridge.callback.AfterClassInfoCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.AudioMixCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.AudioSwitchCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.CameraCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.InitViewCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.InitWebViewCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OnARSelectedCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OpenHelpDialogCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OpenReportDialogCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OptionalFunctionCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.PanelCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.PictureBookCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.RecordUserViewCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.RemindClassCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.RoomCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.SelectImageCallback;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.utils.ClassRoomEvent;

import com.faceunity.entity.Effect;
import com.tencent.trtc.TRTCCloud;
import com.obvalia.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.zego.zegoliveroom.ZegoLiveRoom;

import de.greenrobot.event.EventBus;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one optional listener per classroom feature plus the web callbacks the page left open.
 * Every handler from registerHandlers captures this same instance and reads the fields when it
 * runs. Replacing a listener through a setter therefore affects later web calls without
 * registering again, and a listener set to null makes most handlers reply "callback invalid".
 */
public class WebBridgeRegister  {

    /**
     * Target for the joinRoom, exitRoom, enterClassRoom, reenterClassRoom, getOfflinePackageUrl,
     * setVideoRotation and setAudioRoute actions. exitRoom and getOfflinePackageUrl hand their
     * bridge Callback to it, so the page's answer for those comes from this listener rather than
     * from this class.
     */
    private RoomCallback roomCallback;
    /**
     * Receives the onOffCamera and switchCamera actions. Only switchCamera turns the listener's
     * int result into success or failure; onOffCamera answers success regardless.
     */
    private CameraCallback cameraCallback;
    /**
     * Backs the audio mixing and effect actions. Several of its methods return an int that the
     * handlers read as a status code, where 0 means success and anything else becomes an "rtc" or
     * "classroom" failure carrying that code.
     */
    private AudioMixCallback audioMixCallback;
    /**
     * Used by openARPanel, openIMPanel, openInputPanel and alertAttentionDialog.
     */
    private PanelCallback panelCallback;

    /**
     * Receives the JSON layouts sent by setInitViewInfo, setUserView, setDragView, setVideoInfo
     * and setLessonInfo, plus setVideoRatio and setAvatar updates.
     */
    private InitViewCallback initViewCallback;

    /**
     * Feeds the sendStar, setStarCount, setShowForbidOperate, setShowVideoIcon, setShowAudioIcon,
     * setErrorMsg and setShowBottomBar actions; until it is set, they fail with "callback
     * invalid".
     */
    public void setOptionalFunctionCallback(OptionalFunctionCallback optionalFunctionCallback) {
        this.optionalFunctionCallback = optionalFunctionCallback;
    }

    private OptionalFunctionCallback optionalFunctionCallback;
    private AudioSwitchCallback audioSwitchCallback;

    /**
     * Set by the page's onAppEvent call and reused for every push from the notify methods, such as
     * AR changes, video positions and camera failures. A later onAppEvent call replaces it, and
     * while it is null those pushes are dropped silently.
     */
    private Callback appEventCallback;
    /**
     * Set by onCollectData; sendCollectData and sendCollectDataKeyed deliver through it, so a push
     * that comes before the page registers is lost.
     */
    private Callback collectDataCallback;
    /**
     * Set by onStateChange; notifyStateChanged delivers player state through it and logs whether
     * it was present.
     */
    private Callback stateChangeCallback;
    /**
     * Set by onBackPressed; dispatchBackPressed depends on whether it is present to tell its
     * caller if the page took the back press.
     */
    private Callback backPressedCallback;
    /**
     * Set by onInputText; sendInputText forwards typed text through it.
     */
    private Callback inputTextCallback;

    public void setOnArSelectedCallback(OnARSelectedCallback onArSelectedCallback) {
        this.onArSelectedCallback = onArSelectedCallback;
    }

    /**
     * Receives star count and lesson start time from setAfterClassInfo.
     */
    private AfterClassInfoCallback afterClassInfoCallback;

    public void setInitWebViewCallback(InitWebViewCallback initWebViewCallback) {
        this.initWebViewCallback = initWebViewCallback;
    }

    /**
     * Used by setWebviewBackground and moveUserViewFront.
     */
    private InitWebViewCallback initWebViewCallback;

    public void setRecordUserViewCallback(RecordUserViewCallback recordUserViewCallback) {
        this.recordUserViewCallback = recordUserViewCallback;
    }

    /**
     * Receives the uid and tip from setBottomTip.
     */
    private RecordUserViewCallback recordUserViewCallback;
    /**
     * Receives the effect built by the setAR action, including the case where the AR string is
     * empty.
     */
    private OnARSelectedCallback onArSelectedCallback;

    public void setAfterClassInfoCallback(AfterClassInfoCallback callback) {
        this.afterClassInfoCallback = callback;
    }

    public void setPictureBookCallback(PictureBookCallback pictureBookCallback) {
        this.pictureBookCallback = pictureBookCallback;
    }

    /**
     * Target of setOnline, setShowCrown, setShowMask, setUserViewVisibility, setTip and
     * openClassPoster; each maps one payload field to one method of this listener.
     */
    private PictureBookCallback pictureBookCallback;

    public void setRemindClassCallback(RemindClassCallback remindClassCallback) {
        this.remindClassCallback = remindClassCallback;
    }

    /**
     * Answers remindClass; its boolean result decides between success and a "Can't find user."
     * failure.
     */
    private RemindClassCallback remindClassCallback;

    public void setSelectImageCallback(SelectImageCallback selectImageCallback) {
        this.selectImageCallback = selectImageCallback;
    }

    /**
     * Receives the "images" array from selectImage; the result goes back later through
     * sendImageSelected or notifyImageUploadFailed.
     */
    private SelectImageCallback selectImageCallback;

    public void setOpenHelpDialogCallback(OpenHelpDialogCallback openHelpDialogCallback) {
        this.openHelpDialogCallback = openHelpDialogCallback;
    }

    public void setOpenReportDialogCallback(OpenReportDialogCallback openReportDialogCallback) {
        this.openReportDialogCallback = openReportDialogCallback;
    }

    /**
     * Opened by the alertHelpDialog action, which needs no payload.
     */
    private OpenHelpDialogCallback openHelpDialogCallback;
    /**
     * Opened by alertReportDialog with the "secid" and "id" payload values.
     */
    private OpenReportDialogCallback openReportDialogCallback;

    /**
     * Callback of the latest selectImage call, kept so a result can be sent once image picking or
     * uploading ends. A second selectImage call before that replaces it, so the answer goes to the
     * newer call only.
     */
    private Callback imageCallback;

    public void setRoomCallback(RoomCallback roomCallback) {
        this.roomCallback = roomCallback;
    }

    public void setCameraCallback(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    public void setAudioMixCallback(AudioMixCallback audioMixCallback) {
        this.audioMixCallback = audioMixCallback;
    }

    public void setPanelCallback(PanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    public void setInitViewCallback(InitViewCallback initViewCallback) {
        this.initViewCallback = initViewCallback;
    }

    public void setAudioSwitchCallback(AudioSwitchCallback audioSwitchCallback) {
        this.audioSwitchCallback = audioSwitchCallback;
    }

    /**
     * Factory form of the constructor; it creates a new instance each time, so each result
     * registers with EventBus on its own.
     */
    public static WebBridgeRegister create() {
        return new WebBridgeRegister();
    }

    /**
     * Registering here makes the default EventBus keep this instance and call onEventMainThread on
     * the main thread. The bus keeps that reference until release() unregisters it.
     */
    public WebBridgeRegister() {
        EventBus.getDefault().register(this);
    }

    // Maps a resource type to the event id used when logging resource downloads
    private int mapErrorCode(int error) {
        // Only the four listed types are changed; any other value is returned as is. For example,
        // type 1 becomes 9003, type 10 becomes 9008, and type 7 stays 7 and is logged under event
        // 7.
        if (error == 0) {
            return 9002;
        } else if (1 == error) {
            return 9003;
        } else if (2 == error) {
            return 9004;
        } else if (10 == error) {
            return 9008;
        }
        return error;
    }

    /**
     * Shared reply path for the pause, resume, stop and seek mixing actions, which all reduce
     * their work to one int. A null callback makes it a no-op. Zero answers success with no data.
     * Any other value answers an "rtc" failure with the given message and code -1; the raw value
     * goes in the extra data.
     */
    private void notifyAudioMixingResult(int result, String error, Callback callback) {
        if (null == callback) {
            return;
        }

        if (result == 0) {
            callback.onSuccess(null);
        } else {
            JSONObject data = new JSONObject();
            try {
                // The engine type and raw code go into the Error's extra data so the page can tell
                // which RTC engine reported the value. If putting them fails, the failure is still
                // sent, with whatever fields were added.
                data.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                data.put("errorCode", result);
            } catch (Throwable e) {

            }

            Error webError = new Error("rtc", error, data, -1);
            callback.onFailure(webError);
        }
    }

    /**
     * Pushes an AR change for one user to the page through the onAppEvent channel. Nothing is sent
     * when that channel is missing or effect is null.
     */
    public void notifyArChanged(long uid, Effect effect) {
        if (null == appEventCallback || null == effect) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            // The "ar" value is the string form of whatever effect.h() returns. Any exception from
            // it or from the Param conversion is printed and the push is skipped.
            data.put("ar", effect.h().toString());

            Param param = Param.fromJson(data);
            appEventCallback.onSuccess(param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the pending selectImage call. index goes under "type" in every case, while "image"
     * is added only when a photo is given, so a null photo still produces a success that has just
     * the type.
     */
    public void sendImageSelected(InnerPhoto photo, int index) {
        if (null == imageCallback) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("type", index);
            if (photo != null) {
                data.put("image", photo.getUrl());
            }
            Param param = Param.fromJson(data);
            imageCallback.onSuccess(param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the listed callback fields so that later notify and send calls become no-ops.
     * Handlers already registered on a WebBridge still exist but will answer "callback invalid" or
     * do nothing, because they read these fields when they run.
     */
    public void release() {
        imageCallback = null;
        audioMixCallback = null;
        cameraCallback = null;
        initViewCallback = null;
        optionalFunctionCallback = null;
        panelCallback = null;
        roomCallback = null;
        appEventCallback = null;
        backPressedCallback = null;
        audioSwitchCallback = null;
        collectDataCallback = null;
        afterClassInfoCallback = null;
        pictureBookCallback = null;
        inputTextCallback = null;
        onArSelectedCallback = null;
        recordUserViewCallback = null;
        stateChangeCallback = null;
        remindClassCallback = null;
        selectImageCallback = null;
        openHelpDialogCallback = null;
        openReportDialogCallback = null;
        initWebViewCallback = null;

        // Must match the register call in the constructor; without it the EventBus keeps
        // delivering first-frame events to this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends {"changeLevel": true} on the onAppEvent channel when it exists.
     */
    public void notifyChangeLevel() {
        if (null == appEventCallback) {
            return;
        }

        Param param = new Param();
        param.put("changeLevel", Boolean.TRUE);
        appEventCallback.onSuccess(param);
    }

    /**
     * Fails the pending selectImage call with an "image" error. The same message appears both as
     * the Error text and under "error" in its data, and the error code is -1. The stored callback
     * is kept, so a later sendImageSelected can still answer it.
     */
    public void notifyImageUploadFailed() {
        if (null == imageCallback) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("error", "Fail to upload image.");
        } catch (Throwable e) {

        }

        Error error = new Error("image", "Fail to upload image.", data, -1);
        imageCallback.onFailure(error);
    }

    /**
     * Passes the state int as given under "audioMixingState" on the onAppEvent channel; no mapping
     * is applied here.
     */
    public void notifyAudioMixingState(int state) {
        if (null == appEventCallback) {
            return;
        }

        Param param = new Param();
        param.put("audioMixingState", state);
        appEventCallback.onSuccess(param);
    }

    /**
     * Reports either a click on a user's video or that video's relative position, never both. The
     * position branch clamps and rounds the values before sending. Exceptions while building the
     * Param are printed and nothing is sent.
     */
    public void notifyVideoPosition(long uid, boolean videoClick, float x, float y) {
        if (null == appEventCallback) {
            return;
        }

        Param param = new Param();
        try {
            param.put("uid", uid);

            // A click sends just uid and videoClick=true; the x and y arguments are ignored in
            // that case.
            if (videoClick) {
                param.put("videoClick", Boolean.TRUE);
            } else {
                // Limits both coordinates to the range 0 to 1. For example, x=1.25 becomes 1 and
                // y=-0.1 becomes 0, so the page never gets an offset outside the video area.
                if (x < 0) x = 0;
                if (x > 1) x = 1;
                if (y < 0) y = 0;
                if (y > 1) y = 1;

                Param position = new Param();
                // Coordinates go out with three decimals. For example, x=0.45678 is sent as 0.457
                // and y=0.33333 as 0.333, nested under "videoPosition".
                position.put("x", roundToScale(x, 3));
                position.put("y", roundToScale(y, 3));
                param.put("videoPosition", position);
            }

            appEventCallback.onSuccess(param);
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * Rounds half-up to the given number of decimals through BigDecimal. new BigDecimal(float)
     * uses the float's exact binary value, so an input that looks like an exact tie may round
     * down. The result is turned back into a float, which may again print with extra digits.
     */
    private float roundToScale(float f, int scale) {
        return new BigDecimal(f)
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    /**
     * Pushes a player's state to the page when onStateChange has registered, then logs the event
     * in every case. The log's callbackValid flag records whether the push actually went out.
     */
    public void notifyStateChanged(int playerId, int state) {
        if (null != stateChangeCallback) {
            Param param = new Param();
            param.put("playerId", playerId);
            param.put("state", state);
            stateChangeCallback.onSuccess(param);
        }

        // This log is written even when no callback exists, so a missing web listener shows up in
        // the log as callbackValid=false.
        Param p = new Param();
        p.put("action", "onStateChanged");
        p.put("playerId", playerId);
        p.put("state", state);
        p.put("callbackValid", stateChangeCallback != null);
        TKLog.info("classroom", p);
    }

    /**
     * Tells the page that a close button on a user's video changed. The key depends on whose video
     * it is.
     */
    public void notifyButtonClose(long uid, boolean buttonClose) {
        if (null == appEventCallback) {
            return;
        }

        // The local account's own uid gets "videoButtonClose" and any other uid gets
        // "audioButtonClose". For example, if the account id is 42, uid 42 with true sends
        // {"uid":42,"videoButtonClose":true}.
        boolean selfUser = uid == AppInstanceHelper.getAccount().getUserId();
        String key = selfUser ? "videoButtonClose" : "audioButtonClose";

        Param param = new Param();
        param.put("uid", uid);
        param.put(key, buttonClose);
        appEventCallback.onSuccess(param);
    }

    /**
     * Called by EventBus on the main thread for every posted Event. Only ReceiveFirstFrameEvent
     * that has data is used; the data's string form is forwarded as the user through
     * notifyReceiveRemoteVideo.
     */
    public void onEventMainThread(Event e) {
        if (e == null) {
            return;
        }

        if (e.getType() == ClassRoomEvent.ReceiveFirstFrameEvent && e.getData() != null) {
            notifyReceiveRemoteVideo(e.getData().toString());
        }
    }

    /**
     * Offers the back press to the page. It returns true only when onBackPressed has registered,
     * so the caller knows whether to use its own back handling. The attempt is logged, with
     * classroom info, before the callback runs.
     */
    public boolean dispatchBackPressed() {
        boolean valid = backPressedCallback != null;
        // NewClassRoomHelper.addClassroomInfo adds shared classroom fields to the log entry.
        Param param = NewClassRoomHelper.addClassroomInfo(new Param());
        param.put("callbackValid", valid);
        param.put("action", "onBackPressed");
        TKLog.info("classroom", param);

        if (valid) {
            backPressedCallback.onSuccess(null);
        }
        return valid;
    }

    /**
     * Sends the Param as given on the onCollectData channel. A null param or a missing channel
     * drops it without any log.
     */
    public void sendCollectData(Param param) {
        if (param == null || collectDataCallback == null) {
            return;
        }
        collectDataCallback.onSuccess(param);
    }

    /**
     * Wraps the param under one key before sending. For example, key "net" and {"rtt":80} go out
     * as {"net":{"rtt":80}}. A null key is passed to Param.put unchecked.
     */
    public void sendCollectDataKeyed(String key, Param param) {
        if (param == null || collectDataCallback == null) {
            return;
        }
        Param p = new Param();
        p.put(key, param);
        collectDataCallback.onSuccess(p);
    }

    /**
     * Forwards text under "text" when onInputText has registered, then always logs the action with
     * a callbackValid flag. A null text is still sent.
     */
    public void sendInputText(String text) {
        if (inputTextCallback != null) {
            Param param = new Param();
            param.put("text", text);
            inputTextCallback.onSuccess(param);
        }

        Param p = new Param();
        p.put("action", "onInputText");
        p.put("callbackValid", inputTextCallback != null);
        TKLog.info("classroom", p);
    }

    /**
     * Sends {"hasMessage": true} on the onAppEvent channel.
     */
    public void notifyHasMessage() {
        if (appEventCallback != null) {
            Param param = new Param();
            param.put("hasMessage", Boolean.TRUE);
            appEventCallback.onSuccess(param);
        }
    }

    /**
     * Called from onEventMainThread with the first-frame event data; the string goes under
     * "receiveRemoteVideo".
     */
    public void notifyReceiveRemoteVideo(String user) {
        if (appEventCallback != null) {
            Param param = new Param();
            param.put("receiveRemoteVideo", user);
            appEventCallback.onSuccess(param);
        }
    }

    /**
     * Always logs the failure, using a fixed message when e is null. The page is told only when
     * the onAppEvent channel exists, and it gets a flag, not the error text.
     */
    public void notifyOpenCameraFailure(Throwable e) {
        String errMsg = e == null ? "open camera error occurred" : e.getLocalizedMessage();
        TKLog.error("classroom", String.format("fail to open camera, error:%s", errMsg));

        if (appEventCallback != null) {
            Param param = new Param();
            param.put("openCameraFailure", Boolean.TRUE);
            appEventCallback.onSuccess(param);
        }
    }

    /**
     * Stores the whole payload in the static NewClassRoomHelper.webInfo, replacing any earlier
     * value, and answers success. The payload is not checked, so a null is stored as is.
     */
    private static boolean handleSetWebInfo(Param data, Callback callback) {
        NewClassRoomHelper.webInfo = data;
        callback.onSuccess(null);
        return true;
    }

    /**
     * Forwards star count and lesson start time. If reading either value or the listener throws,
     * the error is printed but success is still returned. Failure is reported only when the
     * payload or the listener is missing.
     */
    private boolean handleAfterClassInfo(Param data, Callback callback) {
        if (data != null && afterClassInfoCallback != null) {
            try {
                int starCount = data.getInt("starCount");
                long lessonStartTime = data.getLong("lessonStartTime");
                afterClassInfoCallback.onAfterClassInfo(starCount, lessonStartTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Maps "showAudioIcon" to optionalFunctionCallback.setAudioEnabled for the given uid.
     */
    private boolean handleShowAudioIcon(Param data, Callback callback) {
        if (optionalFunctionCallback != null) {
            long uid = data.getLong("uid");
            boolean showAudioIcon = data.getBoolean("showAudioIcon");
            optionalFunctionCallback.setAudioEnabled(uid, showAudioIcon);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Keeps the onEnvEvent callback and sends no answer now; the payload is ignored.
     */
    private boolean handleEnvEvent(Param data, Callback callback) {
        this.envEventCallback = callback;
        return true;
    }

    private Callback envEventCallback;

    /**
     * Passes the "errorMsg" text for the uid to optionalFunctionCallback.setOptionalTip.
     */
    private boolean handleErrorMsg(Param data, Callback callback) {
        if (optionalFunctionCallback != null) {
            long uid = data.getLong("uid");
            String errorMsg = data.getString("errorMsg");
            optionalFunctionCallback.setOptionalTip(uid, errorMsg);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Passes the "showBottomBar" flag for the uid to optionalFunctionCallback.setRecordEnabled.
     */
    private boolean handleShowBottomBar(Param data, Callback callback) {
        if (optionalFunctionCallback != null) {
            long uid = data.getLong("uid");
            boolean showBottomBarAudioIcon = data.getBoolean("showBottomBar");
            optionalFunctionCallback.setRecordEnabled(uid, showBottomBarAudioIcon);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Builds an effect from the "ar" string and hands it to the AR listener. An empty string uses
     * Effect.e(). Valid JSON uses Effect.f(...) on the parsed object. A string that does not parse
     * fails with the text included in the message.
     */
    private boolean handleSetAr(Param data, Callback callback) {
        if (data == null || onArSelectedCallback == null) {
            Error error = new Error("ar", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }

        String arJson = data.getString("ar");

        // TextUtils.isEmpty covers both a missing value and "", so either takes the Effect.e()
        // path rather than the parse path.
        if (TextUtils.isEmpty(arJson)) {
            onArSelectedCallback.onAREffectSelected(Effect.e());
            callback.onSuccess(null);
            return true;
        }

        JSONObject arObject = null;

        // A parse failure leaves arObject null, and the check after this turns that into an answer
        // to the page instead of an exception.
        try {
            arObject = new JSONObject(arJson);
        } catch (Throwable e) {
            // ignored
        }

        if (arObject == null) {
            Error error = new Error("ar", "this ar invalid:" + arJson, -1);
            callback.onFailure(error);
            return true;
        }

        onArSelectedCallback.onAREffectSelected(Effect.f(arObject));
        callback.onSuccess(null);
        return true;
    }

    /**
     * Calls roomCallback.exitRoom() and answers success straight away; the payload only has to be
     * non-null.
     */
    private boolean handleReenterClassRoom(Param data, Callback callback) {
        if (data == null || roomCallback == null) {
            Error error = new Error("ar", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }
        roomCallback.exitRoom();
        callback.onSuccess(null);
        return true;
    }

    /**
     * Hands the whole payload to roomCallback.onRoomEvent and answers success, without waiting for
     * a result.
     */
    private boolean handleEnterClassRoom(Param data, Callback callback) {
        if (data == null || roomCallback == null) {
            Error error = new Error("ar", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }

        roomCallback.onRoomEvent(data);
        callback.onSuccess(null);
        return true;
    }

    /**
     * Needs a "classtype" value. When it is absent, the fallback -1 fails the call. Otherwise
     * roomCallback.queryRoomUser gets the bridge callback and is the one that answers, so this
     * handler sends no success itself.
     */
    private boolean handleGetOfflinePackageUrl(Param data, Callback callback) {
        if (data == null || roomCallback == null ) {
            Error error = new Error("offline_package", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }
        // -1 is the fallback that marks a missing value; a payload that really contains -1 is
        // rejected the same way.
        int classType = data.optInt("classtype", -1);
        if (classType == -1) {
            Error error = new Error("offline_package", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }
        roomCallback.queryRoomUser(classType, callback);
        return true;
    }

    /**
     * Applies a video rotation for one user after RTCHelper.isValidRotation accepts the degree.
     * The "preview" flag is passed on as onlyForRemote.
     */
    private boolean handleSetVideoRotation(Param data, Callback callback) {
        if (data == null || roomCallback == null) {
            Error err = new Error("classroom", "callback invalid", -1);
            callback.onFailure(err);
            return true;
        }

        boolean onlyForRemote = data.getBoolean("preview");
        int videoDegree = data.optInt("rotation", -1);
        // The id passed to setRoomLayout is read from the "vendor" key as an int.
        int uid = data.getInt("vendor");

        // A missing rotation turns into -1 through optInt; whether that passes depends on
        // RTCHelper.isValidRotation, and a rejected value fails with the number in the message.
        if (RTCHelper.isValidRotation(videoDegree)) {
            roomCallback.setRoomLayout(uid, onlyForRemote, videoDegree);
            callback.onSuccess(null);
        } else {
            Error err = new Error("classroom", "rotation invalid: " + videoDegree, -1);
            callback.onFailure(err);
            return true;
        }

        return true;
    }

    /**
     * Sends "route" to roomCallback.setRoomMode, using 0 when it is absent, and answers success
     * without any result check.
     */
    private boolean handleSetAudioRoute(Param data, Callback callback) {
        if (data == null || roomCallback == null) {
            Error err = new Error("classroom", "callback invalid", -1);
            callback.onFailure(err);
            return true;
        }

        int route = data.optInt("route", 0);
        roomCallback.setRoomMode(route);
        callback.onSuccess(null);

        return true;
    }

    /**
     * Passes the uid and "avatar" string to initViewCallback.setUserName. Any exception from
     * reading or applying them is swallowed and the page still gets success.
     */
    private boolean handleSetAvatar(Param data, Callback callback) {
        if (data == null || initViewCallback == null) {
            Error err = new Error("classroom", "callback invalid", -1);
            callback.onFailure(err);
            return true;
        }

        try {
            long userId = data.getLong("uid");
            String avatar = data.getString("avatar");
            initViewCallback.setUserName(userId, avatar);
        } catch (Throwable e) {

        }
        callback.onSuccess(null);
        return true;
    }

    /**
     * Maps "online" for the uid to pictureBookCallback.setBookVisible. The payload is read without
     * a null check, unlike the listener.
     */
    private boolean handleSetOnline(Param data, Callback callback) {
        if (pictureBookCallback != null) {
            long uid = data.getLong("uid");
            boolean online = data.getBoolean("online");
            pictureBookCallback.setBookVisible(uid, online);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Maps "showCrown" to pictureBookCallback.setBookLocked for the uid.
     */
    private boolean handleSetShowCrown(Param data, Callback callback) {
        if (pictureBookCallback != null) {
            long uid = data.getLong("uid");
            boolean showLock = data.getBoolean("showCrown");
            pictureBookCallback.setBookLocked(uid, showLock);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Maps "showMask" to pictureBookCallback.setBookLoop for the uid.
     */
    private boolean handleSetShowMask(Param data, Callback callback) {
        if (pictureBookCallback != null) {
            long uid = data.getLong("uid");
            boolean showMask = data.getBoolean("showMask");
            pictureBookCallback.setBookLoop(uid, showMask);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Maps "show" to pictureBookCallback.setBookEditable for the uid.
     */
    private boolean handleSetUserViewVisibility(Param data, Callback callback) {
        if (pictureBookCallback != null) {
            long uid = data.getLong("uid");
            boolean show = data.getBoolean("show");
            pictureBookCallback.setBookEditable(uid, show);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Passes the "tip" string and uid to pictureBookCallback.openPictureBook.
     */
    private boolean handleSetTip(Param data, Callback callback) {
        if (pictureBookCallback != null) {
            long uid = data.getLong("uid");
            String url = data.getString("tip");
            pictureBookCallback.openPictureBook(uid, url);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Passes only the "url" string to pictureBookCallback.setBookUrl; no uid is involved.
     */
    private boolean handleOpenClassPoster(Param data, Callback callback) {
        if (pictureBookCallback != null) {
            String url = data.getString("url");
            pictureBookCallback.setBookUrl(url);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Maps "showVideoIcon" to optionalFunctionCallback.setScreenShare for the uid.
     */
    private boolean handleSetShowVideoIcon(Param data, Callback callback) {
        if (optionalFunctionCallback != null) {
            long uid = data.getLong("uid");
            boolean showVideoIcon = data.getBoolean("showVideoIcon");
            optionalFunctionCallback.setScreenShare(uid, showVideoIcon);
            callback.onSuccess(null);
        } else {
            Error error = new Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Binds every "classroom" action of the page to a handler on the given bridge; a null bridge
     * does nothing. Each handler here returns true whatever the outcome, and reports success or
     * failure through the Callback instead. Calling this again binds fresh handlers to the same
     * instance state.
     */
    public void registerHandlers(WebBridge webBridge) {
        if (null == webBridge) {
            return;
        }

        // Joins the room with the key, room id, vendor, bitrate and preview settings from the
        // page. The listener call gets the bridge callback, so the join result comes from
        // roomCallback. This is the one request handler here that checks the callback for null
        // before failing it.
        webBridge.registerHandler("classroom", "joinRoom", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data == null || roomCallback == null) {
                    if (callback != null) {
                        Error error = new Error("classroom", "callback invalid", -1);
                        callback.onFailure(error);
                    }
                    return true;
                }

                try {
                    // These static NewClassRoomHelper fields are written before the remaining
                    // fields are read. If a later read throws, they keep the new values even
                    // though the join fails.
                    NewClassRoomHelper.scriptVersion = data.getString("scriptVersion");
                    NewClassRoomHelper.kid = data.getLong("kid");
                    NewClassRoomHelper.release = data.getString("release");

                    String authKey = data.getString("key");
                    long roomId = data.getLong("roomid");
                    // When "vendor" is missing, 2 is used, the same number getSDKInfo pairs with
                    // the RtcEngine SDK.
                    int vendor = data.optInt("vendor", 2);
                    int cameraMode = data.getInt("bitrate");

                    boolean onlyForPreview = data.getBoolean("preview");
                    boolean checkify = data.getBoolean("checkify");
                    long wuid = data.getLong("uid");

                    // "checkify" picks the path. When true, openRoomDialog also gets the checkify
                    // flag and the "uid" value. When false, updateRoomUser is used and those two
                    // values are read but not passed on.
                    if (checkify) {
                        roomCallback.openRoomDialog(roomId, vendor, cameraMode, authKey, onlyForPreview, checkify, wuid, callback);
                    } else {
                        roomCallback.updateRoomUser(roomId, vendor, cameraMode, authKey, onlyForPreview, callback);
                    }
                } catch (Throwable e) {
                    // Any exception from reading the payload or from the listener is turned into a
                    // "join room fail: ..." failure, instead of being lost inside the bridge.
                    String message = "join room fail: " + e.getLocalizedMessage();
                    if (callback != null) {
                        Error error = new Error("classroom", message, -1);
                        callback.onFailure(error);
                    }
                }

                return true;
            }
        });

        // Logs the exit with classroom info, then hands the callback to
        // roomCallback.queryRoomState, which is expected to answer. Without a listener the page
        // gets "callback invalid".
        webBridge.registerHandler("classroom", "exitRoom", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                Param p = new Param();
                p.put("action", "exit classroom");
                p.put("callbackValid", roomCallback != null);
                TKLog.info("classroom", NewClassRoomHelper.addClassroomInfo(p));

                if (roomCallback != null) {
                    roomCallback.queryRoomState(callback);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // The camera is on only when "isOn" is exactly the string "1"; "true" or 1 sent as text in
        // another form count as off. The page gets success even when no listener or payload is
        // present.
        webBridge.registerHandler("classroom", "onOffCamera", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (cameraCallback != null && data != null) {
                    boolean open = TextUtils.equals("1", data.getString("isOn"));
                    cameraCallback.toggleFlash(open);
                }
                callback.onSuccess(null);
                return true;
            }
        });

        // "isFront" equal to "1" selects the front camera. The int from
        // cameraCallback.setBeautyLevel is the switch result: 0 succeeds, and any other value
        // fails with the engine type and code attached.
        webBridge.registerHandler("classroom", "switchCamera", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (cameraCallback != null && data != null) {
                    boolean frontCamera = TextUtils.equals("1", data.getString("isFront"));

                    int error = cameraCallback.setBeautyLevel(frontCamera);
                    if (error == 0) {
                        callback.onSuccess(null);
                    } else {
                        JSONObject data1 = new JSONObject();
                        try {
                            data1.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            data1.put("errorCode", error);
                        } catch (Throwable e) {

                        }

                        Error error1 = new Error("rtc", "Fail to switch camera.", data1, -1);
                        callback.onFailure(error1);
                    }
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Starts mixing and answers only when the RtcCallback fires: statistics become success
        // with that Param, and errors become a failure built from the tag, message and code given.
        // "mixing" is passed as loop with a default of true, and "repeat" as sendStream.
        webBridge.registerHandler("classroom", "startAudioMixing", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (audioMixCallback != null && data != null) {
                    String url = data.getString("url");
                    int playerId = data.getInt("playerId");
                    boolean loop = data.optBoolean("mixing", true);
                    boolean sendStream = data.getBoolean("repeat");
                    audioMixCallback.startMixing(playerId, url, loop, sendStream, new RtcCallback() {
                        @Override
                        public void onStatistics(Param param) {
                            callback.onSuccess(param);
                        }

                        @Override
                        public void onError(String tag, String message, int error) {
                            Error webError = new Error(tag, message, error);
                            callback.onFailure(webError);
                        }
                    });
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // The int from audioMixCallback.getAudioState is taken as the pause result and sent
        // through notifyAudioMixingResult, so 0 is success.
        webBridge.registerHandler("classroom", "pauseAudioMixing", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if ( data == null || audioMixCallback == null) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }
                int result = audioMixCallback.getAudioState();
                notifyAudioMixingResult(result, "Fail to pause audio mixing.", callback);
                return true;
            }
        });

        // The int from audioMixCallback.getEffectCount is taken as the resume result; any non-zero
        // value becomes a "Fail to resume audio mixing." failure.
        webBridge.registerHandler("classroom", "resumeAudioMixing", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if ( data == null || audioMixCallback == null) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }
                int result = audioMixCallback.getEffectCount();
                notifyAudioMixingResult(result, "Fail to resume audio mixing.", callback);
                return true;
            }
        });

        // The int from audioMixCallback.getMixVolume is taken as the stop result and reported the
        // same way as pause and resume.
        webBridge.registerHandler("classroom", "stopAudioMixing", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if ( data == null || audioMixCallback == null) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }
                int result = audioMixCallback.getMixVolume();
                notifyAudioMixingResult(result, "Fail to stop audio mixng.", callback);
                return true;
            }
        });

        // Plays an effect for a player id and url, with "repeat" as loop. The answer is deferred
        // to the RtcCallback just as in startAudioMixing.
        webBridge.registerHandler("classroom", "playEffect", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data == null || audioMixCallback == null) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }

                String url = data.getString("url");
                int playerId = data.getInt("playerId");
                data.getBoolean("isPublish");
                boolean loop = data.getBoolean("repeat");
                audioMixCallback.playMixEffect(playerId, url, loop, new RtcCallback() {
                    @Override
                    public void onStatistics(Param param) {
                        callback.onSuccess(param);
                    }

                    @Override
                    public void onError(String tag, String message, int error) {
                        Error webError = new Error(tag, message, error);
                        callback.onFailure(webError);
                    }
                });
                return true;
            }
        });

        // Stops one effect by "playerId"; success or failure comes later from the RtcCallback, not
        // from this handler.
        webBridge.registerHandler("classroom", "stopEffect", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data == null || audioMixCallback == null) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }

                int playerId = data.getInt("playerId");
                audioMixCallback.stopEffect(playerId, new RtcCallback() {
                    @Override
                    public void onStatistics(Param param) {
                        callback.onSuccess(param);
                    }

                    @Override
                    public void onError(String tag, String message, int error) {
                        Error webError = new Error(tag, message, error);
                        callback.onFailure(webError);
                    }
                });
                return true;
            }
        });

        // Stops every effect at once. A return of 0 succeeds; any other value fails as an "rtc"
        // error with the engine type and code. The payload is not needed.
        webBridge.registerHandler("classroom", "stopAllEffects", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (audioMixCallback != null) {
                    int ret = audioMixCallback.stopAllEffects();
                    if (ret == 0) {
                        callback.onSuccess(null);
                    } else {
                        JSONObject data1 = new JSONObject();
                        try {
                            data1.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            data1.put("errorCode", ret);
                        } catch (Throwable e) {

                        }
                        Error error = new Error("rtc", "Fail to stop all effects.", data1, -1);
                        callback.onFailure(error);
                    }
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Calls stopMixing and answers success at once, since that call returns no status.
        webBridge.registerHandler("classroom", "stopAllAudios", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (audioMixCallback != null) {
                    audioMixCallback.stopMixing();
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Calls panelCallback.closePanel and answers success; the payload is ignored.
        webBridge.registerHandler("classroom", "openARPanel", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (panelCallback != null) {
                    panelCallback.closePanel();
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Succeeds only when panelCallback.getPanelUserId returns a non-zero id, and does nothing
        // else. A zero id fails with "DialogId is 0.".
        webBridge.registerHandler("classroom", "openIMPanel", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (panelCallback != null) {
                    long dialogId = panelCallback.getPanelUserId();
                    if (0L != dialogId) {
                        callback.onSuccess(null);
                    } else {
                        Error error = new Error("classroom", "DialogId is 0.", -1);
                        callback.onFailure(error);
                    }
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Passes the whole payload as JSON to initPanelView. A non-zero result fails and is used
        // as the error code, so the page sees the listener's own value.
        webBridge.registerHandler("classroom", "setInitViewInfo", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && initViewCallback != null) {
                    JSONObject elementsInfo = data.toJson();
                    int result = initViewCallback.initPanelView(elementsInfo);
                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        Error error = new Error("classroom", "json array is null or empty", result);
                        callback.onFailure(error);
                    }
                } else if (callback != null) {
                    // Reached when the payload or listener is missing; unlike most handlers, a
                    // null callback here is skipped rather than called.
                    Error err = new Error("classroom", "param invalid", -1);
                    callback.onFailure(err);
                }

                return true;
            }
        });

        // Same flow as setInitViewInfo, but the JSON goes to initToolView.
        webBridge.registerHandler("classroom", "setUserView", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && initViewCallback != null) {
                    JSONObject elementsInfo = data.toJson();
                    int result = initViewCallback.initToolView(elementsInfo);
                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        Error error = new Error("classroom", "json array is null or empty", result);
                        callback.onFailure(error);
                    }
                } else if (callback != null) {
                    Error err = new Error("classroom", "param invalid", -1);
                    callback.onFailure(err);
                }
                return true;
            }
        });

        // Same flow as setInitViewInfo, but the JSON goes to initVideoView.
        webBridge.registerHandler("classroom", "setDragView", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && initViewCallback != null) {
                    JSONObject elementsInfo = data.toJson();
                    int result = initViewCallback.initVideoView(elementsInfo);
                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        Error error = new Error("classroom", "json array is null or empty", result);
                        callback.onFailure(error);
                    }
                } else if (callback != null) {
                    Error err = new Error("classroom", "param invalid", -1);
                    callback.onFailure(err);
                }
                return true;
            }
        });

        // Sends a ratio for a user to initViewCallback.setVolumeLevel and always answers success
        // once both inputs exist.
        webBridge.registerHandler("classroom", "setVideoRatio", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && initViewCallback != null) {
                    JSONObject elementsInfo = data.toJson();
                    float ratio = (float) elementsInfo.optDouble("ratio");
                    // A missing uid becomes -1. A ratio of 0, a negative one or a missing one is
                    // replaced by 0.2; for example, ratio -3 is sent as 0.2 and ratio 0.5 as 0.5.
                    long uid = data.optLong("uid", -1L);
                    // also covers a missing ratio (NaN)
                    if (!(ratio > 0)) {
                        ratio = 0.2f;
                    }
                    initViewCallback.setVolumeLevel(uid, ratio);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Sends the "infos" array to applyOptionalList. optJSONArray gives null when the key is
        // missing or is not an array, and the listener gets that null. The answer comes from the
        // RtcCallback.
        webBridge.registerHandler("classroom", "sendStar", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && optionalFunctionCallback != null) {
                    JSONObject starArray = data.toJson();
                    optionalFunctionCallback.applyOptionalList(starArray.optJSONArray("infos"), new RtcCallback() {
                        @Override
                        public void onStatistics(Param param) {
                            callback.onSuccess(param);
                        }

                        @Override
                        public void onError(String tag, String message, int error) {
                            Error webError = new Error(tag, message, error);
                            callback.onFailure(webError);
                        }
                    });
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Reads the star count from "starcn" and passes it with the uid to setOptionalLevel.
        webBridge.registerHandler("classroom", "setStarCount", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && optionalFunctionCallback != null) {
                    long uid = data.getLong("uid");
                    int level = data.getInt("starcn");
                    optionalFunctionCallback.setOptionalLevel(uid, level);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Starts image picking and keeps the callback in imageCallback without answering now. The
        // page hears back only through sendImageSelected or notifyImageUploadFailed. A missing
        // listener fails at once, and in that case the stored callback is left as it was.
        webBridge.registerHandler("classroom", "selectImage", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && selectImageCallback != null) {
                    imageCallback = callback;
                    JSONObject elementsInfo = data.toJson();
                    if (null != elementsInfo) {
                        JSONArray array = elementsInfo.optJSONArray("images");
                        selectImageCallback.onImagesSelected(array);
                    }
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Reports the device kind as a number under "deviceSubType". A null callback is a no-op
        // because there is nobody to answer.
        webBridge.registerHandler("classroom", "getDeviceSubType", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (null == callback) {
                    return true;
                }

                Context context = ContextUtil.getContext();
                // 0 means no Context was available. Otherwise it is 2 when
                // AndroidPlatformUtil.isTablet says the device is a tablet, else 1.
                int type = 0;
                if (context != null) {
                    type = AndroidPlatformUtil.isTablet(context) ? 2 : 1;
                }

                Param param = new Param();
                param.put("deviceSubType", type);
                callback.onSuccess(param);

                return true;
            }
        });

        // Answers with one entry per bundled RTC SDK, each pairing a vendor number with that SDK's
        // version string. If building the reply throws, the exception is swallowed and no answer
        // is sent.
        webBridge.registerHandler("classroom", "getSDKInfo", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (null == callback) {
                    return true;
                }
                try {
                    JSONObject agoraInfo = new JSONObject();
                    agoraInfo.put("vendor", 2);
                    agoraInfo.put("version", RtcEngine.getSdkVersion());

                    JSONObject zgoInfo = new JSONObject();
                    zgoInfo.put("vendor", 3);
                    zgoInfo.put("version", ZegoLiveRoom.version());

                    JSONObject tinyInfo = new JSONObject();
                    tinyInfo.put("vendor", 4);
                    tinyInfo.put("version", TRTCCloud.getSDKVersion());

                    JSONArray sdkInfos = new JSONArray();

                    // The "use_test_sdk" preference narrows the list. 2, 3 or 4 keep only the
                    // matching entry; 0 (the default) or any other value returns all three in the
                    // order 2, 3, 4.
                    int forceType = AppInstanceHelper.getAppHelper().getPreferences().getInt("use_test_sdk", 0);
                    if (2 == forceType) {
                        sdkInfos.put(agoraInfo);
                    } else if (3 == forceType) {
                        sdkInfos.put(zgoInfo);
                    } else if(4 == forceType){
                        sdkInfos.put(tinyInfo);
                    } else {
                        sdkInfos.put(agoraInfo);
                        sdkInfos.put(zgoInfo);
                        sdkInfos.put(tinyInfo);
                    }

                    Log.e("===test===", sdkInfos.toString());

                    JSONObject param = new JSONObject();
                    param.put("sdkInfos", sdkInfos);

                    Param p = Param.fromJson(param);
                    callback.onSuccess(p);
                } catch (Throwable e) {

                }
                return true;
            }
        });

        // Passes the whole payload as JSON to initViewCallback.initChatView and answers success
        // without checking a result.
        webBridge.registerHandler("classroom", "setVideoInfo", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && initViewCallback != null) {
                    JSONObject elementsInfo = data.toJson();
                    initViewCallback.initChatView(elementsInfo);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Maps "showForbidOperate" for the uid to optionalFunctionCallback.setVideoEnabled.
        webBridge.registerHandler("classroom", "setShowForbidOperate", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && optionalFunctionCallback != null) {
                    boolean showForbidOperate = data.getBoolean("showForbidOperate");
                    long uid = data.getLong("uid");
                    optionalFunctionCallback.setVideoEnabled(uid, showForbidOperate);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Keeps the callback as the channel for every notify push and sends no answer now; a later
        // onAppEvent call replaces it.
        webBridge.registerHandler("classroom", "onAppEvent", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                appEventCallback = callback;
                return true;
            }
        });

        // Keeps the callback for sendCollectData and sendCollectDataKeyed; the payload is ignored.
        webBridge.registerHandler("classroom", "onCollectData", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                collectDataCallback = callback;
                return true;
            }
        });

        // Keeps the callback so that dispatchBackPressed can forward the back key to the page.
        webBridge.registerHandler("classroom", "onBackPressed", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                backPressedCallback = callback;
                return true;
            }
        });

        // Method references route these actions to the private handle methods above, which carry
        // the same rules.
        webBridge.registerHandler("classroom", "setWebInfo", (data, callback) -> handleSetWebInfo(data, callback));

        webBridge.registerHandler("classroom", "setAfterClassInfo", (data, callback) -> handleAfterClassInfo(data, callback));

        // A "videoStatus" of 1 opens the user's video and any other value closes it. The
        // listener's setMicEnabled result decides the answer: 0 succeeds, and any other value
        // fails with the engine type and code attached.
        webBridge.registerHandler("classroom", "setVideoStatus", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && audioSwitchCallback != null) {
                    int videoStatus = data.getInt("videoStatus");
                    long uid = data.getLong("uid");
                    boolean isOpen = 1 == videoStatus;

                    int error = audioSwitchCallback.setMicEnabled(uid, isOpen);

                    if (error == 0) {
                        callback.onSuccess(null);
                    } else {
                        String message;
                        // The failure message depends on direction and owner. For example, with
                        // account id 42, closing uid 42 gives "Fail to close local video." and
                        // opening uid 7 gives "Fail to open remote video.".
                        boolean isLocal = AppInstanceHelper.getAccount().getUserId() == uid;
                        if (isOpen) {
                            message = isLocal ? "Fail to open local video." : "Fail to open remote video.";
                        } else {
                            message = isLocal ? "Fail to close local video." : "Fail to close remote video.";
                        }

                        JSONObject data1 = new JSONObject();
                        try {
                            data1.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            data1.put("errorCode", error);
                        } catch (Throwable e) {

                        }

                        Error error1 = new Error("rtc", message, data1, -1);
                        callback.onFailure(error1);
                    }
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setCloseAudio", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && audioSwitchCallback != null) {
                    boolean closeAudio = data.getBoolean("closeAudio");
                    long uid = data.getLong("uid");

                    // The page sends "closeAudio", but the listener is given the opposite flag as
                    // the open state. closeAudio=true becomes setAudioOpen(uid, false).
                    int error = audioSwitchCallback.setAudioOpen(uid, !closeAudio);

                    if (error == 0) {
                        callback.onSuccess(null);
                    } else {
                        String message;
                        boolean isLocal = AppInstanceHelper.getAccount().getUserId() == uid;
                        if (closeAudio) {
                            message = isLocal ? "Fail to close local audio." : "Fail to close remote audio.";
                        } else {
                            message = isLocal ? "Fail to open local audio." : "Fail to open remote audio.";
                        }

                        JSONObject data1 = new JSONObject();
                        try {
                            data1.put("vendor", RTCEngineFactory.getInstance().getEngineType());
                            data1.put("errorCode", error);
                        } catch (Throwable e) {

                        }

                        Error error1 = new Error("rtc", message, data1, -1);
                        callback.onFailure(error1);
                    }
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Downloads a resource through ResourceManager and answers with its local path, checking
        // that the file really exists and is non-empty. Every outcome is also logged as an event
        // whose id comes from mapErrorCode on "type". The elapsed time is measured from when this
        // handler started.
        webBridge.registerHandler("classroom", "downloadResource", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                String url = data.getString("url");
                // The log id is worked out before the url is checked, so even the empty-url
                // failure is logged under the mapped event.
                int logType = mapErrorCode(data.getInt("type"));
                if (url != null && url.length() != 0) {
                    // Captured by the download callback so the logged "elapsed" covers the whole
                    // download, including a cache hit.
                    long startTime = System.currentTimeMillis();
                    ResourceManager.getInstance().download(url, new ResourceManager.OnDownloadResourceCallback() {
                        @Override
                        public void onDownloadFailed(String resourceUrl, int status, String message) {
                            Error error = new Error("classroom", message, status);
                            callback.onFailure(error);

                            Param p = new Param();
                            p.put("elapsed", System.currentTimeMillis() - startTime);
                            p.put("status", status);
                            p.put("error", message);
                            p.put("url", resourceUrl);
                            TKLog.event(logType, NewClassRoomHelper.addClassroomInfo(p));
                        }

                        @Override
                        public void onDownloaded(boolean fromCache, String resourceUrl, String localUrl) {
                            // An empty local path is treated as a failure with status 200, so the
                            // page gets an error even though the download reported success.
                            if (TextUtils.isEmpty(localUrl)) {
                                onDownloadFailed(resourceUrl, 200, "local url is empty");
                                return;
                            }

                            String path = localUrl.startsWith("file://") ? localUrl.substring(7) : localUrl;
                            File file = new File(path);
                            // A missing or zero-length file fails with status 200, and the message
                            // gives both the existence flag and the size; for example, "file exist
                            // : true, file size: 0".
                            if (file.exists() && file.length() > 0L) {
                                Param result = new Param();
                                result.put("url", resourceUrl);
                                result.put("localUrl", localUrl);
                                result.put("fromCache", fromCache);
                                result.put("responseSize", file.length());
                                callback.onSuccess(result);

                                Param p = new Param();
                                p.put("elapsed", System.currentTimeMillis() - startTime);
                                p.put("status", 200);
                                p.put("url", resourceUrl);
                                p.put("fromCache", fromCache);
                                p.put("responseSize", file.length());
                                TKLog.event(logType, NewClassRoomHelper.addClassroomInfo(p));
                            } else {
                                onDownloadFailed(resourceUrl, 200, "file exist : " + file.exists() + ", file size: " + file.length());
                            }
                        }
                    });
                } else {
                    // Both a null url and an empty one end here with "empty url" and a logged
                    // status of -1.
                    Error error = new Error("classroom", "empty url", -1);
                    callback.onFailure(error);

                    Param p = new Param();
                    p.put("status", -1);
                    p.put("error", "url is empty");
                    p.put("url", url);
                    TKLog.event(logType, NewClassRoomHelper.addClassroomInfo(p));
                }
                return true;
            }
        });

        // These five actions only pass on payload flags or text to the listener; see the matching
        // private methods for the key each one reads.
        webBridge.registerHandler("classroom", "setShowVideoIcon", (data, callback) -> handleSetShowVideoIcon(data, callback));

        webBridge.registerHandler("classroom", "setShowAudioIcon", (data, callback) -> handleShowAudioIcon(data, callback));

        webBridge.registerHandler("classroom", "onEnvEvent", (data, callback) -> handleEnvEvent(data, callback));

        webBridge.registerHandler("classroom", "setErrorMsg", (data, callback) -> handleErrorMsg(data, callback));

        webBridge.registerHandler("classroom", "setShowBottomBar", (data, callback) -> handleShowBottomBar(data, callback));

        // Keeps the callback so notifyStateChanged can report player state later.
        webBridge.registerHandler("classroom", "onStateChange", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                stateChangeCallback = callback;
                return true;
            }
        });

        // Avatar, picture-book and poster actions go to the private methods above; each fails with
        // "callback invalid" when its listener is missing.
        webBridge.registerHandler("classroom", "setAvatar", (data, callback) -> handleSetAvatar(data, callback));

        webBridge.registerHandler("classroom", "setOnline", (data, callback) -> handleSetOnline(data, callback));

        webBridge.registerHandler("classroom", "setShowCrown", (data, callback) -> handleSetShowCrown(data, callback));

        webBridge.registerHandler("classroom", "setShowMask", (data, callback) -> handleSetShowMask(data, callback));

        webBridge.registerHandler("classroom", "setUserViewVisibility", (data, callback) -> handleSetUserViewVisibility(data, callback));

        webBridge.registerHandler("classroom", "setTip", (data, callback) -> handleSetTip(data, callback));

        webBridge.registerHandler("classroom", "openClassPoster", (data, callback) -> handleOpenClassPoster(data, callback));

        // Keeps the callback so that sendInputText can forward typed text.
        webBridge.registerHandler("classroom", "onInputText", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                inputTextCallback = callback;
                return true;
            }
        });

        // See handleSetAr for how an empty, invalid or valid AR string is treated.
        webBridge.registerHandler("classroom", "setAR", (data, callback) -> handleSetAr(data, callback));

        // Passes the uid and "tip" text to recordUserViewCallback.onRecordUserView and answers
        // success.
        webBridge.registerHandler("classroom", "setBottomTip", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && recordUserViewCallback != null) {
                    long uid = data.getLong("uid");
                    String tip = data.getString("tip");
                    recordUserViewCallback.onRecordUserView(uid, tip);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // The "hint" text is passed to panelCallback.showPanelTip.
        webBridge.registerHandler("classroom", "openInputPanel", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && panelCallback != null) {
                    String url = data.getString("hint");
                    panelCallback.showPanelTip(url);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // These three room actions are handled by the private methods above; only
        // getOfflinePackageUrl leaves the answer to roomCallback.
        webBridge.registerHandler("classroom", "reenterClassRoom", (data, callback) -> handleReenterClassRoom(data, callback));

        webBridge.registerHandler("classroom", "enterClassRoom", (data, callback) -> handleEnterClassRoom(data, callback));

        webBridge.registerHandler("classroom", "getOfflinePackageUrl", ((data, callback) -> handleGetOfflinePackageUrl(data, callback)));

        // The session id comes from "secid" and the user id from "id", not from "uid" as in the
        // other actions.
        webBridge.registerHandler("classroom", "alertReportDialog", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (openReportDialogCallback != null && data != null) {
                    long sessionId = data.getLong("secid");
                    long uid = data.getLong("id");
                    openReportDialogCallback.openReportDialog(sessionId, uid);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Opens the panel for the given "uid" and answers success straight away.
        webBridge.registerHandler("classroom", "alertAttentionDialog", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (panelCallback != null && data != null) {
                    long uid = data.getLong("uid");
                    panelCallback.openPanel(uid);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Opens the help dialog and answers success; no payload is read.
        webBridge.registerHandler("classroom", "alertHelpDialog", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (openHelpDialogCallback != null) {
                    openHelpDialogCallback.openHelpDialog();
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Passes the uid, two content strings and an image url to the listener. When it returns
        // false, the page gets "Can't find user.".
        webBridge.registerHandler("classroom", "remindClass", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && remindClassCallback != null) {
                    long uid = data.getLong("uid");
                    String content = data.getString("content");
                    String contentEn = data.getString("contentEn");
                    String imageUrl = data.getString("imageUrl");
                    if (remindClassCallback.remindClass(uid, content, contentEn, imageUrl)) {
                        callback.onSuccess(null);
                    } else {
                        Error error = new Error("classroom", "Can't find user.", -1);
                        callback.onFailure(error);
                    }
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Passes the whole payload as JSON to initViewCallback.initRoomView and answers success.
        webBridge.registerHandler("classroom", "setLessonInfo", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && initViewCallback != null) {
                    JSONObject elementsInfo = data.toJson();
                    initViewCallback.initRoomView(elementsInfo);
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Plays the "url" through playMusic and answers from the RtcCallback. That callback checks
        // for a null bridge callback, unlike the immediate failure in the else branch.
        webBridge.registerHandler("classroom", "playAudio", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (data != null && audioMixCallback != null) {
                    String url = data.getString("url");
                    audioMixCallback.playMusic(url, new RtcCallback() {
                        @Override
                        public void onStatistics(Param param) {
                            if (null != callback) {
                                callback.onSuccess(param);
                            }
                        }

                        @Override
                        public void onError(String tag, String message, int error) {
                            if (null != callback) {
                                Error webError = new Error(tag, message, error);
                                callback.onFailure(webError);
                            }
                        }
                    });
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Loads the "url" page with a background colour built from "color".
        webBridge.registerHandler("classroom", "setWebviewBackground", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (initWebViewCallback != null) {
                    String url = data.getString("url");
                    int colorValue = data.getInt("color");
                    // OR-ing with 0xFF000000 makes the colour fully opaque. For example, 0x336699
                    // becomes 0xFF336699, and a value that already has its own alpha byte ends up
                    // with FF in that byte.
                    initWebViewCallback.loadWebPage(url, 0xFF000000 | colorValue);
                    callback.onSuccess(null);
                } else {
                    Log.e("---test---", "callback invalid setWebviewBackground");
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Passes the uid and "front" flag to initWebViewCallback.setWebViewVisible.
        webBridge.registerHandler("classroom", "moveUserViewFront", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (initWebViewCallback != null) {
                    long uid = data.getLong("uid");
                    boolean isFront = data.getBoolean("front");
                    initWebViewCallback.setWebViewVisible(uid, isFront);
                    callback.onSuccess(null);
                } else {
                    Log.e("---test---", "callback invalid moveUserViewFront");
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Rotation and audio route go to the private methods above, which check the payload and
        // roomCallback first.
        webBridge.registerHandler("classroom", "setVideoRotation", ((data, callback) -> handleSetVideoRotation(data, callback)));

        webBridge.registerHandler("classroom", "setAudioRoute", ((data, callback) -> handleSetAudioRoute(data, callback)));

        // Answers with the value of audioMixCallback.getMixLength under "duration"; no range check
        // is applied.
        webBridge.registerHandler("classroom", "getAudioMixingDuration", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (null == data || null == audioMixCallback) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }

                long duration = audioMixCallback.getMixLength();
                Param param = new Param();
                param.put("duration", duration);

                callback.onSuccess(param);
                return true;
            }
        });

        // Answers with the value of audioMixCallback.getPlayPosition under "position".
        webBridge.registerHandler("classroom", "getAudioMixingPosition", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (null == data || null == audioMixCallback) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }

                long position = audioMixCallback.getPlayPosition();
                Param param = new Param();
                param.put("position", position);

                callback.onSuccess(param);
                return true;
            }
        });

        // Seeks by passing "position" to audioMixCallback.pauseEffect and reports the int result
        // through notifyAudioMixingResult.
        webBridge.registerHandler("classroom", "seekAudioMixing", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (null == data || null == audioMixCallback) {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                    return true;
                }

                data.getInt("playerId");
                // A missing position turns into -1 through optInt, and any negative value fails
                // before the listener is called. For example, 0 seeks to the start, while -5 is
                // rejected.
                int position = data.optInt("position", -1);

                if (position >= 0) {
                    int result = audioMixCallback.pauseEffect(position);
                    notifyAudioMixingResult(result, "fail to seek audio mixing", callback);
                } else {
                    Error error = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(error);
                }

                return true;
            }
        });

        // Sets the effect volume through audioMixCallback.getEffectVolume. A missing volume or a
        // negative one becomes 100, while values above 100 pass through as given. A non-zero
        // result fails and keeps that result as the error code.
        webBridge.registerHandler("classroom", "setEffectVolume", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (null == data || audioMixCallback == null) {
                    Error err = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(err);
                    return true;
                }

                // For example, volume -5 is sent as 100 and volume 60 as 60.
                int volume = data.optInt("volume", 100);
                if (volume < 0) {
                    volume = 100;
                }

                int result = audioMixCallback.getEffectVolume(volume);

                if (result == 0) {
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", result);
                    callback.onFailure(error);
                }

                return true;
            }
        });

        // Same volume rules as setEffectVolume, but the value goes to
        // audioMixCallback.preloadEffect, whose int result decides the answer.
        webBridge.registerHandler("classroom", "setAudioMixingVolume", new Handler() {
            @Override
            public boolean handle(Param data, Callback callback) {
                if (null == data || audioMixCallback == null) {
                    Error err = new Error("classroom", "callback invalid", -1);
                    callback.onFailure(err);
                    return true;
                }

                int volume = data.optInt("volume", 100);
                if (volume < 0) {
                    volume = 100;
                }

                int result = audioMixCallback.preloadEffect(volume);

                if (result == 0) {
                    callback.onSuccess(null);
                } else {
                    Error error = new Error("classroom", "callback invalid", result);
                    callback.onFailure(error);
                }

                return true;
            }
        });
    }

}
