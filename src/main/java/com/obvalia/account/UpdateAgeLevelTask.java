/*
 * Handles the reply to an age-level change. On success, the reply is parsed as user info into the
 * shared account, saveAccount runs, and the listener hears ok. On failure, the error is logged and
 * its message passed on. The listener is cleared afterwards.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 修改年龄分级任务
 */
public class UpdateAgeLevelTask implements HttpTask.Listener {

    OnAgeTaskFinishedListener listener;

    /**
     * On age task finished listener.
     */
    public interface OnAgeTaskFinishedListener {
        /**
         * On finished.
         *
         * @param ok  the ok
         * @param msg the msg
         */
        void onFinished(boolean ok, String msg);
    }

    private void saveUserInfo(JSONObject json) {
        AccountImpl.instance().parseUserInfo(json);
    }

    private void clearSession() {
        AccountImpl.instance().saveAccount();
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject o = result.data;
            // Unlike the login tasks, there is no mid check here; any successful body is parsed as
            // user info.
            saveUserInfo(o);
            clearSession();
            if (null != this.listener) {
                this.listener.onFinished(true, null);
            }
        } else {
            BoreeUtils.logTaskError("UpdateAgeLevelTask_onTaskFinish", task);
            if (null != this.listener) {
                this.listener.onFinished(false, task.result.errorMsg());
            }
        }
        this.listener = null;
    }
}
