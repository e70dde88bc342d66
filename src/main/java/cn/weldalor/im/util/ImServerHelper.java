/*
 * Process-wide entry point for HTTP calls: each method builds a task, starts it at once and
 * returns it so the caller can keep it.
 */
package cn.weldalor.im.util;

import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;
import com.obvalia.network.tasks.UploadTask;

import java.util.Collection;

import org.json.JSONObject;

public class ImServerHelper {

    private static volatile ImServerHelper sInstance;

    /**
     * Uses double-checked locking; the volatile field ensures other threads see a fully
     * constructed instance.
     */
    public static ImServerHelper getInstance() {
        if (sInstance == null) {
            synchronized (ImServerHelper.class) {
                if (sInstance == null) {
                    sInstance = new ImServerHelper();
                }
            }
        }

        return sInstance;
    }

    private ImServerHelper(){

    }

    public PostTask postWithTag(Object tag, String url, JSONObject param, final HttpTask.Listener listener) {
        PostTask ret = new PostTask(url, null, param, listener);
        ret.setTag(tag);
        ret.start();
        return ret;
    }

    public PostTask post(String url, JSONObject param, final HttpTask.Listener listener) {
        return postWithTag(null, url, param, listener);
    }


    /**
     * files is a raw Collection; the callers here pass a list of HttpEngine.UploadFile.
     */
    public HttpTask upload(String url, Collection files, JSONObject params, final HttpTask.Listener listener) {
        HttpTask task = new UploadTask(url, null, files, params, listener);
        task.start();
        return task;
    }
}
