/*
 * Builds a POST task from the URL, JSON body and listener, starts it, and returns the task even
 * when start throws, since any Throwable is swallowed.
 */
package com.rendavel.classroom.helper;

import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;

import org.json.JSONObject;

public class ClassServerHelper {

    public static PostTask createAndStart(String url, JSONObject object, HttpTask.Listener listener){
        PostTask postTask = new PostTask(url, null, object,listener);
        try {
            postTask.start();
        }catch (Throwable throwable){

        }
        return postTask;
    }
}
