/*
 * Reports whether an email verification code was accepted. A successful response gives ent.ok,
 * with every ext entry copied into a map. A failed one gives the error message, and only error
 * code -4 sets the forbidden flag. The email passed in is echoed back with each result.
 */
package com.obvalia.account.tasks;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

class CheckEmailVerifyCodeTask implements HttpTask.Listener {
    private String email;
    private OnCheckFinished listener;

    CheckEmailVerifyCodeTask(String email, OnCheckFinished listener) {
        this.email = email;
        this.listener = listener;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Always passed to the listener. It is empty, not null, when there is no ext or the
        // request failed.
        HashMap map = new HashMap();
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            if (null != data) {
                JSONObject ent = data.optJSONObject("ent");
                boolean ok = ent.optBoolean("ok");
                JSONObject ext = data.optJSONObject("ext");
                if (null != ext) {
                    Iterator keys = ext.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        map.put(key, ext.opt(key));
                    }
                }
                if (ok) {
                    // The return stops the false report below from also firing.
                    listener.onCheckFinish(true, email, false, null, map);
                    return;
                }
            }

            // Reached when ok is false or data is null; no message is given.
            listener.onCheckFinish(false, email, false, null, map);
        } else {
            if (result.errorCode == -4) {
                listener.onCheckFinish(false, email, true,
                        result.getErrorMessage(), map);
            } else {
                listener.onCheckFinish(false, email, false,
                        result.getErrorMessage(), map);
            }
        }
    }

    /**
     * Arguments: overall success, the email, whether the server returned code -4, the error text
     * (null on successful responses) and the ext values.
     */
    public interface OnCheckFinished {
        void onCheckFinish(
                boolean success,
                String mail,
                boolean forbidden,
                String errMsg,
                HashMap ext
        );
    }
}
