/*
 * Posts a password change for the current account, then stores the password string the server
 * returns and saves the account. submit builds the request with this object as its listener.
 * onTaskFinish reports the outcome once through the callback and then forgets it. The no-argument
 * constructor leaves both password and callback null.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassWordTask implements HttpTask.Listener {
    /// <summary>
    /// 密码修改任务
    /// </summary>
    ModifyPassWordTask() {
    }

    /**
     * The new password is sent as its short MD5, as the other password requests send it.
     */
    public ModifyPassWordTask(String password, AccountTaskCallbackBase callback) {
        this.password = password;
        this.callback = callback;
    }

    public void submit() {
        JSONObject param = new JSONObject();
        try {
            param.put("token", AccountImpl.getImpl().getUserId());
            param.put("pw", StringUtil.getMd5Short(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned task is not kept, so this class has no cancel.
        AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kModifyPassword.getPath(), param, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = result.data;
            // The value saved is the server's "pw" field, not the local password; if the reply
            // lacks it, optString yields null and setPassword receives null.
            AccountImpl.getImpl().setPassword(json.optString("pw", null));
            AccountImpl.getImpl().saveAccount();
            if (callback != null) {
                callback.onResult(true, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(false, result.getErrorMessage());
            }
        }

        // The callback is dropped after one report, so a second finish does not notify again.
        callback = null;
    }



    private AccountTaskCallbackBase callback;
    private String password;
}
