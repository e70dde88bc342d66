/*
 * Sends a nickname change for the current account. On success it merges the server's reply into
 * the shared account and saves it. Call submit first: cancel works on the task that submit stores.
 * onTaskFinish runs as the request listener and reports through the callback. It then drops the
 * callback, so the callback fires at most once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyNickName implements HttpTask.Listener {
    /// <summary>
    /// 修改昵称
    /// </summary>
    /// <param name="nickName">新的昵称</param>
    /// <param name="callback">回调</param>
    ModifyNickName(String nickName, AccountTaskCallbackBase callback) {
        nickName_ = nickName;
        callback_ = callback;
    }

    public void cancel() {
        request_task_.cancel();
    }

    public void submit() {
        JSONObject param = new JSONObject();
        try {
            // The "token" field carries the user id taken from the shared account object.
            param.put("token", AccountImpl.getImpl().getUserId());
            param.put("name", nickName_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request_task_ = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kModifyNickName.getPath(), param, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = result.data;
            // The whole reply object goes to updateFromJson2 rather than only the name, so every
            // field the server returns is applied.
            AccountImpl.getImpl().updateFromJson2(json);
            AccountImpl.getImpl().saveAccount();
            if (callback_ != null) {
                callback_.onResult(true, null);
            }
        } else {
            if (callback_ != null) {
                callback_.onResult(false, result.getErrorMessage());
            }
        }
        // The callback is cleared on both branches, so a second finish finds it null and reports
        // nothing.
        callback_ = null;
    }

    private HttpTask request_task_;
    private AccountTaskCallbackBase callback_;
    private final String nickName_;
}
