/*
 * Sends three order-related requests through HttpTaskBuilder: a score and remark for a teacher, a
 * reply to a comment, and a fetch of a teacher's rating summary. Each static method packs its
 * arguments into a JSONObject, attaches it with putParams, sets a lifecycle owner and a completion
 * listener, then calls build(). The listener checks task.result.success and passes either the
 * outcome or getErrorMessage() to the caller's callback interface. Every callback call is
 * null-checked, so a null listener is allowed.
 */
package com.rendavel.rating.teacher.operation;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单操作的相关内容
 *
 */
public class OrderOperation {

    /**
     * 评分，提交评论
     */
    public static void submitRemark(LifecycleOwner owner, long orderid,
                                    String remark, int score,
                                    long roomId, long tuid, final OnRemark listener) {
        // Parameter names differ from the argument names: score is sent as starcn and tuid as
        // owner.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderid);
            jsonObject.put("remark", remark);
            jsonObject.put("starcn", score);
            jsonObject.put("owner", tuid);
            jsonObject.put("roomid", roomId);
        } catch (JSONException ignored) {
        }

        HttpTaskBuilder builder = new HttpTaskBuilder("/comment/teacher/remark")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(task.result.getErrorMessage());
                        }
                    }
                });
        builder.build();
    }

    /**
     * Callback for submitRemark; onFailure receives the server error message taken from
     * task.result.
     */
    public interface OnRemark {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * 回复别人的评论
     */
    public static void replyComment(LifecycleOwner owner, long orderId,
                                    String replayContent, final OnReply listener) {
        // Only the order id and the reply text are sent, and replayContent goes out under the key
        // replycont.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderId);
            jsonObject.put("replycont", replayContent);
        } catch (JSONException ignored) {
        }

        HttpTaskBuilder builder = new HttpTaskBuilder("/comment/reply")
                .putParams(jsonObject)
                .setLifecycleOwner(owner)
                .setListener(task -> {
                    if (task.result.success) {
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(task.result.getErrorMessage());
                        }
                    }
                });
        builder.build();
    }

    public interface OnReply {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * 获取老师的一般评分
     *
     */
    public static void fetchTeacherEnjoySet(Context context, long tuid,
                                            final OnGetTeacherEnjoySet listener) {
        // A JSONException here shows a long toast instead of being ignored, and the request is
        // still built afterward with whatever the object already holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tuid", tuid);
        } catch (JSONException e) {
            RendavelToastUtils.instance.showLongToast(e.getMessage());
        }

        // The lifecycle owner is derived from the Context via HttpTaskBuilder.asLifecycleOwner
        // rather than passed in by the caller.
        new HttpTaskBuilder("/wechat/enjoynote/comment/get")
                .putParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject jsonObject1 = task.result.data.optJSONObject("ent");
                        // A successful response with no ent object counts as a failure, reported
                        // with an empty message rather than a server message.
                        if (jsonObject1 == null) {
                            if (null != listener) {
                                listener.onFailure("");
                            }
                            return;
                        }
                        if (null != listener) {
                            // Missing fields are not rejected: optDouble yields NaN and optInt
                            // yields 0, so an ent object without number arrives as number 0.
                            listener.onEnjoySetLoaded(
                                    jsonObject1.optDouble("teacher_cn"),
                                    jsonObject1.optDouble("avgteacher_cn"),
                                    jsonObject1.optInt("number"));
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(task.result.getErrorMessage());
                        }
                    }
                }).build();
    }

    /**
     * Receives the teacher's score, the average score and a count, read in that order from ent's
     * teacher_cn, avgteacher_cn and number fields.
     */
    public interface OnGetTeacherEnjoySet {
        void onEnjoySetLoaded(double teacherCn, double avgTeacherCn, int number);
        void onFailure(String msg);
    }
}
