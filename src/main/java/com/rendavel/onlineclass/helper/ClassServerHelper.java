/*
 * Creates a POST request task with a JSON body and listener, starts it while swallowing any thrown
 * error, and returns the task either way.
 */
package com.rendavel.onlineclass.helper;

import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;

import org.json.JSONObject;

public class ClassServerHelper {
    public static PostTask postRequest(String queryUrl, JSONObject postData, HttpTask.Listener listener) {
        PostTask task = new PostTask(queryUrl, null, postData, listener);
        try {
            task.execute();
        } catch (Throwable ignored) {

        }
        return task;
    }
}
