/*
 * Holds the parameters for joining an RTC room: user and room ids, channel name, token, and the
 * auto-subscribe, audio and video flags. Instances are filled only through the nested Builder,
 * whose build() copies every builder field into a fresh object. After that, getters expose the
 * values, and toString prints just the two ids.
 */
package cn.obvalia.talk.module.classroom.rtc.model;

public class JoinRoomOptions {

  private long userId;
  private long roomId;
  private String channelName;
  private String token;
  /**
   * Defaults to true, and build() always overwrites it with the builder's value, which also
   * defaults to true, so it stays on unless setAutoSubscribe(false) is called.
   */
  private boolean autoSubscribe = true;
  private boolean audioEnabled;
  private boolean videoEnabled;
  private int role;

  public long getRoomId() {
    return roomId;
  }

  public String getChannelName() {
    return channelName;
  }

  public String getToken() {
    return token;
  }

  public long getUserId() {
    return userId;
  }

  @Override
  public String toString() {
    return "{"
        + "userId:" + userId
        + "roomId:" + roomId
        + "}";
  }

  /**
   * Every setter returns the same builder so calls can be chained. build() can be called more than
   * once, and each call yields a new options object carrying the builder's values at that moment.
   */
  public static final class Builder {

    private long userId;
    private long roomId;
    private String channelName;
    private String token;
    private boolean autoSubscribe = true;
    private boolean audioEnabled;
    private boolean videoEnabled;
    private int role;

    public Builder() {
    }

    public JoinRoomOptions.Builder setUserId(long userId) {
      this.userId = userId;
      return this;
    }

    public JoinRoomOptions.Builder setRoomId(long roomId) {
      this.roomId = roomId;
      return this;
    }

    public JoinRoomOptions.Builder setChannelName(String channelName) {
      this.channelName = channelName;
      return this;
    }

    public JoinRoomOptions.Builder setToken(String token) {
      this.token = token;
      return this;
    }

    public JoinRoomOptions.Builder setAutoSubscribe(boolean autoSubscribe) {
      this.autoSubscribe = autoSubscribe;
      return this;
    }

    public JoinRoomOptions.Builder setAudioEnabled(boolean audioEnabled) {
      this.audioEnabled = audioEnabled;
      return this;
    }

    public JoinRoomOptions.Builder setVideoEnabled(boolean videoEnabled) {
      this.videoEnabled = videoEnabled;
      return this;
    }

    /**
     * Assigns fields directly because the options class has no setters, so this method is the only
     * place its values are filled in.
     */
    public JoinRoomOptions build() {
      JoinRoomOptions options = new JoinRoomOptions();
      options.userId = this.userId;
      options.roomId = this.roomId;
      options.token = this.token;
      options.channelName = this.channelName;
      options.videoEnabled = this.videoEnabled;
      options.audioEnabled = this.audioEnabled;
      options.role = this.role;
      options.autoSubscribe = this.autoSubscribe;
      return options;
    }
  }

  public boolean isAutoSubscribe() {
    return autoSubscribe;
  }

  public boolean isAudioEnabled() {
    return audioEnabled;
  }

  public boolean isVideoEnabled() {
    return videoEnabled;
  }
}
