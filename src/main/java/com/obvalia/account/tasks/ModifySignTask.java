/*
 * Updates the account's signature and reports through the extended callback, which takes a success
 * flag, a code, a message and a JSON object. On success the reply is merged into the shared
 * account and saved. Failures are split so that error code 2 passes the server's data along.
 * submit must run before cancel, because cancel uses the task that submit stores.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class ModifySignTask implements HttpTask.Listener {
    /// <summary>
    /// 修改签名
    /// </summary>
    /// <param name="signature">新的签名</param>
    /// <param name="callback">回调</param>
    ModifySignTask(String signature, AccountTaskCallbackExpanded callback) {
        sign = signature;
        this.callback = callback;
    }

    public void cancel() {
        requestTask.cancel();
    }

    public void submit() {
        JSONObject param = new JSONObject();
        try {
            param.put("token", AccountImpl.getImpl().getUserId());
            param.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTask = AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kModifySign.getPath(), param, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = result.data;
            AccountImpl.getImpl().updateFromJson2(json);
            AccountImpl.getImpl().saveAccount();

            if (callback != null) {
                // Success always reports code 0, an empty message and a new empty object, not the
                // server reply.
                callback.onResultDetailed(true, 0, "", new JSONObject());
            }

        } else if (result.errorCode == 2) {
            if (callback != null) {
                JSONObject data = result.data;
                String msg = result.getErrorMessage();
                // The reported code stays 0 on this path too; the value 2 itself is not passed on.
                callback.onResultDetailed(false, 0, msg, data);
            }

        } else {
            if (callback != null) {
                // Other failures get a new empty object, so on this branch the callback receives a
                // non-null object.
                callback.onResultDetailed(false, 0, result.getErrorMessage(), new JSONObject());
            }
        }

        callback = null;
    }


    private HttpTask requestTask;
    private AccountTaskCallbackExpanded callback;
    private final String sign;
}
