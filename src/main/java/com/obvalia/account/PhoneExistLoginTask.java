/*
 * Turns the reply to a phone-existence check into listener calls. A successful reply with a body
 * passes its exist and isbind flags to onResult. A missing body or a failed request goes to
 * onError with the result's error code. The listener is cleared at the end, so each instance
 * reports at most once.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

/**
 * 检测手机号是否存在
 */
public class PhoneExistLoginTask implements HttpTask.Listener {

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
                LogEx.log("User Phone Exist res data is not null");
                // optBoolean gives false for absent keys, so a body without these fields reads as
                // not existing and not bound.
                boolean exist = data.optBoolean("exist");
                boolean isbind = data.optBoolean("isbind");
                if (null != this.listener) {
                    this.listener.onResult(exist, isbind);
                }
            } else {
                LogEx.log("User Phone Exist res data is null");
                if (null != this.listener) {
                    // The request succeeded but carried no body. The code comes from the result,
                    // while the message is a fixed data-fetch failure text.
                    this.listener.onError(task.result.errorCode, "数据获取失败");
                }
            }
        } else {
            BoreeUtils.logTaskError("PhoneExistLoginTask_onTaskFinish", task);
            if (null != this.listener) {
                this.listener.onError(task.result.errorCode, task.result.errorMsg());
            }
        }
        listener = null;
    }
}
