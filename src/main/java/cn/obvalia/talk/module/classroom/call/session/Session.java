/*
 * Describes one call: its room, peer, media views, status and answer or start actions. Listeners
 * added through addListener receive status changes, errors, ticks and network quality. EventType
 * lists the device and telephone conditions, and NetworkQuality maps numeric levels 0 to 6 onto
 * named values.
 */
package cn.obvalia.talk.module.classroom.call.session;

import android.view.SurfaceView;

import cn.obvalia.talk.module.classroom.model.FreeTalkWhiteBoardManager;
import cn.obvalia.talk.module.classroom.model.SessionStatus;

import com.obvalia.course.base.CoursePurchase;
import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.domain.ServicerProfile;

public interface Session {
  long getRoomId();
  long getStartTime();
  String getChannelName();
  String getToken();
  ServicerProfile getServicerProfile();
  MemberInfo getPeerInfo();
  boolean isSelfCaller();
  boolean isVideoCall();
  boolean isConnected();
  void addListener(SessionListener listener);
  void removeListener(SessionListener listener);

  int getElapsedSeconds();
  int getRetryCount();
  /**
   * StartCallFragment uses this to offer the give-up prompt only for the first 10 seconds of
   * waiting.
   */
  long getWaitingSeconds();

  void setSpeakerOn(boolean on);

  SurfaceView getRemoteView();

  SurfaceView getLocalView();

  boolean isMicMuted();

  SessionStatus getStatus();
  int switchCamera();

  void prepare();

  void start();

  /**
   * StartCallFragment passes isVideoCall() for a normal answer and false to answer by voice only.
   */
  void answer(boolean answer);

  CoursePurchase getPurchase();
  int getCallType();

  FreeTalkWhiteBoardManager getWhiteBoardManager();

  long getTopicId();
  String getTopicTitleCn();
  String getTopicTitleEn();
  void release();

  enum EventType {
    kAudioRecordPermissionDenied,
    kStartCallWhenOnTelephone,
    kAudioDeviceDown,
    kAudioDeviceSilence
  }

  enum NetworkQuality {
    kUnknown(0),
    kQualityExcellent(1),
    kQualityGood(2),
    kQualityPoor(3),
    kQualityBad(4),
    kQualityVeryBad(5),
    kQualityDown(6);

    private final int level;

    NetworkQuality(int value) {
      this.level = value;
    }

    /**
     * Scans the values in order. Example: 3 gives kQualityPoor, while 9 or -1 gives kUnknown.
     */
    public static NetworkQuality fromLevel(int level) {
      for (NetworkQuality value: values()) {
        if (value.level == level) {
          return value;
        }
      }
      return kUnknown;
    }
  }

  /**
   * Implemented by StartCallFragment and CallManagerImpl, which register through addListener.
   */
  interface SessionListener {
    void onSessionStatusUpdated();
    void onSessionError(int errCode, String errMsg, int errCate);
    void onSessionTick();
    void onNetworkQualityChanged(NetworkQuality quality);
  }
}
