/*
 * Sends requests to add and delete comments and replies, and reports each outcome through the two
 * callback interfaces declared at the end of the class. General comments go to the generalcomment
 * endpoints with "commenttype" and "bussid" parameters. Note and live replies share postReply and
 * postDeleteReply, which send the business id under "lid" to the endpoint they are given. Every
 * request is bound to the caller's LifecycleOwner, and its finish listener passes the HttpTask to
 * a handler. On success, the send handlers attach user info to the parsed Comment before calling
 * back. All methods are static and share no state, so calls need no particular order.
 */
package com.belrano.baselogic.comment.opertaion;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import cn.weldalor.im.comment.Comment;

import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentOperation {

  /**
   * Deletes a general comment, identified by comment type, business id and comment id. The server
   * response is reported through handleDeleteCommentResult.
   */
  public static void deleteComment(LifecycleOwner lifecycleOwner,
                            Comment.CommentType commentType,
                            long bussId, long cid,
                            OnDeleteComment onDeleteComment) {
    JSONObject args = new JSONObject();
    try {
      // The enum's getValue() is sent rather than the constant itself, so the server sees whatever
      // value getValue() maps the type to.
      args.put("commenttype", commentType.getValue());
      args.put("bussid", bussId);
      args.put("cid", cid);
    } catch (JSONException e) {

    }

    new HttpTaskBuilder("/ugc/generalcomment/comment/delete")
        .setParams(args)
        .bindLifecycleOwner(lifecycleOwner)
        .setFinishListener(task -> {
          handleDeleteCommentResult(onDeleteComment, task);
        })
        .execute();
  }

  /**
   * The note id travels as "lid" because postDeleteReply names its business-id parameter that way.
   */
  public static void deleteNoteReply(LifecycleOwner lifecycleOwner,
      long nid, long cid,
      OnDeleteComment onDeleteComment) {
    postDeleteReply(lifecycleOwner, "/ugc/note/reply/del", nid, cid, onDeleteComment);
  }

  /**
   * Same request shape as deleteNoteReply, but sent to the live reply delete endpoint.
   */
  public static void deleteLiveReply(LifecycleOwner lifecycleOwner,
                                   long nid, long cid,
                                   OnDeleteComment onDeleteComment) {
    postDeleteReply(lifecycleOwner, "/ugc/live/reply/del", nid, cid, onDeleteComment);
  }

  /**
   * Unlike deleteComment, this sends no comment type and puts the business id under "lid" instead
   * of "bussid".
   */
  private static void postDeleteReply(LifecycleOwner lifecycleOwner,
                                 String apiPath,
                                 long bussId, long cid,
                                 OnDeleteComment onDeleteComment) {
    JSONObject args = new JSONObject();
    try {
      args.put("lid", bussId);
      args.put("cid", cid);
    } catch (JSONException e) {

    }

    new HttpTaskBuilder(apiPath)
        .setParams(args)
        .bindLifecycleOwner(lifecycleOwner)
        .setFinishListener(task -> {
          handleDeleteReplyResult(onDeleteComment, task);
        })
        .execute();
  }

  /**
   * A null callback is allowed; the response is then read but nothing is reported.
   */
  private static void handleDeleteReplyResult(OnDeleteComment onDeleteComment, HttpTask task) {
    if (task.result.success) {
      if (onDeleteComment != null) {
        onDeleteComment.onSuccess();
      }
    } else {
      if (onDeleteComment != null) {
        onDeleteComment.onFailure(task.result.errorMsg());
      }
    }
  }

  /**
   * Same branching as handleDeleteReplyResult: onSuccess with no data, or onFailure with the
   * task's error message.
   */
  private static void handleDeleteCommentResult(OnDeleteComment onDeleteComment, HttpTask task) {
    if (task.result.success) {
      if (onDeleteComment != null) {
        onDeleteComment.onSuccess();
      }
    } else {
      if (onDeleteComment != null) {
        onDeleteComment.onFailure(task.result.errorMsg());
      }
    }
  }

  /**
   * Relies on a success payload that holds an "ext" object with a "users" array and an "ent"
   * object with an "info" object. The users are indexed by id so that the parsed comment's author
   * and replied user can be looked up. If two entries share an id, the later one wins. For
   * example, with users for ids 7 and 9 and a comment whose userId is 7 and repliedUserId is 0,
   * userInfo gets member 7 and repliedUserInfo gets null, unless some member has id 0.
   */
  private static void handleSendReplyResult(OnSendComment callback, HttpTask task) {
    if (task.result.success) {
      Map<Long, MemberInfo> members = new HashMap<>();
      JSONArray usersJson = task.result.data.optJSONObject("ext").optJSONArray("users");
      for (int i = 0; i < usersJson.length(); i++) {
        MemberInfo member = new MemberInfo().parseFromJson(usersJson.optJSONObject(i));
        members.put(member.getId(), member);
      }

      Comment comment =
          new Comment().parse(task.result.data.optJSONObject("ent").optJSONObject("info"));
      // Map lookups return null for ids not in the users array, so either info field may end up
      // null.
      comment.setUserInfo(members.get(comment.getUserId()));
      comment.setRepliedUserInfo(members.get(comment.getRepliedUserId()));
      if (callback != null) {
        callback.onSuccess(comment);
      }
    } else {
      if (callback != null) {
        callback.onFailure(task.result.errorMsg());
      }
    }
  }

  /**
   * Parses the general-comment add response exactly as handleSendReplyResult parses reply
   * responses.
   */
  private static void handleSendCommentResult(OnSendComment callback, HttpTask task) {
    if (task.result.success) {
      Map<Long, MemberInfo> members = new HashMap<>();
      JSONArray usersJson = task.result.data.optJSONObject("ext").optJSONArray("users");
      for (int i = 0; i < usersJson.length(); i++) {
        MemberInfo member = new MemberInfo().parseFromJson(usersJson.optJSONObject(i));
        members.put(member.getId(), member);
      }

      Comment comment =
          new Comment().parse(task.result.data.optJSONObject("ent").optJSONObject("info"));
      comment.setUserInfo(members.get(comment.getUserId()));
      comment.setRepliedUserInfo(members.get(comment.getRepliedUserId()));
      if (callback != null) {
        callback.onSuccess(comment);
      }
    } else {
      if (callback != null) {
        callback.onFailure(task.result.errorMsg());
      }
    }
  }

  /**
   * Shared by sendNoteReply and sendLiveReply; only the endpoint and the optional images differ
   * between them.
   */
  private static void postReply(LifecycleOwner owner,
                                String apiPath,
                                long bussId,
                                Comment sourceComment, String audioUrl, int audioDuration,
                                String inputText, JSONArray images,
                                OnSendComment callback) {
    JSONObject args = new JSONObject();
    try {
      args.put("lid", bussId);

      // "replied" carries the author id of the comment being answered; 0 marks a reply aimed at no
      // particular comment.
      if (sourceComment != null) {
        args.put("replied", sourceComment.getUserId());
      } else {
        args.put("replied", 0);
      }

      // Audio takes precedence: when audioUrl is non-empty, no "text" key is sent even if
      // inputText is set. Otherwise the text is trimmed and null becomes an empty string, so "  hi
      // " is sent as "hi".
      if (TextUtils.isEmpty(audioUrl)) {
        args.put("text", inputText == null ? "" : inputText.trim());
      } else {
        args.put("audio", audioUrl);
        args.put("audiolen", audioDuration);
      }

      // The "image" key is left out for a null or empty array, so a reply without pictures sends
      // no image field.
      if (images != null && images.length() > 0) {
        args.put("image", images);
      }
    } catch (JSONException e) {

    }

    new HttpTaskBuilder(apiPath)
        .setParams(args)
        .bindLifecycleOwner(owner)
        .setFinishListener(task -> {
          handleSendReplyResult(callback, task);
        })
        .execute();
  }

  /**
   * Builds the same replied/text/audio parameters as postReply, but for general comments, keyed by
   * comment type and "bussid", with no images.
   */
  public static void sendComment(LifecycleOwner owner,
      Comment.CommentType commentType,
      long bussId,
      Comment sourceComment, String audioUrl,
      int audioDuration, String inputText,
      OnSendComment callback) {

    JSONObject args = new JSONObject();
    try {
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
        .setParams(args)
        .bindLifecycleOwner(owner)
        .setFinishListener(task -> {
          handleSendCommentResult(callback, task);
        })
        .execute();
  }

  /**
   * Passes null images, so note replies never carry an "image" parameter.
   */
  public final static void sendNoteReply(LifecycleOwner lifecycleOwner,
                                         long bussId,
                                         Comment sourceComment, String audioUrl, int audioDuration,
                                         String inputText, OnSendComment callback) {
    postReply(lifecycleOwner, "/ugc/note/reply", bussId, sourceComment, audioUrl, audioDuration, inputText, null, callback);
  }

  /**
   * Only live replies forward images; an empty or null array is dropped in postReply.
   */
  public final static void sendLiveReply(LifecycleOwner lifecycleOwner,
                                         long bussId,
                                         Comment sourceComment, String audioUrl, int audioDuration,
                                         String inputText, JSONArray images, OnSendComment callback) {
    postReply(lifecycleOwner, "/ugc/live/reply", bussId, sourceComment, audioUrl, audioDuration, inputText, images, callback);
  }

  /**
   * onSuccess receives the server's copy of the new comment with user info attached; onFailure
   * receives task.result.errorMsg().
   */
  public interface OnSendComment {
    void onSuccess(Comment comment);
    void onFailure(String errorMsg);
  }

  /**
   * Delete callbacks carry no data on success; onFailure receives task.result.errorMsg().
   */
  public interface OnDeleteComment {
    void onSuccess();
    void onFailure(String errorMsg);
  }
}
