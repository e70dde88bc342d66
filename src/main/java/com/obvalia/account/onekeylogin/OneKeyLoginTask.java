/*
 * Handles the response of the one-key login request. On success it reads "phone" from the
 * response's "ent" object, stores it on the shared AccountImpl account and saves the account, and
 * only then calls onSuccess. Every other outcome calls onError with a message and leaves the
 * account unchanged.
 */
package com.obvalia.account.onekeylogin;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 一键登录结果处理: 保存返回的手机号并回调
 */
public class OneKeyLoginTask implements HttpTask.Listener {
    /**
     * Given to the constructor; every result below is reported to it.
     */
    private FlashBindListener flashBindListener;

    public OneKeyLoginTask(FlashBindListener flashBindListener) {
        this.flashBindListener = flashBindListener;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // A successful request without an "ent" object still ends in onError, before any
            // account field is touched.
            JSONObject entJson = result.data.optJSONObject("ent");
            if (entJson == null) {
               flashBindListener.onError("ent == null");
               return;
            }

            String thirdMobile = entJson.optString("phone");
            // optString yields "" for a missing key, so an absent and an empty phone both take the
            // error branch.
            if (!TextUtils.isEmpty(thirdMobile)) {
                AccountImpl.getImpl().setPhone(thirdMobile);
                AccountImpl.getImpl().saveAccount();
                flashBindListener.onSuccess();
            } else {
                flashBindListener.onError(" phone is empty ");
            }
        } else {
            flashBindListener.onError(result.getErrorMessage());
        }


    }


    public interface FlashBindListener {
        void onSuccess();

        void onError(String msg);
    }
}
