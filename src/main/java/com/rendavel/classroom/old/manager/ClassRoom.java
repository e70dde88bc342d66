/*
 * Runs the current account's side of one live multi-user classroom: it joins the RTC channel,
 * keeps the room alive with a heartbeat to the server, and forwards RTC, chat and push events to
 * optional listeners. enterRoom sends the enter and key requests, and the key reply joins the
 * channel under a 15-second timeout. The engine's join callback starts the heartbeat, whose
 * replies replace roomState wholesale, and applyRoomState then pushes that state into the engine's
 * mute calls and out to the listeners. Queued client actions travel with each tick and with the
 * leave request, and leave the shared queue only once a request carrying them succeeds. leaveRoom
 * stops the timers, the audio and every registration.
 */
package com.rendavel.classroom.old.manager;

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

import com.rendavel.classroom.model.NetWorkStatus;
import com.rendavel.classroom.old.listeners.ClassRoomTimeAlert;
import com.rendavel.classroom.old.listeners.OnChangeTeacherListener;
import com.rendavel.classroom.old.listeners.OnClassArSetListener;
import com.rendavel.classroom.old.listeners.OnClassRoomAudioListener;
import com.rendavel.classroom.old.listeners.OnExitClassroom;
import com.rendavel.classroom.old.listeners.OnFirstLocalVideoFrame;
import com.rendavel.classroom.old.listeners.OnFloatingVideoView;
import com.rendavel.classroom.old.listeners.OnGetMonitorMessage;
import com.rendavel.classroom.old.listeners.OnJoinRoom;
import com.rendavel.classroom.old.listeners.OnLateMinutesListener;
import com.rendavel.classroom.old.listeners.OnNewStarListener;
import com.rendavel.classroom.old.listeners.OnPhotoAudioStatusChanged;
import com.rendavel.classroom.old.listeners.OnReportCourseWareProblem;
import com.rendavel.classroom.old.listeners.OnReserveCanceledListener;
import com.rendavel.classroom.old.listeners.OnRoomErrorListener;
import com.rendavel.classroom.old.listeners.OnRoomNetworkStatusChangeListener;
import com.rendavel.classroom.old.listeners.OnRoomOperationListener;
import com.rendavel.classroom.old.listeners.OnRoomStateChangeListener;
import com.rendavel.classroom.old.listeners.OnRoomUserUpdateListener;
import com.rendavel.classroom.old.listeners.OnSetLevel;
import com.rendavel.classroom.old.listeners.OnStartLevelSet;
import com.rendavel.classroom.old.listeners.RoomWhiteBoardUpdateListener;
import com.rendavel.classroom.old.model.ClassRoomState;
import com.rendavel.classroom.old.model.ClassroomAction;
import com.rendavel.classroom.old.model.ClassroomOperationListAccessType;
import com.rendavel.classroom.old.model.PhotoAudioStatus;
import com.rendavel.classroom.old.model.Problem;
import com.rendavel.classroom.old.model.ProblemType;
import com.rendavel.classroom.statistics.RendaVelStatistics;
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
import com.obvalia.utils.cache.RemoteFileDiskCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives three event streams: RTC engine callbacks, chat messages and push messages. The push
 * handler is registered in the constructor, the RTC and chat handlers in enterRoom, and leaveRoom
 * removes all three.
 */
public class ClassRoom
        implements RTCEventHandler, ChatManager.MessageHandler, PushMessageHandler.MessageHandler2 {

    private final LifecycleOwner lifecycleOwner;
    private final long roomId;
    private final long selfUid;
    private final long teacherUid;

    private final RTCEngine rtcEngine;
    private final int videoQuality;

    /**
     * Raw map from Long uid to SurfaceView, as the casts in setupVideoViews and applyRoomState
     * show. It must be set through setSurfaceViews before the key reply arrives or state is
     * applied, because both iterate it without a null check.
     */
    private Map surfaceViews;

    /**
     * Starts true. The heartbeat sends it as videostatus 1 when open and 2 when closed, and
     * isUserVideoVisible returns it for the own uid.
     */
    private boolean localVideoOpen = true;
    /**
     * Replaced by a whole new object after each successful tick and each users reply. Local
     * setters change it in place, and those changes last only until the next replacement.
     */
    private ClassRoomState roomState;

    /**
     * Set once in onJoinRoom. It silences the join timeout and the engine error 70000 report.
     */
    private boolean joined = false;
    /**
     * Becomes true after the first heartbeat succeeds in beginHeartbeat.
     */
    private boolean tickReady = false;
    /**
     * Set only when the leave request succeeds. It stops tickRunnable from rescheduling and makes
     * later leaveRoom calls return at once.
     */
    private boolean left = false;
    /**
     * Set at the start of leaveRoom, before the server answers, so that applyTickInterval no
     * longer reschedules ticks while the leave is in flight.
     */
    private boolean leaving = false;

    /**
     * Time of the last successful tick. sendHeartbeat sets it on its first call so that an early
     * failure measures from that moment and not from zero.
     */
    private long lastTickMillis = 0L;
    /**
     * True while the heartbeat runs at 15 seconds instead of 30. Only applyTickInterval changes
     * it.
     */
    private boolean fastTick = false;
    /**
     * Sent as sn in each tick body and incremented every time a tick request is built, whatever
     * its outcome.
     */
    private int tickSerial = 0;

    /**
     * Pending ClassroomAction queue. It is touched only through accessEvents under its own lock,
     * because adds can come from callers while network callbacks remove entries.
     */
    private final ArrayList clientEvents = new ArrayList();
    /**
     * Every timer in the class (ticks, join timeout, log upload) is posted here, so they all run
     * on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set from the engine's network-quality callback. dispatchNetworkStatus combines it with
     * serverNetStatus before reporting.
     */
    private NetWorkStatus rtcNetStatus;
    /**
     * Set by the heartbeat: good on success, bad or lost after long gaps without a successful
     * tick.
     */
    private NetWorkStatus serverNetStatus;
    private PhotoAudioStatus audioStatus;

    /**
     * Cached audio files used for mixing. leaveRoom deletes each one that still exists.
     */
    private final ArrayList audioCacheFiles;
    /**
     * Filled by loadProblemTypes. It is appended to on each successful load and never cleared, and
     * getProblemTypes hands out this same list.
     */
    private final ArrayList<ProblemType> problemTypes = new ArrayList<>();

    private ClassRoomTimeAlert timeAlertListener;
    private OnRoomErrorListener errorListener;
    private OnRoomStateChangeListener stateChangeListener;
    private OnRoomNetworkStatusChangeListener networkStatusListener;
    private OnPhotoAudioStatusChanged photoAudioListener;
    private OnRoomUserUpdateListener userUpdateListener;
    private OnClassRoomAudioListener audioListener;
    private OnClassArSetListener arSetListener;
    private OnChangeTeacherListener changeTeacherListener;
    private OnGetMonitorMessage monitorMessageListener;
    private OnFirstLocalVideoFrame firstFrameListener;
    private OnFloatingVideoView floatingVideoListener;
    private OnReserveCanceledListener reserveCanceledListener;
    private OnNewStarListener newStarListener;
    private RoomWhiteBoardUpdateListener whiteBoardUpdateListener;
    private OnStartLevelSet startLevelSetListener;
    private OnLateMinutesListener lateMinutesListener;
    private OnJoinRoom joinRoomListener;

    /**
     * Periodic heartbeat. Each run sends one tick, reports a failure as error 4, and re-posts
     * itself after 15000 ms in fast mode or 30000 ms otherwise.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat(new OnRoomOperationListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onOperationFailed(String reason) {
                    dispatchError(4, reason);
                }
            });
            // Rescheduling stops once left is true. cancelTick in leaveRoom also removes a run
            // that is already posted.
            if (!left) {
                int interval = fastTick ? 15000 : 30000;
                mainHandler.postDelayed(tickRunnable, interval);
            }
        }
    };

    /**
     * Both runnables are kept in fields so that removeCallbacks can find the exact instance that
     * was posted.
     */
    private final Runnable uploadLogRunnable = this::uploadSdkLog;
    private final Runnable joinTimeoutRunnable = this::onJoinTimeout;

    /**
     * Takes the own uid from the account and the engine from the factory. Audio starts Idle and
     * both network statuses start good, so the first report shows good until a failure arrives.
     */
    public ClassRoom(LifecycleOwner owner, long roomId, long teacherUid, int quality) {
        this.roomState = new ClassRoomState();
        this.lifecycleOwner = owner;
        this.roomId = roomId;
        this.selfUid = AccountImpl.getImpl().getAccountIdNumber();
        this.teacherUid = teacherUid;
        this.videoQuality = quality;
        this.audioStatus = PhotoAudioStatus.Idle;
        TKLog.logMessage("audio_mixing", "audio mixing init");
        this.rtcEngine = RTCEngineFactory.getInstance().getAgoraEngine();
        this.audioCacheFiles = new ArrayList();
        NetWorkStatus netWorkStatus = NetWorkStatus.good;
        this.rtcNetStatus = netWorkStatus;
        this.serverNetStatus = netWorkStatus;
        // Push messages can reach onMessage from here on, even before enterRoom runs. leaveRoom
        // unregisters it.
        PushMessageHandler.register(this, this);
    }

    public void setWhiteBoardUpdateListener(RoomWhiteBoardUpdateListener listener) {
        this.whiteBoardUpdateListener = listener;
    }

    public void setStateChangeListener(OnRoomStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void setUserUpdateListener(OnRoomUserUpdateListener listener) {
        this.userUpdateListener = listener;
    }

    public void setPhotoAudioListener(OnPhotoAudioStatusChanged listener) {
        this.photoAudioListener = listener;
    }

    public void setRoomErrorListener(OnRoomErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Must be called before enterRoom's key reply and before any method that calls applyRoomState.
     */
    public void setSurfaceViews(Map map) {
        this.surfaceViews = map;
    }

    public void setAudioListener(OnClassRoomAudioListener listener) {
        this.audioListener = listener;
    }

    public void setArSetListener(OnClassArSetListener listener) {
        this.arSetListener = listener;
    }

    public void setNetworkStatusListener(OnRoomNetworkStatusChangeListener listener) {
        this.networkStatusListener = listener;
    }

    public void setChangeTeacherListener(OnChangeTeacherListener listener) {
        this.changeTeacherListener = listener;
    }

    public void setMonitorMessageListener(OnGetMonitorMessage listener) {
        this.monitorMessageListener = listener;
    }

    public void setFirstFrameListener(OnFirstLocalVideoFrame listener) {
        this.firstFrameListener = listener;
    }

    public void setLateMinutesListener(OnLateMinutesListener listener) {
        this.lateMinutesListener = listener;
    }

    public void setFloatingVideoListener(OnFloatingVideoView listener) {
        this.floatingVideoListener = listener;
    }

    public void setReserveCanceledListener(OnReserveCanceledListener listener) {
        this.reserveCanceledListener = listener;
    }

    public void setNewStarListener(OnNewStarListener listener) {
        this.newStarListener = listener;
    }

    public void setTimeAlertListener(ClassRoomTimeAlert alert) {
        this.timeAlertListener = alert;
    }

    public void setJoinRoomListener(OnJoinRoom listener) {
        this.joinRoomListener = listener;
    }

    public void setStartLevelSetListener(OnStartLevelSet listener) {
        this.startLevelSetListener = listener;
    }

    /**
     * A null action is ignored. A non-null one is queued and goes out with the next tick or leave
     * body, and stays queued until such a request succeeds.
     */
    public void addClientEvent(ClassroomAction action) {
        if (action != null) {
            ArrayList list = new ArrayList();
            list.add(action);
            accessEvents(list, ClassroomOperationListAccessType.kAdd);
        }
    }

    /**
     * The RTC handler is added first so the join callback cannot be missed. The enter and key
     * requests run independently, and only the key reply leads to joining the channel.
     */
    public void enterRoom() {
        rtcEngine.addEventHandler(this);
        requestEnterRoom();
        requestRoomKey();
        ChatManager.getInstance().registerMessageHandler(ChatType.kClassRoomGroup, this);
    }

    private void flushLog() {
        TKLog.switchLogMode0();
    }

    public RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    public boolean isTickReady() {
        return tickReady;
    }

    public int getEngineStatus() {
        return rtcEngine.getStatus();
    }

    /**
     * Local teardown happens at once, whatever the server answers. Because left is set only on
     * success, a call after a failed leave runs the teardown again and resends the leave request.
     */
    public void leaveRoom(OnExitClassroom listener) {
        if (left) {
            return;
        }
        rtcEngine.removeEventHandler(this);
        leaving = true;
        // Cancelled first so no tick fires during teardown, and leaving stops applyTickInterval
        // from posting a new one.
        cancelTick();
        stopClassroomAudio();
        scheduleLogUpload();
        flushLog();
        rtcEngine.leaveRoom(roomId, null);
        // Removes a pending join timeout so it cannot report error 2 after the user has left.
        mainHandler.removeCallbacks(joinTimeoutRunnable);
        ChatManager.getInstance().unregisterMessageHandler(ChatType.kClassRoomGroup, this);
        PushMessageHandler.unregister(this);

        // Deletes the cached mixing files. The list itself keeps its entries.
        Iterator iterator = audioCacheFiles.iterator();
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            if (file.exists()) {
                file.delete();
            }
        }

        Param leaveParam = new Param();
        leaveParam.put("roomid", roomId);
        TKLog.logNamedParam("room_leave", leaveParam);

        // Snapshot of the queue. Only these actions are removed after success, so actions added
        // meanwhile or sent by a failed leave stay queued.
        final ArrayList actions = copyClientEvents();
        JSONObject body = new JSONObject();
        JSONArray eventArray = new JSONArray();
        if (!actions.isEmpty()) {
            Iterator iter2 = actions.iterator();
            while (iter2.hasNext()) {
                eventArray.put(((ClassroomAction) iter2.next()).toJson());
            }
        }
        try {
            body.put("roomid", roomId);
            body.put("clientevents", eventArray);
            new HttpTaskBuilder("/rtc/multi/room/leave")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            // left becomes true only here, which ends tick rescheduling and makes
                            // later leaveRoom calls return early.
                            if (task.result.success) {
                                left = true;
                                TKLog.logNamedParam("room_leave_suc", leaveParam);
                                removeEventsIfAny(actions);
                                if (listener != null) {
                                    listener.onExit(roomId);
                                }
                            } else {
                                TKLog.logNamedParam("room_leave_fail", leaveParam);
                                Param failParam = new Param();
                                failParam.put("reason", "room_leave_fail");
                                // A failed leave asks ThirdPartySiteChecker to run checkSites with
                                // reason room_leave_fail, as other failures in this class do with
                                // their own reasons.
                                ThirdPartySiteChecker.getInstance().checkSites(failParam);
                                if (listener != null) {
                                    listener.onExitFailed(task.result.getErrorMessage());
                                }
                            }
                        }
                    })
                    .build();
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Delegates to CourseOperation. It uses no room state.
     */
    public void fetchTogetherInfo(Context context, long lessonId, long teacherId,
            CourseOperation.OnGetTogetherInfo listener) {
        CourseOperation.getTogetherInfo(context, lessonId, teacherId, listener);
    }

    /**
     * Sends a problem report for this room and the own uid. On success it shows a long toast with
     * ent.restext if ent exists; on failure it shows the error message.
     */
    public void reportProblem(long lessonId, long teacherId, Problem problem) {
        JSONObject body = new JSONObject();
        try {
            body.put("lessonid", lessonId);
            body.put("stuid", selfUid);
            body.put("teaid", teacherId);
            body.put("roomid", roomId);
            body.put("problemkey", problem.getId());
            body.put("problem", problem.getDesc());
            new HttpTaskBuilder("/teacherapi/feedback/up")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            HttpEngine.Result result = task.result;
                            if (result.success) {
                                JSONObject data = result.data.optJSONObject("ent");
                                if (data != null) {
                                    RendavelToastUtils.INSTANCE
                                            .showLongToast(data.optString("restext"));
                                }
                            } else {
                                RendavelToastUtils.INSTANCE
                                        .showLongToast(result.getErrorMessage());
                            }
                        }
                    })
                    .build();
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Reports the chosen AR name to the server. The outcome is only logged, and nothing local
     * changes.
     */
    public void setSticker(String sticker) {
        TKLog.logMessage("sticker", "set sticker : " + sticker);
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("ar", sticker);
            final String finalSticker = sticker;
            new HttpTaskBuilder("/rtc/multi/room/ar/set")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            if (task.result.success) {
                                TKLog.logMessage("sticker",
                                        "set sticker : " + finalSticker + " success");
                            } else {
                                TKLog.logMessage("sticker",
                                        "set sticker : " + finalSticker + " failed");
                            }
                        }
                    })
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the local paint-brush state and applies it to engine and listeners before the
     * request, which has no listener. The local change holds until the next tick replaces
     * roomState.
     */
    public void setPaintBrushState(long uid, boolean closed) {
        roomState.setPaintBrush(uid, closed);
        applyRoomState();
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("closepaintbrush", closed);
            body.put("owner", uid);
            new HttpTaskBuilder("/rtc/multi/room/paintbrush/set")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(null)
                    .build();
        } catch (JSONException e) {
            // Unlike the empty catch blocks elsewhere, a JSON error here reaches the caller as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the own colour in the shared UserColors instance at once, then reports the colour index
     * to the server and ignores the result.
     */
    public void setUserColor2(int colorIndex) {
        UserColors.instance().setUserColor(selfUid, colorIndex);
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("color", colorIndex);
            new HttpTaskBuilder("/rtc/multi/room/user/color/set")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                        }
                    })
                    .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores the floating position in roomState but does not call applyRoomState, so listeners
     * hear of it only on the next update. The server gets the values as locx2 and locy2.
     */
    public void setVideoPosition(long uid, float x, float y) {
        roomState.setFloatingLocate(uid, x, y);
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("owner", uid);
            body.put("locx2", x);
            body.put("locy2", y);
            new HttpTaskBuilder("/rtc/multi/room/video/position/set")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            Log.d("ClassRoom",
                                    "set video position: " + task.result.success);
                        }
                    })
                    .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Server-only reset. Local state changes when a later tick or users reply replaces roomState.
     */
    public void resetFloatingVideo(long uid) {
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("owner", uid);
            new HttpTaskBuilder("/rtc/multi/room/video/position/reset")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            Log.d("ClassRoom",
                                    "close floating video: " + task.result.success);
                        }
                    })
                    .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Three-state toggle on audioStatus. Idle fetches the audio file and starts it in
     * onAudioCacheReady. Playing moves to Pausing and pauses mixing. Pausing moves back to Playing
     * and resumes. A null image does nothing.
     */
    public void toggleClassroomAudio(InnerPhoto image) {
        if (image == null) {
            return;
        }
        TKLog.logMessage("audio_mixing", "click audio button : url = " + image.getAudio());
        if (audioStatus == PhotoAudioStatus.Idle) {
            TKLog.logMessage("audio_mixing", "start classroom audio : url = " + image.getAudio());
            TKLog.logMessage("audio_mixing", "cache audio : url = " + image.getAudio());
            // The callback receives the fetched url, which onAudioCacheReady compares with the
            // image's url before playing.
            RemoteFileDiskCache.fetchFile(image.getAudio(), url -> onAudioCacheReady(image, url));
        } else if (audioStatus == PhotoAudioStatus.Playing) {
            TKLog.logMessage("audio_mixing", "pause classroom audio : url = " + image.getAudio());
            audioStatus = PhotoAudioStatus.Pausing;
            if (photoAudioListener != null) {
                photoAudioListener.onPhotoAudioStopped();
            }
            pauseRtcAudio();
        } else if (audioStatus == PhotoAudioStatus.Pausing) {
            TKLog.logMessage("audio_mixing", "restart classroom audio : url = " + image.getAudio());
            audioStatus = PhotoAudioStatus.Playing;
            if (photoAudioListener != null) {
                photoAudioListener.onPhotoAudioStarted();
            }
            resumeRtcAudio();
        }
    }

    /**
     * Starts mixing only from Idle with an engine present. Otherwise it logs the reasons; for
     * example, with an engine and status Playing the logged reason is just "audio status error".
     */
    public void startClassroomAudio(String path, boolean loop) {
        if (rtcEngine == null || audioStatus != PhotoAudioStatus.Idle) {
            String reason = "";
            if (rtcEngine == null) {
                reason = "rtcEngine is null; ";
            }
            if (audioStatus != PhotoAudioStatus.Idle) {
                reason = reason + "audio status error";
            }
            TKLog.logMessage("audio_mixing", "start classroom audio failed : " + reason);
            return;
        }
        TKLog.logMessage("audio_mixing", "start classroom audio success");
        audioStatus = PhotoAudioStatus.Playing;
        // The loop flag and its negation are passed to the engine, so a non-looping start passes
        // loop false and true in the last argument.
        rtcEngine.startAudioMixing(path, loop, 1, !loop);
    }

    /**
     * Does nothing when already Idle. Otherwise it resets to Idle before stopping the mixing and
     * notifying the listener; leaveRoom relies on this.
     */
    public void stopClassroomAudio() {
        if (audioStatus != PhotoAudioStatus.Idle) {
            TKLog.logMessage("audio_mixing", "stop classroom audio");
            audioStatus = PhotoAudioStatus.Idle;
            rtcEngine.stopAudioMixing();
            if (photoAudioListener != null) {
                photoAudioListener.onPhotoAudioStopped();
            }
        }
    }

    /**
     * Uploads pending SDK logs after 1000 ms. leaveRoom never removes this post, so the upload
     * runs after leaving.
     */
    public void scheduleLogUpload() {
        mainHandler.postDelayed(uploadLogRunnable, 1000L);
    }

    /**
     * Awards a star to one uid. The reply goes to onAddStarResult.
     */
    public void addStar(long uid) {
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("owner", uid);
            new HttpTaskBuilder("/rtc/multi/room/addstar")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            onAddStarResult(task);
                        }
                    })
                    .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Awards a star to everyone in the room. The reply goes to onAddStarAllResult.
     */
    public void addStarToAll() {
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            new HttpTaskBuilder("/rtc/multi/room/addstarall")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            onAddStarAllResult(task);
                        }
                    })
                    .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends one action straight away. It bypasses the clientEvents queue, so it is not resent with
     * ticks.
     */
    public void reportClientEvent(ClassroomAction action) {
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("event", action.toJson());
            new HttpTaskBuilder("/rtc/multi/room/report/event")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(null)
                    .build();
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Success asks the star listener to reset, and failure passes the server's error text to it.
     * With no listener the reply is dropped.
     */
    private void onAddStarResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (newStarListener != null) {
                newStarListener.onNewStarReset();
            }
        } else if (newStarListener != null) {
            newStarListener.onStarMessage(result.getErrorMessage());
        }
    }

    /**
     * Same handling as onAddStarResult, for the award-to-all reply.
     */
    private void onAddStarAllResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (newStarListener != null) {
                newStarListener.onNewStarReset();
            }
        } else if (newStarListener != null) {
            newStarListener.onStarMessage(result.getErrorMessage());
        }
    }

    /**
     * The local flag for the own uid is what each heartbeat sends as background, so it also
     * reaches the server with the next tick.
     */
    public void setBackground(boolean inBackground) {
        roomState.setBackground(selfUid, inBackground);
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("background", inBackground);
            new HttpTaskBuilder("/rtc/multi/room/background")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(null)
                    .build();
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Acts only when the flag changes. The new flag goes straight to muteLocalVideo, and
     * applyRoomState then calls muteLocalVideo again for the own uid, if it is in surfaceViews,
     * with videoVisible && localVideoOpen.
     */
    public void setLocalVideo(boolean open) {
        if (localVideoOpen != open) {
            localVideoOpen = open;
            rtcEngine.muteLocalVideo(open);
            applyRoomState();
            JSONObject body = new JSONObject();
            try {
                body.put("roomid", roomId);
                body.put("video", open);
                new HttpTaskBuilder("/rtc/multi/room/openvideo")
                        .putParams(body)
                        .setLifecycleOwner(lifecycleOwner)
                        .setListener(new HttpTask.Listener() {
                            @Override
                            public void onTaskFinish(HttpTask task) {
                            }
                        })
                        .build();
            } catch (JSONException e) {
                // no-op
            }
        }
    }

    /**
     * Sends the old all-closed flag as audio and flips the local flag. For example, if nothing was
     * closed, the body has audio false and roomState becomes all closed for teacherUid.
     */
    public void toggleAllAudio() {
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            final boolean wasClosed = roomState.isAllClosed();
            body.put("audio", wasClosed);
            roomState.setAllClosed(!wasClosed, teacherUid);
            applyRoomState();
            new HttpTaskBuilder("/rtc/multi/room/setaudio/all")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            Log.d("ClassRoom", "setAllAudio: " + wasClosed
                                    + "result: " + task.result.success);
                        }
                    })
                    .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns early when the uid is already in the requested state. The body carries the inverse,
     * so mute true sends audio false.
     */
    public void setUserAudioMuted(long uid, boolean mute) {
        if (roomState.isAudioClosed(uid) == mute) {
            return;
        }
        roomState.muteAudio(uid, mute);
        applyRoomState();
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("owner", uid);
            body.put("audio", !mute);
            new HttpTaskBuilder("/rtc/multi/room/setaudio")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            Log.d("ClassRoom",
                                    "muteAudio: " + uid + " mute: " + mute
                                            + task.result.success);
                        }
                    })
                    .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The request is built outside the try, so it is sent even if putting a field fails. Nobody
     * listens for its result.
     */
    public void reportReserveState(long lessonId, int state) {
        JSONObject body = new JSONObject();
        try {
            body.put("lessonid", lessonId);
            body.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/reserve/lesson/notify/report")
                .putParams(body)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(null)
                .build();
    }

    /**
     * Sends every user's stored location to the floating-video listener. applyRoomState also calls
     * it on each update.
     */
    public void updateFloatingVideos() {
        if (floatingVideoListener == null) {
            return;
        }
        Iterator iterator = roomState.getUserStates().iterator();
        while (iterator.hasNext()) {
            ClassRoomState.UserState user = (ClassRoomState.UserState) iterator.next();
            floatingVideoListener.onFloatingVideoMoved(user.uid, user.locationX, user.locationY);
        }
    }

    /**
     * Static, so it needs no room. Its lifecycle comes from the context, and url is added only
     * when extra is non-empty.
     */
    public static void reportCourseWareIssue(Context context, long lessonId, long sectionId,
            long issueId, long teacherId, String remark, String reason, String extra,
            OnReportCourseWareProblem listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("lessonid", lessonId);
            body.put("secid", sectionId);
            body.put("teaid", teacherId);
            body.put("id", issueId);
            body.put("remark", remark);
            body.put("rtype", reason);
            if (!TextUtils.isEmpty(extra)) {
                body.put("url", extra);
            }
            new HttpTaskBuilder("/teacherapi/feedback/report/issue")
                    .putParams(body)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            HttpEngine.Result result = task.result;
                            if (result.success) {
                                if (listener != null) {
                                    listener.onReportSubmitted();
                                }
                            } else if (listener != null) {
                                listener.onReportFailed(result.getErrorMessage());
                            }
                        }
                    })
                    .build();
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Static level update for any uid. The result goes to the optional listener.
     */
    public static void setStudentLevel(Context context, long studentUid, ClassCourseLevel level,
            OnSetLevel listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", studentUid);
            body.put("level", level.getLevel());
            new HttpTaskBuilder("/userinfo/setlevel")
                    .putParams(body)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            HttpEngine.Result result = task.result;
                            if (result.success) {
                                if (listener != null) {
                                    listener.onSetLevelSuccess();
                                }
                            } else if (listener != null) {
                                listener.onSetLevelFailed(result.getErrorMessage());
                            }
                        }
                    })
                    .build();
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Builds a tick with the background flag, video status, queued events and serial number.
     * Success replaces roomState and clears the sent events. Failure measures the time since the
     * last success to lower serverNetStatus, and both paths report the combined network status.
     */
    private void sendHeartbeat(OnRoomOperationListener listener) {
        if (lastTickMillis == 0L) {
            lastTickMillis = System.currentTimeMillis();
        }
        JSONArray eventArray = new JSONArray();
        final ArrayList actions = copyClientEvents();
        // Events in the snapshot are removed only after success, so a failed tick resends them
        // next time.
        if (!actions.isEmpty()) {
            Iterator iterator = actions.iterator();
            while (iterator.hasNext()) {
                ClassroomAction action = (ClassroomAction) iterator.next();
                eventArray.put(action.toJson());
            }
        }
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("background", roomState.isBackground(selfUid));
            body.put("videostatus", localVideoOpen ? 1 : 2);
            body.put("clientevents", eventArray);
            body.put("sn", tickSerial);
            tickSerial++;
            new HttpTaskBuilder("/rtc/multi/room/tick")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            HttpEngine.Result result = task.result;
                            if (result.success) {
                                removeEventsIfAny(actions);
                                // Replaces the whole state object. Local changes made since the
                                // request was sent are overwritten by the server's view.
                                roomState = ClassRoomState.fromJson(task.result.data);
                                dispatchLateMinutes(roomState.getLateMinutes(selfUid));
                                // The caller's onSuccess runs before applyRoomState. For the first
                                // heartbeat this sets tickReady and schedules the loop before the
                                // views are updated.
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                                applyRoomState();
                                lastTickMillis = System.currentTimeMillis();
                                serverNetStatus = NetWorkStatus.good;
                                // Leaves fast mode if it was on. In normal mode this does nothing.
                                applyTickInterval(false);
                            } else {
                                if (listener != null) {
                                    listener.onOperationFailed(result.getErrorMessage());
                                }
                                Param failParam = new Param();
                                failParam.put("reason", "room_tick_fail");
                                ThirdPartySiteChecker.getInstance().checkSites(failParam);
                                long now = System.currentTimeMillis();
                                // For example, 65 seconds after the last success gives lost, 45
                                // seconds gives bad, and both switch to fast ticks. Under 40
                                // seconds the status stays as it was.
                                if (now - lastTickMillis > 60000L) {
                                    serverNetStatus = NetWorkStatus.lost;
                                    applyTickInterval(true);
                                } else if (now - lastTickMillis > 40000L) {
                                    serverNetStatus = NetWorkStatus.bad;
                                    applyTickInterval(true);
                                }
                            }
                            dispatchNetworkStatus();
                        }
                    })
                    .build();
        } catch (JSONException e) {
            // A JSON failure is reported only through the listener. No request is sent, but
            // tickSerial may already have been incremented.
            if (listener != null) {
                listener.onOperationFailed(e.getMessage());
            }
        }
    }

    /**
     * Removes any posted tick. It does not stop a heartbeat request already in flight.
     */
    private void cancelTick() {
        mainHandler.removeCallbacks(tickRunnable);
    }

    /**
     * Removes the pending tick first, so only one is ever queued.
     */
    private void scheduleTick(int delayMillis) {
        mainHandler.removeCallbacks(tickRunnable);
        mainHandler.postDelayed(tickRunnable, delayMillis);
    }

    /**
     * Plays only if the fetched url still matches the image's audio and a cached file exists.
     * Otherwise nothing happens and audioStatus stays Idle. The file is recorded so leaveRoom can
     * delete it.
     */
    private void onAudioCacheReady(InnerPhoto image, String url) {
        if (url.equals(image.getAudio())) {
            TKLog.logMessage("audio_mixing", "cache success : url = " + image.getAudio());
            File file = RemoteFileDiskCache.getCachedFile(image.getAudio());
            if (file != null) {
                TKLog.logMessage("audio_mixing", "find cache audio : url = " + image.getAudio());
                audioCacheFiles.add(file);
                startClassroomAudio(file.getAbsolutePath(), false);
                if (photoAudioListener != null) {
                    photoAudioListener.onPhotoAudioStarted();
                }
            }
        }
    }

    /**
     * Only reached from the Playing branch of toggleClassroomAudio.
     */
    private void pauseRtcAudio() {
        if (rtcEngine != null) {
            rtcEngine.pauseAudioMixing();
        }
    }

    private void resumeRtcAudio() {
        if (rtcEngine != null) {
            rtcEngine.resumeAudioMixing();
        }
    }

    /**
     * Copies the queue under its lock, so callers can iterate and serialize the copy without
     * holding the lock.
     */
    private ArrayList copyClientEvents() {
        ArrayList result = new ArrayList();
        accessEvents(result, ClassroomOperationListAccessType.kGet);
        return result;
    }

    /**
     * Skips the locked call when there is nothing to remove.
     */
    private void removeEventsIfAny(ArrayList events) {
        if (events != null && !events.isEmpty()) {
            accessEvents(events, ClassroomOperationListAccessType.kDelete);
        }
    }

    /**
     * Only gate to clientEvents. The list parameter changes role with the type: kAdd and kDelete
     * read from it, kGet writes into it. removeAll drops every queued element equal to one in the
     * list.
     */
    private void accessEvents(ArrayList outputList, ClassroomOperationListAccessType type) {
        synchronized (clientEvents) {
            switch (type) {
                case kAdd:
                    clientEvents.addAll(outputList);
                    break;
                case kDelete:
                    clientEvents.removeAll(outputList);
                    break;
                case kGet:
                    outputList.addAll(clientEvents);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the room id with the device info. The request goes out even if building the body
     * fails, and its reply only reports failures.
     */
    private void requestEnterRoom() {
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            body.put("device",
                    UpLoadDeviceInfoManager.getInstance(BaseApp.getApplication())
                            .getDeviceInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/rtc/multi/room/enter")
                .putParams(body)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        onEnterRoomResult(task);
                    }
                })
                .build();
    }

    /**
     * Logs room_enter and asks the server for the channel key with an empty body. The reply drives
     * joinAgoraChannel.
     */
    private void requestRoomKey() {
        Param param = new Param();
        param.put("roomid", roomId);
        TKLog.logNamedParam("room_enter", param);
        new HttpTaskBuilder("/rtc/agora/key")
                .putParams(new JSONObject())
                .setLifecycleOwner(lifecycleOwner)
                .setListener(new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        onRoomKeyResult(task);
                    }
                })
                .build();
    }

    /**
     * Success needs ent.key. A missing ent or key throws JSONException, which gets the same
     * handling as a failed request: checkSites, a room_enter_fail log and error 1.
     */
    private void onRoomKeyResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            try {
                JSONObject ent = result.data.getJSONObject("ent");
                joinAgoraChannel(ent.getString("key"));
                return;
            } catch (JSONException e) {
                Param failParam = new Param();
                failParam.put("reason", "get_room_key_fail");
                ThirdPartySiteChecker.getInstance().checkSites(failParam);
                TKLog.logNamedParam("room_enter_fail", failParam);
                dispatchError(1, e.getMessage());
            }
        } else {
            Param failParam = new Param();
            failParam.put("reason", "get_room_key_fail");
            ThirdPartySiteChecker.getInstance().checkSites(failParam);
            TKLog.logNamedParam("room_enter_fail", failParam);
            dispatchError(1, task.result.getErrorMessage());
        }
    }

    /**
     * Enables video and queues the local preview start on the main looper, so the preview starts
     * after this method returns. It then binds the views, sets the profile, arms the 15-second
     * join timeout and joins. The timeout is armed before joinRoom, so it covers a join that never
     * calls back.
     */
    private void joinAgoraChannel(String key) {
        // the key goes to the engine with joinRoom below (the engine holds no separate channel key)
        rtcEngine.enableVideo(true);
        mainHandler.post(this::startRtcEngine);
        setupVideoViews();
        rtcEngine.setVideoProfile(getVideoProfile());
        mainHandler.postDelayed(joinTimeoutRunnable, 15000L);
        rtcEngine.joinRoom(selfUid, roomId, "", key);
        if (joinRoomListener != null) {
            joinRoomListener.onJoinStarted();
        }
    }

    /**
     * Starts the local preview on the own uid's view. surfaceViews must already be set.
     */
    private void startRtcEngine() {
        if (rtcEngine != null) {
            rtcEngine.startLocalPreview((SurfaceView) surfaceViews.get(selfUid));
        }
    }

    /**
     * Binds the own view as the local surface and every other uid's view as a remote view. The
     * engine starts with local video muted through muteLocalVideo(true).
     */
    private void setupVideoViews() {
        rtcEngine.muteLocalVideo(true);
        rtcEngine.setLocalSurfaceView((SurfaceView) surfaceViews.get(selfUid));
        for (Iterator iterator = surfaceViews.keySet().iterator(); iterator.hasNext(); ) {
            Long uid = (Long) iterator.next();
            // The Long key is unboxed here, so this compares numeric values, not references.
            if (uid != selfUid) {
                rtcEngine.setRemoteVideoView((SurfaceView) surfaceViews.get(uid), uid);
            }
        }
    }

    /**
     * Reports error 2 only when the join has neither succeeded nor been abandoned. onJoinRoom and
     * leaveRoom also remove this post.
     */
    private void onJoinTimeout() {
        if (!left && !joined) {
            Param failParam = new Param();
            failParam.put("reason", "join_agora_fail");
            ThirdPartySiteChecker.getInstance().checkSites(failParam);
            TKLog.logNamedParam("room_enter_fail", failParam);
            dispatchError(2, "Error join timeout");
        }
    }

    /**
     * Only failure is acted on, as error 1. A successful enter reply changes nothing here.
     */
    private void onEnterRoomResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (!result.success) {
            dispatchError(1, result.getErrorMessage());
        }
    }

    /**
     * Fetches the user list after push 1012. The optional context string from that push is passed
     * through, and the reply replaces roomState.
     */
    private void requestRoomUsers(String context) {
        JSONObject body = new JSONObject();
        try {
            body.put("roomid", roomId);
            if (context != null) {
                body.put("context", context);
            }
            new HttpTaskBuilder("/rtc/multi/room/users")
                    .putParams(body)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            onRoomUsersResult(task);
                        }
                    })
                    .build();
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Pushes roomState into the engine for each uid that has a view, then notifies the listeners
     * in a fixed order: users, whiteboard, stars, all-audio, floating videos, AR name. Uids
     * without a view are not touched in the engine.
     */
    private void applyRoomState() {
        for (Iterator iterator = surfaceViews.keySet().iterator(); iterator.hasNext(); ) {
            Long uid = (Long) iterator.next();
            boolean videoVisible = isVideoShown(uid);
            boolean audioClosed = isAudioClosed(uid);
            if (uid == selfUid) {
                // The own video call combines server visibility with the local switch. For
                // example, a visible but locally closed camera passes false.
                rtcEngine.muteLocalVideo(videoVisible && localVideoOpen);
                rtcEngine.muteLocalAudio(!audioClosed);
            } else {
                // Remote uids use the server's visibility and audio flags only.
                rtcEngine.muteRemoteVideo(uid, videoVisible);
                rtcEngine.muteRemoteAudio(uid, !audioClosed);
            }
        }
        if (userUpdateListener != null) {
            userUpdateListener.onRoomUserUpdated(this);
        }
        if (whiteBoardUpdateListener != null) {
            whiteBoardUpdateListener.onWhiteBoardUpdated(this,
                    roomState.getWhiteBoardVersion(),
                    roomState.getWhiteBoardDrawState());
        }
        if (newStarListener != null) {
            Iterator iterator2 = roomState.getUserStates().iterator();
            while (iterator2.hasNext()) {
                ClassRoomState.UserState user = (ClassRoomState.UserState) iterator2.next();
                // Star counts from state are sent with false, while counts from push message 1015
                // go through applyStarUids with true.
                newStarListener.onStarGiven(user.uid, user.starCount, false);
            }
        }
        if (audioListener != null) {
            audioListener.onClassRoomAudioChanged(roomState.isAllClosed());
        }
        updateFloatingVideos();
        if (arSetListener != null) {
            arSetListener.onClassArSet(roomState.getArName());
        }
    }

    /**
     * Replaces the whole state on success. Failures are ignored.
     */
    private void onRoomUsersResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            roomState = ClassRoomState.fromJson(result.data);
            applyRoomState();
        }
    }

    /**
     * Runs only on tablets. Each successful load appends items to problemTypes.
     */
    public void loadProblemTypes() {
        if (!BaseApp.isTablet()) {
            return;
        }
        new HttpTaskBuilder("/teacherapi/feedback/report/issue/rtype")
                .putParams(new JSONObject())
                .setLifecycleOwner(lifecycleOwner)
                .setListener(new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        onProblemTypesResult(task);
                    }
                })
                .build();
    }

    /**
     * Quietly stops if ent or items is missing. Non-object items are skipped, and a missing key or
     * value field becomes the optString default.
     */
    private void onProblemTypesResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent == null) {
                return;
            }
            JSONArray items = ent.optJSONArray("items");
            if (items == null) {
                return;
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    problemTypes.add(new ProblemType(item.optString("key"),
                            item.optString("value")));
                }
            }
        }
    }

    /**
     * Runs on the main looper 1000 ms after scheduleLogUpload, with the engine's log path.
     */
    private void uploadSdkLog() {
        SdkLogUploadHelper.INSTANCE.uploadPendingLogs(rtcEngine.getLogPath());
    }

    /**
     * Called only from onJoinRoom, once. Success marks the room tick-ready, notifies the state
     * listener and starts the 30-second loop; failure reports error 1 and no loop starts.
     */
    private void beginHeartbeat() {
        sendHeartbeat(new OnRoomOperationListener() {
            @Override
            public void onSuccess() {
                tickReady = true;
                if (stateChangeListener != null) {
                    stateChangeListener.onRoomStateChanged();
                }
                scheduleTick(30000);
            }

            @Override
            public void onOperationFailed(String reason) {
                dispatchError(1, reason);
            }
        });
    }

    /**
     * Acts only on a change of mode: it sends an immediate heartbeat and reschedules at the new
     * interval. For example, in normal mode a failure 45 seconds after the last success turns
     * fastTick on, ticks now and again in 15000 ms. It does nothing during or after leaving.
     */
    private void applyTickInterval(boolean faster) {
        if (left || leaving) {
            return;
        }
        if (!fastTick && faster) {
            fastTick = true;
            sendHeartbeat(null);
            scheduleTick(15000);
        } else if (fastTick && !faster) {
            fastTick = false;
            sendHeartbeat(null);
            scheduleTick(30000);
        }
    }

    /**
     * Codes used in this class: 1 for enter, key or first-heartbeat failures; 2 for join timeout
     * or engine error 70000 before joining; 4 for periodic tick failures; 5 for engine error -1.
     */
    private void dispatchError(int errorCode, String message) {
        if (errorListener != null) {
            errorListener.onRoomError(errorCode, message);
        }
    }

    private void dispatchLateMinutes(int minutes) {
        if (lateMinutesListener != null) {
            lateMinutesListener.onLateMinutes(minutes);
        }
    }

    /**
     * Reports serverNetStatus when rtcNetStatus's getValue() is not greater, otherwise
     * rtcNetStatus. The status with the larger value wins, and ties go to the server status.
     */
    private void dispatchNetworkStatus() {
        if (networkStatusListener != null) {
            NetWorkStatus status = rtcNetStatus;
            if (rtcNetStatus.getValue() <= serverNetStatus.getValue()) {
                status = serverNetStatus;
            }
            networkStatusListener.onNetworkStatusChanged(status);
        }
    }

    /**
     * Each entry gives a uid and its starcn count, which are passed to the star listener with
     * true. It returns early when there are no uids or no listener.
     */
    private void applyStarUids(JSONArray uids) {
        if (uids == null || newStarListener == null) {
            return;
        }
        for (int i = 0; i < uids.length(); i++) {
            JSONObject item = uids.optJSONObject(i);
            newStarListener.onStarGiven(item.optLong("uid"),
                    item.optInt("starcn"), true);
        }
    }

    /**
     * The teacher's video needs only the open flag. Everyone else needs both open and shown.
     */
    private boolean isVideoShown(long uid) {
        if (uid == teacherUid) {
            return roomState.isOpenVideo(uid);
        }
        return roomState.isOpenVideo(uid) && roomState.isShowVideo(uid);
    }

    /**
     * Quality below 2 always gets 240x240. Otherwise tablets get 320x240 and phones 180x180; for
     * example, quality 3 on a phone gives 180x180.
     */
    private VideoProfile getVideoProfile() {
        if (videoQuality < 2) {
            return VideoProfile.Companion.getVIDEO_PROFILE_240X240();
        }
        if (BaseApp.isTablet()) {
            return VideoProfile.Companion.getVIDEO_PROFILE_320X240();
        }
        return VideoProfile.Companion.getVIDEO_PROFILE_180X180();
    }

    public boolean isAllClosed() {
        return roomState.isAllClosed();
    }

    public boolean isAudioClosed(long uid) {
        return roomState.isAudioClosed(uid);
    }

    public HashMap getUserColors() {
        return roomState.getUserColors();
    }

    public ArrayList getPaintColorList() {
        return roomState.getPaintColorList();
    }

    public boolean isBackground(long uid) {
        return roomState.isBackground(uid);
    }

    /**
     * Elapsed time is read for the teacher's uid, not the own uid.
     */
    public long getSumElapse() {
        return roomState.getSumElapse(teacherUid);
    }

    public boolean isPenClosed(long uid) {
        return roomState.isPenClosed(uid);
    }

    /**
     * The own uid always counts as online, whatever the server state says.
     */
    public boolean isUserOnLine(long uid) {
        if (uid == selfUid) {
            return true;
        }
        return roomState.isUserOnLine(uid);
    }

    public boolean isOpenVideo(long uid) {
        return roomState.isOpenVideo(uid);
    }

    /**
     * Reads the count for the own uid from the current state.
     */
    public int getStartCount() {
        return roomState.getStartCount(selfUid);
    }

    public int getBiggestStarCount() {
        return roomState.getBiggestStarCount();
    }

    /**
     * Returns the live list that loadProblemTypes appends to, not a copy.
     */
    public ArrayList<ProblemType> getProblemTypes() {
        return problemTypes;
    }

    public int getPaintColor(long uid) {
        return roomState.getPaintColor(uid);
    }

    /**
     * Unlike isVideoShown, the own uid answers from the local switch alone.
     */
    public boolean isUserVideoVisible(long uid) {
        if (uid == selfUid) {
            return localVideoOpen;
        }
        if (uid == teacherUid) {
            return roomState.isOpenVideo(uid);
        }
        return roomState.isShowVideo(uid) && roomState.isOpenVideo(uid);
    }

    /**
     * Both qualities are logged, but only the send quality sets rtcNetStatus: 3 or 4 gives bad, 5
     * or 6 gives lost, anything else gives good. For example, a send quality of 4 gives bad even
     * when the receive quality is fine.
     */
    @Override
    public void onNetworkQuality(long mediaId, long peerUid, int txQuality, int rxQuality) {
        RendaVelStatistics.logStatisticsEvent(1001, txQuality, null);
        RendaVelStatistics.logStatisticsEvent(1002, rxQuality, null);
        if (txQuality == 3 || txQuality == 4) {
            rtcNetStatus = NetWorkStatus.bad;
        } else if (txQuality == 5 || txQuality == 6) {
            rtcNetStatus = NetWorkStatus.lost;
        } else {
            rtcNetStatus = NetWorkStatus.good;
        }
        dispatchNetworkStatus();
    }

    @Override
    public void onLocalVideoStats(int outputFrameRate, int bitrate) {
        RendaVelStatistics.logStatisticsEvent(1009, outputFrameRate, null);
        RendaVelStatistics.logStatisticsEvent(1010, bitrate, null);
    }

    /**
     * Samples with uid 0 are skipped; other uids are logged with the uid attached.
     */
    @Override
    public void onRemoteVideoStats(long uid, int firstFrameMillis, int bitrate, int frameRate) {
        if (uid == 0L) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            RendaVelStatistics.logStatisticsEvent(1006, firstFrameMillis, data);
            RendaVelStatistics.logStatisticsEvent(1007, bitrate, data);
            RendaVelStatistics.logStatisticsEvent(1008, frameRate, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips uid 0 like onRemoteVideoStats and logs quality, delay and jitter per uid.
     */
    @Override
    public void onAudioQuality(long uid, int quality, short delayMillis, short jitterMillis) {
        if (uid == 0L) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            RendaVelStatistics.logStatisticsEvent(1003, quality, data);
            RendaVelStatistics.logStatisticsEvent(1004, delayMillis, data);
            RendaVelStatistics.logStatisticsEvent(1005, jitterMillis, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every code is logged as an error or a warning. Only -1, and 70000 before joining, reach the
     * error listener.
     */
    @Override
    public void onError(boolean isError, int errorCode, String message) {
        if (isError) {
            TKLog.monitorMessage("agora_error", "errCode = " + errorCode);
        } else {
            TKLog.monitorMessage("agora_warning", "warnCode = " + errorCode);
        }
        if (errorCode == -1) {
            dispatchError(5, message);
        } else if (errorCode == 70000 && !joined) {
            dispatchError(2, "");
        }
    }

    @Override
    public void onRemoteVideoStarted(long uid, int width, int height) {
    }

    @Override
    public void onLeaveRoom() {
    }

    @Override
    public void onPeerEnter(long uid) {
    }

    /**
     * Resets to Idle, so the next toggle fetches the file and starts again from the beginning.
     */
    @Override
    public void onAudioMixingFinished() {
        TKLog.logMessage("audio_mixing", "on classroom audio finished");
        audioStatus = PhotoAudioStatus.Idle;
        if (photoAudioListener != null) {
            photoAudioListener.onPhotoAudioStopped();
        }
    }

    /**
     * Also re-sends the current AR name, so the listener can apply it once local video is
     * rendering.
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        if (firstFrameListener != null) {
            firstFrameListener.onFirstFrameRendered(width, height);
        }
        if (arSetListener != null) {
            arSetListener.onClassArSet(roomState.getArName());
        }
    }

    /**
     * The joined guard makes repeated callbacks harmless. The first one cancels the join timeout,
     * starts the heartbeat and notifies the join listener.
     */
    @Override
    public void onJoinRoom() {
        if (!joined) {
            Param joinParam = new Param();
            joinParam.put("roomid", roomId);
            TKLog.logNamedParam("room_enter_suc", joinParam);
            joined = true;
            mainHandler.removeCallbacks(joinTimeoutRunnable);
            beginHeartbeat();
            if (joinRoomListener != null) {
                joinRoomListener.onJoinSuccess();
            }
        }
    }

    /**
     * Routes push messages by dtype. 1015 awards stars, 10001 is a time alert, 11001 is a teacher
     * change, 1012 refreshes users, 1013 is a cancelled reservation, 30001 is a monitor message
     * for the own uid, and 30002 sets a level. Room-specific types are dropped when roomid
     * differs.
     */
    @Override
    public void onMessage(int dtype, JSONObject data) {
        if (dtype == 1015) {
            if (data == null) {
                return;
            }
            // A 1015 message must name this room and carry an inner dtype of 1, or it is ignored.
            if (data.optLong("roomid") != roomId) {
                return;
            }
            if (data.optInt("dtype") != 1) {
                return;
            }
            try {
                // content is a JSON string nested in data, so it is parsed again. Catching
                // Throwable also covers failures inside the star listener.
                JSONObject content = new JSONObject(data.optString("content"));
                JSONArray uids = content.optJSONArray("uids");
                applyStarUids(uids);
            } catch (Throwable e) {
                TKLog.monitorMessage("ClassRoom", "send star error: " + e);
            }
        }
        if (dtype == 10001) {
            if (timeAlertListener != null) {
                // Chooses the text or texten field by whether the device language is Chinese.
                // nextstamp defaults to 0 when absent.
                String text = data.optString(
                        AndroidPlatformUtil.isChineseLanguage() ? "text" : "texten");
                timeAlertListener.onRoomTimeAlert(text, data.optLong("nextstamp", 0L));
            }
            return;
        }
        if (dtype == 11001) {
            if (changeTeacherListener != null) {
                changeTeacherListener.onTeacherChanged(data.optLong("lessonid"));
            }
            return;
        }
        // A 1015 message also reaches this range check, but it matches neither 1012 nor 1013, so
        // it ends here.
        if (dtype >= 1000 && dtype <= 2000) {
            if (dtype == 1012) {
                if (data != null && data.optLong("roomid") == roomId) {
                    requestRoomUsers(data.optString("context"));
                }
                return;
            }
            if (dtype == 1013 && data != null && data.optLong("roomid") == roomId) {
                if (reserveCanceledListener != null) {
                    String reason = data.optString(
                            AndroidPlatformUtil.isChineseLanguage() ? "msgcn" : "msgen");
                    reserveCanceledListener.onReserveCanceled(reason);
                }
                return;
            }
        }
        if (dtype == 30001) {
            // Delivered only when the message names both this room and the own uid as touid.
            if (data.optLong("roomid") == roomId && data.optLong("touid") == selfUid) {
                String msg = data.optString("content");
                if (monitorMessageListener != null) {
                    monitorMessageListener.onMonitorMessage(msg);
                }
            }
            return;
        }
        if (dtype == 30002) {
            if (data.optLong("roomid") != roomId) {
                return;
            }
            // The listener gets the uid with null as its second argument.
            long uid = data.optLong("uid");
            if (startLevelSetListener != null) {
                startLevelSetListener.onStartLevelSet(uid, null);
            }
        }
    }

    /**
     * Forwards nothing itself. It returns true to ChatManager only for add-star chat messages
     * whose content names this room, and false for everything else, including empty content.
     */
    @Override
    public boolean onMessageReceived(ChatMessage message) {
        if (message != null
                && message.getMessageType() == ChatMessageType.kMultiRoomAddStar) {
            JSONObject content = message.getContentJson();
            if (content == null) {
                return false;
            }
            return content.optLong("roomid") == roomId;
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(long uid, int width, int height) {
    }

}
