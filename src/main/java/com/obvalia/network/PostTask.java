/*
 * HttpTask that sends params as a synchronous POST with optional headers, keeps the result and
 * reports a failed post.
 */
package com.obvalia.network;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PostTask extends HttpTask {
    LinkedHashMap<String, String> headers;

    public PostTask(String url, HttpEngine httpEngine,
                    JSONObject params, Listener listener) {
        // Shorter form: no headers and header type 0.
        this(url, httpEngine, params, null, listener, 0);
    }

    @Override
    protected void doTask() {
        HttpEngine.Result result = engine.postSync(url, params, headers);
        this.result = result;
        if (!this.result.success) {
            BoreeUtils.reportGetFailure("GetTask_run", this.result);
            return;
        }
    }

    public PostTask(String url, HttpEngine httpEngine,
                    JSONObject params, LinkedHashMap<String, String> headerSet, Listener listener, int httpHeaderType) {
        super(url, httpEngine, params, listener);
        // Without a header map, headers stays null and postSync receives null.
        if (headerSet != null) {
            this.headers = headerSet;
        }
        this.httpHeaderType = httpHeaderType;
    }
}
