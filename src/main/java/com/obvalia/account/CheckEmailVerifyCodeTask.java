/*
 * Reports the result of checking an email verification code, passing back the account it was built
 * with and a map of the reply's ext fields. The check passes only when the reply succeeds and
 * ent.ok is true; error code -4 marks a wrong code. Unlike the existence checks, the listener is
 * called on every reply and is never cleared, so it must be non-null.
 */
package com.obvalia.account;

import androidx.annotation.NonNull;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CheckEmailVerifyCodeTask implements HttpTask.Listener {
    private OnCheckFinished listener;
    private String account;

    public CheckEmailVerifyCodeTask(String account, OnCheckFinished listener) {
        this.account = account;
        this.listener = listener;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Created up front so the listener always gets a map, which stays empty when the reply
        // failed or has no ext object.
        final HashMap<String, Object> ext = new HashMap<>();
        final HttpEngine.Result re = task.result;

        if (re.success) {
            final JSONObject js = re.data;
            if (js != null) {
                final JSONObject ent = js.optJSONObject("ent");
                boolean exists = ent.optBoolean("ok");
                final JSONObject userExt = js.optJSONObject("ext");
                if (userExt != null) {
                    Iterator<String> iterator = userExt.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        ext.put(key, userExt.opt(key));
                    }
                }
                if (exists) {
                    listener.onCheckFinished(true, account, false, null, ext);
                    return;
                }
            }

            // A successful reply with no data, or with ok false, ends here as a failed check with
            // no error message.
            listener.onCheckFinished(false, account, false, null, ext);
        } else {
            if (re.errorCode == -4) {
                listener.onCheckFinished(false, account, true, re.errorMessage(), ext);
            } else {
                listener.onCheckFinished(false, account, false, re.errorMessage(), ext);
            }
        }
    }

    public interface OnCheckFinished {
        /**
         * @param isCheckOk 是否校验通过
         * @param account 账号名
         * @param isCodeError 是否校验码错误，只有返回码为 -4 时为true，此时isCheckOk必为false。
         * @param errMsg      请求失败时为服务器错误提示文字
         * @param ext         服务器返回的 ext 字段
         */
        void onCheckFinished(boolean isCheckOk, String account, boolean isCodeError, String errMsg,
                             @NonNull HashMap<String, Object> ext);
    }
}
