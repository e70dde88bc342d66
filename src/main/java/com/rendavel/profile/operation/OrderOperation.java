/*
 * Fetches three figures for a teacher from the enjoy-note comment endpoint and passes them to an
 * OnGetTeacherEnjoySet listener, or passes an error string when the request fails or the response
 * has no "ent" object.
 */
package com.rendavel.profile.operation;

import android.content.Context;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单操作类
 */
public class OrderOperation {



  public static void fetchTeacherEnjoySet(Context context, long tUmemberid, OnGetTeacherEnjoySet listener) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("tuid", tUmemberid);
    } catch (JSONException e) {
      // A JSON error here is shown as a toast, but the request is still sent, without "tuid".
      RendavelToastUtils.INSTANCE.showShortToast(e.getMessage());
    }

    new HttpTaskBuilder("/wechat/enjoynote/comment/get")
        .putParams(jsonObject)
        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
        .setListener(task -> {
          if (task.result.success) {
            JSONObject entObject = task.result.data.optJSONObject("ent");
            if (entObject == null) {
              if (listener != null) {
                // A success without "ent" is reported with an empty error string, so there is no
                // server message to show.
                listener.onEnjoySetFailed("");
              }
              return;
            }
            

            if (listener != null) {
              // optDouble gives NaN and optInt gives 0 for missing fields, so absent values arrive
              // through the success callback rather than as a failure.
              listener.onEnjoySetLoaded(entObject.optDouble("teacher_cn"),
                  entObject.optDouble("avgteacher_cn"),
                  entObject.optInt("number"));
            }
          } else {
            if (listener != null) {
              listener.onEnjoySetFailed(task.result.getErrorMessage());
            }
          }
        }).build();
  }

  public interface OnGetTeacherEnjoySet {
    void onEnjoySetLoaded(double teacherCn, double avgTeacherCn, int number);
    void onEnjoySetFailed(String error);
  }

}
