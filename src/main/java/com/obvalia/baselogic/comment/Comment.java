/*
 * Holds one comment parsed from a server JSON object: its author, the id it replies to, optional
 * text, audio, images and region data. fromJson fills the fields in place and returns the same
 * object. The setters attach member records, and the getters replace a missing one with an id-only
 * fallback. CommentType maps the server's numeric comment categories to constants.
 */
package com.obvalia.baselogic.comment;

import androidx.annotation.Nullable;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论 信息
 */
public class Comment implements Serializable {

  private long userId;
  private long commentId;
  private long lessonId;
  private long repliedId;
  private long createTime;
  private String content;
  private String audioUrl;
  private int audioDuration;
  /**
   * Final and filled in place by parseImages; getImages hands out this live list, so changes made
   * by callers show up in the comment.
   */
  private final ArrayList<InnerPhoto> images = new ArrayList<>();
  @Nullable
  private MemberInfo memberInfo;
  @Nullable
  private MemberInfo repliedMemberInfo;
  /**
   * Kept as JSON text; getRegionInfo parses it into a fresh JSONObject on each call, and it is
   * null when the server sent no regionInfo.
   */
  private String regionInfoJson;

  /**
   * Replaces the list only when the array has entries, so a missing or empty "image" keeps earlier
   * images; a JSONException stops the loop and keeps the photos parsed before it.
   */
  private void parseImages(JSONArray jsonArray) {
    if (jsonArray != null && jsonArray.length() > 0) {
      images.clear();
      try {
        for (int i = 0; i < jsonArray.length(); i++) {
          images.add((InnerPhoto) new InnerPhoto().fromJson(jsonArray.getJSONObject(i)));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public enum CommentType {
    kUnKnown(0),
    kPictureBookProduct(1),
    kTopic(2),
    kParentSchool(3),
    kMiniCourse(4);

    private final int value;

    CommentType(int value) {
      this.value = value;
    }

    /** The type's number as the server knows it (written: the topic comment list and its operations send it). */
    public int getValue() {
      return value;
    }

    /**
     * 根据值获取Type
     *
     * @param value int值
     * @return 返回Type
     */
    public static CommentType fromValue(int value) {
      // Linear search over the constants; an unmatched value such as 7 yields kUnKnown, while 2
      // yields kTopic.
      for (CommentType type : CommentType.values()) {
        if (type.value == value) {
          return type;
        }
      }

      return kUnKnown;
    }
  }

  public String getAudioUrl() {
    return audioUrl;
  }

  public int getAudioDuration() {
    return audioDuration;
  }

  public long getCommentId() {
    return commentId;
  }

  public long getCreateTimeMillis() {
    // "ct" arrives in seconds; for example ct = 90 gives 90000 milliseconds.
    return createTime * 1000L;
  }

  public JSONObject getRegionInfo() {
    if (regionInfoJson != null) {
      try {
        return new JSONObject(regionInfoJson);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public ArrayList<InnerPhoto> getImages() {
    return images;
  }

  public MemberInfo getMemberInfo() {
    // Never returns null: without a set member, a new MemberInfo is built from userId on each
    // call.
    return memberInfo != null ? memberInfo : new MemberInfo(userId);
  }

  public Comment fromJson(@Nullable JSONObject jsonObject) {
    if (jsonObject == null) {
      // With a null input nothing changes and the caller gets null instead of this object.
      return null;
    }

    // The opt getters turn missing keys into 0 or the empty string, so a replied value of 0 marks
    // a comment that replies to no one.
    this.userId = jsonObject.optLong("uid");
    this.commentId = jsonObject.optLong("cid");
    this.lessonId = jsonObject.optLong("lid");
    this.repliedId = jsonObject.optLong("replied");
    this.createTime = jsonObject.optLong("ct");
    this.content = jsonObject.optString("text");
    this.audioUrl = jsonObject.optString("audio");
    this.audioDuration = jsonObject.optInt("audiolen");
    this.parseImages(jsonObject.optJSONArray("image"));
    JSONObject rigion = jsonObject.optJSONObject("regionInfo");
    if (rigion == null) {
      regionInfoJson = null;
    } else {
      regionInfoJson = rigion.toString();
    }
    return this;
  }

  public long getRepliedId() {
    return repliedId;
  }

  public MemberInfo getRepliedMemberInfo() {
    return repliedMemberInfo != null ? repliedMemberInfo : new MemberInfo(getRepliedId());
  }

  public void setMemberInfo(@Nullable MemberInfo memberInfo) {
    this.memberInfo = memberInfo;
  }


  public void setRepliedMemberInfo(@Nullable MemberInfo repliedMemberInfo) {
    this.repliedMemberInfo = repliedMemberInfo;
  }

  public String getContent() {
    return content;
  }

  public long getUserId() {
    return userId;
  }
}
