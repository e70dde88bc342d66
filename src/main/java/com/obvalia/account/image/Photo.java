/*
 * Lightweight photo reference (creation time, owner uid, pid, origin and tiny addresses) built
 * from a profile's avatars or from JSON.
 */
package com.obvalia.account.image;

import org.json.JSONObject;

public class Photo {
  private long ct;
  private long uid;
  private long pid;
  private String origin;
  private String tiny;

  public Photo() {
    uid = 0;
  }

  /**
   * Takes the profile's id and both avatar addresses; pid and ct stay 0, and a null profile
   * throws.
   */
  public Photo(MemberInfo profile) {
    uid = profile.getId();
    origin = profile.getOrigAvatar();
    tiny = profile.getAvatar();
  }

  public String getOrigin() {
    return origin;
  }

  public String getTiny() {
    return tiny;
  }

  /**
   * Returns null for null input; otherwise fills the fields in place, with missing keys becoming 0
   * or empty strings, and returns this.
   */
  public Photo fromJson(JSONObject js) {
    if (js == null) {
      return null;
    }

    ct = js.optLong("ct");
    uid = js.optLong("uid");
    pid = js.optLong("pid");
    origin = js.optString("origin");
    tiny = js.optString("tiny");

    return this;
  }

  public long getPid() {
    return pid;
  }
}
