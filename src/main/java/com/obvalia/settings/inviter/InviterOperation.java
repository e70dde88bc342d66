/*
 * Wraps two HTTP requests about the user's inviter: one reads it and one sets it by code, and both
 * parse the response the same way. The data's ent.uid names the inviter, and the records in
 * ext.users are indexed by id so the matching one can be returned. Results reach the listener,
 * which may be null, and a null member means no inviter was found.
 */
package com.obvalia.settings.inviter;

import android.util.LongSparseArray;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.LogEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviterOperation {

  public interface OnGetInviterListener {

    void onSuccess(MemberInfo info);

    void onError(String error);
  }

  /**
   * 获取填写的邀请人
   */
  public static void getInviter(LifecycleOwner lifecycleOwner,
      final OnGetInviterListener listener) {
    // A successful response that lacks the ent or ext object is reported as no inviter.
    new HttpTaskBuilder("/specialoffer/user/refer")
        .putParams(new JSONObject())
        .setLifecycleOwner(lifecycleOwner)
        .setListener(httpTask -> {
          if (httpTask.result.success) {
            LongSparseArray<MemberInfo> users = new LongSparseArray<>();
            JSONObject entData = httpTask.result.data.optJSONObject("ent");
            JSONObject extData = httpTask.result.data.optJSONObject("ext");
            // A missing ent object and a uid of 0 are handled alike and end in a null result.
            long id = entData == null ? 0 : entData.optLong("uid");
            MemberInfo memberInfo = null;
            if (id != 0 && extData != null) {
              JSONArray jsonArray = extData.optJSONArray("users");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  LogEx.info("user" + jsonArray.optJSONObject(i));
                  MemberInfo memberInfo1 = new MemberInfo().fromJson(jsonArray.optJSONObject(i));
                  // A later record with the same id overwrites an earlier one, so the last record
                  // wins.
                  users.put(memberInfo1.getId(), memberInfo1);
                }
              }
              // Example: for uid 42 and records whose getId() returns 7 and 42, the second record
              // is returned. If no record returns 42, get yields null and onSuccess receives null.
              memberInfo = users.get(id);
            }

            if (null != listener) {
              listener.onSuccess(memberInfo);
            }
          } else if (null != listener) {
            // On failure the listener gets the result's error message. In both branches the
            // listener is skipped when it is null.
            listener.onError(httpTask.result.getErrorMessage());
          }
        })
        .build();
  }

  public interface OnSetInviterListener {

    void onSuccess(MemberInfo memberInfo);

    void onError(String error);
  }


  /**
   * 设置填写的邀请人
   */
  public static void setInviter(LifecycleOwner lifecycleOwner, String code,
      final OnSetInviterListener listener) {
    // The code is the only parameter. If put fails, the stack trace is printed and the request
    // still goes out with whatever params holds.
    JSONObject params = new JSONObject();
    try {
      params.put("code", code);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    new HttpTaskBuilder("/specialoffer/set/refer")
        .putParams(params)
        .setLifecycleOwner(lifecycleOwner)
        .setListener(httpTask -> {
          // Same parsing as getInviter: the member is the user record whose id matches ent.uid, or
          // null.
          if (httpTask.result.success) {
            LongSparseArray<MemberInfo> users = new LongSparseArray<>();
            JSONObject entData = httpTask.result.data.optJSONObject("ent");
            JSONObject extData = httpTask.result.data.optJSONObject("ext");
            long id = entData == null ? 0 : entData.optLong("uid");
            MemberInfo memberInfo = null;
            if (id != 0 && extData != null) {
              JSONArray jsonArray = extData.optJSONArray("users");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  LogEx.info("user" + jsonArray.optJSONObject(i));
                  MemberInfo memberInfo1 = new MemberInfo().fromJson(jsonArray.optJSONObject(i));
                  users.put(memberInfo1.getId(), memberInfo1);
                }
              }
              memberInfo = users.get(id);
            }

            if (null != listener) {
              listener.onSuccess(memberInfo);
            }
          } else if (null != listener) {
            listener.onError(httpTask.result.getErrorMessage());
          }
        })
        .build();
  }

}
