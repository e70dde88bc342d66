/*
 * Holds the process-wide ZEGO live-room instance and the one video hook installed alongside it.
 * initSdk tears down any earlier instance, registers the app context and user, then installs a
 * hook. It uses an external capture factory when options.isEnableAudio() is true, otherwise an
 * external video filter factory. It then creates the room and applies AV settings once the init
 * callback reports success. The capture-client and filter helpers act only when their own factory
 * was the one installed, and uninitSdk clears both hooks and the room.
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;

import com.obvalia.utils.ContextUtil;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

public class ZegoApiManager {

  private static ZegoApiManager sInstance;
  private ZegoLiveRoom liveRoom;
  private ZegoVideoFilterFactory filterFactory;
  private ZegoVideoCaptureFactory captureFactory;

  private ZegoApiManager() {
  }

  /**
   * Lazily creates the single instance, checking again under the class lock so two first callers
   * do not each build one.
   */
  public static ZegoApiManager getInstance() {
    if (sInstance == null) {
      synchronized (ZegoApiManager.class) {
        if (sInstance == null) {
          sInstance = new ZegoApiManager();
        }
      }
    }

    return sInstance;
  }

  ZegoVideoCaptureDevice.Client getCaptureClient() {
    return captureFactory != null ? captureFactory.getClient() : null;
  }

  ZegoLiveRoom getLiveRoom() {
    return liveRoom;
  }

  void initSdk(final RtcEngineOptions options, byte[] sign, final IZegoInitSDKCompletionCallback extCallback) {
    // Re-initialising first releases the previous room and both factories, so only the hook
    // installed below stays set.
    if (liveRoom != null) {
      uninitSdk();
    }

    ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
      @NonNull
      @Override
      public Application getAppContext() {
        return (Application) ContextUtil.getContext();
      }

      @Nullable
      @Override
      public String getSoFullPath() {
        return null;
      }

      @Nullable
      @Override
      public String getLogPath() {
        return null;
      }
    });

    String userId = String.valueOf(options.getAppId());
    String channelName = options.getChannelName();

    // The channel name serves as the user name; when it is empty, the app-id string is used for
    // both.
    ZegoLiveRoom.setUser(userId, (!TextUtils.isEmpty(channelName)) ? channelName : userId);
    ZegoLiveRoom.setTestEnv(false);
    boolean enableAEC = false;
    if (options.isEnableAudio()) {
      CameraLog.debug("init zego sdk, use camera engine: true");

      captureFactory = new ZegoVideoCaptureFactory();
      ZegoExternalVideoCapture.setVideoCaptureFactory(captureFactory, 0);
    } else {
      filterFactory = new ZegoVideoFilterFactory();
      ZegoExternalVideoFilter.setVideoFilterFactory(filterFactory, 0);
    }

    // enableAEC is turned on only by this model and API-level check. It selects audio device mode
    // 2 instead of 4 and later switches on AEC in the init callback.
    if (TextUtils.equals("", Build.MODEL)
        && android.os.Build.VERSION.SDK_INT == 24) {
      enableAEC = true;
    }

    ZegoLiveRoom.setAudioDeviceMode(enableAEC ? 2 : 4);

    liveRoom = new ZegoLiveRoom();
    // Copied into a final local because enableAEC is reassigned above and the lambda can only
    // capture effectively final variables.
    final boolean finalEnableAEC = enableAEC;
    liveRoom.initSDK(0L /* your Zego app id */, sign, (errorCode) -> {
      // liveRoom is checked again because uninitSdk may have cleared it before this callback runs.
      // The caller's callback still receives errorCode either way.
      if (liveRoom != null && errorCode == 0) {
        ZegoAvConfig config = new ZegoAvConfig(0);
        config.setVideoCaptureResolution(640, 480);
        config.setVideoEncodeResolution(240, 240);
        // Uses options.getAudioProfile() as the video bitrate when it is positive, otherwise
        // 150000.
        config.setVideoBitrate(options.getAudioProfile() > 0 ? options.getAudioProfile() : 150000);
        liveRoom.setAVConfig(config);
        liveRoom.setLatencyMode(0);
        if (finalEnableAEC) {
          //开启回声消除
          liveRoom.enableAEC(true);
        }
        liveRoom.setPlayVolume(100);
      }
      if (extCallback != null) {
        extCallback.onInitSDK(errorCode);
      }
    });
  }

  /**
   * Unhooks both factories from the SDK before uninitialising the room. With liveRoom already null
   * it only clears the hooks, so calling it twice is harmless.
   */
  void uninitSdk() {
    ZegoLiveRoom.setTestEnv(false);
    ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
    ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0);

    if (liveRoom != null) {
      liveRoom.unInitSDK();
      liveRoom = null;
    }

    captureFactory = null;

    filterFactory = null;
  }

  void setFirstFrameCallback(OnFirstLocalVideoFrameCallback callback) {
    if (filterFactory != null) {
      filterFactory.getFilter().setFirstFrameCallback(callback);
    }
  }

  void attachVideoSource(IVideoSourceWrapper application) {
    if (filterFactory != null) {
      filterFactory.setRenderer(application.getFURenderer());
    }
  }

  void resetFilter() {
    if (filterFactory != null) {
      filterFactory.getFilter().release();
    }
  }
}
