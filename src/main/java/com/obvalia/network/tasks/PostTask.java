/*
 * Posts the task's JSON through HttpEngine with optional headers at a caller-chosen priority; the
 * shorter constructor passes no headers and priority 0.
 */
package com.obvalia.network.tasks;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PostTask extends HttpTask {
    /**
     * Stays null unless the constructor receives non-null headers.
     */
    LinkedHashMap headers;

    public PostTask(String url, HttpEngine engine, JSONObject json, Listener listener) {
        this(url, engine, json, null, listener, 0);
    }

    public PostTask(String url, HttpEngine engine, JSONObject json, LinkedHashMap headers, Listener listener, int priority) {
        super(url, engine, json, listener);
        if (headers != null) {
            this.headers = headers;
        }
        this.priority = priority;
    }

    @Override
    protected void execute() {
        result = engine.postWithHeaders(url, json, headers);
    }
}
