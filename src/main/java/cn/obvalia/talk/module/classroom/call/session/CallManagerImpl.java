/*
 * Owns the app's single active call, kept in currentSession. init registers three listeners: for
 * token changes, for push messages and for the phone's call state. onMessage handles push types
 * 1000 to 2000. Type 1001 goes to handleIncomingCall, which checks the call and may reject it
 * through reportRoomClose; any other type goes to the current session if its room matches. An
 * accepted incoming call must get a ring acknowledgement, with one retry, before a kReceivedCall
 * event is posted. startCall creates outgoing sessions. Session status changes are re-posted on
 * EventBus, and errors or hangUp go through endCurrentSession, which reports the room close,
 * releases the session and clears it.
 */
package cn.obvalia.talk.module.classroom.call.session;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.weldalor.push.distribute.PushMessageHandler;
import cn.obvalia.talk.module.classroom.model.RoomInfo;
import cn.obvalia.talk.module.classroom.model.SessionCloseInfo;
import cn.obvalia.talk.module.classroom.model.SessionStatus;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.profile.model.ServicerStatusManager;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.CallEventType;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.Util;

import de.greenrobot.event.EventBus;

import io.agora.rtc2.RtcEngine;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallManagerImpl extends CallManager implements Session.SessionListener,
    Account.OnTokenChangedListener, PushMessageHandler.MessageHandler2 {

  private final TelephonyManager telephonyManager =
      (TelephonyManager) BaseApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
  /**
   * Registered in init. When the phone's own call ends, it restores the speaker on the active
   * session.
   */
  private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);

      LogEx.d("state: " + state + ", mCurrentSession: " + currentSession);
      if (state == TelephonyManager.CALL_STATE_IDLE
          && null != currentSession) {
        currentSession.restoreSpeaker();
      }
    }
  };
  /**
   * Null when there is no call. startCall replaces it only when it is null; handleIncomingCall
   * replaces it only after ending the old one or when it is empty.
   */
  SessionImpl currentSession;

  /**
   * Guest accounts report nothing. elapse and brokentimes are sent only when a session is given,
   * and rejected incoming calls pass null. A JSONException is printed and whatever fields were
   * filled are still sent.
   */
  public static void reportRoomClose(SessionImpl session, RoomInfo roomInfo,
                                     SessionCloseInfo closeInfo) {
    if (AccountImpl.getImpl().isGuest()) {
      return;
    }

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("roomid", roomInfo.roomId);
      jsonObject.put("callee", roomInfo.callee);
      jsonObject.put("caller", roomInfo.caller);
      if (null != session) {
        jsonObject.put("elapse", session.getElapsedSeconds());
        jsonObject.put("brokentimes", session.getReconnectCount());
      }

      if (null != closeInfo) {
        jsonObject.put("closeinfo", closeInfo.toJson());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpTaskBuilder("/rtc/roomclose")
        .putParams(jsonObject)
        .setListener(task -> onRoomCloseResponse(session, task))
        .build();
  }

  /**
   * Reports first, while the session still holds its room info and counters. It then detaches, so
   * this manager gets no callbacks from the session being torn down, and releases it. The session
   * is cleared before the update event so listeners see no session.
   */
  private void endCurrentSession(SessionCloseInfo closeInfo) {
    //  结束当前会话
    if (null != currentSession) {
      if (null != currentSession.getRoomInfo()) {
        reportRoomClose(currentSession, currentSession.getRoomInfo(), closeInfo);
      }
      currentSession.removeListener(this);
      currentSession.release();
      currentSession = null;
      postSessionUpdateEvent();
    }
  }

  /**
   * canRetry is true only on the first attempt, made from sendRingRequest.
   */
  private void sendRingAck(Session session, JSONObject ids, boolean canRetry) {
    LogEx.d("canRetry: " + canRetry);
    new HttpTaskBuilder("/rtc/ringack")
        .putParams(ids)
        .setListener(task -> onRingAckResponse(session, canRetry, ids, task))
        .build();
  }

  /**
   * Reports the app version and one SDK entry, for the agora engine, with its runtime version and
   * video support.
   */
  public static JSONObject getClientInfo() throws JSONException {
    JSONArray rtcSdkJsonArray = new JSONArray();
    RTCEngineDesc agoraSdk = new RTCEngineDesc("agora", RtcEngine.getSdkVersion(), true);
    rtcSdkJsonArray.put(toJson(agoraSdk));

    JSONObject client = new JSONObject();
    client.put("ver", Util.getVersionName(BaseApp.getApplication()));
    client.put("sdks", rtcSdkJsonArray);
    return client;
  }

  /**
   * Checks run in this order: sdk present, caller present, engine known, teacher not offline, and
   * busy state. Each rejection is reported with a null session and its own close code, so no
   * close-finish event follows.
   */
  private void handleIncomingCall(RoomInfo roomInfo, JSONObject msgData) {
    JSONObject sdk = msgData.optJSONObject("sdk");
    if (null == sdk) {
      reportRoomClose(null, roomInfo, new SessionCloseInfo(SessionCloseInfo.CODE_THREE, null,
          SessionCloseInfo.CATEGORY_ONE));
      return;
    }

    JSONObject callerJson = msgData.optJSONObject("caller");
    if (null == callerJson) {
      reportRoomClose(null, roomInfo, new SessionCloseInfo(SessionCloseInfo.CODE_FOUR, null,
          SessionCloseInfo.CATEGORY_ONE));
      return;
    }

    RTCEngineDesc sdkDesc = new RTCEngineDesc(sdk);
    MemberInfo callerInfo = new MemberInfo().fromJson(callerJson);
    if (null == findEngine(sdkDesc)) {
      reportRoomClose(null, roomInfo,
          new SessionCloseInfo(SessionCloseInfo.CODE_ONE, null, SessionCloseInfo.CATEGORY_ONE));
      return;
    }

    if (BaseApp.isTeacherApp() && ServicerStatus.kOffline == ServicerStatusManager.getInstance().getStatus()) {
      reportRoomClose(null, roomInfo,
          new SessionCloseInfo(SessionCloseInfo.CODE_SIX, null, SessionCloseInfo.CATEGORY_ONE));
      return;
    }

    // A duplicate push for the same room is ignored. A different caller gets a busy rejection. The
    // same caller in a new room ends the old session with CODE_FIVE and takes the new call.
    if (null != currentSession) {
      if (roomInfo.equals(currentSession.getRoomInfo())) {
        LogEx.d("ignore repeat call from same room");
        return;
      }

      if (roomInfo.caller != currentSession.getPeerInfo().getId()) {
        LogEx.d("received call when busy");
        reportRoomClose(null, roomInfo,
            new SessionCloseInfo(SessionCloseInfo.CODE_TWO, null, SessionCloseInfo.CATEGORY_ONE));
        return;
      }

      LogEx.d(
          "received same peer call, maybe peer session has closed, peerId: "
              + roomInfo.caller);
      endCurrentSession(new SessionCloseInfo(SessionCloseInfo.CODE_FIVE, null,
          SessionCloseInfo.CATEGORY_ONE));
    }

    // The new session is marked as received before the ring acknowledgement. The UI event waits
    // until the acknowledgement succeeds.
    currentSession = new SessionImpl(callerInfo, roomInfo, sdkDesc, msgData);
    currentSession.addListener(this);
    currentSession.markReceivedCall();
    sendRingRequest(currentSession, roomInfo);
  }

  // The desc the server sends names the engine by the type this client reported (getClientInfo).
  static JSONObject toJson(RTCEngineDesc desc) throws JSONException {
    JSONObject json = new JSONObject();
    json.put("stype", desc.type);
    json.put("ver", desc.version);
    json.put("os", desc.os);
    json.put("video", desc.hasVideo);
    return json;
  }

  // Only the agora engine is reported as supported, so only it is looked up.
  static RTCEngine findEngine(RTCEngineDesc desc) {
    return "agora".equals(desc.type) ? RTCEngineFactory.getInstance().getAgoraEngine() : null;
  }

  /**
   * Class initialization of the holder creates the single instance on the first call.
   */
  public static CallManagerImpl getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Posts kSessionCloseFinish whatever the request's result, but only when a session was passed
   * in.
   */
  private static void onRoomCloseResponse(SessionImpl session, HttpTask task) {
    if (session != null) {
      Event event = new Event(CallEventType.kSessionCloseFinish);
      event.setData(session);
      EventBus.getDefault().post(event);
    }
  }

  /**
   * Responses for a session that has since been replaced are dropped. Example: a negative error
   * code ends the call at once with CODE_105. Another failure retries once with canRetry false,
   * and a second failure then ends the call the same way.
   */
  private void onRingAckResponse(Session session, boolean canRetry, JSONObject ids,
                                 HttpTask task) {
    if (session != currentSession) {
      return;
    }

    if (!task.result.success) {
      if (task.result.errorCode < 0) {
        LogEx.d("may be the call has expired");
        endCurrentSession(new SessionCloseInfo(SessionCloseInfo.CODE_105, null,
            SessionCloseInfo.CATEGORY_ONE));
      } else if (canRetry) {
        sendRingAck(session, ids, false);
      } else {
        endCurrentSession(new SessionCloseInfo(SessionCloseInfo.CODE_105, null,
            SessionCloseInfo.CATEGORY_ONE));
      }
      return;
    }

    postReceivedCallEvent();
  }

  private void postReceivedCallEvent() {
    Event event = new Event(CallEventType.kReceivedCall);
    EventBus.getDefault().post(event);
  }

  /**
   * Posted whenever the session appears, changes or ends, so listeners re-read getCurrentSession.
   */
  private void postSessionUpdateEvent() {
    Event event = new Event(CallEventType.kSessionUpdate);
    EventBus.getDefault().post(event);
  }

  private CallManagerImpl() {

  }

  /**
   * A JSONException is printed, and the acknowledgement is sent with whatever fields were set.
   */
  private void sendRingRequest(Session session, RoomInfo roomInfo) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("roomid", roomInfo.roomId);
      jsonObject.put("callee", roomInfo.callee);
      jsonObject.put("caller", roomInfo.caller);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    sendRingAck(session, jsonObject, true);
  }

  /**
   * Every status change of the current session is re-posted as a kSessionUpdate event.
   */
  @Override
  public void onSessionStatusUpdated() {
    postSessionUpdateEvent();
  }

  /**
   * Any error reported by the session ends it, and its code, message and category are passed into
   * the room-close report.
   */
  @Override
  public void onSessionError(int errCode, String errMsg, int errCate) {
    LogEx.error("errCode: " + errCode + ", errMsg: " + errMsg + ", errCate: " + errCate);
    endCurrentSession(new SessionCloseInfo(errCode, errMsg, errCate));
  }

  @Override
  public void onSessionTick() {

  }

  @Override
  public void onNetworkQualityChanged(Session.NetworkQuality quality) {

  }

  /**
   * Reports client support only once a user id exists.
   */
  @Override
  public void onTokenChanged() {
    if (!TextUtils.isEmpty(AccountImpl.getImpl().getUserId())) {
      reportClientSupport();
    }
  }

  /**
   * The range check is inclusive: types 1000 and 2000 pass, and 999 does not.
   */
  @Override
  public void onMessage(int pushType, JSONObject jsonObject) {
    if (pushType < 1000 || pushType > 2000) {
      return;
    }

    JSONObject roomJson = jsonObject.optJSONObject("room");
    if (null == roomJson) {
      LogEx.d("opt room info failed");
      return;
    }
    RoomInfo roomInfo = new RoomInfo(roomJson);
    if (1001 == pushType) {
      handleIncomingCall(roomInfo, jsonObject);
      return;
    }

    // Messages other than an incoming call need a live session in the same room; otherwise they
    // are only logged.
    if (null == currentSession) {
      LogEx.error(String.format(Locale.getDefault(), "recv msg: %d, room: %d when no session",
          pushType, roomInfo.roomId));
      return;
    }

    if (roomInfo.equals(currentSession.getRoomInfo())) {
      currentSession.onMessage(pushType, jsonObject);
    } else {
      LogEx.error(String.format(Locale.getDefault(),
          "recv msg: %d, room: %d when has session with different room",
          pushType, roomInfo.roomId));
    }
  }

  /**
   * Does nothing for a session that is not current. The close code is CODE_100 while the call is
   * still ringing and CODE_104 in any other status.
   */
  public void hangUp(Session session) {
    if (session == currentSession) {
      if (SessionStatus.kReceivedCall == currentSession.getStatus()) {
        endCurrentSession(
            new SessionCloseInfo(SessionCloseInfo.CODE_100, null, SessionCloseInfo.CATEGORY_ONE));
      } else {
        endCurrentSession(
            new SessionCloseInfo(SessionCloseInfo.CODE_104, null, SessionCloseInfo.CATEGORY_ONE));
      }
    }
  }

  public Session getCurrentSession() {
    return currentSession;
  }

  /**
   * Registers this instance as token listener, push message handler and phone-state listener.
   */
  public void init() {
    AccountImpl.getImpl().addTokenChangedListener(this);
    PushMessageHandler.register(this, this);
    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  /**
   * Sent without a listener, so its result is ignored. A JSONException leaves the endpoint out of
   * the body.
   */
  public void reportClientSupport() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("endpoint", getClientInfo());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpTaskBuilder("/rtc/clientsupport")
        .putParams(jsonObject)
        .setListener(null)
        .build();
  }

  /**
   * Returns null without starting anything if a session already exists. Otherwise the new session
   * is listened to before startCall, so its first status change reaches this manager.
   */
  @Nullable
  public Session startCall(ServicerProfile servicerProfile,
                           CoursePurchase coursePurchase, String topicTitleCn,
                           String topicTitleEn,
                           long topicId, int callType, boolean video, int extra) {
    if (null != currentSession) {
      LogEx.error("start call when has session");
      return null;
    }
    currentSession = new SessionImpl(servicerProfile, coursePurchase, topicTitleCn, topicTitleEn,
        topicId, callType, extra);
    currentSession.addListener(this);
    currentSession.startCall(video);
    return currentSession;
  }

  private static class SingletonHolder {
    private static final CallManagerImpl instance = new CallManagerImpl();
  }
}
