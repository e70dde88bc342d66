/*
 * Builds JSON request bodies for adding and deleting comments and replies, sends each one with
 * HttpTaskBuilder tied to the given LifecycleOwner, and reports the outcome to a listener that may
 * be null. Live and note replies share requestDelete and postReply, which differ only by endpoint
 * path. General comments build their own bodies, keyed by "commenttype" and "bussid". On a
 * successful add, the response's "ext.users" array becomes an id-to-MemberInfo map, and the
 * comment parsed from "ent.info" gets its author and replied-to member looked up in that map. The
 * class keeps no state, so each call stands alone.
 */
package com.obvalia.baselogic.comment.opertaion;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentOperation {

  /**
   * Receives the outcome of an add: onSuccess gets the comment parsed from the response with its
   * member info attached, and onFailure gets the result's error message.
   */
  public interface OnSendComment {

    void onSuccess(Comment comment);

    void onFailure(String tips);
  }

  /**
   * Receives the outcome of a delete: onSuccess carries no data, and onFailure carries the
   * result's error message.
   */
  public interface OnDeleteComment {

    void onSuccess();

    void onFailure(String tips);
  }

  /**
   * Shared by deleteReply and deleteNoteReply: whatever the endpoint, the parent id goes out as
   * "lid" and the reply id as "cid".
   */
  private static void requestDelete(
      LifecycleOwner lifecycleOwner,
      String url,
      long lid,
      long cid,
      OnDeleteComment listener) {
    JSONObject reqContent = new JSONObject();
    try {
      reqContent.put("lid", lid);
      reqContent.put("cid", cid);
    } catch (JSONException e) {
    }

    new HttpTaskBuilder(url)
        .putParams(reqContent)
        .setLifecycleOwner(lifecycleOwner)
        .setListener(httpTask -> {
          // The null check on the listener is repeated in each branch, so a delete can be sent
          // without anyone receiving its outcome.
          if (httpTask.result.success) {
            if (listener != null) {
              listener.onSuccess();
            }
          } else {
            if (listener != null) {
              listener.onFailure(httpTask.result.getErrorMessage());
            }
          }
        })
        .build();
  }

  public static void deleteReply(LifecycleOwner lifecycleOwner,
                                 long classId,
                                 long replyId,
                                 OnDeleteComment listener) {
    // classId is sent under "lid" and replyId under "cid".
    requestDelete(lifecycleOwner, "/ugc/live/reply/del", classId, replyId, listener);
  }

  /**
   * Deletes a reply on a note; the note id goes out as "lid", the same key live replies use.
   * (part rating: joined from com.belrano.baselogic's copy of this class, which the note detail calls.)
   */
  public static void deleteNoteReply(LifecycleOwner lifecycleOwner, long nid, long cid,
                                     OnDeleteComment listener) {
    requestDelete(lifecycleOwner, "/ugc/note/reply/del", nid, cid, listener);
  }

  /**
   * Shared body builder for live and note replies: lid is the parent id, and comment, when given,
   * is the comment being answered.
   */
  private static void postReply(
      LifecycleOwner lifecycleOwner,
      String url,
      long lid,
      Comment comment,
      String audioUrl,
      int duration,
      String text,
      JSONArray imageList,
      OnSendComment listener) {
    JSONObject reqContent = new JSONObject();
    try {
      reqContent.put("lid", lid);
      if (comment != null) {
        // "replied" carries the user id of the answered comment, or 0 for a reply with no target.
        reqContent.put("replied", comment.getUserId());
      } else {
        reqContent.put("replied", 0);
      }
      // Audio and text exclude each other: a non-empty audioUrl sends "audio" and "audiolen" and
      // drops the text. Otherwise the text is trimmed and null becomes "", so "  hi " is sent as
      // "hi".
      if (TextUtils.isEmpty(audioUrl)) {
        reqContent.put("text", text == null ? "" : text.trim());
      } else {
        reqContent.put("audio", audioUrl);
        reqContent.put("audiolen", duration);
      }
      // The "image" key is left out entirely when the list is null or empty, which is always the
      // case for sendNoteReply's null.
      if (imageList != null && imageList.length() > 0) {
        reqContent.put("image", imageList);
      }
    } catch (JSONException e) {
    }
    new HttpTaskBuilder(url)
        .putParams(reqContent)
        .setLifecycleOwner(lifecycleOwner)
        .setListener(httpTask -> {
          if (httpTask.result.success) {
            // Keyed by user id so that the comment's author and replied user can be looked up; a
            // later entry with the same id replaces an earlier one.
            Map<Long, MemberInfo> memberInfoMap = new HashMap<>();
            JSONArray mArray = httpTask.result.data.optJSONObject("ext").optJSONArray("users");
            for (int i = 0; i < mArray.length(); i++) {
              MemberInfo memberInfo =
                  new MemberInfo().fromJson(mArray.optJSONObject(i));
              memberInfoMap.put(memberInfo.getId(), memberInfo);
            }
            Comment kidReplyBean =
                new Comment().fromJson(
                    httpTask.result.data.optJSONObject("ent")
                        .optJSONObject("info"));

            // An id that is absent from "users" makes get return null, so the corresponding member
            // info is set to null.
            kidReplyBean.setMemberInfo(memberInfoMap.get(kidReplyBean.getUserId()));
            kidReplyBean.setRepliedMemberInfo(memberInfoMap.get(kidReplyBean.getRepliedId()));
            if (listener != null) {
              listener.onSuccess(kidReplyBean);
            }
          } else {
            if (listener != null) {
              listener.onFailure(httpTask.result.getErrorMessage());
            }
          }
        })
        .build();
  }

  public static final void sendReply(LifecycleOwner lifecycleOwner,
                                     long lid,
                                     Comment comment,
                                     String audioUrl,
                                     int duration,
                                     String text,
                                     JSONArray imageList,
                                     OnSendComment listener) {
    // Live replies go to the live reply endpoint and pass on the caller's image list.
    postReply(lifecycleOwner, "/ugc/live/reply", lid, comment, audioUrl, duration, text, imageList,
        listener);
  }

  /**
   * Note replies never carry images; null is passed for them.
   * (part rating: joined from com.belrano.baselogic's copy of this class, which the note detail calls.)
   */
  public static final void sendNoteReply(LifecycleOwner lifecycleOwner, long nid, Comment comment,
                                         String audioUrl, int duration, String text,
                                         OnSendComment listener) {
    postReply(lifecycleOwner, "/ugc/note/reply", nid, comment, audioUrl, duration, text, null, listener);
  }

  /**
   * Deletes a general comment (a topic's, ...) keyed by comment type and business id (written from
   * the older copy com.belrano.baselogic.comment.opertaion.CommentOperation: the topic page calls it).
   */
  public static void deleteComment(LifecycleOwner lifecycleOwner,
                                   Comment.CommentType commentType,
                                   long bussId, long cid,
                                   OnDeleteComment onDeleteComment) {
    JSONObject args = new JSONObject();
    try {
      // commentType is dereferenced here, so it must be non-null.
      args.put("commenttype", commentType.getValue());
      args.put("bussid", bussId);
      args.put("cid", cid);
    } catch (JSONException e) {
    }
    new HttpTaskBuilder("/ugc/generalcomment/comment/delete")
        .putParams(args)
        .setLifecycleOwner(lifecycleOwner)
        .setListener(httpTask -> {
          // With no listener, the result is ignored before its success flag is even read.
          if (onDeleteComment == null) {
            return;
          }
          if (httpTask.result.success) {
            onDeleteComment.onSuccess();
          } else {
            onDeleteComment.onFailure(httpTask.result.getErrorMessage());
          }
        })
        .build();
  }

  /**
   * Adds a general comment keyed by type and business id, with the replies' rules (audio or text,
   * "replied"), no images (written from the older copy, as deleteComment).
   */
  public static void sendComment(LifecycleOwner owner,
                                 Comment.CommentType commentType,
                                 long bussId,
                                 Comment sourceComment, String audioUrl,
                                 int audioDuration, String inputText,
                                 OnSendComment callback) {
    JSONObject args = new JSONObject();
    try {
      // The keys differ from those of replies: "commenttype" and "bussid" take the place of "lid",
      // and no "image" key is ever sent. "replied" and the rule that audio wins over text match
      // postReply.
      args.put("commenttype", commentType.getValue());
      args.put("bussid", bussId);
      if (sourceComment != null) {
        args.put("replied", sourceComment.getUserId());
      } else {
        args.put("replied", 0);
      }
      if (TextUtils.isEmpty(audioUrl)) {
        args.put("text", inputText == null ? "" : inputText.trim());
      } else {
        args.put("audio", audioUrl);
        args.put("audiolen", audioDuration);
      }
    } catch (JSONException e) {
    }
    new HttpTaskBuilder("/ugc/generalcomment/comment/add")
        .putParams(args)
        .setLifecycleOwner(owner)
        .setListener(httpTask -> {
          // A null callback returns before the response is parsed, so neither the member map nor
          // the Comment is built.
          if (callback == null) {
            return;
          }
          if (httpTask.result.success) {
            Map<Long, MemberInfo> users = new HashMap<>();
            JSONArray array = httpTask.result.data.optJSONObject("ext").optJSONArray("users");
            for (int i = 0; i < array.length(); i++) {
              MemberInfo memberInfo = new MemberInfo().fromJson(array.optJSONObject(i));
              users.put(memberInfo.getId(), memberInfo);
            }
            Comment comment = new Comment().fromJson(
                httpTask.result.data.optJSONObject("ent").optJSONObject("info"));
            comment.setMemberInfo(users.get(comment.getUserId()));
            comment.setRepliedMemberInfo(users.get(comment.getRepliedId()));
            callback.onSuccess(comment);
          } else {
            callback.onFailure(httpTask.result.getErrorMessage());
          }
        })
        .build();
  }
}
