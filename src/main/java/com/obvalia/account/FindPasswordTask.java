/*
 * Resets a phone account's password with a verification code and, when the server answers with a
 * positive user id, signs the user in with the new password. The constructor digests the password
 * once. request() sends that digest with phone, area and code, and onTaskFinish stores the same
 * digest as the account password, recording login type 1. The listener is told the outcome once
 * and then dropped.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordTask implements HttpTask.Listener {
    public interface OnFindTaskFinishedListener {
        void onFindTaskFinished(boolean result, String error);
    }

    String phone;
    String area;
    String code;
    OnFindTaskFinishedListener listener;
    String password;
    HttpTask task;

    public FindPasswordTask(String area, String phone, String code, String password, OnFindTaskFinishedListener listener) {
        this.phone = phone;
        this.area = area;
        this.code = code;
        this.listener = listener;

        // Digesting here means both the request's pw field and the saved account hold the digest
        // rather than the plain text.
        this.password = StringUtil.digest(password);
    }

    private void saveAccount(JSONObject jsonObject) {
        long mid = jsonObject.optLong("mid");
        String token = jsonObject.optString("token");
        AccountImpl accountImpl = AccountImpl.instance();
        accountImpl.setAccount(false, mid, password, token);
        accountImpl.updateAccountInfo(jsonObject);
    }

    private boolean hasUserId(JSONObject jsonObject) {
        return jsonObject.optLong("mid") > 0;
    }

    private void clearSession() {
        AccountImpl.instance().clearSession();
    }

    public void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("area", area);
            jsonObject.put("code", code);
            jsonObject.put("pw", password);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is sent regardless.
            e.printStackTrace();
        }

        task = AccountImpl.getRequester().sendRequest(AccountUrlSuffix.kFindPassword.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject object = result.data;
            // A reply whose mid is missing or not above 0 is reported as a failure with the fixed
            // parse-failure message.
            if (hasUserId(object)) {
                saveAccount(object);
                clearSession();
                AccountImpl.instance().setLoginType(1);

                if (null != listener) {
                    listener.onFindTaskFinished(true, null);
                }
            } else {
                if (null != listener) {
                    listener.onFindTaskFinished(false, "解析数据失败");
                }
            }
        } else {
            // Failed requests are logged and their error message is forwarded to the listener.
            BoreeUtils.logTaskError("FindPasswordTask_onTaskFinish", task);
            if (null != listener) {
                listener.onFindTaskFinished(false, task.result.errorMessage());
            }
        }

        listener = null;
    }
}
