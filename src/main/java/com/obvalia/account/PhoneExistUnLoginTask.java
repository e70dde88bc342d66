/*
 * Handles a phone-existence reply the same way as PhoneExistLoginTask, differing only in its log
 * texts and error tag. Success with a body goes to onResult with the exist and isbind flags. A
 * null body or a failed request goes to onError. The listener is dropped after any branch, so it
 * fires at most once.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

/**
 * 检测手机号是否存在
 */
public class PhoneExistUnLoginTask implements HttpTask.Listener {

    /**
     * The Listener.
     */
    OnPhoneExistListener listener;

    /**
     * On phone exist listener.
     */
    public interface OnPhoneExistListener {
        /**
         * On result.
         *
         * @param exist  the exist
         * @param isBind the is bind
         */
        void onResult(boolean exist, boolean isBind);

        /**
         * On error.
         *
         * @param code the code
         * @param msg  the msg
         */
        void onError(int code, String msg);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            if (null != data) {
                LogEx.log("Phone Exist res data is not null");
                boolean exist = data.optBoolean("exist");
                // The key is isbind in lower case, while the local variable uses camel case; a
                // missing key reads as false.
                boolean isBind = data.optBoolean("isbind");
                if (null != this.listener) {
                    this.listener.onResult(exist, isBind);
                }
            } else {
                LogEx.log("Phone Exist res data is null");
                if (null != this.listener) {
                    this.listener.onError(task.result.errorCode, "数据获取失败");
                }
            }
        } else {
            // Failed requests are logged under this tag before the engine's code and message reach
            // onError.
            BoreeUtils.logTaskError("PhoneExistUnLoginTask_onTaskFinish", task);
            if (null != this.listener) {
                this.listener.onError(task.result.errorCode, task.result.errorMsg());
            }
        }
        listener = null;
    }
}
