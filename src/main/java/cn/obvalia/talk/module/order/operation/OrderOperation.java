/*
 * Fetches and submits ratings of a teacher through two server requests, each reporting through its
 * own listener interface. getEnjoyComment sends the teacher id, and handleEnjoyCommentResult
 * unpacks the returned averages and comment count. setEnjoy posts teacher and courseware ratings
 * with a remark, and handleSetEnjoyResult reports success or the error message. Both handlers skip
 * a null listener.
 */
package cn.obvalia.talk.module.order.operation;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderOperation {

    public interface OnGetTeacherEnjoySet {
        void onSuccess(double teacherAverageRating, double totalAverageRating, int totalComment);
        void onFailure(String message);
    }
    public static void getEnjoyComment(@Nullable Context context, long teacherUid, OnGetTeacherEnjoySet listener) {
        JSONObject j = new JSONObject();
        try {
            j.put("tuid", teacherUid);
        } catch (JSONException e) {
            // A failed put only shows a toast; the request is still built, without tuid.
            RendavelToastUtils.INSTANCE.showShortToast(e.getMessage());
        }
        new HttpTaskBuilder("/wechat/enjoynote/comment/get").putParams(j).setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context)).setListener(httpTask -> handleEnjoyCommentResult(listener, httpTask)).build();
    }

    private static void handleEnjoyCommentResult(OnGetTeacherEnjoySet listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // The ratings sit in the ent object of the response data; a successful response
            // without it is reported as onFailure with an empty message.
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent != null) {
                if (listener != null) {
                    // Per org.json, optDouble gives NaN and optInt gives 0 for a missing key, so a
                    // partial ent still reaches onSuccess with those defaults.
                    listener.onSuccess(ent.optDouble("teacher_cn"), ent.optDouble("avgteacher_cn"),
                            ent.optInt("number"));
                }
            } else if (listener != null) {
                listener.onFailure("");
            }
        } else {
            if (listener != null) {
                listener.onFailure(result.getErrorMessage());
            }
        }
    }
    public interface OnSetEnjoySet {
        void onSuccess();
        void onFailure(String message);
    }



    private static void handleSetEnjoyResult(OnSetEnjoySet listener, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure(result.getErrorMessage());
            }
        }
    }

    public static void setEnjoy(@Nullable Context context, long shareId, long teacherUid,
                                int teacherEnjoy, int coursewareEnjoy, String remark,
                                OnSetEnjoySet listener) {
        JSONObject j = new JSONObject();
        // The request is built inside the try, so any exception from a put or from building skips
        // the request entirely and the listener is never called.
        try {
            j.put("shareid", shareId);
            j.put("tuid", teacherUid);
            j.put("teacher", teacherEnjoy);
            j.put("courseware", coursewareEnjoy);
            j.put("remark", remark);
            final String url = "/wechat/enjoynote/set/v2";
            new HttpTaskBuilder(url).putParams(j).setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context)).setListener(httpTask -> handleSetEnjoyResult(listener, httpTask)).build();
        } catch (Exception ignore) {

        }
    }
}
