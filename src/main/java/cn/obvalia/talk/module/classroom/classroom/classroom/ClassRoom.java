/*
 * Runs one client's session in a multi-user live classroom: it joins an RTC engine, keeps a
 * server-side room in sync over HTTP, and fans the resulting state out to optional listeners.
 * join() registers for engine events and chat, announces entry and fetches a key; onAgoraKeyResult
 * hands the key to joinRoom, which starts the engine and arms a 15 s join timeout; the engine's
 * onJoinRoom callback sends the first tick, and only its success marks the room ready and starts
 * the periodic tick loop. Every successful tick uploads queued client actions, replaces roomState
 * with the server's copy and calls refreshRoomState, which pushes mute and video flags into the
 * engine and notifies listeners. Push messages, chat messages and engine callbacks arrive in
 * parallel and either patch listeners directly or trigger a fresh room-users fetch. exitRoom stops
 * the loop, unregisters everything and sends the leave request with any actions still queued.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import cn.cydevex.util.DiskLruCacheUtil;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.chat.ChatType;
import cn.weldalor.im.chat.LocalIdCreator;
import cn.weldalor.push.distribute.PushMessageHandler;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.ClassRoomTimeAlert;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnChangeTeacherListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnClassArSetListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnClassRoomAudioListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnExitClassroom;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnFirstLocalVideoFrame;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnFloatingVideoView;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnGetMonitorMessage;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnJoinRoom;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnLateMinutesListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnNewStarListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnPhotoAudioStatusChanged;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnReportCourseWareProblem;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnReserveCanceledListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomErrorListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomNetworkStatusChangeListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomOperationListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomStateChangeListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomUserUpdateListener;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnSetLevel;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnStartLevelSet;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.RoomWhiteBoardUpdateListener;
import cn.obvalia.talk.module.classroom.helper.FileUploadHelper;
import cn.obvalia.talk.module.classroom.rtc.RTCEngine;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.RTCEventHandler;
import cn.obvalia.talk.utils.statistics.RendaVelStatistics;

import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.device.UpLoadDeviceInfoManager;
import com.belrano.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.belrano.baselogic.whiteboard.model.UserColors;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import io.agora.rtc.mediaio.IVideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for three sources at once: chat messages, push messages and RTC
 * engine events. One instance serves one roomId; handlers compare the roomid carried in a message
 * against it and drop messages for other rooms.
 */
public class ClassRoom implements
        ChatManager.MessageHandler,
        PushMessageHandler.MessageHandler2, RTCEventHandler {

    private static final String TAG_ALL_AUDIO = "setAllAudio";

    /**
     * Only logs; the flag is the value that was sent as "audio", already applied locally by
     * toggleAllAudio before the request went out.
     */
    private static void onSetAllAudioResult(boolean close, HttpTask task) {
        Log.d("ClassRoom", TAG_ALL_AUDIO + ": " + close + "result: " + task.result.success);
    }

    /**
     * Static so it can serve the static reportCourseWareProblem; a null listener makes both
     * outcomes silent.
     */
    private static void onReportProblemResult(
            OnReportCourseWareProblem listener,
            HttpTask task) {

        if (task.result.success) {
            if (listener != null) {
                listener.onReportSuccess();
            }
        } else {
            if (listener != null) {
                listener.onReportFailed(task.result.errorMessage());
            }
        }
    }

    private static void onSetLevelResult(
            final OnSetLevel listener,
            HttpTask task) {
        if (task.result.success) {
            if (listener != null) {
                listener.onSetLevelSuccess();
            }

        } else {
            if (listener != null) {
                listener.onSetLevelFailed(task.result.errorMessage());
            }
        }
    }

    /**
     * On success shows the server-supplied ent.restext as a toast, and shows nothing if ent is
     * absent; on failure the toast carries the HTTP error message instead.
     */
    private static void onFeedbackUpResult(HttpTask task) {
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");
            if (jsonObject != null) {
                RendavelToastUtils.INSTANCE.showToast(jsonObject.optString("restext"));
            }
        } else {
            RendavelToastUtils.INSTANCE.showToast(task.result.errorMessage());
        }
    }

    private static final String TAG_MUTE = "muteAudio";

    private static void onMuteAudioResult(long uid, boolean close, HttpTask task) {
        Log.d("ClassRoom", TAG_MUTE + ": " + uid + " mute: " + close + task.result.success);
    }

    private static void onVideoOpenResult(HttpTask task) {
    }

    private static void onColorSetResult(HttpTask task) {
    }

    /**
     * The local user counts as publishing without consulting room state; any other uid counts only
     * while it is present in the latest roomState.
     */
    public boolean isUserPublishing(long uid) {
        if (uid == selfUid) {
            return true;
        }

        return roomState.hasUser(uid);
    }

    /**
     * Only failure is acted on, as an ERROR_ENTER_ROOM error; the room contents reach this object
     * through ticks and room-user fetches, not through this response.
     */
    private void onEnterRoomResult(HttpTask task) {
        if (!task.result.success) {
            notifyError(ERROR_ENTER_ROOM, task.result.errorMessage());
        }
    }

    private static void onVideoPositionResult(HttpTask task) {
        Log.d("ClassRoom", "set video position: " + task.result.success);
    }

    private static void onVideoPositionResetResult(HttpTask task) {
        Log.d("ClassRoom", "close floating video: " + task.result.success);
    }

    /**
     * The key is read from data.ent.key; a missing ent object or key throws JSONException and is
     * handled like an HTTP failure (room_enter_fail event with reason get_room_key_fail,
     * third-party site check), except that the error text comes from the exception. Only a
     * readable key proceeds to joinRoom.
     */
    private void onAgoraKeyResult(HttpTask task) {
        if (task.result.success) {
            try {
                JSONObject result = task.result.data;
                String key = result.getJSONObject("ent").getString("key");
                joinRoom(key);
            } catch (JSONException e) {
                Param properties = new Param();
                properties.put("reason", "get_room_key_fail");
                ThirdPartySiteChecker.getInstance().checkSites(properties);
                TKLog.event("room_enter_fail", properties);
                reportException(ERROR_ENTER_ROOM, e);
            }

        } else {
            Param properties = new Param();
            properties.put("reason", "get_room_key_fail");
            ThirdPartySiteChecker.getInstance().checkSites(properties);
            TKLog.event("room_enter_fail", properties);
            notifyError(ERROR_ENTER_ROOM, task.result.errorMessage());
        }
    }

    /**
     * A successful reply replaces the whole room state rather than merging into it, so fields
     * absent from the reply are lost; a failed reply is ignored and the previous state stays in
     * place.
     */
    private void onRoomUsersResult(HttpTask task) {
        if (task.result.success) {
            JSONObject jsonObject = task.result.data;
            roomState = ClassRoomState.fromJson(jsonObject);
            refreshRoomState();
        }
    }

    /**
     * Success only signals onStarUpdated; the star counts themselves reach the listener
     * separately, through onNewStar calls from refreshRoomState or from star push messages.
     */
    private void onAddStarResult(HttpTask task) {
        if (task.result.success) {
            if (newStarListener != null) {
                newStarListener.onStarUpdated();
            }
        } else {
            if (newStarListener != null) {
                newStarListener.onNewStarError(task.result.errorMessage());
            }
        }
    }

    /**
     * Same handling as onAddStarResult, for the whole-room variant.
     */
    private void onAddStarAllResult(HttpTask task) {
        if (task.result.success) {
            if (newStarListener != null) {
                newStarListener.onStarUpdated();
            }
        } else {
            if (newStarListener != null) {
                newStarListener.onNewStarError(task.result.errorMessage());
            }
        }
    }

    /**
     * Every listener is optional and stays null until its setter runs; each notification site
     * null-checks before calling.
     */
    private OnNewStarListener newStarListener;
    private OnClassRoomAudioListener audioListener;
    private OnClassArSetListener arSetListener;
    private OnPhotoAudioStatusChanged photoAudioListener;
    private OnFloatingVideoView floatingVideoListener;
    private OnChangeTeacherListener changeTeacherListener;
    private OnReserveCanceledListener reserveCanceledListener;
    private OnLateMinutesListener lateMinutesListener;
    private OnRoomErrorListener roomErrorListener;
    private OnRoomStateChangeListener roomStateListener;
    private OnRoomUserUpdateListener userUpdateListener;
    private RoomWhiteBoardUpdateListener whiteBoardUpdateListener;
    private OnRoomNetworkStatusChangeListener networkStatusListener;
    private OnGetMonitorMessage monitorMessageListener;
    private OnFirstLocalVideoFrame firstFrameListener;
    private OnStartLevelSet startLevelSetListener;
    private OnJoinRoom joinRoomListener;

    /**
     * Null until setUserVideoViews runs. joinRoom, setupVideoViews and refreshRoomState iterate or
     * index this map without a null check, so it must be set before the key arrives and before any
     * setter that calls refreshRoomState.
     */
    private Map<Long, SurfaceView> userVideoViews;
    private long teacherUid;
    private long selfUid;
    private long roomId;
    /**
     * Only read by getVideoProfile.
     */
    private int roomVersion;
    /**
     * joined flips in onJoinRoom, roomReady after the first successful tick, exited only once the
     * server confirms the leave request.
     */
    private boolean joined;
    private boolean roomReady;
    private boolean exited;
    /**
     * Chooses the tick interval: full ROOM_TICK_DURATION when false, half of it when true.
     */
    private boolean poorNetwork;
    /**
     * Sent as "sn" with every tick and incremented per request, whether or not the request later
     * succeeds.
     */
    private int tickSequence;

    /**
     * Milliseconds between ticks: 30000 normally, 15000 while poorNetwork is set.
     */
    private static final int ROOM_TICK_DURATION = 30000;

    /**
     * Every file played through onAudioCached is recorded here so exitRoom can delete it.
     */
    private ArrayList<File> cachedAudioFiles;
    private PhotoAudioStatus photoAudioStatus;
    private LifecycleOwner lifecycleOwner;

    private ArrayList<ProblemType> problemTypes;
    private ClassRoomTimeAlert timeAlertListener;

    private RTCEngine rtcEngine;
    /**
     * Zero means no tick has been sent yet. It is set at the first sendTick and after each
     * successful tick, and failed ticks measure their gap from it.
     */
    private long lastTickTime = 0;
    /**
     * Bound to the main looper, so ticks, the join timeout, startRtc and the log upload all run on
     * the main thread.
     */
    private Handler handler;

    public void setUserUpdateListener(OnRoomUserUpdateListener userUpdateListener) {
        this.userUpdateListener = userUpdateListener;
    }

    public void setJoinRoomListener(OnJoinRoom listener) {
        this.joinRoomListener = listener;
    }

    public void setErrorListener(OnRoomErrorListener listener) {
        roomErrorListener = listener;
    }

    public void setAudioListener(OnClassRoomAudioListener listener) {
        audioListener = listener;
    }

    public void setReserveCanceledListener(OnReserveCanceledListener listener) {
        reserveCanceledListener = listener;
    }

    public void setChangeTeacherListener(OnChangeTeacherListener listener) {
        changeTeacherListener = listener;
    }

    public void setFirstFrameListener(OnFirstLocalVideoFrame listener) {
        firstFrameListener = listener;
    }

    public void setMonitorListener(OnGetMonitorMessage listener) {
        monitorMessageListener = listener;
    }

    public void setLateMinutesListener(OnLateMinutesListener listener) {
        lateMinutesListener = listener;
    }

    public void setArSetListener(OnClassArSetListener listener) {
        arSetListener = listener;
    }

    public void setNetworkStatusListener(OnRoomNetworkStatusChangeListener listener) {
        networkStatusListener = listener;
    }

    public void setFloatingVideoListener(OnFloatingVideoView listener) {
        floatingVideoListener = listener;
    }

    public int getEngineState() {
        return rtcEngine.getVolume();
    }

    /**
     * Sends one tick, then re-posts itself. The interval is read from poorNetwork at each run, so
     * a change of network state affects the following delay. A failed tick is reported as
     * ERROR_TICK but does not stop the loop.
     */
    private class Tick implements Runnable {

        @Override
        public void run() {
            sendTick(new OnRoomOperationListener() {
                @Override
                public void onOperationFailed(String reason) {
                    notifyError(ERROR_TICK, reason);
                }

                @Override
                public void onSuccess() {
                }
            });

            // Stops re-arming once the leave has been confirmed; exitRoom additionally removes any
            // pending tick through cancelTick.
            if (!exited) {
                handler.postDelayed(tickRunnable, poorNetwork ? ROOM_TICK_DURATION / 2 : ROOM_TICK_DURATION);
            }
        }
    }

    /**
     * One shared instance, so removeCallbacks in scheduleTick and cancelTick can find and drop the
     * pending post.
     */
    private Runnable tickRunnable = new Tick();

    /**
     * Removing first keeps at most one tick pending from this path, so rescheduling on a network
     * change replaces the old timer rather than adding a second loop.
     */
    private void scheduleTick(int duration) {
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, duration);
    }

    private void cancelTick() {
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Replaced wholesale by each successful tick or room-user fetch. Local setters mutate the
     * current object for immediate feedback, and the next server state overwrites those changes.
     */
    private ClassRoomState roomState;

    /**
     * Local-only flag for the user's own video; ticks report it as videostatus 1 when true and 2
     * when false.
     */
    private boolean videoEnabled;

    /**
     * The local user is judged by the local flag, the teacher by isVideo alone, and every other
     * user needs both isShowVideo and isVideo.
     */
    public boolean isVideoVisible(long uid) {
        if (uid == selfUid) {
            return videoEnabled;
        }

        if (uid == teacherUid) {
            return roomState.isVideo(uid);
        }

        return roomState.isShowVideo(uid) && roomState.isVideo(uid);
    }

    /**
     * Returns early when the flag is unchanged, so repeated calls neither touch the engine nor hit
     * the server. Otherwise it updates the flag, passes it to the engine's muteLocalAudio,
     * reapplies room state, and only then tells the server; a JSON error skips the request
     * silently.
     */
    public void setVideoEnabled(boolean enabled) {

        if (videoEnabled == enabled) {
            return;
        }

        videoEnabled = enabled;
        rtcEngine.muteLocalAudio(videoEnabled);
        refreshRoomState();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("video", videoEnabled);

            new HttpTaskBuilder("/rtc/multi/room/openvideo")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onVideoOpenResult(task))
                    .execute();
        } catch (JSONException e) {
        }
    }

    public boolean isAudioEnabled() {
        return roomState.isAudioClosed();
    }

    /**
     * The local location is updated before the request, so listeners reading the room state see
     * the new position at once; the result handler only logs, and a failed request is not rolled
     * back.
     */
    public void setVideoPosition(long uid, float x, float y) {
        roomState.setUserLocation(uid, x, y);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("owner", uid);
            jsonObject.put("locx2", x);
            jsonObject.put("locy2", y);

            new HttpTaskBuilder("/rtc/multi/room/video/position/set")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onVideoPositionResult(task))
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the server is told; the local location in roomState remains until a later tick or
     * room-user fetch replaces the state.
     */
    public void resetVideoPosition(long uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("owner", uid);

            new HttpTaskBuilder("/rtc/multi/room/video/position/reset")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onVideoPositionResetResult(task))
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int getRoomUserCount() {
        return roomState.getMaxStarCn();
    }

    public int getUserStarCount(long uid) {
        return roomState.getUserColor(uid);
    }

    public int getSelfStarCount() {
        return roomState.getStarCn(selfUid);
    }

    // 星星助力
    public void addStar(long uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("owner", uid);

            new HttpTaskBuilder("/rtc/multi/room/addstar")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onAddStarResult(task))
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // 全体助力
    public void addStarAll() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);

            new HttpTaskBuilder("/rtc/multi/room/addstarall")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onAddStarAllResult(task))
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the current room-wide closed flag, sends that value as "audio", and applies its
     * negation locally with the teacher's uid before the server replies. Example: closed is false,
     * so "audio": false goes out and the local state becomes closed.
     */
    public void toggleAllAudio() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            final boolean close = roomState.isAudioClosed();
            jsonObject.put("audio", close);
            roomState.setAllCloseAudio(!close, teacherUid);
            refreshRoomState();

            new HttpTaskBuilder("/rtc/multi/room/setaudio/all")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onSetAllAudioResult(close, task))
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the isVideo flag of roomState for the uid.
     */
    public boolean isUserVideoEnabled(long uid) {
        return roomState.isVideo(uid);
    }

    public boolean isUserAudioEnabled(long uid) {
        return roomState.isClosePaintbrush(uid);
    }

    public boolean isUserAudioOn(long uid) {
        return roomState.isCloseAudio(uid);
    }

    /**
     * Skips the update when isCloseAudio already equals the requested value. Otherwise the local
     * state changes first, listeners and engine are refreshed, and the server receives the negated
     * flag: on=true is sent as "audio": false.
     */
    public void setUserAudio(long uid, boolean on) {
        if (roomState.isCloseAudio(uid) == on) {
            return;
        }
        roomState.setUserCloseAudio(uid, on);
        refreshRoomState();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("owner", uid);
            jsonObject.put("audio", !on);

            new HttpTaskBuilder("/rtc/multi/room/setaudio")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onMuteAudioResult(uid, on, task))
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setNewStarListener(OnNewStarListener newStarListener) {
        this.newStarListener = newStarListener;
    }

    private NetWorkStatus rtcNetworkStatus;
    /**
     * Health reported by the tick loop; rtcNetworkStatus is the engine-side counterpart, and the
     * two are merged in notifyNetworkStatus.
     */
    private NetWorkStatus serverNetworkStatus = NetWorkStatus.good;


    /**
     * Acts only on transitions: entering poor sends an extra tick at once and reschedules to 15000
     * ms, leaving poor sends one and reschedules to 30000 ms. Repeating the same value does
     * nothing, and nothing happens after the leave is confirmed.
     */
    private void switchPoorNetwork(boolean poor) {
        if (exited) {
            return;
        }

        if (!poorNetwork && poor) {
            poorNetwork = true;
            sendTick(null);
            scheduleTick(ROOM_TICK_DURATION / 2);
        } else if (poorNetwork && !poor) {
            poorNetwork = false;
            sendTick(null);
            scheduleTick(ROOM_TICK_DURATION);
        }
    }

    /**
     * Reports whichever of the engine and server statuses has the larger getLevel(); on a tie the
     * server status wins. Nothing is computed when no listener is set.
     */
    private void notifyNetworkStatus() {
        if (networkStatusListener != null) {
            NetWorkStatus agg = rtcNetworkStatus.getLevel() > serverNetworkStatus.getLevel()
                    ? rtcNetworkStatus
                    : serverNetworkStatus;
            networkStatusListener.onNetworkStatusChanged(agg);
        }
    }

    // 初始化
    public ClassRoom(@Nullable LifecycleOwner owner, long roomid, long teacherUid, int version) {
        // The constructor does no network or engine work beyond fetching the shared engine and
        // registering for push messages, so pushes can arrive before join() is called.
        userVideoViews = null;
        videoEnabled = true;
        roomState = new ClassRoomState();
        joined = false;
        roomReady = false;
        exited = false;
        poorNetwork = false;
        tickSequence = 0;

        handler = new Handler(Looper.getMainLooper());
        problemTypes = new ArrayList<>();

        this.lifecycleOwner = owner;
        this.roomId = roomid;
        // The local uid comes from the logged-in account, not from the caller.
        this.selfUid = AppInstances.getAccount().getUserId();
        this.teacherUid = teacherUid;
        this.roomVersion = version;

        photoAudioStatus = PhotoAudioStatus.Idle;
        TKLog.info("audio_mixing", "audio mixing init");
        // The engine comes from a factory singleton, so this object shares it with anything else
        // using that factory.
        rtcEngine = RTCEngineFactory.getInstance().getEngine();
        cachedAudioFiles = new ArrayList<>();

        rtcNetworkStatus = NetWorkStatus.good;
        serverNetworkStatus = NetWorkStatus.good;

        // Registered here rather than in join(), and removed only in exitRoom.
        PushMessageHandler.register(this, this);
    }

    public boolean isRoomReady() {
        return roomReady;
    }

    /**
     * Reads the isBackground flag of roomState for the uid.
     */
    public boolean isUserSpeaking(long uid) {
        return roomState.isBackground(uid);
    }

    /**
     * Binds the local surface under selfUid and a remote surface for every other key. If the map
     * has no entry for selfUid, get returns null and that null is what the engine receives.
     */
    private void setupVideoViews() {
        rtcEngine.muteLocalAudio(true);
        rtcEngine.setLocalSurface(userVideoViews.get(selfUid));
        for (Long uid : userVideoViews.keySet()) {
            if (uid == selfUid) {
                continue;
            }
            rtcEngine.setRemoteSurface(userVideoViews.get(uid), uid);
        }
    }

    private static final long JOIN_TIMEOUT = 15000L;

    /**
     * Runs 15000 ms after joinRoom. It does nothing if the engine has already reported the join or
     * the room was left; otherwise it logs room_enter_fail with reason join_agora_fail and reports
     * ERROR_JOIN_TIMEOUT.
     */
    private void checkJoinTimeout() {
        if (exited || (joined == true)) {
            return;
        }

        Param properties = new Param();
        properties.put("reason", "join_agora_fail");
        ThirdPartySiteChecker.getInstance().checkSites(properties);
        TKLog.event("room_enter_fail", properties);
        notifyError(ERROR_JOIN_TIMEOUT, "Error join timeout");
    }

    /**
     * Runs the engine setup in a fixed order: join, speakerphone, surfaces, log level, join
     * timeout, custom message, then the auto video check. startRtc is posted, so it runs on the
     * main loop after this method returns.
     */
    private void joinRoom(String key) {
        rtcEngine.joinRoom(key);
        rtcEngine.setSpeakerphone(true);
        handler.post(() -> {
            startRtc();
        });
        setupVideoViews();
        rtcEngine.setLogLevel(getVideoProfile());
        // The posted timeout is removed in onJoinRoom and exitRoom; otherwise checkJoinTimeout
        // fires once.
        handler.postDelayed(joinTimeoutRunnable, JOIN_TIMEOUT);
        rtcEngine.sendCustomMessage(selfUid, roomId, "", key);

        if (joinRoomListener != null) {
            joinRoomListener.onAutoVideoCheck();
        }
    }

    /**
     * Queue of client events waiting to ride on the next tick or leave request. It is also the
     * monitor for accessClientActions, because addClientAction can be called from engine
     * callbacks.
     */
    private final ArrayList<ClassroomAction> clientActions = new ArrayList<>();

    /**
     * Single synchronized entry for add, delete and get, so no caller touches the shared list
     * outside the lock. kGet copies into the caller's list rather than exposing the shared one.
     * kDelete uses removeAll, so every equal element goes, including duplicates added separately.
     */
    private void accessClientActions(
            ArrayList<ClassroomAction> clientActions,
            ClassroomOperationListAccessType accessType) {
        synchronized (this.clientActions) {
            if (accessType == ClassroomOperationListAccessType.kAdd) {
                this.clientActions.addAll(clientActions);
            } else if (accessType == ClassroomOperationListAccessType.kDelete) {
                this.clientActions.removeAll(clientActions);
            } else if (accessType == ClassroomOperationListAccessType.kGet) {
                clientActions.addAll(this.clientActions);
            }
        }
    }

    /**
     * Takes a snapshot only; the actions stay queued until removeClientActions runs after a
     * successful send, so a failed tick resends them next time.
     */
    private ArrayList<ClassroomAction> takeClientActions() {
        ArrayList<ClassroomAction> clientActions = new ArrayList<>();
        accessClientActions(clientActions, ClassroomOperationListAccessType.kGet);
        return clientActions;
    }

    /**
     * Empty or null lists skip taking the lock.
     */
    private void removeClientActions(ArrayList<ClassroomAction> clientActions) {
        if (clientActions == null || clientActions.isEmpty()) {
            return;
        }

        accessClientActions(clientActions, ClassroomOperationListAccessType.kDelete);
    }

    /**
     * A failure building the JSON is only printed; the request is still sent with whatever fields
     * were added.
     */
    private void enterRoom() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("device", UpLoadDeviceInfoManager.getInstance(BaseApp.getApp()).getDeviceInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/rtc/multi/room/enter")
                .setParams(jsonObject)
                .bindLifecycle(lifecycleOwner)
                .setListener(task -> onEnterRoomResult(task))
                .execute();
    }

    /**
     * Logs room_enter before the request; the key request carries an empty body, and its result
     * drives the rest of the join in onAgoraKeyResult.
     */
    private void requestAgoraKey() {
        Param properties = new Param();
        properties.put("roomid", roomId);
        TKLog.event("room_enter", properties);

        new HttpTaskBuilder("/rtc/agora/key")
                .setParams(new JSONObject())
                .bindLifecycle(lifecycleOwner)
                .setListener(task -> onAgoraKeyResult(task))
                .execute();
    }

    /**
     * Triggered by push command 1012. The server's context string is forwarded only when non-null;
     * a JSON error drops the request silently.
     */
    private void requestRoomUsers(String context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            if (context != null) {
                jsonObject.put("context", context);
            }

            new HttpTaskBuilder("/rtc/multi/room/users")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onRoomUsersResult(task))
                    .execute();
        } catch (JSONException e) {
        }
    }

    private void startRtc() {
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
    }

    /**
     * Codes passed to OnRoomErrorListener.onRoomError; the engine's own error codes are mapped
     * onto these in onError.
     */
    private static final int ERROR_ENTER_ROOM = 1;
    private static final int ERROR_JOIN_TIMEOUT = 2;
    private static final int ERROR_ENGINE = 3;
    private static final int ERROR_WARNING = 4;
    private static final int ERROR_TICK = 5;
    private static final int ERROR_DEVICE_REJECTED = 101;
    private static final String NETWORK_DROP_EVENT = "room_tick_fail";
    /**
     * Thresholds in milliseconds for the gap since the last successful tick, checked only when a
     * tick fails: over 60000 means lost, over 40000 means bad.
     */
    private static final int MAX_CLOCK_JUMP = 60 * 1000;
    private static final int BAD_CLOCK_JUMP = 40 * 1000;

    /**
     * Builds one tick from the queued actions, the local background flag and the video flag, then
     * reconciles state on the reply. Success clears the sent actions, replaces roomState, reports
     * late minutes, calls the listener, refreshes, and marks the server status good. Failure calls
     * the listener and may downgrade the server status by the age of the last success. Both paths
     * end in notifyNetworkStatus.
     */
    private void sendTick(OnRoomOperationListener listener) {
        if (lastTickTime == 0) {
            lastTickTime = System.currentTimeMillis();
        }

        JSONArray jsonArray = new JSONArray();
        // The same snapshot object is captured by the callback, so only the actions that were
        // actually sent are removed later; actions added meanwhile stay queued.
        ArrayList<ClassroomAction> clientActions = takeClientActions();
        if (!clientActions.isEmpty()) {
            for (ClassroomAction action : clientActions) {
                jsonArray.put(action.toJson());
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("background", roomState.isBackground(selfUid));
            jsonObject.put("videostatus", videoEnabled ? 1 : 2);
            jsonObject.put("clientevents", jsonArray);
            // Post-increment: the first tick carries sn 0, the next sn 1.
            jsonObject.put("sn", tickSequence++);

            new HttpTaskBuilder("/rtc/multi/room/tick")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            if (task.result.success) {
                                // Removal happens only on success, so queued events survive failed
                                // ticks and are retried.
                                removeClientActions(clientActions);
                                roomState = ClassRoomState.fromJson(task.result.data);
                                notifyLateMinutes(roomState.getLateMins(selfUid));
                                // The listener runs before refreshRoomState, so notifyRoomReady's
                                // onSuccess sees the new roomState but listeners have not yet been
                                // refreshed with it.
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                                refreshRoomState();
                                // Resets the reference for the failure thresholds; for example a
                                // failure 45000 ms after this point counts as bad.
                                lastTickTime = System.currentTimeMillis();

                                serverNetworkStatus = NetWorkStatus.good;
                                switchPoorNetwork(false);
                            } else {
                                if (listener != null) {
                                    listener.onOperationFailed(task.result.errorMessage());
                                }

                                Param properties = new Param();
                                properties.put("reason", NETWORK_DROP_EVENT);
                                ThirdPartySiteChecker.getInstance().checkSites(properties);
                                long currentTime = System.currentTimeMillis();
                                // Example: last success at 0 ms, failure at 65000 ms gives lost,
                                // at 45000 ms gives bad, at 20000 ms leaves the status unchanged.
                                // Both downgrades enter poor-network mode, which sends an extra
                                // tick and shortens the interval to 15000 ms.
                                if (currentTime - lastTickTime > MAX_CLOCK_JUMP) {
                                    serverNetworkStatus = NetWorkStatus.lost;
                                    switchPoorNetwork(true);
                                } else if (currentTime - lastTickTime > BAD_CLOCK_JUMP) {
                                    serverNetworkStatus = NetWorkStatus.bad;
                                    switchPoorNetwork(true);
                                }
                            }

                            notifyNetworkStatus();
                        }
                    })
                    .execute();
        } catch (JSONException e) {
            // A JSON build failure is reported through the listener only; no request is sent, but
            // the action snapshot stays queued for the next tick.
            if (listener != null) {
                listener.onOperationFailed(e.getMessage());
            }
        }
    }


    /**
     * Only the teacher app fetches problem types; elsewhere getProblemTypes stays empty.
     */
    public void requestProblemTypes() {
        if (!BaseApp.isTeacherApp()) {
            return;
        }

        new HttpTaskBuilder("/teacherapi/feedback/report/issue/rtype")
                .setParams(new JSONObject())
                .bindLifecycle(lifecycleOwner)
                .setListener(task -> onProblemTypesResult(task))
                .execute();
    }

    /**
     * Appends to the existing list without clearing it, so calling requestProblemTypes twice
     * leaves duplicate entries. Items that are not JSON objects are skipped.
     */
    private void onProblemTypesResult(HttpTask task) {
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.optJSONObject(i);

                        if (object != null) {
                            problemTypes.add(new ProblemType(object.optString("key"), object.optString("value")));
                        }
                    }
                }
            }
        }
    }

    /**
     * The first tick gates readiness: only its success sets roomReady, tells the state listener
     * and starts the 30000 ms loop. On failure ERROR_ENTER_ROOM is reported and no periodic tick
     * is scheduled from here.
     */
    private void notifyRoomReady() {
        sendTick(new OnRoomOperationListener() {
            @Override
            public void onOperationFailed(String reason) {
                notifyError(ERROR_ENTER_ROOM, reason);
            }

            @Override
            public void onSuccess() {
                roomReady = true;
                if (roomStateListener != null) {
                    roomStateListener.onRoomStateChanged();
                }
                scheduleTick(ROOM_TICK_DURATION);
            }
        });
    }

    /**
     * Returns 0 and does nothing when no audio is active; otherwise it resets the status to Idle,
     * notifies the listener and returns the engine's getConnectionState value.
     */
    public int stopAudioMixing() {
        if (photoAudioStatus == PhotoAudioStatus.Idle) {
            return 0;
        }

        TKLog.info("audio_mixing", "stop classroom audio");
        photoAudioStatus = PhotoAudioStatus.Idle;
        int result = rtcEngine.getConnectionState();
        if (photoAudioListener != null) {
            photoAudioListener.onPhotoAudioStopped();
        }
        return result;
    }

    private void pauseAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.getNetworkQuality();
        }
    }

    private void resumeAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.getMaxVolume();
        }
    }

    /**
     * Forwards only the exception message; the stack trace is not kept.
     */
    private void reportException(int error, Exception exception) {
        notifyError(error, exception.getMessage());
    }

    private static final int ERROR_OPERATION_LIST = 6;

    /**
     * Null actions are ignored; the action is queued and sent with the next tick or with the leave
     * request.
     */
    public void addClientAction(final ClassroomAction classroomAction) {
        if (classroomAction == null) {
            return;
        }

        ArrayList<ClassroomAction> actions = new ArrayList<>();
        actions.add(classroomAction);
        accessClientActions(actions, ClassroomOperationListAccessType.kAdd);
    }

    private void notifyError(int error, String message) {
        if (roomErrorListener != null) {
            roomErrorListener.onRoomError(error, message);
        }
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it are seen by
     * refreshRoomState.
     */
    public void setUserVideoViews(Map<Long, SurfaceView> userVideoViews) {
        this.userVideoViews = userVideoViews;
    }

    private void notifyLateMinutes(int lateMinutes) {
        if (lateMinutesListener != null) {
            lateMinutesListener.onLateMinutesChanged(lateMinutes);
        }
    }

    /**
     * Applies the paintbrush flag locally and refreshes before the request. No result listener is
     * set, so a failed request goes unnoticed and is undone only when the next server state
     * arrives.
     */
    public void setPaintbrush(long uid, boolean close) {
        roomState.setUserClosePaintbrush(uid, close);
        refreshRoomState();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("closepaintbrush", close);
            jsonObject.put("owner", uid);

            new HttpTaskBuilder("/rtc/multi/room/paintbrush/set")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(null)
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Static: it needs no room instance and derives its lifecycle from the given context. The url
     * field is sent only for a non-empty avatar, and a JSON error drops the request silently.
     */
    public static void reportCourseWareProblem(
            @Nullable Context context,
            long lessonId,
            long uid,
            long id,
            long teacherId,
            String remark,
            String type,
            String avatar,
            final OnReportCourseWareProblem listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lessonid", lessonId);
            jsonObject.put("secid", uid);
            jsonObject.put("teaid", teacherId);
            jsonObject.put("id", id);
            jsonObject.put("remark", remark);
            jsonObject.put("rtype", type);
            if (!TextUtils.isEmpty(avatar)) {
                jsonObject.put("url", avatar);
            }

            new HttpTaskBuilder("/teacherapi/feedback/report/issue")
                    .setParams(jsonObject)
                    .bindLifecycle(HttpTaskBuilder.lifecycleOwnerOf(context))
                    .setListener(task -> onReportProblemResult(listener, task))
                    .execute();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Identifies the sender by selfUid and this roomId; the reply is shown to the user as a toast
     * through onFeedbackUpResult.
     */
    public void reportProblem(
            long lessonid,
            long teacherId,
            Problem problem) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lessonid", lessonid);
            jsonObject.put("stuid", selfUid);
            jsonObject.put("teaid", teacherId);
            jsonObject.put("roomid", roomId);
            jsonObject.put("problemkey", problem.getType());
            jsonObject.put("problem", problem.getMessage());

            new HttpTaskBuilder("/teacherapi/feedback/up")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onFeedbackUpResult(task))
                    .execute();
        } catch (JSONException ignored) {
        }
    }

    /**
     * A JSON error is printed, but the request is still sent with whatever fields were set.
     */
    public void reportLessonState(long lessionId, int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lessonid", lessionId);
            jsonObject.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/reserve/lesson/notify/report")
                .setParams(jsonObject)
                .bindLifecycle(lifecycleOwner)
                .setListener(null)
                .execute();
    }

    /**
     * Static like reportCourseWareProblem; the level is sent as its getValue() number.
     */
    public static void setUserLevel(
            @Nullable Context context,
            long uid,
            ClassCourseLevel level,
            final OnSetLevel listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("level", level.getValue());

            new HttpTaskBuilder("/userinfo/setlevel")
                    .setParams(jsonObject)
                    .bindLifecycle(HttpTaskBuilder.lifecycleOwnerOf(context))
                    .setListener(task -> onSetLevelResult(listener, task))
                    .execute();
        } catch (JSONException ignored) {
        }
    }

    public void setRoomStateListener(OnRoomStateChangeListener roomStateListener) {
        this.roomStateListener = roomStateListener;
    }

    // video profile depends on the room version and on the kind of app
    private int getVideoProfile() {
        // Rooms with a version below 2 always get profile 3; newer rooms get 2 in the teacher app
        // and 4 otherwise. The result is passed to setLogLevel in joinRoom.
        if (roomVersion < 2) {
            return 3;
        }

        if (BaseApp.isTeacherApp()) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Applies the current roomState to the engine for every uid that has a view, then notifies
     * listeners in a fixed order: users, whiteboard, stars, room audio, video positions, AR. Uids
     * in roomState without a view are not applied to the engine.
     */
    private void refreshRoomState() {
        for (Long uid : userVideoViews.keySet()) {
            // enableAudio follows the same visibility rule as isVideoVisible minus the self case,
            // and open is the user's isCloseAudio flag; both are passed to different engine calls
            // for self and remote users.
            boolean enableAudio = isStreamEnabled(uid);
            boolean open = isUserAudioOn(uid);
            if (uid == selfUid) {
                rtcEngine.muteLocalAudio(enableAudio);
                rtcEngine.enableVideo(!open);
            } else {
                rtcEngine.muteRemoteAudio(uid, enableAudio);
                rtcEngine.muteLocalStream(uid, !open);
            }
        }

        if (userUpdateListener != null) {
            userUpdateListener.onRoomUserUpdated(this);
        }

        if (whiteBoardUpdateListener != null) {
            whiteBoardUpdateListener.onWhiteBoardUpdated(
                    this,
                    roomState.getWhiteboardVersion(),
                    roomState.getDrawState());
        }

        // Sends every user's star count with the flag false; star push messages use true, which
        // lets the listener tell a state resync from a live award.
        if (newStarListener != null) {
            for (ClassRoomState.UserState state : roomState.getUserStates()) {
                newStarListener.onNewStar(state.userId, state.starCn, false);
            }
        }

        if (audioListener != null) {
            audioListener.onClassRoomAudioChanged(roomState.isAudioClosed());
        }

        notifyVideoPositions();

        if (arSetListener != null) {
            arSetListener.onClassArSet(roomState.getAr());
        }
    }

    /**
     * The teacher needs only isVideo, and every other uid, including self, also needs isShowVideo.
     */
    private boolean isStreamEnabled(long uid) {
        return (uid == teacherUid)
                ? roomState.isVideo(uid)
                : (roomState.isVideo(uid) && roomState.isShowVideo(uid));
    }

    /**
     * Public so callers can replay all known positions; refreshRoomState also calls it after every
     * state update.
     */
    public void notifyVideoPositions() {
        if (floatingVideoListener != null) {
            for (ClassRoomState.UserState state : roomState.getUserStates()) {
                floatingVideoListener.onFloatingVideoMoved(state.userId, state.locX, state.locY);
            }
        }
    }

    public void setVideoSource(IVideoSource iVideoSource) {
        rtcEngine.setVideoSource2(iVideoSource);
    }

    private static final long JOIN_LOG_TIMEOUT = 1000;

    /**
     * The upload runs 1000 ms later on the main handler. exitRoom does not cancel this post, so
     * the upload still happens after leaving.
     */
    public void scheduleUploadLog() {
        handler.postDelayed(uploadLogRunnable, JOIN_LOG_TIMEOUT);
    }

    private void uploadLogFile() {
        FileUploadHelper.uploadSdkLogs(rtcEngine.getLogPath(), roomId, selfUid);
    }

    private void flushLog() {
        TKLog.flush();
    }

    /**
     * Returns early only after a confirmed leave, because exited is set in the success callback;
     * after a failed leave a second call repeats the whole teardown and request. Local teardown
     * runs before the server is contacted, so the engine handler, tick loop, join timeout and
     * message registrations are gone even if the leave fails.
     */
    public void exitRoom(final OnExitClassroom listener) {
        if (exited) {
            return;
        }

        rtcEngine.removeEventHandler(this);
        cancelTick();
        stopAudioMixing();
        scheduleUploadLog();
        flushLog();
        rtcEngine.unsubscribeStream(roomId);

        handler.removeCallbacks(joinTimeoutRunnable);

        ChatManager.getInstance().unregisterMessageHandler(ChatType.kClassRoomGroup, this);
        PushMessageHandler.unregister(this);

        // Removes every audio file downloaded during the session; files that no longer exist are
        // skipped.
        for (File file : cachedAudioFiles) {
            if (file.exists()) {
                file.delete();
            }
        }

        final Param properties = new Param();
        properties.put("roomid", roomId);
        TKLog.event("room_leave", properties);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Actions still queued are sent with the leave request and are cleared only if it
        // succeeds.
        final ArrayList<ClassroomAction> clientActions = takeClientActions();
        if (!clientActions.isEmpty()) {
            for (ClassroomAction action : clientActions) {
                jsonArray.put(action.toJson());
            }
        }

        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("clientevents", jsonArray);

            new HttpTaskBuilder("/rtc/multi/room/leave")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            if (task.result.success) {
                                // Set only here, which is what stops Tick.run from re-arming and
                                // makes later exitRoom calls no-ops.
                                exited = true;
                                TKLog.event("room_leave_suc", properties);
                                removeClientActions(clientActions);
                                if (listener != null) {
                                    listener.onExitRoom(roomId);
                                }
                            } else {
                                TKLog.event("room_leave_fail", properties);
                                Param fail = new Param();
                                fail.put("reason", "room_leave_fail");
                                ThirdPartySiteChecker.getInstance().checkSites(fail);

                                if (listener != null) {
                                    listener.onExitFailed(task.result.errorMessage());
                                }
                            }
                        }
                    })
                    .execute();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Refuses with -1 when there is no engine or audio is already playing or paused; the log line
     * names which condition failed. Otherwise the status becomes Playing before the engine call,
     * whatever that call returns.
     */
    public int playAudio(String url, boolean loop) {
        if (rtcEngine == null || photoAudioStatus != PhotoAudioStatus.Idle) {
            String errorInfo = rtcEngine == null
                    ? "rtcEngine is null; "
                    : "";

            errorInfo += photoAudioStatus != PhotoAudioStatus.Idle
                    ? "audio status error"
                    : "";

            TKLog.info("audio_mixing", "start classroom audio failed : " + errorInfo);
            return -1;
        }

        TKLog.info("audio_mixing", "start classroom audio success");
        photoAudioStatus = PhotoAudioStatus.Playing;
        return rtcEngine.startPublishLegacy(url, loop, 1);
    }

    public void setPhotoAudioListener(OnPhotoAudioStatusChanged photoAudioListener) {
        this.photoAudioListener = photoAudioListener;
    }

    /**
     * Cycles the audio by its current status: Idle downloads the file and starts it in
     * onAudioCached, Playing moves to Pausing, and Pausing moves back to Playing. The listener is
     * notified on each change. A null photo is ignored.
     */
    public void onAudioButtonClick(@Nullable final InnerPhoto innerPhoto) {
        if (innerPhoto == null) {
            return;
        }

        TKLog.info("audio_mixing", "click audio button : url = " + innerPhoto.getAudioUrl());

        if (photoAudioStatus == PhotoAudioStatus.Idle) {
            TKLog.info("audio_mixing", "start classroom audio : url = " + innerPhoto.getAudioUrl());
            TKLog.info("audio_mixing", "cache audio : url = " + innerPhoto.getAudioUrl());
            // The status remains Idle until the download callback starts playback.
            DiskLruCacheUtil.getInstance().download(innerPhoto.getAudioUrl(), url -> onAudioCached(innerPhoto, url));
        } else if (photoAudioStatus == PhotoAudioStatus.Playing) {
            TKLog.info("audio_mixing", "pause classroom audio : url = " + innerPhoto.getAudioUrl());
            photoAudioStatus = PhotoAudioStatus.Pausing;
            if (photoAudioListener != null) {
                photoAudioListener.onPhotoAudioStopped();
            }
            pauseAudioMixing();
        } else if (photoAudioStatus == PhotoAudioStatus.Pausing) {
            TKLog.info("audio_mixing", "restart classroom audio : url = " + innerPhoto.getAudioUrl());
            photoAudioStatus = PhotoAudioStatus.Playing;
            if (photoAudioListener != null) {
                photoAudioListener.onPhotoAudioStarted();
            }
            resumeAudioMixing();
        }
    }

    /**
     * Drops callbacks whose url does not match this photo's audio url, and does nothing if the
     * cache has no file for it. A found file is recorded for deletion on exit, played once without
     * looping, and announced as started regardless of playAudio's return value.
     */
    private void onAudioCached(InnerPhoto innerPhoto, String url) {
        if (!url.equals(innerPhoto.getAudioUrl())) {
            return;
        }

        TKLog.info("audio_mixing", "cache success : url = " + innerPhoto.getAudioUrl());
        File file = DiskLruCacheUtil.getInstance().getCachedFile(innerPhoto.getAudioUrl());
        if (file != null) {
            TKLog.info("audio_mixing", "find cache audio : url = " + innerPhoto.getAudioUrl());
            cachedAudioFiles.add(file);
            playAudio(file.getAbsolutePath(), false);
            if (photoAudioListener != null) {
                photoAudioListener.onPhotoAudioStarted();
            }
        }
    }

    /**
     * Sends the action immediately as its own request, unlike addClientAction, which queues it for
     * the next tick; nothing is retried on failure.
     */
    public void reportClientEvent(ClassroomAction action) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("event", action.toJson());

            new HttpTaskBuilder("/rtc/multi/room/report/event")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(null)
                    .execute();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Reads getSumElapse of the teacher from the latest room state.
     */
    public long getTeacherDuration() {
        return roomState.getSumElapse(teacherUid);
    }

    public void setTimeAlertListener(ClassRoomTimeAlert timeAlertListener) {
        this.timeAlertListener = timeAlertListener;
    }

    public void setWhiteBoardUpdateListener(RoomWhiteBoardUpdateListener listener) {
        whiteBoardUpdateListener = listener;
    }

    public HashMap<Long, Integer> getUserScores() {
        return roomState.getUserColors();
    }

    /**
     * Updates the shared UserColors entry for the local user before asking the server, so the
     * local color holds even if the request fails.
     */
    public void setUserColor(int color) {
        UserColors.getInstance().setUserColor(selfUid, color);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("color", color);

            new HttpTaskBuilder("/rtc/multi/room/user/color/set")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onColorSetResult(task))
                    .execute();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs link quality as two statistics events, uplink under 1009 and downlink under 1010.
     */
    @Override
    public void onNetworkQuality(int uplink, int downlink) {
        RendaVelStatistics.logEvent(event_quality_up, uplink, null);
        RendaVelStatistics.logEvent(event_quality_down, downlink, null);
    }

    private static void onStickerSetResult(final String url, HttpTask task) {
        if (task.result.success) {
            TKLog.info("sticker", "set sticker : " + url + " success");
        } else {
            TKLog.info("sticker", "set sticker : " + url + " failed");
        }
    }

    /**
     * The url is sent as the room's "ar" value; the outcome is only logged. The applied value
     * reaches listeners later through getAr in refreshRoomState.
     */
    public void setSticker(String url) {
        TKLog.info("sticker", "set sticker : " + url);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("ar", url);

            new HttpTaskBuilder("/rtc/multi/room/ar/set")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(task -> onStickerSetResult(url, task))
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getTogetherInfo(
            @Nullable Context context,
            long stuId, long secretaryId,
            CourseOperation.OnGetTogetherInfo listener) {
        CourseOperation.getTogetherInfo(
                context,
                stuId,
                secretaryId,
                listener);
    }

    /**
     * Updates local state without refreshing listeners; the flag is also repeated in every tick's
     * "background" field.
     */
    public void setUserBackground(boolean background) {
        roomState.setUserBackground(selfUid, background);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("background", background);

            new HttpTaskBuilder("/rtc/multi/room/background")
                    .setParams(jsonObject)
                    .bindLifecycle(lifecycleOwner)
                    .setListener(null)
                    .execute();
        } catch (JSONException e) {
        }
    }

    /**
     * Held as fixed instances so postDelayed and removeCallbacks refer to the same object.
     */
    private final Runnable uploadLogRunnable = this::uploadLogFile;
    private final Runnable joinTimeoutRunnable = this::checkJoinTimeout;

    /**
     * Statistics event ids passed to RendaVelStatistics.logEvent by the engine callbacks below.
     */
    public static final int event_first_local = 1001;
    public static final int event_first_local_reason = 1002;

    public static final int event_event_video_s = 1003;
    public static final int event_event_video_w = 1004;
    public static final int event_event_video_h = 1005;

    public static final int event_adupdate_state = 1006;
    public static final int event_adupdate_reason = 1007;
    public static final int event_adupdate_elapsed = 1008;

    public static final int event_quality_up = 1009;
    public static final int event_quality_down = 1010;

    /**
     * Callbacks where the first argument is 0 are skipped; otherwise that argument is logged as
     * "uid" with each of the three values under consecutive event ids.
     */
    @Override
    public void onAudioStateChanged(int status, int state, int reason, int elapsed) {

        if (status == 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", status);
            RendaVelStatistics.logEvent(event_adupdate_state, state, jsonObject);
            RendaVelStatistics.logEvent(event_adupdate_reason, reason, jsonObject);
            RendaVelStatistics.logEvent(event_adupdate_elapsed, elapsed, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips uid 0; width, height and rotation are logged under event ids 1003, 1004 and 1005, each
     * tagged with the uid.
     */
    @Override
    public void onVideoSizeChanged(int uid, int width, short height, short rotation) {

        if (uid == 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            RendaVelStatistics.logEvent(event_event_video_s, width, jsonObject);
            RendaVelStatistics.logEvent(event_event_video_w, height, jsonObject);
            RendaVelStatistics.logEvent(event_event_video_h, rotation, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the first join report; later ones return at once. It cancels the pending join
     * timeout before sending the first tick, so a slow tick cannot be misreported as a join
     * timeout.
     */
    @Override
    public void onJoinRoom() {
        if (joined) {
            return;
        }

        Param properties = new Param();
        properties.put("roomid", roomId);
        TKLog.event("room_enter_suc", properties);

        joined = true;
        handler.removeCallbacks(joinTimeoutRunnable);

        notifyRoomReady();

        if (joinRoomListener != null) {
            joinRoomListener.onJoinSuccess();
        }
    }

    /**
     * Starts the session; the engine handler is added before any request so join callbacks are not
     * missed. enterRoom and requestAgoraKey run in parallel, and only the key result continues to
     * joinRoom.
     */
    public void join() {
        rtcEngine.addEventHandler(this);
        enterRoom();
        requestAgoraKey();
        ChatManager.getInstance().registerMessageHandler(ChatType.kClassRoomGroup, this);
    }

    /**
     * Dispatches by command number. Command 1015 is handled first and then falls into the
     * 1000–2000 range block, which returns. 10001 and 11001 are checked before that range, and
     * 30001 and 30002 after it.
     */
    @Override
    public void onPushMessage(int cmd, JSONObject jsonObject) {
        // star updates for this room
        if (cmd == 1015 && jsonObject != null) {
            // Star updates for other rooms and data types other than 1 are dropped.
            if (jsonObject.optLong("roomid") != roomId) {
                return;
            }

            int dataType = jsonObject.optInt("dtype");
            if (dataType != 1) {
                return;
            }

            try {
                // The content field is itself a JSON string whose uids array holds objects with
                // uid and starcn; any parse or listener failure is caught and logged, not
                // rethrown.
                JSONObject extra = new JSONObject(jsonObject.optString("content"));
                JSONArray idsObject = extra.optJSONArray("uids");
                applyStarUpdates(idsObject);
            } catch (Throwable e) {
                TKLog.error("ClassRoom", "send star error: " + e);
            }
        }

        // The alert text is chosen by device language: text for Chinese, texten otherwise.
        // nextstamp defaults to 0 when absent.
        if (cmd == 10001) {
            if (timeAlertListener != null) {
                timeAlertListener.onTimeAlert(
                        jsonObject.optString(AndroidPlatformUtil.isChineseLanguage() ? "text" : "texten"),
                        jsonObject.optLong("nextstamp", 0));
            }
            return;
        }

        if (cmd == 11001) {
            if (changeTeacherListener != null) {
                changeTeacherListener.onChangeTeacher(jsonObject.optLong("lessonid"));
            }
            return;
        }

        // Every other command from 1000 to 2000 is swallowed here, so later checks never see them.
        if (cmd >= 1000 && cmd <= 2000) {

            if (cmd == 1012) {
                if (jsonObject == null) {
                    return;
                }

                if (jsonObject.optLong("roomid") != roomId) {
                    return;
                }

                // A membership change triggers a full refetch, which replaces roomState in
                // onRoomUsersResult.
                requestRoomUsers(jsonObject.optString("context"));
            } else if (cmd == 1013) {
                if (jsonObject == null) {
                    return;
                }

                if (jsonObject.optLong("roomid") != roomId) {
                    return;
                }

                // The message field is chosen by device language: msgcn for Chinese, msgen
                // otherwise.
                if (reserveCanceledListener != null) {
                    reserveCanceledListener.onReserveCanceled(
                            jsonObject.optString(AndroidPlatformUtil.isChineseLanguage() ? "msgcn" : "msgen"));
                }
            }
            return;
        }

        if (cmd == 30001) {
            // Delivered only when the message targets this room and this user.
            if (jsonObject.optLong("roomid") == roomId && jsonObject.optLong("touid") == selfUid) {
                String message = jsonObject.optString("content");
                if (monitorMessageListener != null) {
                    monitorMessageListener.onMonitorMessage(message);
                }
            }
            return;
        }

        if (cmd == 30002) {
            if (jsonObject.optLong("roomid") != roomId) {
                return;
            }

            long uid = jsonObject.optLong("uid");
            if (startLevelSetListener != null) {
                // Only the uid is passed; the second argument is always null from this path.
                startLevelSetListener.onStartLevelSet(uid, null);
            }
            return;
        }

    }

    public void setStartLevelSetListener(OnStartLevelSet startLevelSetListener) {
        this.startLevelSetListener = startLevelSetListener;
    }

    /**
     * Each entry's uid and starcn are passed with the flag true; an empty array or a missing
     * listener does nothing.
     */
    private void applyStarUpdates(JSONArray starUids) {
        if (starUids != null && newStarListener != null) {
            for (int i = 0; i < starUids.length(); ++i) {
                JSONObject user = starUids.optJSONObject(i);
                newStarListener.onNewStar(user.optLong("uid"), user.optInt("starcn"), true);
            }
        }
    }

    /**
     * Logs every code as an error or a warning by severity, then maps selected codes: -1, 1018,
     * 1001 and 1019 go straight to room errors. 106, 10 and 104 count as a join timeout only
     * before the join has succeeded. 1002, 1003, 1004 and 1012 are not surfaced and are queued as
     * client events for the next tick. All other codes are only logged.
     */
    @Override
    public void onError(boolean severe, int err, String msg) {
        if (severe) {
            TKLog.error("agora_error", "errCode = " + err);
        } else {
            TKLog.error("agora_warning", "warnCode = " + err);
        }

        if (err == -1) {
            notifyError(ERROR_OPERATION_LIST, msg);
            return;
        }

        if (err == 1018) {
            notifyError(ERROR_ENGINE, msg);
            return;
        }

        if (err == 1001) {
            notifyError(ERROR_WARNING, msg);
            return;
        }

        if (err == 1019) {
            notifyError(ERROR_DEVICE_REJECTED, msg);
            return;
        }

        if (err == 106 || err == 10 || err == 104) {
            if (!joined) {
                notifyError(ERROR_JOIN_TIMEOUT, "");
            }
        } else if (err == 1002 || err == 1003 || err == 1004 || err == 1012) {
            // The timestamp is in tenths of a second: 12345 ms becomes 123. Each event gets a
            // fresh local id, so repeated errors queue separate actions.
            addClientAction(new ClassroomAction(
                    AppInstances.getAccount().getUserId(),
                    LocalIdCreator.getInstance().nextLocalId(),
                    ClassroomAction.ClassroomOperationType.AgoraErorEvent,
                    System.currentTimeMillis() / 100,
                    new ClassroomAgoraErr("Agora Error：" + err).toJson()));
        }
    }

    /**
     * Besides forwarding the frame size, it resends the current AR value so the listener can apply
     * it once local video exists.
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        if (firstFrameListener != null) {
            firstFrameListener.onFirstLocalVideoFrame(width, height);
        }

        if (arSetListener != null) {
            arSetListener.onClassArSet(roomState.getAr());
        }
    }

    /**
     * Maps engine state to the engine-side network status: 3 or 4 is bad, 5 or 6 is lost, anything
     * else is good. The merged status is always reported, even when it did not change.
     */
    @Override
    public void onRemoteVideoStateChanged(long uid, long peerUid, int state, int reason) {

        RendaVelStatistics.logEvent(event_first_local, state, null);
        RendaVelStatistics.logEvent(event_first_local_reason, reason, null);

        if (state == 3 || state == 4) {
            rtcNetworkStatus = NetWorkStatus.bad;
        } else if (state == 5 || state == 6) {
            rtcNetworkStatus = NetWorkStatus.lost;
        } else {
            rtcNetworkStatus = NetWorkStatus.good;
        }

        notifyNetworkStatus();
    }

    /**
     * Claims add-star chat messages for this room, so the chat layer treats them as handled,
     * without acting on their content. Any other message type, or a message without JSON content,
     * is left unhandled.
     */
    @Override
    public boolean handleMessage(ChatMessage message) {
        boolean handled = false;
        if (message.getType() == ChatMessageType.kMultiRoomAddStar) {
            JSONObject json = message.getJsonContent();
            if (json == null) {
                return false;
            }

            if (json.optLong("roomid") == roomId) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Returns getColorList of the latest room state.
     */
    public ArrayList<Integer> getUserIds() {
        return roomState.getColorList();
    }

    public ArrayList<ProblemType> getProblemTypes() {
        return problemTypes;
    }

    /**
     * Engine-side end of playback: the status returns to Idle, so the next button click starts a
     * new download and play.
     */
    @Override
    public void onAudioMixingFinished() {
        TKLog.info("audio_mixing", "on classroom audio finished");
        photoAudioStatus = PhotoAudioStatus.Idle;
        if (photoAudioListener != null) {
            photoAudioListener.onPhotoAudioStopped();
        }
    }

    @Override
    public void onUserJoined(long uid, long elapsed) {

    }

    @Override
    public void onWarning(int warn) {

    }

    @Override
    public void onUserLeft(long uid, long peer) {

    }

    @Override
    public void onConnectionStateChanged(int state) {

    }

    @Override
    public void onRemoteVideoStats(long uid, long peerUid, int width, int height, int bitrate) {

    }
}
