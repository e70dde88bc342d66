/*
 * Runs one multi-user classroom session. It joins an RTC channel, keeps a local ClassRoomState in
 * step with the server through periodic tick requests, and pushes that state to the RTC engine and
 * to UI listeners. joinRoom sends the enter request and the channel-key request side by side. A
 * successful key result leads to enterRoomWithKey, which joins the channel under a 15 s timeout.
 * onJoinChannelSuccess then starts ticking, and every successful tick or users response replaces
 * roomState and calls refreshUiState. Queued client events travel with ticks and with the leave
 * request, and leave the queue only after the server accepts them. setUserViews must be called
 * before the key arrives, because setupVideoViews and refreshUiState iterate the view map without
 * a null check.
 */
package com.jalroria.classroom.old.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import androidx.lifecycle.LifecycleOwner;

import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.jalroria.classroom.old.listeners.ClassRoomTimeAlert;
import com.jalroria.classroom.old.listeners.OnChangeTeacherListener;
import com.jalroria.classroom.old.listeners.OnClassArSetListener;
import com.jalroria.classroom.old.listeners.OnClassRoomAudioListener;
import com.jalroria.classroom.old.listeners.OnExitClassroom;
import com.jalroria.classroom.old.listeners.OnFirstLocalVideoFrame;
import com.jalroria.classroom.old.listeners.OnFloatingVideoView;
import com.jalroria.classroom.old.listeners.OnGetMonitorMessage;
import com.jalroria.classroom.old.listeners.OnJoinRoom;
import com.jalroria.classroom.old.listeners.OnLateMinutesListener;
import com.jalroria.classroom.old.listeners.OnNewStarListener;
import com.jalroria.classroom.old.listeners.OnPhotoAudioStatusChanged;
import com.jalroria.classroom.old.listeners.OnReportCourseWareProblem;
import com.jalroria.classroom.old.listeners.OnReserveCanceledListener;
import com.jalroria.classroom.old.listeners.OnRoomErrorListener;
import com.jalroria.classroom.old.listeners.OnRoomNetworkStatusChangeListener;
import com.jalroria.classroom.old.listeners.OnRoomOperationListener;
import com.jalroria.classroom.old.listeners.OnRoomStateChangeListener;
import com.jalroria.classroom.old.listeners.OnRoomUserUpdateListener;
import com.jalroria.classroom.old.listeners.OnSetLevel;
import com.jalroria.classroom.old.listeners.OnStartLevelSet;
import com.jalroria.classroom.old.listeners.RoomWhiteBoardUpdateListener;
import com.jalroria.classroom.old.model.ClassRoomState;
import com.jalroria.classroom.old.model.ClassroomAction;
import com.jalroria.classroom.old.model.ClassroomOperationListAccessType;
import com.jalroria.classroom.old.model.PhotoAudioStatus;
import com.jalroria.classroom.old.model.Problem;
import com.jalroria.classroom.old.model.ProblemType;
import com.jalroria.classroom.statistics.RendaVelStatistics;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.utils.SdkLogUploadHelper;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.device.UpLoadDeviceInfoManager;
import com.obvalia.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.obvalia.baselogic.whiteboard.model.UserColors;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.DiskLruCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间管理
 */
public class ClassRoom implements RTCEventHandler, ChatManager.MessageHandler, PushMessageHandler.MessageHandler2 {
    /**
     * Created once from the factory in the constructor, so it is never null here even though
     * several helpers check for null. This object is added as its event handler in joinRoom and
     * removed from it in exitRoom.
     */
    private final RTCEngine rtcEngine;  //RTC引擎
    /**
     * Keys are boxed Long user ids, cast back with (long) when iterated. It is null until
     * setUserViews is called, and setupVideoViews and refreshUiState would throw on a null map.
     */
    private Map userViews;  //用户的surfaceView的映射表
    /**
     * Bound to every HTTP task this instance builds, except the static helpers, which derive an
     * owner from a Context.
     */
    private final LifecycleOwner lifecycleOwner;
    private final long roomId;  //房间id
    private final long userId;  //当前用户id
    /**
     * The teacher's video counts as visible when it is open, without the show flag that other
     * users also need.
     */
    private final long teacherId;   //老师id
    /**
     * Only chooses the video profile: values below 2 select 240x240, other values select by app
     * type.
     */
    private final int level;
    /**
     * Local on/off switch for this user's camera. refreshUiState combines it with the room's
     * visibility rule, and sendTick reports it as videostatus 1 (on) or 2 (off).
     */
    private boolean videoEnabled = true;    //视频是否允许开启
    /**
     * Replaced wholesale by each successful tick or users response. Local setters such as
     * muteAudio and setFloatingLocation change it right away, and the next replacement from the
     * server overwrites those changes.
     */
    private ClassRoomState roomState = new ClassRoomState();    //房间状态
    /**
     * Set once by onJoinChannelSuccess. It blocks duplicate join callbacks, suppresses the
     * join-timeout error, and gates error code 70000 in onError.
     */
    private boolean joined = false; //加入RTC频道是否成功
    /**
     * Becomes true only when the first tick after joining succeeds, not when the RTC join
     * succeeds.
     */
    private boolean entered = false;    //进入房间是否成功
    /**
     * Set only when the leave request succeeds. exitRoom returns early once it is set, and
     * tickRunnable stops reposting itself.
     */
    private boolean exited = false; //退出房间是否成功
    /**
     * Set at the very start of exitRoom so updateTickSpeed stops starting new ticks, even while
     * the leave request is still pending.
     */
    private boolean leaving = false; //是否已开始退出房间
    /**
     * Cycles Idle -> Playing -> Pausing -> Playing through onAudioButtonClick, and returns to Idle
     * through stopAudioMixing or onAudioMixingFinished.
     */
    private PhotoAudioStatus audioStatus;   //音频播放状态
    /**
     * Zero means no tick has been attempted yet. The first sendTick sets it, so a failure gap is
     * measured from that first attempt until a success moves it.
     */
    private long lastTickTime = 0;  //上一次tick的时间
    /**
     * When true, ticks repeat every 15 s instead of every 30 s.
     */
    private boolean fastTicking = false;    //快速tick模式
    /**
     * Sent as sn and incremented as soon as the payload is built, so the first tick carries 0 and
     * a failed request still consumes a number.
     */
    private int tickSequence = 0;   //tick序列号
    /**
     * Derived from the engine's network-quality callback, while tickNetStatus comes from tick
     * success and failure timing. dispatchNetworkStatus reports whichever is worse.
     */
    private NetWorkStatus rtcNetStatus; //rtc网络状态
    private NetWorkStatus tickNetStatus; //tick网络状态
    /**
     * Audio files cached for playback in this session. exitRoom deletes each one that still
     * exists.
     */
    private final ArrayList cachedAudioFiles;   //缓存的音频文件
    /**
     * Shared between callers of addClientEvent and the tick and leave responses. All access goes
     * through updateClientEvents, which locks on this list.
     */
    private final ArrayList clientEvents = new ArrayList();   //客户端上报事件
    /**
     * All timers run on the main looper: ticks, the join timeout and the delayed log upload.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by onProblemTypesResult, which only appends. Nothing here clears it, so each call to
     * requestProblemTypes adds its items again.
     */
    private final ArrayList problemTypes = new ArrayList();
    private OnGetMonitorMessage monitorListener;
    private OnStartLevelSet startLevelListener;
    private OnRoomUserUpdateListener userUpdateListener;
    private RoomWhiteBoardUpdateListener whiteBoardListener;
    private OnNewStarListener newStarListener;
    private OnClassRoomAudioListener audioListener;
    private OnClassArSetListener arSetListener;
    private OnPhotoAudioStatusChanged photoAudioListener;
    private OnFloatingVideoView floatingVideoListener;
    private OnChangeTeacherListener changeTeacherListener;
    private OnRoomErrorListener errorListener;
    private OnReserveCanceledListener reserveCanceledListener;
    private OnLateMinutesListener lateMinutesListener;
    private OnRoomStateChangeListener stateChangeListener;
    private OnRoomNetworkStatusChangeListener networkStatusListener;
    private OnFirstLocalVideoFrame firstVideoFrameListener;
    private ClassRoomTimeAlert timeAlert;
    private OnJoinRoom joinRoomListener;

    public void setFloatingVideoListener(OnFloatingVideoView listener) {
        this.floatingVideoListener = listener;
    }

    public void setMonitorListener(OnGetMonitorMessage listener) {
        this.monitorListener = listener;
    }

    public void setJoinRoomListener(OnJoinRoom listener) {
        this.joinRoomListener = listener;
    }

    public void setLateMinutesListener(OnLateMinutesListener listener) {
        this.lateMinutesListener = listener;
    }

    public void setNetworkStatusListener(OnRoomNetworkStatusChangeListener listener) {
        this.networkStatusListener = listener;
    }

    public void setReserveCanceledListener(OnReserveCanceledListener listener) {
        this.reserveCanceledListener = listener;
    }

    public void setNewStarListener(OnNewStarListener listener) {
        this.newStarListener = listener;
    }

    public void setPhotoAudioListener(OnPhotoAudioStatusChanged listener) {
        this.photoAudioListener = listener;
    }

    public void setErrorListener(OnRoomErrorListener listener) {
        this.errorListener = listener;
    }

    public void setStateChangeListener(OnRoomStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void setUserUpdateListener(OnRoomUserUpdateListener listener) {
        this.userUpdateListener = listener;
    }

    public void setStartLevelListener(OnStartLevelSet listener) {
        this.startLevelListener = listener;
    }

    public void setFirstVideoFrameListener(OnFirstLocalVideoFrame listener) {
        this.firstVideoFrameListener = listener;
    }

    /**
     * The user id is read from the account when the object is built. Registering with
     * PushMessageHandler here, rather than in joinRoom, means onMessage can run before the room is
     * joined. exitRoom undoes this registration.
     */
    public ClassRoom(LifecycleOwner lifecycleOwner, long roomId, long teacherId, int level) {
        this.lifecycleOwner = lifecycleOwner;
        this.roomId = roomId;
        this.userId = AccountImpl.instance().getUserId();
        this.teacherId = teacherId;
        this.level = level;
        this.audioStatus = PhotoAudioStatus.Idle;
        TKLog.log("audio_mixing", "audio mixing init");
        this.rtcEngine = RTCEngineFactory.getInstance().createEngine();
        this.cachedAudioFiles = new ArrayList();
        // Both network sources start as good, so the first status dispatched reflects only
        // whichever source changes first.
        this.tickNetStatus = rtcNetStatus = NetWorkStatus.good;
        PushMessageHandler.register(this, this);
    }

    /**
     * Codes used in this class are 1 (enter, key or first-tick failure), 2 (join timeout, or
     * engine error 70000 before joining), 4 (periodic tick failure) and 5 (engine error -1).
     */
    private final void notifyRoomError(int code, String message) {
        if (this.errorListener != null) {
            this.errorListener.onRoomError(code, message);
        }
    }

    private final void notifyLateMinutes(int minutes) {
        if (this.lateMinutesListener != null) {
            this.lateMinutesListener.onLateMinutes(minutes);
        }
    }

    /**
     * Forwards each entry's uid and starcn with the flag true. refreshUiState passes false for the
     * same listener, so the listener can tell a pushed star apart from a state refresh.
     */
    private final void handleStarUsers(JSONArray uids) {
        if (uids == null || this.newStarListener == null) {
            return;
        }
        int i = 0;
        for (int n = uids.length(); i < n; i += 1) {
            JSONObject obj = uids.optJSONObject(i);
            this.newStarListener.onNewStarReceived(obj.optLong("uid"), obj.optInt("starcn"), true);
        }
    }

    /**
     * Single locked entry point for the event queue. kAdd appends the given events, kDelete
     * removes every element equal to one of them, and kGet copies the queue into the given list.
     * The queue itself never leaves the lock.
     */
    private final void updateClientEvents(ArrayList events, ClassroomOperationListAccessType operationType) {
        synchronized (this.clientEvents) {
            switch (operationType) {
                case kAdd:
                    this.clientEvents.addAll(events);
                    break;
                case kDelete:
                    this.clientEvents.removeAll(events);
                    break;
                case kGet:
                    events.addAll(this.clientEvents);
                    break;
            }
        }
    }

    /**
     * A snapshot lets serialization and the network request run outside the lock. Events added
     * afterwards are not in this batch and stay queued for the next one.
     */
    private final ArrayList copyClientEvents() {
        ArrayList list = new ArrayList();
        updateClientEvents(list, ClassroomOperationListAccessType.kGet);
        return list;
    }

    /**
     * Removes only the events that were actually sent. Anything queued while the request was in
     * flight survives for the next tick.
     */
    private final void removeSentClientEvents(ArrayList sentEvents) {
        if (sentEvents == null || sentEvents.isEmpty()) {
            return;
        }
        updateClientEvents(sentEvents, ClassroomOperationListAccessType.kDelete);
    }

    /**
     * A remote student's video needs both the open and the show flag. For example, a student with
     * video open but not shown gives false, while the teacher with video open gives true.
     */
    private final boolean isVideoVisible(long userId) {
        if (userId == teacherId) {
            return roomState.isOpenVideo(userId);
        } else {
            return roomState.isOpenVideo(userId) && roomState.isShowVideo(userId);
        }
    }

    /**
     * For example, level 1 always gets 240x240. Level 3 gets 320x240 in the teacher app and
     * 180x180 otherwise.
     */
    private final VideoProfile getVideoProfile() {
        if (this.level < 2) {
            return VideoProfile.Companion.getVIDEO_PROFILE_240X240();
        } else {
            if (BaseApp.isTeacherApp()) {
                return VideoProfile.Companion.getVIDEO_PROFILE_320X240();
            } else {
                return VideoProfile.Companion.getVIDEO_PROFILE_180X180();
            }
        }
    }

    /**
     * The upload runs 1 s after being posted. exitRoom posts it after starting the leave sequence.
     */
    public void scheduleLogUpload() {
        mainHandler.postDelayed(logUploadRunnable, 1000);
    }

    /**
     * Removing pending callbacks first keeps at most one tick queued when the speed changes
     * mid-interval.
     */
    private final void scheduleTick(int delayTime) {
        mainHandler.removeCallbacks(tickRunnable);
        mainHandler.postDelayed(tickRunnable, delayTime);
    }

    private final void cancelTick() {
        mainHandler.removeCallbacks(tickRunnable);
    }

    private final void uploadSdkLog() {
        SdkLogUploadHelper.INSTANCE.uploadLog(this.rtcEngine.getLogPath());
    }

    /**
     * Acts only on a change of speed, so a repeated call with the same value does nothing. On a
     * change it sends a tick immediately and reschedules. For example, switching to fast sends a
     * tick now and posts the next one 15 s later. It does nothing once exiting has started.
     */
    private final void updateTickSpeed(boolean fast) {
        if (this.exited || this.leaving) {
            return;
        }
        if (!this.fastTicking && fast) {
            this.fastTicking = true;
            sendTick(null);
            scheduleTick(15000);
        } else if (this.fastTicking && !fast) {
            this.fastTicking = false;
            sendTick(null);
            scheduleTick(30000);
        }
    }

    private final void sendTick(final OnRoomOperationListener callback) {
        // Only the first call sets this, so the first failure's gap starts at the first attempt
        // rather than at 0, which would otherwise look like a huge gap.
        if (lastTickTime == 0L) {
            lastTickTime = System.currentTimeMillis();
        }
        JSONArray jsonEvents = new JSONArray();
        // Every queued event is sent with each tick until a success removes it, so the same event
        // may appear in several consecutive ticks while they keep failing.
        ArrayList clientEvents = copyClientEvents();
        if (!clientEvents.isEmpty()) {
            Iterator iterator = clientEvents.iterator();
            while (iterator.hasNext()) {
                ClassroomAction event = (ClassroomAction) iterator.next();
                jsonEvents.put(event.toJson());
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("roomid", this.roomId);
            // The background flag comes from the current roomState, which setBackground updates
            // locally before the server confirms it.
            json.put("background", this.roomState.isBackground(this.userId));
            json.put("videostatus", this.videoEnabled ? 1 : 2);
            json.put("clientevents", jsonEvents);
            json.put("sn", tickSequence);
            tickSequence++;
            new HttpTaskBuilder("/rtc/multi/room/tick").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(new HttpTask.Listener() {
                // Captures this tick's snapshot, so the success branch removes exactly what this
                // request carried, even if other ticks overlap.
                final ArrayList sentEvents;

                {
                    this.sentEvents = clientEvents;
                }

                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.result;
                    if (result.success) {
                        removeSentClientEvents(this.sentEvents);
                        // The server response replaces all local state, discarding any optimistic
                        // local edits it does not contain.
                        roomState = ClassRoomState.fromJson(task.result.data);
                        notifyLateMinutes(roomState.getLateMinutes(userId));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        refreshUiState();
                        // Updated only on success. Failure gaps are therefore measured from the
                        // last successful tick, or from the first attempt if none has succeeded.
                        lastTickTime = System.currentTimeMillis();
                        tickNetStatus = NetWorkStatus.good;
                        // A success in fast mode drops back to 30 s and fires one more immediate
                        // tick. In slow mode this does nothing.
                        updateTickSpeed(false);
                    } else {
                        if (callback != null) {
                            callback.onOperationFailed(result.errorMessage());
                        }
                        Param param = new Param();
                        param.put("reason", "room_tick_fail");
                        ThirdPartySiteChecker.getInstance().check(param);
                        long currentTime = System.currentTimeMillis();
                        // Example: the last success was at t=0. A failure at 45 s marks the status
                        // bad and a failure at 65 s marks it lost, each switching to fast ticking.
                        // A failure at 30 s leaves the status as it was.
                        if (currentTime - lastTickTime > 60000L) {
                            tickNetStatus = NetWorkStatus.lost;
                            updateTickSpeed(true);
                        } else if (currentTime - lastTickTime > 40000L) {
                            tickNetStatus = NetWorkStatus.bad;
                            updateTickSpeed(true);
                        }
                    }
                    // Runs after both branches, so listeners see every tick outcome combined with
                    // the RTC status.
                    dispatchNetworkStatus();
                }
            }).execute();
        } catch (JSONException e) {
            // Only a failure to build the payload reaches here. In that case no request is sent
            // and the sequence number is not incremented.
            if (callback != null) {
                callback.onOperationFailed(e.getMessage());
            }

        }
    }

    /**
     * Triggered by push type 1012. The server-supplied context string is passed back unchanged
     * when it is present.
     */
    private final void requestUsers(String context) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            if (context != null) {
                json.put("context", context);
            }
            new HttpTaskBuilder("/rtc/multi/room/users").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onUsersResult(task)).execute();
        } catch (JSONException ignore) {
        }
    }

    /**
     * A failure is ignored and the previous roomState stays in place until the next tick.
     */
    private final void onUsersResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            roomState = ClassRoomState.fromJson(result.data);
            refreshUiState();
        }
    }

    /**
     * Only logs. The local change muteAudio already made is not rolled back on failure.
     */
    private final void onMuteAudioResult(long userId, boolean mute, HttpTask task) {
        Log.d("ClassRoom", "muteAudio: " + userId + " mute: " + mute + task.result.success);
    }

    /**
     * Runs in parallel with requestRoomKey. A failure reports error 1 but does not stop the key
     * and join sequence.
     */
    private final void enterRoomRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("device", UpLoadDeviceInfoManager.getInstance(BaseApp.getContext()).getDeviceInfo());
        } catch (JSONException e) {
            // The request is still sent with whatever fields were added before the exception.
            e.printStackTrace();
        }
        new HttpTaskBuilder("/rtc/multi/room/enter").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onEnterRoomResult(task)).execute();
    }

    private final void onEnterRoomResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (!result.success) {
            notifyRoomError(1, result.errorMessage());
        }
    }

    /**
     * The key request has an empty body. The room id appears only in the room_enter log event.
     */
    private final void requestRoomKey() {
        Param param = new Param();
        param.put("roomid", roomId);
        TKLog.logEvent("room_enter", param);
        new HttpTaskBuilder("/rtc/agora/key").setParams(new JSONObject()).setLifecycleOwner(lifecycleOwner).setListener(task -> onRoomKeyResult(task)).execute();
    }

    /**
     * Expects data.ent.key. A missing field and a failed request take the same path: log
     * get_room_key_fail and report error 1. Only a found key continues to enterRoomWithKey.
     */
    private final void onRoomKeyResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            try {
                JSONObject data = result.data;
                JSONObject ent = data.getJSONObject("ent");
                String agoraKey = ent.getString("key");
                enterRoomWithKey(agoraKey);
                return;
            } catch (JSONException e) {
                Param param = new Param();
                param.put("reason", "get_room_key_fail");
                ThirdPartySiteChecker.getInstance().check(param);
                TKLog.logEvent("room_enter_fail", param);
                notifyRoomError(1, e.getMessage());
                return;
            }
        }
        Param param = new Param();
        param.put("reason", "get_room_key_fail");
        ThirdPartySiteChecker.getInstance().check(param);
        TKLog.logEvent("room_enter_fail", param);
        notifyRoomError(1, task.result.errorMessage());
    }

    /**
     * Join sequence: set the key and enable audio, start audio on the main thread, bind the views,
     * then set the profile before joining. The 15 s timeout is armed before joinChannel so a join
     * that never reports back is still caught. openDefaultVideo is called right after joinChannel,
     * before any join result arrives.
     */
    private final void enterRoomWithKey(String agoraKey) {
        rtcEngine.setChannelKey(agoraKey);
        rtcEngine.enableAudio(true);

        // Posted rather than called. When this code already runs on the main thread, startAudio
        // executes only after enterRoomWithKey returns, that is, after joinChannel.
        mainHandler.post(()->{
            startEngineAudio();
        });

        // Needs the local user's view in userViews. setupLocalVideo receives whatever get returns
        // for that id.
        setupVideoViews();
        rtcEngine.setVideoProfile(getVideoProfile());
        mainHandler.postDelayed(joinTimeoutRunnable, 15000);
        rtcEngine.joinChannel(userId, roomId, "", agoraKey);
        if(null != joinRoomListener){
            joinRoomListener.openDefaultVideo();
        }

    }

    /**
     * Runs 15 s after joinChannel. onJoinChannelSuccess and exitRoom remove it, and the flags
     * cover a run that was already queued when that happened.
     */
    private final void checkJoinTimeout() {
        if (!exited) {
            if (!joined) {
                Param param = new Param();
                param.put("reason", "join_agora_fail");
                ThirdPartySiteChecker.getInstance().check(param);
                TKLog.logEvent("room_enter_fail", param);
                notifyRoomError(2, "Error join timeout");
            }
        }
    }

    /**
     * On success the toast shows ent.restext from the server. On failure it shows the error
     * message.
     */
    private final void onProblemUploaded(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            JSONObject ent = data.optJSONObject("ent");
            if (ent != null) {
                RendavelToastUtils.INSTANCE.showToast(ent.optString("restext"));
            }
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.errorMessage());
        }
    }

    /**
     * Problem types are only fetched in the teacher app. In other apps problems() stays empty.
     */
    public void requestProblemTypes() {
        if (!BaseApp.isTeacherApp()) {
            return;
        }
        new HttpTaskBuilder("/teacherapi/feedback/report/issue/rtype").setParams(new JSONObject()).setLifecycleOwner(lifecycleOwner).setListener(task -> onProblemTypesResult(task)).execute();
    }

    /**
     * Items that are not JSON objects are skipped. Each object becomes a ProblemType built from
     * its key and value strings.
     */
    private final void onProblemTypesResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            JSONObject ent = data.optJSONObject("ent");
            if (ent != null) {
                JSONArray items = ent.optJSONArray("items");
                if (items != null) {
                    int i = 0;
                    int n = items.length();
                    while (i < n) {
                        if (items.optJSONObject(i) != null) {
                            JSONObject json = items.optJSONObject(i);
                            this.problems().add(new ProblemType(json.optString("key"), json.optString("value")));
                        }
                        i += 1;
                    }
                }
            }
        }
    }

    /**
     * The first tick decides whether the room counts as entered. Success sets entered, notifies
     * the listener and starts the 30 s loop. Failure reports error 1 and schedules nothing.
     */
    private final void startTicking() {
        sendTick(new OnRoomOperationListener() {
            @Override
            public void onSuccess() {
                entered = true;
                if (stateChangeListener != null) {
                    stateChangeListener.onRoomStateChanged();
                }
                scheduleTick(30000);
            }

            @Override
            public void onOperationFailed(String error) {
                notifyRoomError(1, error);
            }
        });
    }

    /**
     * Only users with a view in userViews get engine calls. The local user's video needs both room
     * visibility and videoEnabled, while remote users follow isVideoVisible alone. Listeners are
     * then notified in a fixed order, and the star listener receives every user's count with the
     * flag false.
     */
    private final void refreshUiState() {
        for (Object userKey : userViews.keySet()) {
            long userId = (long) userKey;
            boolean videoVisible = isVideoVisible(userId);
            boolean audioClosed = isAudioClosed(userId);
            if (userId == this.userId) {
                rtcEngine.enableLocalVideo(videoVisible && videoEnabled);
                rtcEngine.enableLocalAudio(!audioClosed);
            } else {
                rtcEngine.enableRemoteVideo(userId, videoVisible);
                rtcEngine.enableRemoteAudio(userId, !audioClosed);
            }
        }
        if (userUpdateListener != null) {
            userUpdateListener.onRoomUserUpdated(this);
        }
        if (whiteBoardListener != null) {
            whiteBoardListener.onWhiteBoardUpdated(this, roomState.getWhiteBoardVersion(), roomState.getWhiteBoardDrawState());
        }
        if (newStarListener != null) {
            Iterator iterator = roomState.getUserStates().iterator();
            while (iterator.hasNext()) {
                ClassRoomState.UserState userState = (ClassRoomState.UserState) iterator.next();
                newStarListener.onNewStarReceived(userState.uid, userState.starCount, false);
            }
        }
        if (audioListener != null) {
            audioListener.onAudioStateChanged(roomState.isAllClosed());
        }

        // Floating positions are pushed after the other listeners, from the same roomState
        // snapshot.
        updateFloatingVideoViews();
        if (arSetListener != null) {
            arSetListener.onArSet(this.roomState.getArName());
        }

    }

    /**
     * Sends every user's stored location to the listener, not only users whose location changed.
     */
    public void updateFloatingVideoViews() {
        if (this.floatingVideoListener != null) {
            Iterator iterator = this.roomState.getUserStates().iterator();
            while (iterator.hasNext()) {
                ClassRoomState.UserState userState = (ClassRoomState.UserState) iterator.next();
                this.floatingVideoListener.onFloatingViewMoved(userState.uid, userState.locationX, userState.locationY);
            }
        }

    }

    private final void pauseAudioMixing() {
        if (this.rtcEngine != null) {
            this.rtcEngine.pauseAudioMixing();
        }
    }

    private final void startEngineAudio() {
        if (this.rtcEngine != null) {
            this.rtcEngine.startAudio();
        }
    }

    private final void resumeAudioMixing() {
        if (this.rtcEngine != null) {
            this.rtcEngine.resumeAudioMixing();
        }

    }

    /**
     * userViews.get(userId) autoboxes the long to Long, so the map keys must be Long. Keys of
     * another numeric type would not match. Every key other than the local user's id becomes a
     * remote view.
     */
    private final void setupVideoViews() {
        rtcEngine.enableLocalVideo(true);
        rtcEngine.setupLocalVideo((SurfaceView) userViews.get(userId));
        Set views = userViews.keySet();
        Iterator iterator = views.iterator();

        while (iterator.hasNext()) {
            Object index = iterator.next();
            long uid = (long) index;
            if (uid != userId) {
                rtcEngine.setupRemoteVideo((SurfaceView) userViews.get(uid), uid);
            }
        }

    }

    /**
     * Stored by reference, so later changes the caller makes to the map are seen by the next
     * refresh.
     */
    public void setUserViews(Map viewMap) {
        this.userViews = viewMap;
    }

    /**
     * The event handler is added before any request goes out, so engine callbacks are not missed.
     * The enter and key requests run concurrently, and only the key result leads to joining.
     */
    public void joinRoom() {
        rtcEngine.addEventHandler(this);
        enterRoomRequest();
        requestRoomKey();
        ChatManager.getInstance().registerMessageHandler(ChatType.kClassRoomGroup, this);
    }

    /**
     * exited becomes true only when the server accepts the leave. A second call while the leave
     * request is pending runs the teardown again.
     */
    public void exitRoom(OnExitClassroom listener) {
        if (exited) {
            return;
        }
        this.rtcEngine.removeEventHandler(this);
        // Set before cancelTick so that a tick response arriving later cannot restart ticking
        // through updateTickSpeed.
        this.leaving = true;
        this.cancelTick();
        this.stopAudioMixing();
        // The log upload is posted to run 1 s later, after leaveChannel has been called below.
        this.scheduleLogUpload();
        this.flushLog();
        this.rtcEngine.leaveChannel(roomId, null);
        this.mainHandler.removeCallbacks(joinTimeoutRunnable);
        ChatManager.getInstance().unregisterMessageHandler(ChatType.kClassRoomGroup, this);
        PushMessageHandler.unregister(this);
        // Cached audio files are deleted right away, whatever the outcome of the leave request.
        ArrayList files = this.cachedAudioFiles;
        Iterator fileIterator = files.iterator();
        while (fileIterator.hasNext()) {
            File file = (File) fileIterator.next();
            if (file.exists()) {
                file.delete();
            }
        }
        Param param = new Param();
        param.put("roomid", roomId);
        TKLog.logEvent("room_leave", param);
        JSONObject json = new JSONObject();
        JSONArray jsonEvents = new JSONArray();
        // Events still queued are sent with the leave request and removed only if it succeeds.
        ArrayList events = copyClientEvents();
        if (!events.isEmpty()) {
            Iterator eventIterator = events.iterator();
            while (eventIterator.hasNext()) {
                ClassroomAction event = (ClassroomAction) eventIterator.next();
                jsonEvents.put(event.toJson());
            }
        }
        try {
            json.put("roomid", roomId);
            json.put("clientevents", jsonEvents);

            new HttpTaskBuilder("/rtc/multi/room/leave").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(new HttpTask.Listener() {
                final ArrayList sentEvents;

                {
                    sentEvents = events;
                }

                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.result;
                    if (result.success) {
                        // Setting this stops tickRunnable from reposting and makes later exitRoom
                        // calls return immediately.
                        exited = true;
                        TKLog.logEvent("room_leave_suc", param);
                        removeSentClientEvents(sentEvents);
                        if (null != listener) {
                            listener.onExitById(roomId);
                        }
                    } else {
                        TKLog.logEvent("room_leave_fail", param);
                        Param reasonParam = new Param();
                        reasonParam.put("reason", "room_leave_fail");
                        ThirdPartySiteChecker.getInstance().check(reasonParam);
                        if (null != listener) {
                            listener.onExitByReason(result.errorMessage());
                        }
                    }
                }
            }).execute();
        } catch (JSONException ignore) {

        }
    }

    private final void flushLog() {
        TKLog.flush();
    }

    /**
     * The teacherId parameter hides the field of the same name. stuid is always this session's
     * user.
     */
    public void reportProblem(long lessonId, long teacherId, Problem problem) {
        JSONObject json = new JSONObject();
        try {
            json.put("lessonid", lessonId);
            json.put("stuid", userId);
            json.put("teaid", teacherId);
            json.put("roomid", roomId);
            json.put("problemkey", problem.getId());
            json.put("problem", problem.getDesc());
            new HttpTaskBuilder("/teacherapi/feedback/up").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onProblemUploaded(task)).execute();
        } catch (JSONException ignore) {
        }

    }

    /**
     * Does nothing when the value is unchanged. Otherwise the engine and the UI change first and
     * the server is told afterwards. The response is ignored.
     */
    public void setVideoOpen(boolean v) {
        if (videoEnabled == v)
            return;
        videoEnabled = v;
        rtcEngine.enableLocalVideo(v);
        refreshUiState();
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("video", v);
            new HttpTaskBuilder("/rtc/multi/room/openvideo").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onOpenVideoResult(task)).execute();
        } catch (JSONException ignore) {
        }

    }

    private static void onOpenVideoResult(HttpTask task) {
    }

    /**
     * Starts only from Idle, so a second start while playing or paused is logged and dropped. The
     * fourth engine argument is the negation of playOnce.
     */
    public void startAudioMixing(String url, boolean playOnce) {
        if (rtcEngine != null && this.audioStatus == PhotoAudioStatus.Idle) {
            TKLog.log("audio_mixing", "start classroom audio success");
            this.audioStatus = PhotoAudioStatus.Playing;
            rtcEngine.startAudioMixing(url, playOnce, 1, playOnce ? false : true);
        } else {
            String errorMessage = "";
            if (rtcEngine == null) {
                errorMessage += "rtcEngine is null; ";
            }
            if (this.audioStatus != PhotoAudioStatus.Idle) {
                errorMessage += "audio status error";
            }
            TKLog.log("audio_mixing", "start classroom audio failed : " + errorMessage);
        }
    }

    /**
     * Returns early when Idle, so the listener's onPhotoAudioOff fires at most once per playback.
     */
    public void stopAudioMixing() {
        if (this.audioStatus == PhotoAudioStatus.Idle)
            return;
        TKLog.log("audio_mixing", "stop classroom audio");
        this.audioStatus = PhotoAudioStatus.Idle;
        rtcEngine.stopAudioMixing();
        if (photoAudioListener != null)
            photoAudioListener.onPhotoAudioOff();
    }

    public int getAudioPlayPosition() {
        return rtcEngine.getAudioMixingCurrentPosition();
    }

    /**
     * A null event is ignored. Others wait in the queue until a tick or the leave request carries
     * them.
     */
    public void addClientEvent(ClassroomAction event) {
        if (event != null) {
            ArrayList list = new ArrayList();
            list.add(event);
            updateClientEvents(list, ClassroomOperationListAccessType.kAdd);
        }
    }

    /**
     * The local state changes first so the next tick payload already reports it. The server call
     * is fire-and-forget.
     */
    public void setBackground(boolean v) {
        roomState.setBackground(userId, v);
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("background", v);
            new HttpTaskBuilder("/rtc/multi/room/background").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(null).execute();
        } catch (JSONException ignore) {
        }
    }

    /**
     * Example: isAllClosed is false, so the request sends audio=false and local state becomes
     * closed=true. The UI refreshes before the server answers.
     */
    public void toggleAllAudio() {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            boolean v = roomState.isAllClosed();
            json.put("audio", v);
            roomState.setAllClosed(!v, teacherId);
            refreshUiState();
            new HttpTaskBuilder("/rtc/multi/room/setaudio/all").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onSetAllAudioResult(v, task)).execute();
        } catch (JSONException e) {
            // A JSON failure here is rethrown as an unchecked exception rather than ignored as in
            // most other requests.
            throw new RuntimeException(e);
        }
    }

    private final void onSetAllAudioResult(boolean v, HttpTask task) {
        Log.d("ClassRoom", "setAllAudio: " + v + "result: " + task.result.success);
    }

    public int getStartCount() {
        return roomState.getStartCount(userId);
    }

    /**
     * The userId parameter hides the field and names the star's receiver, sent as owner.
     */
    public void addStar(long userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("owner", userId);
            new HttpTaskBuilder("/rtc/multi/room/addstar").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onAddStarResult(task)).execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shared by addStar and addStarToAll. Success calls onNewStarDismissed and failure passes the
     * server's error text.
     */
    private final void onAddStarResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (newStarListener != null) {
                newStarListener.onNewStarDismissed();
            }
        } else {
            if (newStarListener != null) {
                newStarListener.onNewStarMessage(result.errorMessage());
            }
        }

    }

    public void addStarToAll() {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            new HttpTaskBuilder("/rtc/multi/room/addstarall").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onAddStarResult(task)).execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isBackground(long userId) {
        return roomState.isBackground(userId);
    }

    /**
     * The local location changes first, then the server receives it as locx2 and locy2 doubles.
     */
    public void setFloatingLocation(long userId, float locationX, float locationY) {
        roomState.setFloatingLocate(userId, locationX, locationY);
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("owner", userId);
            json.put("locx2", (double) locationX);
            json.put("locy2", (double) locationY);
            new HttpTaskBuilder("/rtc/multi/room/video/position/set").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onVideoPositionResult(task)).execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private final void onVideoPositionResult(HttpTask task) {
        Log.d("ClassRoom", "set video position: " + task.result.success);
    }

    /**
     * Only asks the server. Local state changes when the next tick or users response replaces
     * roomState.
     */
    public void resetVideoPosition(long userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("owner", userId);
            new HttpTaskBuilder("/rtc/multi/room/video/position/reset").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onFloatingVideoClosed(task)).execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private final void onFloatingVideoClosed(HttpTask task) {
        Log.d("ClassRoom", "close floating video: " + task.result.success);
    }

    /**
     * Static, so it needs no room. The lifecycle owner is derived from the given Context.
     */
    public static void setUserLevel(Context ctx, long userId, ClassCourseLevel level, OnSetLevel callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            json.put("level", level.getValue());
            new HttpTaskBuilder("/userinfo/setlevel").setParams(json).setLifecycleOwner(HttpTaskBuilder.getLifecycleOwner(ctx)).setListener(task -> onSetLevelResult(callback, task)).execute();
        } catch (JSONException ignore) {
        }
    }

    private static void onSetLevelResult(OnSetLevel callback, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (callback != null) {
                callback.onLevelSet();
            }
        } else if (callback != null) {
            callback.onLevelSetFailed(result.errorMessage());
        }
    }

    public int getBiggestStarCount() {
        return roomState.getBiggestStarCount();
    }

    /**
     * The request is sent even if adding a field failed. The response is ignored.
     */
    public void reportLessonState(long lessonId, int state) {
        JSONObject json = new JSONObject();
        try {
            json.put("lessonid", lessonId);
            json.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/reserve/lesson/notify/report").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(null).execute();
    }

    public int getPaintColor(long userId) {
        return roomState.getPaintColor(userId);
    }

    public ArrayList getPaintColorList() {
        return roomState.getPaintColorList();
    }

    /**
     * The shared UserColors entry changes immediately, while roomState's colors change only with
     * the next server state.
     */
    public void setUserColor2(int color) {
        UserColors.instance().setUserColor(userId, color);
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("color", color);
            new HttpTaskBuilder("/rtc/multi/room/user/color/set").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onColorResult(task)).execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private final void onColorResult(HttpTask task) {
    }

    /**
     * state is sent as closepaintbrush, so true closes the brush for that owner.
     */
    public void setPaintBrush(long userId, boolean state) {
        roomState.setPaintBrush(userId, state);
        refreshUiState();
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("closepaintbrush", state);
            json.put("owner", userId);
            new HttpTaskBuilder("/rtc/multi/room/paintbrush/set").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(null).execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setTimeAlert(ClassRoomTimeAlert r) {
        timeAlert = r;
    }

    public void setWhiteBoardListener(RoomWhiteBoardUpdateListener r) {
        whiteBoardListener = r;
    }

    @Override
    public void onMessage(int type, JSONObject message) {
        // Control continues after this block. Type 1015 then falls into the 1000–2000 range check
        // below and returns there.
        if (type == 1015) {
            if (message == null) {
                return;
            }
            if (message.optLong("roomid") != roomId)
                return;
            if (message.optInt("dtype") != 1)
                return;
            try {
                JSONArray jsonArray = (new JSONObject(message.optString("content"))).optJSONArray("uids");
                handleStarUsers(jsonArray);
            } catch (Throwable e) {
                TKLog.logError("ClassRoom", "send star error: " + e);
            }
        }
        if (type == 10001) {
            if (timeAlert != null) {
                // The Chinese text is used on a Chinese locale and texten otherwise. nextstamp
                // defaults to 0 when absent.
                timeAlert.onTimeAlert(AndroidPlatformUtil.isChineseLocale() ? message.optString("text") : message.optString("texten"), message.optLong("nextstamp", 0L));
            }
            return;
        }
        if (type == 11001) {
            if (changeTeacherListener != null)
                changeTeacherListener.onTeacherChanged(message.optLong("lessonid"));
            return;
        }
        // Only 1012 and 1013 act within this range. Every other type in it returns without effect.
        if (type >= 1000 && type <= 2000) {
            if (type == 1012) {
                if (message == null) {
                    return;
                }
                if (message.optLong("roomid") != roomId)
                    return;
                // Any change the server reports for this room triggers a full users fetch that
                // replaces roomState.
                requestUsers(message.optString("context"));
            } else if (type == 1013) {
                if (message == null) {
                    return;
                }
                if (message.optLong("roomid") != roomId)
                    return;
                if (this.reserveCanceledListener != null) {
                    this.reserveCanceledListener.onReserveCanceled(AndroidPlatformUtil.isChineseLocale() ? message.optString("msgcn") : message.optString("msgen"));
                }
            }
            return;
        }
        // Acts only when the message is for this room and addressed to this user.
        if (type == 30001) {
            if (message.optLong("roomid") != roomId)
                return;
            if (message.optLong("touid") != userId)
                return;
            String roomMessage = message.optString("content");
            if (monitorListener != null)
                this.monitorListener.onMonitorMessage(roomMessage);
        } else if (type == 30002) {
            if (message.optLong("roomid") != roomId)
                return;
            long uid = message.optLong("uid");
            // The listener receives the uid and a null second argument.
            if (this.startLevelListener != null)
                this.startLevelListener.onStartLevelSet(uid, null);
        }
    }

    @Override
    public boolean handleMessage(ChatMessage msg) {
        if (msg != null) {
            if (msg.getType() != ChatMessageType.kMultiRoomAddStar)
                return false;
            JSONObject msgData = msg.getContentJson();
            if (msgData == null)
                return false;
            return msgData.optLong("roomid") == roomId;
        }
        return false;
    }

    @Override
    public void onJoinChannelSuccess() {
        if (joined)
            return;
        Param param = new Param();
        param.put("roomid", roomId);
        TKLog.logEvent("room_enter_suc", param);
        joined = true;
        mainHandler.removeCallbacks(joinTimeoutRunnable);
        startTicking();
        if(null != joinRoomListener){
            joinRoomListener.onJoinSuccess();
        }
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        if (firstVideoFrameListener != null) {
            firstVideoFrameListener.onFirstLocalVideoFrameRendered(width, height);
        }
        if (arSetListener != null) {
            arSetListener.onArSet(roomState.getArName());
        }
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onUserJoined(long uid) {
    }

    @Override
    public void onAudioMixingFinished() {
        TKLog.log("audio_mixing", "on classroom audio finished");
        audioStatus = PhotoAudioStatus.Idle;
        if (photoAudioListener != null) {
            photoAudioListener.onPhotoAudioOff();
        }
    }

    @Override
    public void onRemoteAudioStats(long userId, int bitrate, int lost, int quality) {
        if (userId == 0) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            RendaVelStatistics.reportEvent(1006, bitrate, params);
            RendaVelStatistics.reportEvent(1007, lost, params);
            RendaVelStatistics.reportEvent(1008, quality, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkQuality(long elapsed, long rtt, int upDownDelay, int networkQuality) {
        RendaVelStatistics.reportEvent(1001, upDownDelay, null);
        RendaVelStatistics.reportEvent(1002, networkQuality, null);
        if (upDownDelay == 3 || upDownDelay == 4) {
            this.rtcNetStatus = NetWorkStatus.bad;
        } else if (upDownDelay == 5 || upDownDelay == 6) {
            this.rtcNetStatus = NetWorkStatus.lost;
        } else {
            this.rtcNetStatus = NetWorkStatus.good;
        }
        dispatchNetworkStatus();
    }

    @Override
    public void onRemoteVideoStats(long userId, int bitrate, short lost, short quality) {
        if (userId == 0) {
            return;
        }
        JSONObject params = new JSONObject();

        try {
            params.put("uid", userId);
            RendaVelStatistics.reportEvent(1003, bitrate, params);
            RendaVelStatistics.reportEvent(1004, lost, params);
            RendaVelStatistics.reportEvent(1005, quality, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRtcStats(int systemCpu, int downRate) {
        RendaVelStatistics.reportEvent(1009, systemCpu, null);
        RendaVelStatistics.reportEvent(1010, downRate, null);
    }

    @Override
    public void onRemoteVideoSizeChanged(long uid, int width, int height) {

    }

    @Override
    public void onFirstRemoteVideoFrame(long uid, int width, int height) {
    }

    @Override
    public void onError(boolean isError, int errorCode, String msg) {
        if (isError) {
            TKLog.logError("agora_error", "errCode = " + errorCode);
        } else {
            TKLog.logError("agora_warning", "warnCode = " + errorCode);
        }
        if (errorCode == -1) {
            notifyRoomError(5, msg);
        } else if (errorCode == 70000) {
            if (!joined) {
                notifyRoomError(2, "");
            }
        }
    }

    /**
     * v=true means muted and is sent as audio=false. The local state and UI change before the
     * request, and an unchanged value returns early.
     */
    public void muteAudio(long userId, boolean v) {
        if (roomState.isAudioClosed(userId) == v)
            return;
        roomState.muteAudio(userId, v);
        refreshUiState();
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("owner", userId);
            json.put("audio", !v);
            new HttpTaskBuilder("/rtc/multi/room/setaudio").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onMuteAudioResult(userId, v, task)).execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Works as a small state machine. Idle caches the file and then plays it, Playing pauses, and
     * Pausing resumes. The listener is told about a pause or resume before the engine call.
     */
    public void onAudioButtonClick(InnerPhoto innerPhoto) {
        if (innerPhoto == null) {
            return;
        }
        TKLog.log("audio_mixing", "click audio button : url = " + innerPhoto.getUrl());
        if (audioStatus == PhotoAudioStatus.Idle) {
            TKLog.log("audio_mixing", "start classroom audio : url = " + innerPhoto.getUrl());

            TKLog.log("audio_mixing", "cache audio : url = " + innerPhoto.getUrl());
            // The status stays Idle until the cache callback runs, so another click in the
            // meantime starts another cache request.
            DiskLruCacheUtil.getInstance().cacheFile(innerPhoto.getUrl(), url -> onAudioCacheReady(innerPhoto, url));
        } else if (audioStatus == PhotoAudioStatus.Playing) {
            TKLog.log("audio_mixing", "pause classroom audio : url = " + innerPhoto.getUrl());
            audioStatus = PhotoAudioStatus.Pausing;
            if (photoAudioListener != null)
                photoAudioListener.onPhotoAudioOff();
            pauseAudioMixing();
            return;
        } else if (audioStatus == PhotoAudioStatus.Pausing) {
            TKLog.log("audio_mixing", "restart classroom audio : url = " + innerPhoto.getUrl());
            audioStatus = PhotoAudioStatus.Playing;
            if (photoAudioListener != null)
                photoAudioListener.onPhotoAudioOn();
            resumeAudioMixing();
            return;
        }
    }

    /**
     * Ignores callbacks for other URLs. The found file is recorded so exitRoom can delete it, and
     * it plays with playOnce false.
     */
    private final void onAudioCacheReady(InnerPhoto innerPhoto, String url) {
        if (url.equals(innerPhoto.getUrl())) {
            TKLog.log("audio_mixing", "cache success : url = " + innerPhoto.getUrl());

            File file = DiskLruCacheUtil.getInstance().getCacheFile(innerPhoto.getUrl());
            if (file != null) {
                TKLog.log("audio_mixing", "find cache audio : url = " + innerPhoto.getUrl());
                cachedAudioFiles.add(file);
                startAudioMixing(file.getAbsolutePath(), false);
                if (photoAudioListener != null)
                    photoAudioListener.onPhotoAudioOn();
            }
        }
    }

    /**
     * Nothing changes locally. The AR name reaches listeners only through roomState after the next
     * server refresh.
     */
    public void setArSticker(String name) {
        TKLog.log("sticker", "set sticker : " + name);
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("ar", name);
            new HttpTaskBuilder("/rtc/multi/room/ar/set").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(task -> onSetStickerResult(name, task)).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void onSetStickerResult(String name, HttpTask task) {
        if (task.result.success) {
            TKLog.log("sticker", "set sticker : " + name + " success");
        } else {
            TKLog.log("sticker", "set sticker : " + name + " failed");
        }
    }

    public RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    public void getTogetherInfo(Context context, long productId, long userId, CourseOperation.OnGetTogetherInfo listener) {
        CourseOperation.getTogetherInfo(context, productId, userId, listener);
    }

    public boolean isEntered() {
        return entered;
    }

    public boolean isPenClosed(long userId) {
        return roomState.isPenClosed(userId);
    }

    public boolean isAllClosed() {
        return roomState.isAllClosed();
    }

    public boolean isUserOnline(long userId) {
        // The local user always counts as online, without consulting roomState.
        if (userId == this.userId)
            return true;
        return roomState.isUserOnLine(userId);
    }

    public boolean isAudioClosed(long userId) {
        return roomState.isAudioClosed(userId);
    }

    public boolean isVideoOpen(long userId) {
        return roomState.isOpenVideo(userId);
    }

    /**
     * Unlike isVideoVisible, the local user's answer depends only on videoEnabled, not on room
     * flags.
     */
    public boolean isVideoShown(long userId) {
        if (userId == this.userId) {
            return videoEnabled;
        }
        if (userId == this.teacherId) {
            return roomState.isOpenVideo(userId);
        }
        return roomState.isShowVideo(userId) && roomState.isOpenVideo(userId);
    }

    /**
     * Elapsed time is read from the teacher's entry in the room state.
     */
    public long getSumElapse() {
        return roomState.getSumElapse(teacherId);
    }

    public HashMap getUserColors() {
        return roomState.getUserColors();
    }

    public void setArSetListener(OnClassArSetListener listener) {
        arSetListener = listener;
    }

    public void setAudioListener(OnClassRoomAudioListener listener){
        audioListener = listener;
    }

    /**
     * Returns the live list, so callers see items appended by later responses.
     */
    public ArrayList problems() {
        return this.problemTypes;
    }

    /**
     * Sent at once on its own, unlike addClientEvent, which queues events for the next tick.
     */
    public void reportEvent(ClassroomAction event) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
            json.put("event", event.toJson());
            new HttpTaskBuilder("/rtc/multi/room/report/event").setParams(json).setLifecycleOwner(lifecycleOwner).setListener(null).execute();
        } catch (JSONException ignore) {
        }

    }

    public static final void reportCourseWareProblem(Context context, long lessonId, long secId, long problemId, long teaId, String remark, String rType, String url, final OnReportCourseWareProblem callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("lessonid", lessonId);
            json.put("secid", secId);
            json.put("teaid", teaId);
            json.put("id", problemId);
            json.put("remark", remark);
            json.put("rtype", rType);
            // The url field is added only when url is neither null nor empty.
            if (!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }

            new HttpTaskBuilder("/teacherapi/feedback/report/issue").setParams(json).setLifecycleOwner(HttpTaskBuilder.getLifecycleOwner(context)).setListener(task -> onCourseWareReported(callback, task)).execute();
        } catch (JSONException ignore) {
        }
    }

    /**
     * Success calls onReportDismissed. Failure calls onReportSubmitted with the server's error
     * message.
     */
    private static final void onCourseWareReported(OnReportCourseWareProblem callback, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (callback != null) {
                callback.onReportDismissed();
            }
        } else {
            if (callback != null) {
                callback.onReportSubmitted(result.errorMessage());
            }
        }

    }

    private final void dispatchNetworkStatus() {
        if (networkStatusListener != null) {
            // Reports whichever status has the larger getValue(). A bad RTC status therefore wins
            // over a tick status whose value is smaller.
            networkStatusListener.onNetworkStatusChanged(rtcNetStatus.getValue() > tickNetStatus.getValue() ? rtcNetStatus : tickNetStatus);
        }
    }

    public void setChangeTeacherListener(OnChangeTeacherListener listener) {
        this.changeTeacherListener = listener;
    }

    /**
     * Each run sends one tick and then reposts itself unless exited is set. The delay is chosen at
     * run time, so a speed change applies from the next interval. A failure reports error 4
     * without stopping the loop.
     */
    private final Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            sendTick(new OnRoomOperationListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onOperationFailed(String error) {
                    notifyRoomError(4,error);
                }
            });
            if (!exited) {
                int delay = fastTicking ? 15000 : 30000;
                mainHandler.postDelayed(tickRunnable, delay);
            }
        }
    };

    /**
     * Posted by scheduleLogUpload. It uploads the engine's log file found at getLogPath().
     */
    private final Runnable logUploadRunnable = () -> uploadSdkLog();

    /**
     * Posted 15 s before the join result is due. onJoinChannelSuccess and exitRoom remove it.
     */
    private final Runnable joinTimeoutRunnable = () -> checkJoinTimeout();

}
