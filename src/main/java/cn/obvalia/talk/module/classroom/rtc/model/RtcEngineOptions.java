/*
 * Carries the settings an RTC engine is started with: app id, channel and token, audio profile,
 * scenario, sample rate and channels, client role, camera index, processing and feature flags,
 * plus three callback objects and an Android Context. The constructor is private, so an instance
 * can only come from Builder.build(), which copies all 23 builder fields across. Getters then
 * expose the values, and clearResources resets part of the state in place when the engine is done
 * with the options.
 */
package cn.obvalia.talk.module.classroom.rtc.model;

import android.content.Context;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.rtc.IAudioFrameCallBack;
import cn.obvalia.talk.module.classroom.rtc.ISoundCaptureCallback;
import cn.obvalia.talk.module.classroom.rtc.OnDataCollectedCallback;

public class RtcEngineOptions {

  /**
   * Stored by build() but returned by no getter here, and clearResources leaves it set.
   */
  private Context context;
  private String appId;
  private String channelName;
  private String token;
  private int audioProfile;
  private int audioScenario;
  private int clientRole;
  private boolean enableAudio;
  private boolean enableEchoCancel;
  private boolean enableAgc;
  private boolean enableNs;
  private boolean enableDualStream;
  private boolean enableVideoPreview;
  private boolean enableBeauty;
  private boolean enableLoopback;
  private OnDataCollectedCallback dataCollectedCallback;
  private ISoundCaptureCallback soundCaptureCallback;
  private IAudioFrameCallBack audioFrameCallback;
  /**
   * Sample rate, channel count and camera index all start at -1 when no setter is called.
   * clearResources sets only cameraIndex back to -1.
   */
  private int audioSampleRate = -1;
  private int audioChannels = -1;
  private int cameraIndex = -1;
  private boolean enableSpeakerphone;
  private boolean enableAec;

  public int getCameraIndex() {
    return cameraIndex;
  }

  public OnDataCollectedCallback getDataCollectedCallback() {
    return dataCollectedCallback;
  }

  public int getAudioScenario() {
    return audioScenario;
  }

  public int getAudioSampleRate() {
    return audioSampleRate;
  }

  public int getAudioChannels() {
    return audioChannels;
  }

  public int getClientRole() {
    return clientRole;
  }

  public ISoundCaptureCallback getSoundCaptureCallback() {
    return soundCaptureCallback;
  }

  public String getAppId() {
    return appId;
  }

  public String getChannelName() {
    return channelName;
  }

  public String getToken() {
    return token;
  }

  public boolean isEnableDualStream() {
    return enableDualStream;
  }

  public boolean isEnableNs() {
    return enableNs;
  }

  public boolean isEnableAgc() {
    return enableAgc;
  }

  public boolean isEnableLoopback() {
    return enableLoopback;
  }

  public boolean isEnableBeauty() {
    return enableBeauty;
  }

  public boolean isEnableEchoCancel() {
    return enableEchoCancel;
  }

  public boolean isEnableSpeakerphone() {
    return enableSpeakerphone;
  }

  public boolean isEnableAec() {
    return enableAec;
  }

  public boolean isEnableVideoPreview() {
    return enableVideoPreview;
  }

  public boolean isEnableAudio() {
    return enableAudio;
  }

  /**
   * Drops the three callback references and the app id, channel and token strings, and sets seven
   * of the flags to false, cameraIndex to -1 and clientRole to 0. It leaves context, audioProfile,
   * audioScenario, audioSampleRate, audioChannels, enableAgc, enableSpeakerphone and enableAec as
   * they were. A getter called afterwards therefore returns null or the reset value for the
   * cleared fields and the old value for the rest, and the reset is logged through CameraLog.
   */
  public void clearResources() {
    dataCollectedCallback = null;
    soundCaptureCallback = null;
    audioFrameCallback = null;
    appId = null;
    channelName = null;
    token = null;
    enableNs = false;
    enableDualStream = false;
    enableEchoCancel = false;
    enableAudio = false;
    enableVideoPreview = false;
    enableBeauty = false;
    enableLoopback = false;
    cameraIndex = -1;
    clientRole = 0;
    CameraLog.d("rtcEngineOptions all resource released");
  }

  public IAudioFrameCallBack getAudioFrameCallback() {
    return audioFrameCallback;
  }

  public int getAudioProfile() {
    return audioProfile;
  }

  /**
   * Private, so the only way to get an instance is Builder.build().
   */
  private RtcEngineOptions() {
  }

  /**
   * Every setter returns this for chaining, and none of them validates its argument, so any int or
   * null is stored as given and passed on by build().
   */
  public static class Builder {

    private int audioProfile;
    /**
     * Defaults to 2 rather than 0, so options built without setAudioScenario report 2 from
     * getAudioScenario.
     */
    private int audioScenario = 2;
    private Context context;
    private String appId;
    private String channelName;
    private String token;
    private boolean enableEchoCancel;
    private boolean enableNs;
    private boolean enableAec;
    private boolean enableAgc;
    private boolean enableDualStream;
    private boolean enableVideoPreview;
    private boolean enableBeauty;
    private boolean enableLoopback;
    private boolean enableAudio;
    private boolean enableSpeakerphone;
    private OnDataCollectedCallback dataCollectedCallback;
    private ISoundCaptureCallback soundCaptureCallback;
    private IAudioFrameCallBack audioFrameCallback;
    private int audioSampleRate = -1;
    private int audioChannels = -1;
    private int clientRole;
    private int cameraIndex = -1;

    public Builder() {
    }

    public Builder setEnableSpeakerphone(boolean enableSpeakerphone) {
      this.enableSpeakerphone = enableSpeakerphone;
      return this;
    }

    public Builder setEnableAec(boolean enable) {
      this.enableAec = enable;
      return this;
    }

    /**
     * The callback object is kept by reference and handed to the built options. Clearing it there
     * later through clearResources does not touch the builder, so a second build() would carry it
     * again.
     */
    public Builder setAudioFrameCallback(IAudioFrameCallBack callback) {
      this.audioFrameCallback = callback;
      return this;
    }

    public Builder setAudioProfile(int audioProfile) {
      this.audioProfile = audioProfile;
      return this;
    }

    public Builder setEnableAgc(boolean enable) {
      this.enableAgc = enable;
      return this;
    }

    /**
     * No range check here; if this is never called, the built options report -1.
     */
    public Builder setCameraIndex(int cameraIndex) {
      this.cameraIndex = cameraIndex;
      return this;
    }

    public Builder setEnableEchoCancel(boolean enableEchoCancel) {
      this.enableEchoCancel = enableEchoCancel;
      return this;
    }

    public Builder setEnableVideoPreview(boolean enableVideoPreview) {
      this.enableVideoPreview = enableVideoPreview;
      return this;
    }

    public Builder setContext(Context context) {
      this.context = context;
      return this;
    }

    public Builder setDataCollectedCallback(OnDataCollectedCallback dataCollectedCallback) {
      this.dataCollectedCallback = dataCollectedCallback;
      return this;
    }

    public Builder setEnableLoopback(boolean enable) {
      this.enableLoopback = enable;
      return this;
    }

    public Builder setEnableNs(boolean enable) {
      this.enableNs = enable;
      return this;
    }

    public Builder setAudioScenario(int audioScenario) {
      this.audioScenario = audioScenario;
      return this;
    }

    /**
     * Leaving this unset keeps -1 in the built options, and the same holds for setAudioChannels
     * below.
     */
    public Builder setAudioSampleRate(int audioSampleRate) {
      this.audioSampleRate = audioSampleRate;
      return this;
    }

    public Builder setAudioChannels(int audioChannels) {
      this.audioChannels = audioChannels;
      return this;
    }

    public Builder setClientRole(int clientRole) {
      this.clientRole = clientRole;
      return this;
    }

    public Builder setEnableDualStream(boolean enableDualStream) {
      this.enableDualStream = enableDualStream;
      return this;
    }

    public Builder setEnableAudio(boolean enableAudio) {
      this.enableAudio = enableAudio;
      return this;
    }

    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder setChannelName(String channelName) {
      this.channelName = channelName;
      return this;
    }

    public Builder setToken(String token) {
      this.token = token;
      return this;
    }

    public Builder setEnableBeauty(boolean enable) {
      this.enableBeauty = enable;
      return this;
    }

    /**
     * Copies field by field into a new instance, so changing the builder afterwards does not alter
     * options already built. Callback and Context objects are shared by reference rather than
     * duplicated.
     */
    public RtcEngineOptions build() {
      RtcEngineOptions options = new RtcEngineOptions();
      options.appId = this.appId;
      options.channelName = this.channelName;
      options.token = this.token;
      options.enableNs = this.enableNs;
      options.audioProfile = this.audioProfile;
      options.audioScenario = this.audioScenario;
      options.dataCollectedCallback = this.dataCollectedCallback;
      options.soundCaptureCallback = this.soundCaptureCallback;
      options.enableDualStream = this.enableDualStream;
      options.context = this.context;
      options.clientRole = this.clientRole;
      options.enableAudio = this.enableAudio;
      options.enableEchoCancel = this.enableEchoCancel;
      options.enableVideoPreview = this.enableVideoPreview;
      options.enableAgc = this.enableAgc;
      options.audioSampleRate = this.audioSampleRate;
      options.audioChannels = this.audioChannels;
      options.enableBeauty = this.enableBeauty;
      options.enableLoopback = this.enableLoopback;
      options.audioFrameCallback = this.audioFrameCallback;
      options.cameraIndex = this.cameraIndex;
      options.enableSpeakerphone = this.enableSpeakerphone;
      options.enableAec = this.enableAec;
      return options;
    }
  }
}
