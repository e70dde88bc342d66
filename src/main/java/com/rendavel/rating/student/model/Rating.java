/*
 * Holds one rating record read from a JSON object. parse fills the poster and receiver member
 * objects in place, reads the remaining fields with opt defaults, scales the time to milliseconds
 * and keeps any region object as a string. The getters expose the parsed values, and after parsing
 * only increasePlayCount changes state.
 */
package com.rendavel.rating.student.model;

import androidx.annotation.Nullable;

import com.obvalia.account.image.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Rating {

  private int mScore;
  /**
   * Created once in the constructor and final, so each parse call refills this same object rather
   * than replacing it.
   */
  private final MemberInfo mPoster;
  private long mCreateTime;
  private String mCommentText;
  private int mCallDuration;
  private int mPlayCount;
  private String mAudioUrl;
  private long mRoomId;
  private String mComentReply;
  private String regionInfo;
  private boolean mSignGroup;
  private final MemberInfo mReceiver;

  public Rating() {
    mPoster = new MemberInfo();
    mReceiver = new MemberInfo();
  }

  /**
   * Returns this so a caller can construct and parse in one expression.
   */
  public Rating parse(JSONObject jsonObject) {
    mPoster.fromJson(jsonObject.optJSONObject("poster"));
    mReceiver.fromJson(jsonObject.optJSONObject("receiver"));
    mScore = jsonObject.optInt("score");
    // The time field is scaled by 1000, so 1700 becomes 1700000, and a missing field gives 0.
    mCreateTime = jsonObject.optLong("time") * 1000;
    mCommentText = jsonObject.optString("text");
    mCallDuration = jsonObject.optInt("call_duration");
    mAudioUrl = jsonObject.optString("audio");
    mPlayCount = jsonObject.optInt("cnplay", 0);
    mRoomId = jsonObject.optLong("roomid");
    mComentReply = jsonObject.optString("replycont");
    mSignGroup = jsonObject.optBoolean("sign_group", false);
    // Only the text form is kept, and getIpRegionInfo rebuilds a new JSONObject from it on each
    // call.
    JSONObject object = jsonObject.optJSONObject("regionInfo");
    if (object == null) {
      regionInfo = null;
    } else {
      regionInfo = object.toString();
    }
    return this;
  }

  /**
   * Always returns null for this type.
   */
  @Nullable
  public String callCourseName() {
    return null;
  }

  public int score() {
    return mScore;
  }

  public MemberInfo poster() {
    return mPoster;
  }

  public long createTime() {
    return mCreateTime;
  }

  public String commentText() {
    return mCommentText;
  }

  public int callDuration() {
    return mCallDuration;
  }

  public int playCount() {
    return mPlayCount;
  }

  public String audioUrl() {
    return mAudioUrl;
  }

  public long roomId() {
    return mRoomId;
  }

  public String commentReply() {
    return mComentReply;
  }

  public boolean signGroup(){
    return mSignGroup;
  }

  public MemberInfo getReceiver() {
    return mReceiver;
  }

  public void increasePlayCount() {
    ++mPlayCount;
  }

  /**
   * Returns null both when no region object was parsed and when the stored text fails to parse
   * again.
   */
  public JSONObject getIpRegionInfo() {
    if (null != regionInfo) {
      try {
        return new JSONObject(regionInfo);
      } catch (JSONException e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }
}
