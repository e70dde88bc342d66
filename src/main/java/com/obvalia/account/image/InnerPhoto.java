/*
 * Serializable photo record holding tiny and origin addresses, pid, id, an audio reference, a
 * remark and vsize, converted to and from JSON. fromJson overwrites the fields in place and
 * returns this, or null for null input; toJson leaves out an empty remark or audio.
 */
package com.obvalia.account.image;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerPhoto implements Serializable {

  private String tiny;
  private String origin;
  private boolean local;
  private long pid;
  private long id;
  private String audio;
  private String  remark;
  private double vsize;

  public InnerPhoto() {
    this(null, null);
  }

  public InnerPhoto(String tiny, String origin) {
    this(tiny, origin, true);
  }

  public InnerPhoto(String tiny, String origin, boolean isLocal) {
    this(tiny, origin, 0, isLocal);
  }

  /**
   * Every constructor ends here: local defaults to true, pid and id to 0 and audio to an empty
   * string, while remark and vsize stay unset.
   */
  public InnerPhoto(String tiny, String origin, long pid, boolean isLocal) {
    this.tiny = tiny;
    this.origin = origin;
    this.pid = pid;
    this.local = isLocal;
    this.id = 0;

    this.audio = "";
  }

  public String getAudio() {
    return audio;
  }

  public String getOrigin() {
    return origin;
  }

  public long getPid() {
    return pid;
  }

  public String getRemark(){
    return remark;
  }

  public long getId() {
    return id;
  }

  public String getTiny() {
    return tiny;
  }

  public double getVsize(){return vsize;}

  /**
   * True only for a local photo with neither address; e.g. new InnerPhoto() qualifies, since both
   * addresses are null and local defaults to true.
   */
  public boolean isPlaceholder() {
    return TextUtils.isEmpty(tiny) && TextUtils.isEmpty(origin) && local;
  }

  public boolean isLocal() {
    return local;
  }

  /**
   * Missing keys become empty strings or 0, and is_local defaults to false here, unlike the
   * constructors, which default it to true.
   */
  public InnerPhoto fromJson(JSONObject js) {
    if (js == null) {
      return null;
    }
    tiny = js.optString("tiny");
    origin = js.optString("origin");
    local = js.optBoolean("is_local", false);
    pid = js.optLong("pid");
    id = js.optLong("id");
    audio = js.optString("audio");
    remark = js.optString("remark");
    vsize = js.optDouble("vsize",0);

    return this;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject js = new JSONObject();

    js.put("tiny",tiny);
    js.put("origin",origin);
    js.put("is_local", local);
    js.put("pid", pid);
    js.put("id",id);
    js.put("vsize", vsize);
    if (!TextUtils.isEmpty(remark)) {
      js.put("remark", remark);
    }
    if (!TextUtils.isEmpty(audio)) {
      js.put("audio", audio);
    }

    return js;
  }
}
