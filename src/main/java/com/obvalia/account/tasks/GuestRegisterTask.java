/*
 * Registers a guest account: register posts an empty body to the guest-register path, and
 * onTaskFinish stores the returned credentials and reports the raw response. Credentials are
 * stored only when no account id exists yet, so an existing login is not replaced. The callback is
 * then dropped so it fires once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/*
 * 游客注册
 */
class GuestRegisterTask implements HttpTask.Listener {

    AccountTaskCallbackExpanded callback;

    GuestRegisterTask(AccountTaskCallbackExpanded callback) {

        this.callback = callback;
    }

    private void saveLoginInfo(JSONObject jsonObject) {
        // Missing fields fall back to 0 for the id and to empty strings for the password and
        // token.
        long uid = jsonObject.optLong("mid");
        String pw = jsonObject.optString("pw");
        String token = jsonObject.optString("token");

        // State is set in memory first and then persisted by saveAccount, so the saved copy
        // reflects these values.
        AccountImpl.getImpl().setLoginState(true, uid, pw, token);
        AccountImpl.getImpl().saveAccount();
    }

    public void register() {
        JSONObject object = new JSONObject();
        AccountImpl.getTaskHelper().postTask(AccountUrlSuffix.kGuestRegister.getPath(), object, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            // An id of 0 means no account is signed in; with any other id the response is passed
            // on without being saved.
            if (0 == AccountImpl.getImpl().getAccountIdNumber()) {
                saveLoginInfo(task.result.data);
            }

            if (null != callback) {
                callback.onResultDetailed(true, 0, null, task.result.data);
            }
        } else {
            if (null != callback) {
                callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(), new JSONObject());
            }
        }

        callback = null;
    }
}
