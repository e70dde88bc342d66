/*
 * Runs one voice or video call with a single peer as a status machine that is driven by HTTP
 * requests to the server's /rtc endpoints, server push messages and RTC engine callbacks. An
 * outgoing call starts with startCall. It posts /rtc/call, and on success it builds the room and
 * engine and waits for an answer, both through push and through polling. An incoming call is built
 * from a pushed payload, then goes through markReceivedCall and answer. Both paths join the engine
 * room and reach kConnected, where periodic room ticks begin. Every status change goes through
 * setStatus, which cancels and re-arms the shared tickRunnable on this object's Handler. Listeners
 * hear about status, video, network quality and close events, and release tears everything down.
 */
package cn.obvalia.talk.module.classroom.call.session;

import android.os.Handler;
import android.view.SurfaceView;

import cn.obvalia.talk.module.classroom.model.FreeTalkWhiteBoardManager;
import cn.obvalia.talk.module.classroom.model.RoomInfo;
import cn.obvalia.talk.module.classroom.model.SessionCloseInfo;
import cn.obvalia.talk.module.classroom.model.SessionStatus;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.obvalia.data.UMAnalyticsHelper;

import com.obvalia.log.UploadLogFile;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.account.AccountImpl;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.Util;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionImpl implements Session, RTCEventHandler {
    /**
     * Created with the default constructor, so it binds to the constructing thread's Looper.
     * Ticks, status timeouts, answer polls and the delayed log upload all run on it, so the
     * session must be built on a thread that has a Looper.
     */
    private final Handler handler = new Handler();
    /**
     * A copy-on-write set lets a listener add or remove itself while a notify loop is iterating.
     * Adding the same listener twice has no effect.
     */
    private final CopyOnWriteArraySet<SessionListener> listeners
            = new CopyOnWriteArraySet<>();
    /**
     * Sent as "sn" with each /rtc/roomtick request. It starts at 0 and is incremented after each
     * request body is built.
     */
    private int tickSequence;
    /**
     * Starts as kClosed in both constructors. Change it only through setStatus, because that
     * method also re-arms timers and stamps the connect and close times.
     */
    private SessionStatus status;
    /**
     * The local camera preview. It is created only when video is on and is dropped in release.
     */
    private SurfaceView localView;
    /**
     * Holds the view that getRemoteView creates for the peer's video. It is reused until start()
     * clears it.
     */
    private SurfaceView localVideoView;
    /**
     * Set from the peer's signalled video state: the "openvideo" flags and push types 1006/1007.
     * It is reapplied to the engine by peer id on each change.
     */
    private boolean isRemoteVideoEnabled;
    /**
     * Set once the engine reports the peer's first remote video. getRemoteView needs both this and
     * isRemoteVideoEnabled.
     */
    private boolean isRemoteVideoReady;
    private boolean isVideoCall;
    private boolean isMeConnected;
    private boolean isPeerConnected;
    /**
     * Zero means local video is not running. Otherwise it holds the millisecond time when video
     * was last turned on.
     */
    private long videoStartTime;
    /**
     * Accumulated whole seconds of local video, added each time video is turned off.
     */
    private int videoDuration;
    private boolean callStarted;
    private CoursePurchase coursePurchase;
    private String topicTitleCn;
    private String topicTitleEn;
    private long topicId;
    private int callType;
    private boolean isPeerVideo;
    /**
     * Counts engine errors with code 106 that arrive while connected, since each such error moves
     * the session to kReconnecting.
     */
    private int reconnectCount;
    private long createTime;
    /**
     * The last engine error with code 106, together with errorMessage. closeByStatus, the log
     * upload decision and the log file name all read it.
     */
    private int errorCode;

    private String errorMessage;
    private final FreeTalkWhiteBoardManager whiteBoardManager;

    /**
     * Stamped only on the first entry to kConnected, so a reconnect does not restart the elapsed
     * time.
     */
    private long connectedTime;
    /**
     * Stamped on entry to kClosed. From then on getElapsedSeconds measures up to this instant
     * instead of to now.
     */
    private long closeTime;
    private MemberInfo peerMember;
    private RoomInfo roomInfo;
    private RTCEngine rtcEngine;
    private ServicerProfile servicerProfile;

    private boolean isVideoAnswer;

    private int totalMinutes;

    // Sends room ticks while connected, otherwise closes or re-arms when the status times out
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // sendRoomTick re-posts this runnable 30 s later, so ticks repeat every 30 s for as
            // long as the status stays kConnected.
            if (SessionStatus.kConnected == status) {
                sendRoomTick();
            } else if (status.getTimeoutMillis() > 0) {
                if (status.isTimedOut()) {
                    closeByStatus();
                } else {
                    // Not timed out yet, so the check runs again one full timeout period later.
                    handler.postDelayed(this, status.getTimeoutMillis());
                }
            }
        }
    };

    private void updateLocalVideoView() {
        // Replaces any previous preview with a new engine view and registers it as the local
        // render target.
        localView = (SurfaceView) rtcEngine.createVideoView(true, false);
        rtcEngine.setLocalSurfaceView(localView);
    }

    // The purchase under the keys CoursePurchase.parseFromJson reads.
    private JSONObject buildPurchaseJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sid", coursePurchase.getSaleId());
        json.put("kid", coursePurchase.getCourseId());
        json.put("clid", coursePurchase.getLevelId());
        json.put("stype", coursePurchase.getSType());
        // "ctype" is written only when a course type is present; otherwise the key is absent.
        if (coursePurchase.getCourseType() != null) {
            json.put("ctype", coursePurchase.getCourseType().getCode());
        }
        return json;
    }

    /**
     * Topic payload for callType 6. It uses the same three keys that parseTopicJson reads.
     */
    private JSONObject buildTopicJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("topicid", topicId);
            json.put("titlecn", topicTitleCn);
            json.put("titleen", topicTitleEn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void parseTopicJson(final JSONObject json) {
        // The opt getters return 0 or an empty string for missing keys, so a partial payload
        // leaves defaults instead of throwing.
        topicId = json.optLong("topicid");
        topicTitleCn = json.optString("titlecn");
        topicTitleEn = json.optString("titleen");
    }

    private void resetState() {

    }

    // Uploads the RTC log when the call never connected, hit an error or ended within two minutes
    private void uploadLogIfNeeded(final SessionStatus status, final String logPath) {
        LogEx.d("status: " + status + ", mIsMeConnected: " + isMeConnected);
        // Example: released in kConnected after 90 s with errorCode 0. The first test is false,
        // but 90 < 120, so the log is uploaded. After 200 s nothing is uploaded. A nonzero
        // errorCode always uploads.
        boolean uploadLog =
                (SessionStatus.kConnecting == status && !isMeConnected)
                        || errorCode != 0;
        if (SessionStatus.kConnected == status) {
            uploadLog = uploadLog || (getElapsedSeconds() < 60 * 2);
        }

        if (uploadLog) {
            // Runs 1 s later on the handler, after release has already dropped the engine.
            // uploadEngineLog reads only roomInfo and errorCode, which stay set.
            handler.postDelayed(() -> uploadEngineLog(logPath), 1000);
        }
    }

    private void checkBothConnected() {
        LogEx.d("mIsMeConnected: " + isMeConnected
                + ", mIsPeerConnected: " + isPeerConnected);
        // Needs both flags. Own join is set in onJoinRoom; the peer flag is set by push 1005 or by
        // onPeerEnter.
        if (isMeConnected && isPeerConnected) {
            setStatus(SessionStatus.kConnected);
        }
    }

    private void applyVideoState(boolean videoState) {
        // A repeat of the current state returns early, so the analytics event and the video time
        // are not counted twice.
        if (isVideoCall == videoState) {
            return;
        }
        isVideoCall = videoState;
        if (rtcEngine != null) {
            // The engine's audio switch follows the video flag here. The first switch-on with an
            // engine present also creates the preview.
            rtcEngine.setAudioEnabled(videoState);
            if (videoState && localView == null) {
                updateLocalVideoView();
            }
        }
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "call",
                videoState ? "开启摄像头" : "关闭摄像头");
        // Example: video on at 10 000 ms and off at 25 500 ms adds 15 s, because of integer
        // division, and resets the start time to 0.
        if (videoState) {
            videoStartTime = System.currentTimeMillis();
        } else if (videoStartTime > 0) {
            videoDuration += (System.currentTimeMillis() - videoStartTime) / 1000;
            videoStartTime = 0;
        }
    }

    private void scheduleAnswerPoll() {
        // Polls every 5 s. The chain ends because both queryRoomStateIfWaiting and
        // onRoomStateResult return once status leaves kWaitingCallAnswer.
        handler.postDelayed(this::queryRoomStateIfWaiting, 5000);
    }

    private RTCEngine createRtcEngine(final RTCEngineDesc desc, final String key) {
        // The engine is looked up by description and assigned to the field even when null.
        // handleStartCallResult reports a null result as "client sdk not match".
        rtcEngine = CallManagerImpl.findEngine(desc);
        if (rtcEngine == null) {
            return null;
        }
        // The key is handed to the engine when the room is joined (joinRoom()).
        rtcEngine.addEventHandler(this);

        // Speakerphone is forced on for every session.
        rtcEngine.setSpeakerphone(true);
        rtcEngine.setAudioEnabled(isVideoCall);

        // Requires peerMember to be set. It applies the remote-video flag stored so far, which may
        // have been recorded before the engine existed.
        rtcEngine.muteRemoteAudio(peerMember.getId(), isRemoteVideoEnabled);
        if (isVideoCall) {
            updateLocalVideoView();
        }
        return rtcEngine;
    }

    private void handleCallAnswer(final JSONObject json) {
        // An answer is accepted only while waiting. A late or duplicate answer, which can arrive
        // by both push 1004 and the poll, is logged and dropped.
        if (SessionStatus.kWaitingCallAnswer != status) {
            LogEx.d("recv answer in status: " + status);
            return;
        }
        setRemoteVideoEnabled(json.optBoolean("openvideo"));
        // The room is joined before the status moves to kConnecting. If joinRoom reports a missing
        // engine, the status still changes.
        joinRoom();
        setStatus(SessionStatus.kConnecting);
    }

    private void handleCallClosed(final JSONObject json) {
        // Once the session is closed, a peer close push is ignored. Otherwise the push's "prompt"
        // text goes to listeners with CODE_101.
        if (SessionStatus.kClosed != status) {
            String msg = json.optString("prompt");
            notifyCallClosed(SessionCloseInfo.CODE_101, msg,
                    SessionCloseInfo.CATEGORY_ONE);
        }
    }

    private void handlePeerCloseVideo() {
        LogEx.d("handleMessagePeerCloseVideo");
        setRemoteVideoEnabled(false);
        notifyVideoChanged();
    }

    private void handlePeerJoined() {
        isPeerConnected = true;
        checkBothConnected();
    }

    private void handlePeerOpenVideo() {
        LogEx.d("handleMessagePeerOpenVideo, mIsRemoteVideoEnabled");
        setRemoteVideoEnabled(true);
        notifyVideoChanged();
    }

    private void handleStartCallResult(final HttpEngine.Result result) {
        // Each failure path reports CODE_102 with a reason and leaves the status unchanged.
        if (!result.success) {
            notifyCallClosed(SessionCloseInfo.CODE_102, result.getErrorMessage(),
                    SessionCloseInfo.CATEGORY_ONE);
            return;
        }
        JSONObject json = result.data;
        JSONObject roomJson = json.optJSONObject("room");
        if (roomJson == null) {
            notifyCallClosed(SessionCloseInfo.CODE_102,
                    "start call failed: no room info",
                    SessionCloseInfo.CATEGORY_ONE);
            return;
        }
        JSONObject engineJson = json.optJSONObject("sdk");
        if (engineJson == null) {
            notifyCallClosed(SessionCloseInfo.CODE_102,
                    "start call failed: no sdk info",
                    SessionCloseInfo.CATEGORY_ONE);
            return;
        }
        // Overwrites the video flag directly from the server reply, bypassing applyVideoState, so
        // no analytics event or video timing happens here.
        isVideoCall = json.optBoolean("videocall");
        roomInfo = new RoomInfo(roomJson);
        final RTCEngineDesc engineDesc = new RTCEngineDesc(engineJson);
        RTCEngine engine = createRtcEngine(engineDesc, roomInfo.key);
        if (engine == null) {
            notifyCallClosed(SessionCloseInfo.CODE_102,
                    "start call failed: client sdk not match"
                    , SessionCloseInfo.CATEGORY_ONE);
            return;
        }

        isPeerVideo = json.optBoolean("peer_video");
        // The user hung up while /rtc/call was in flight. release already set kClosed, so the new
        // room is reported closed with CODE_104 instead of the session waiting for an answer.
        if (SessionStatus.kClosed == status) {
            LogEx.d("call has been hung up when got server response");
            CallManagerImpl.reportRoomClose(this, roomInfo, new SessionCloseInfo(
                    SessionCloseInfo.CODE_104, null, SessionCloseInfo.CATEGORY_ONE));
        } else {
            setStatus(SessionStatus.kWaitingCallAnswer);
        }
    }

    private void closeByStatus() {
        // Used for any timed-out status not listed below, such as kSendingCall.
        int closeCode = SessionCloseInfo.CODE_104;
        int category = SessionCloseInfo.CATEGORY_ONE;
        String msg = null;
        switch (status) {
            case kWaitingCallAnswer:
            case kReceivedCall:
                closeCode = SessionCloseInfo.CODE_101;
                break;
            case kConnecting:
                // In kConnecting, a positive error recorded earlier is reported with its message.
                // Otherwise CODE_106 is reported with no message. Example: errorCode 0 gives
                // CODE_106 with null; errorCode 106 gives 106 with the engine text.
                closeCode = errorCode;
                if (closeCode > 0) {
                    msg = errorMessage;
                    category = SessionCloseInfo.CATEGORY_ONE;
                    break;
                }
                closeCode = SessionCloseInfo.CODE_106;
                break;
            case kReconnecting:
                // kReconnecting is entered only from onError after errorCode and errorMessage have
                // been recorded, so both are passed on as they are.
                closeCode = errorCode;
                msg = errorMessage;
                category = SessionCloseInfo.CATEGORY_ONE;
                break;
            default:
                break;
        }
        // Only notifies listeners; the status is not changed here.
        notifyCallClosed(closeCode, msg, category);
    }

    private void uploadEngineLog(final String logPath) {
        // Builds the name "roomId_appType_errorCode.log", for example room 12345, app type 2 and
        // no error give "12345_2_0.log".
        String fileName = String.format(Locale.getDefault(), "%d_%d_%d.log",
                roomInfo.roomId, com.obvalia.utils.AppInstanceHelper.getAppHelper().getAppType(), errorCode);
        UploadLogFile.INSTANCE.uploadLogFile(logPath, fileName, 1048576, "agora_log", "", null);
    }

    public void markReceivedCall() {
        // On the incoming path the constructor leaves kClosed. This step makes answer() allowed
        // and arms the kReceivedCall timeout, if it has one.
        setStatus(SessionStatus.kReceivedCall);
    }

    private void notifyNetworkQuality(final int quality) {
        for (SessionListener listener : listeners) {
            listener.onNetworkQualityChanged(Session.NetworkQuality.fromLevel(quality));
        }
    }

    private void notifyCallClosed(final int errCode, final String errMsg, int category) {
        for (SessionListener listener : listeners) {
            listener.onSessionError(errCode, errMsg, category);
        }
    }

    private void notifyStateChanged() {
        for (SessionListener listener : listeners) {
            listener.onSessionStatusUpdated();
        }
    }

    private void notifyVideoChanged() {
        for (SessionListener listener : listeners) {
            // A video change reuses the tick callback so listeners refresh their views.
            listener.onSessionTick();
        }
    }

    private void sendAnswerRequest(HttpTask.Listener listener) {
        // Besides the room identity, it tells the server whether this side answers with video,
        // taken from isVideoCall.
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomInfo.roomId);
            json.put("caller", roomInfo.caller);
            json.put("callee", roomInfo.callee);
            json.put("openvideo", isVideoCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (new HttpTaskBuilder("/rtc/answer"))
                .putParams(json)
                .setListener(listener)
                .build();
    }

    /**
     * After a first failure, exactly one resend is made through onAnswerResent, which only reports
     * the outcome. Nothing is resent once closed.
     */
    private void onAnswerSent(final HttpTask task) {
        if (SessionStatus.kClosed != status) {
            if (!task.result.success) {
                UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "call", "发送接听命令失败");
                sendAnswerRequest(this::onAnswerResent);
            }
        }
    }

    private void onAnswerResent(final HttpTask task) {
        if (SessionStatus.kClosed != status) {
            if (task.result.success) {
                UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "call", "重发接听命令成功");
            } else {
                UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "call", "重发接听命令失败");
            }
        }
    }

    private void queryRoomState() {
        JSONObject json = new JSONObject();
        try {
            // Requires roomInfo, which is set before status can reach kWaitingCallAnswer.
            json.put("roomid", roomInfo.roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (new HttpTaskBuilder("/rtc/roomstate"))
                .putParams(json)
                .setListener(this::onRoomStateResult)
                .build();
    }

    private void onRoomStateResult(final HttpTask task) {
        if (SessionStatus.kWaitingCallAnswer != status) {
            return;
        }
        HttpEngine.Result result = task.result;
        if (result.success) {
            // A room state of 3 in "info" is handled like an answer push, so that object's
            // "openvideo" sets the remote video flag.
            JSONObject stateJson = result.data.optJSONObject("info");
            if (stateJson != null) {
                int roomState = stateJson.optInt("state");
                LogEx.d("state: " + roomState);
                if (3 == roomState) {
                    handleCallAnswer(stateJson);
                    return;
                }
            }
        }
        // A failed request, a missing "info" object or any other state schedules another poll 5 s
        // later.
        scheduleAnswerPoll();
    }

    private void queryRoomStateIfWaiting() {
        if (SessionStatus.kWaitingCallAnswer == status) {
            queryRoomState();
        }
    }

    private void sendRoomTick() {
        // Removing before posting keeps exactly one tick pending, even when a tick is sent early
        // from setStatus.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 30 * 1000);

        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomInfo.roomId);
            json.put("caller", roomInfo.caller);
            json.put("callee", roomInfo.callee);
            // The sequence is read before it is incremented, so the first tick carries sn 0 and
            // the next carries 1. "elapse" is in seconds since first connect.
            json.put("sn", tickSequence);
            json.put("elapse", getElapsedSeconds());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ++tickSequence;
        (new HttpTaskBuilder("/rtc/roomtick"))
                .putParams(json)
                .setListener(this::onRoomTickResult)
                .build();
    }

    private void onRoomTickResult(final HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // The server can end the call by answering with "close": true, which is reported as
            // CODE_106 without a message.
            if (result.data.optBoolean("close")) {
                notifyCallClosed(SessionCloseInfo.CODE_106, null,
                        SessionCloseInfo.CATEGORY_ONE);
            }
        }
    }

    private void setRemoteVideoEnabled(boolean enabled) {
        LogEx.d("mIsRemoteVideoEnabled: " + isRemoteVideoEnabled
                + ", enable: " + enabled);
        // Unchanged values return early. With no engine yet, as in the incoming constructor, only
        // the flag is stored, and createRtcEngine applies it later.
        if (isRemoteVideoEnabled == enabled) {
            return;
        }
        isRemoteVideoEnabled = enabled;
        if (null != rtcEngine) {
            rtcEngine.muteRemoteAudio(peerMember.getId(), enabled);
        }
    }

    @Override
    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Outgoing-call constructor. The servicer profile also serves as the peer. roomInfo stays null
     * until /rtc/call succeeds, so calls that use the room id, such as setSpeakerOn, need that
     * response first.
     */
    public SessionImpl(final ServicerProfile servicerProfile,
                       final CoursePurchase purchase,
                       final String topicTitleCn,
                       final String topicTitleEn,
                       final long topicId,
                       final int callType,
                       final int totalMinutes) {
        this.status = SessionStatus.kClosed;
        this.createTime = System.currentTimeMillis();
        this.servicerProfile = servicerProfile;
        this.peerMember = servicerProfile;
        this.coursePurchase = purchase;
        this.topicTitleCn = topicTitleCn;
        this.topicTitleEn = topicTitleEn;
        this.topicId = topicId;
        this.callType = callType;
        this.totalMinutes = totalMinutes;
        this.whiteBoardManager = new FreeTalkWhiteBoardManager();
    }

    public void startCall(final boolean openVideo) {
        // No engine exists yet, so this only records the video flag, the analytics event and the
        // start time.
        callStarted = true;
        applyVideoState(openVideo);
        setStatus(SessionStatus.kSendingCall);
        JSONObject json = new JSONObject();
        try {
            // "key" is the MD5 hex digest of the user id, a fixed string and the account id
            // number, concatenated in that order.
            json.put("key", StringUtil.md5Hex(AccountImpl.getImpl().getUserId() + "140721"
                    + AccountImpl.getImpl().getAccountIdNumber()));
            json.put("calltype", callType);
            // Only callType 3 (purchase) and 6 (topic) send course_info and bussid; other types
            // send neither.
            if (3 == callType) {
                json.put("course_info", buildPurchaseJson());
                json.put("bussid", coursePurchase.getSaleId());
            } else if (6 == callType) {
                json.put("course_info", buildTopicJson());
                json.put("bussid", topicId);
            }
            json.put("callee", peerMember.getId());
            json.put("endpoint", CallManagerImpl.getClientInfo());
            json.put("openvideo", isVideoCall);
            json.put("wifi", Util.isWifiConnected(BaseApp.getApplication()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (new HttpTaskBuilder("/rtc/call"))
                .putParams(json)
                .setListener(this::onStartCallResult)
                .build();
    }

    private void onStartCallResult(final HttpTask task) {
        handleStartCallResult(task.result);
    }

    @Override
    public void setSpeakerOn(final boolean isOn) {
        // Toggles local video through applyVideoState, then tells the server through
        // /rtc/openvideo or /rtc/closevideo without handling the reply.
        applyVideoState(isOn);
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomInfo.roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = isOn ? "/rtc/openvideo" : "/rtc/closevideo";
        (new HttpTaskBuilder(url))
                .putParams(json)
                .setListener(null)
                .build();
        notifyVideoChanged();
    }

    @Override
    public int getCallType() {
        return callType;
    }

    @Override
    public void release() {
        // The status before closing is kept, because the log upload decision depends on what state
        // the call was in.
        SessionStatus originStatus = status;
        // Entering kClosed stamps closeTime, which freezes getElapsedSeconds, and notifies
        // listeners. A repeated release leaves the status alone.
        setStatus(SessionStatus.kClosed);
        handler.removeCallbacks(tickRunnable);
        // Turning video off adds the final stretch to videoDuration.
        applyVideoState(false);
        setRemoteVideoEnabled(false);
        resetState();
        whiteBoardManager.clearDrawings();

        if (rtcEngine != null) {
            // The log path is read while the engine is still attached.
            uploadLogIfNeeded(originStatus, rtcEngine.getLogPath());
            rtcEngine.removeEventHandler(this);
            // rtcEngine is set only after roomInfo in both paths, so roomInfo is available here.
            rtcEngine.leaveRoom(roomInfo.roomId, null);
            localView = null;
            rtcEngine = null;
        }
    }

    @Override
    public long getTopicId() {
        return topicId;
    }

    @Override
    public String getTopicTitleCn() {
        return topicTitleCn;
    }

    @Override
    public String getTopicTitleEn() {
        return topicTitleEn;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void restoreSpeaker() {
        if (rtcEngine != null) {
            LogEx.d("挂断手机电话：设置RTCEngine：setSpeakerOn");
            rtcEngine.getJoinState();
            // Re-enables speakerphone; does nothing when no engine exists.
            rtcEngine.setSpeakerphone(true);
        }
    }

    /**
     * Dispatches server push messages by type code and ignores unknown types. Types 1003, 1004,
     * 1009 and 1010 read from json, so it must be non-null for them.
     */
    public void onMessage(final int type, final JSONObject json) {
        LogEx.d("type: " + type + ", data: " + json);
        switch (type) {
            case 1003:
                handleCallClosed(json);
                break;
            case 1004:
                handleCallAnswer(json);
                break;
            case 1005:
                handlePeerJoined();
                break;
            case 1006:
                handlePeerOpenVideo();
                break;
            case 1007:
                handlePeerCloseVideo();
                break;
            case 1009:
                // Type 1009 switches the whiteboard courseware and type 1010 applies a drawing,
                // with a missing "dtype" treated as 0.
                whiteBoardManager.changeCourseWare(json.optString("url"),
                        json.optLong("lessonid"), json.optLong("pid"));
                break;
            case 1010:
                whiteBoardManager.onWhiteBoardMessage(json.optInt("dtype", 0),
                        json.optString("drawinfo"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onJoinRoom() {
        isMeConnected = true;
        // Rejoining after an error goes straight back to kConnected without checking the peer
        // flag.
        if (SessionStatus.kReconnecting == status) {
            LogEx.d("reconnect succ");
            setStatus(SessionStatus.kConnected);
        } else {
            checkBothConnected();
        }

        // The server is told of every join through /rtc/peerin, including rejoins after
        // reconnecting.
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomInfo.roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (new HttpTaskBuilder("/rtc/peerin"))
                .putParams(json)
                .setListener(null)
                .build();
    }

    public void onUserJoined(long rtcUid, long elapsed) {

    }

    @Override
    public void onNetworkQuality(long uid, long roomId, int rxQuality, int txQuality) {
        // Passes the larger of the two levels, for example rx 2 and tx 4 give level 4.
        notifyNetworkQuality(Math.max(rxQuality, txQuality));
    }

    @Override
    public void onRemoteVideoStats(long unit, int delay, int lost, int bitrate) {

    }

    @Override
    public void onAudioQuality(long uid, int quality, short delay, short lost) {

    }

    @Override
    public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {

    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {

    }

    @Override
    public void onVideoSizeChanged(long uid, int w, int h) {

    }

    public void onUserLeft(long rtcUid, long reason) {

    }

    public void onAudioStateChanged(int oldState, int newState, int errKey, int errCode) {

    }

    @Override
    public void onAudioMixingFinished() {

    }

    @Override
    public void onRemoteVideoStarted(long peerId, int width, int height) {
        LogEx.d("peerId: " + peerId);
        // Only the known peer's id counts; other uids are logged and ignored.
        if (peerMember.getId() != peerId) {
            LogEx.d("maybe is the record peer, ignore it");
            return;
        }
        isRemoteVideoReady = true;
        notifyVideoChanged();
    }

    @Override
    public void onPeerEnter(long peerId) {
        // Masking logs the id as an unsigned 32-bit value.
        LogEx.d("peerId : " + (peerId & 0xFFFFFFFFL) + ", mStatus: " + status);
        if (peerMember.getId() != peerId) {
            LogEx.d("maybe is the record peer , ignore it");
            return;
        }
        isPeerConnected = true;
        // From kConnecting or kWaitingCallAnswer, the peer entering is enough for kConnected,
        // which also ends answer polling. Other statuses need both join flags.
        if (SessionStatus.kConnecting == status
                || SessionStatus.kWaitingCallAnswer == status) {
            if (SessionStatus.kWaitingCallAnswer == status) {
                LogEx.d("peer enter before received call answer");
            }
            setStatus(SessionStatus.kConnected);
        } else {
            checkBothConnected();
        }
    }

    @Override
    public int switchCamera() {
        if (null != rtcEngine) {
            // Returns the engine's result, or -1 when no engine exists.
            return rtcEngine.toggleCameraFacing();
        }
        return -1;
    }

    @Override
    public long getStartTime() {
        return this.topicId;
    }

    @Override
    public void onError(boolean fatal, int errCode, String errMsg) {
        LogEx.d("errCode: " + errCode + ", errMsg: " + errMsg);
        // Device and permission errors are posted as app-wide events. Code 106 is recorded, and
        // every other code is ignored.
        if (-1 == errCode) {
            EventBus.getDefault().post(new Event(EventType.kStartCallWhenOnTelephone));
        } else if (1018 == errCode) {
            EventBus.getDefault().post(new Event(EventType.kAudioRecordPermissionDenied));
        } else if (1001 == errCode || 1002 == errCode) {
            EventBus.getDefault().post(new Event(EventType.kAudioDeviceDown));
        } else if (1019 == errCode) {
            EventBus.getDefault().post(new Event(EventType.kAudioDeviceSilence));
        } else if (106 == errCode) {
            this.errorCode = errCode;
            this.errorMessage = errMsg;
            // Only while connected does 106 count a reconnect and switch to kReconnecting. In any
            // other status it is just stored for closeByStatus.
            if (SessionStatus.kConnected == status) {
                reconnectCount++;
                setStatus(SessionStatus.kReconnecting);
            }
        }
    }

    @Override
    public CoursePurchase getPurchase() {
        return coursePurchase;
    }

    @Override
    public SurfaceView getLocalView() {
        // The preview is exposed only while local video is on.
        return isVideoCall ? localView : null;
    }

    public boolean isRemoteVideoEnabled() {
        return isRemoteVideoEnabled;
    }

    @Override
    public boolean isMicMuted() {
        return isVideoCall;
    }

    @Override
    public boolean isConnected() {
        return callStarted;
    }

    @Override
    public void start() {
        localVideoView = null;
    }

    @Override
    public int getRetryCount() {
        // Example: totalMinutes 25 and 610 s elapsed give 25 − 10 = 15. The result can go
        // negative, and it starts from 0 on the incoming path, which never sets totalMinutes.
        return totalMinutes - getElapsedSeconds() / 60;
    }

    @Override
    public ServicerProfile getServicerProfile() {
        return servicerProfile;
    }

    @Override
    public long getRoomId() {
        if (roomInfo != null) {
            return roomInfo.roomId;
        }
        // No room exists before the server reply on the outgoing path.
        return 0;
    }

    @Override
    public SurfaceView getRemoteView() {
        // Requires a live engine. The view is created once, on the first call after both flags
        // hold, and cached until start().
        if (isRemoteVideoEnabled() && isRemoteVideoReady) {
            if (null == localVideoView) {
                localVideoView = (SurfaceView) rtcEngine.createVideoView(false, false);
                rtcEngine.setRemoteVideoView(localVideoView, peerMember.getId());
            }
            return localVideoView;
        }
        return null;
    }

    @Override
    public int getElapsedSeconds() {
        // Returns 0 before the first connect. Example: connected at 1 000 000 ms and closed at 1
        // 125 900 ms gives 125 s for every later call.
        if (connectedTime <= 0) {
            return 0;
        }
        long time = System.currentTimeMillis() - connectedTime;
        if (closeTime > 0) {
            time = closeTime - connectedTime;
        }
        return (int) (time / 1000);
    }

    @Override
    public SessionStatus getStatus() {
        return status;
    }

    @Override
    public void prepare() {
        // Replaces an existing preview with a new one; does nothing when no preview was ever
        // created.
        if (localView != null) {
            localView = null;
            updateLocalVideoView();
        }
    }

    @Override
    public void answer(final boolean openVideo) {
        // Answering is allowed only in kReceivedCall; otherwise a warning is logged and nothing
        // happens.
        if (SessionStatus.kReceivedCall != status) {
            LogEx.w("answer call in status: " + status);
            return;
        }
        applyVideoState(openVideo);
        // The answer request, room join and status change all happen without waiting for the
        // server's reply; a failed answer is resent once by onAnswerSent.
        sendAnswerRequest(this::onAnswerSent);
        joinRoom();
        setStatus(SessionStatus.kConnecting);
    }

    private void joinRoom() {
        LogEx.d("room id: " + roomInfo.roomId);
        // Reports CODE_99 when no engine was found for this session.
        if (rtcEngine == null) {
            notifyCallClosed(SessionCloseInfo.CODE_99,
                    "mRTCEngine is null when join room",
                    SessionCloseInfo.CATEGORY_ONE);
            return;
        }
        rtcEngine.setLogLevel(1);
        // Joins with this account's id number, the room id, an empty string and the room key from
        // the server.
        rtcEngine.joinRoom(AccountImpl.getImpl().getAccountIdNumber(), roomInfo.roomId, "", roomInfo.key);
    }

    @Override
    public boolean isVideoCall() {
        return isVideoAnswer;
    }

    @Override
    public boolean isSelfCaller() {
        return isPeerVideo;
    }

    @Override
    public String getChannelName() {
        return topicTitleCn;
    }

    @Override
    public long getWaitingSeconds() {
        return (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public FreeTalkWhiteBoardManager getWhiteBoardManager() {
        return whiteBoardManager;
    }

    @Override
    public String getToken() {
        return topicTitleEn;
    }

    @Override
    public MemberInfo getPeerInfo() {
        return peerMember;
    }

    /**
     * Incoming-call constructor built from a pushed payload. The engine is looked up right away,
     * and status stays kClosed until markReceivedCall.
     */
    public SessionImpl(final MemberInfo peerMember,
                       final RoomInfo roomInfo,
                       final RTCEngineDesc engineDesc,
                       final JSONObject json) {
        this.status = SessionStatus.kClosed;
        this.createTime = System.currentTimeMillis();
        callType = json.optInt("calltype");
        this.peerMember = peerMember;
        this.roomInfo = roomInfo;
        whiteBoardManager = new FreeTalkWhiteBoardManager();
        // The payload is read as a course purchase for callType 3 and as a topic for callType 6.
        if (3 == callType) {
            coursePurchase = new CoursePurchase().parseFromJson(json.optJSONObject("payload"));
        } else if (6 == callType) {
            JSONObject payLoad = json.optJSONObject("payload");
            if (payLoad != null) {
                parseTopicJson(payLoad);
            }
        }
        isPeerVideo = json.optBoolean("peer_video");
        json.optBoolean("wifi");
        isVideoAnswer = json.optBoolean("video_answer", false);
        // peerMember is assigned above because both this call and createRtcEngine use its id. With
        // no engine yet, only the flag is stored here.
        setRemoteVideoEnabled(json.optBoolean("openvideo"));
        // The returned engine is not checked. If none matches, rtcEngine stays null and joinRoom
        // later reports CODE_99.
        createRtcEngine(engineDesc, this.roomInfo.key);
    }

    public void setStatus(final SessionStatus status) {
        // Repeating the current status returns early, so timers, listeners and connectedTime are
        // not disturbed.
        if (this.status == status) {
            return;
        }
        this.status = status;
        // Refreshes the new status's update time before its timeout is armed below.
        status.refreshUpdateTime();
        // Cancels any tick or timeout from the old status, so only the new status's timer is
        // pending.
        handler.removeCallbacks(tickRunnable);
        notifyStateChanged();
        if (SessionStatus.kConnected == status) {
            // Kept from the first connect, so kReconnecting followed by kConnected does not
            // restart the elapsed time.
            if (0 == connectedTime) {
                connectedTime = System.currentTimeMillis();
            }
            sendRoomTick();
        } else if (this.status.getTimeoutMillis() > 0) {
            // A non-connected status with a timeout gets tickRunnable after that delay, which
            // either closes the session or checks again later.
            handler.postDelayed(tickRunnable, this.status.getTimeoutMillis());
        }
        if (SessionStatus.kClosed == status) {
            closeTime = System.currentTimeMillis();
        }
        if (SessionStatus.kWaitingCallAnswer == status) {
            // Waiting for an answer also starts the 5 s room-state poll, alongside any status
            // timeout.
            scheduleAnswerPoll();
        }
    }
}
