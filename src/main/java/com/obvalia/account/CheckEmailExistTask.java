/*
 * Turns an email-existence reply into a single onResult call: the ent.exist flag on success, or
 * false with the server's message on failure. The listener is dropped afterwards, so later replies
 * reach no one.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class CheckEmailExistTask implements HttpTask.Listener {
    private OnGotFinishedListener listener;

    @Override
    public void onTaskFinish(HttpTask task) {
        final HttpEngine.Result re = task.result;

        if (re.success) {
            JSONObject js = re.data;
            // When the response has no data, the listener is told the email does not exist.
            if (js != null) {
                // When data is present the ent object must be too; if it is missing, optJSONObject
                // returns null and the next line throws.
                JSONObject ent = js.optJSONObject("ent");
                boolean exists = ent.optBoolean("exist");

                if (listener != null) {
                    listener.onResult(exists, null);
                }
            } else if (listener != null) {
                listener.onResult(false, null);
            }
        } else {
            BoreeUtils.logTaskError("CheckEmailExistTask_onTaskFinish", task);
            if (listener != null) {
                listener.onResult(false, task.result.errorMessage());
            }
        }
        listener = null;
    }

    public interface OnGotFinishedListener {
        void onResult(boolean exists, String errMsg);
    }
}
