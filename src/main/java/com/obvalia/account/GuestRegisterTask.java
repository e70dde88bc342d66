/*
 * Creates a guest account by posting an empty JSON body and, on success, stores the returned mid,
 * pw and token as a guest account. The listener is told the result once and then dropped.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class GuestRegisterTask implements HttpTask.Listener {

    public interface OnRegisterFinishedListener {
        void onRegisterFinished(boolean result, String error);
    }

    OnRegisterFinishedListener listener;

    private void saveAccount(JSONObject jsonObject) {
        long mid = jsonObject.optLong("mid");
        String pw = jsonObject.optString("pw");
        String token = jsonObject.optString("token");
        // The first argument marks the account as a guest, and unlike the login tasks no further
        // account info is copied from the reply.
        AccountImpl.instance().setAccount(true, mid, pw, token);
    }

    private void clearSession() {
        AccountImpl.instance().clearSession();
    }

    public GuestRegisterTask(OnRegisterFinishedListener listener) {
        this.listener = listener;
    }

    public void request() {
        JSONObject jsonObject = new JSONObject();
        AccountImpl.getRequester().sendRequest(AccountUrlSuffix.kGuestRegister.value(), jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success) {
            // The account is stored only when no user id is set yet, so an existing account is not
            // overwritten; the listener still hears success either way.
            if (0 == AccountImpl.instance().getUserId()) {
                saveAccount(task.result.data);
                clearSession();
            }
            if (null != listener) {
                listener.onRegisterFinished(true, null);
            }
        } else {
            BoreeUtils.logTaskError("GuestRegisterTask_onTaskFinish", task);
            if (null != listener) {
                listener.onRegisterFinished(false, task.result.errorMessage());
            }
        }
        listener = null;
    }
}
