package cn.obvalia.talk.common;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

/**
 * The older module's short way to send a request: the JSON is posted to the path, and the
 * listener gets the finished task.
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static HttpTask post(String path, JSONObject json, HttpTask.Listener listener) {
        return new HttpTaskBuilder(path).putParams(json).setListener(listener).build();
    }
}
