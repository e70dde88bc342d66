/*
 * HttpTask that sends a set of files with params through the engine's crash upload call, keeps the
 * result and reports a failed upload.
 */
package com.obvalia.network;

import java.util.Collection;

import org.json.JSONObject;

public class UploadCrashTask extends HttpTask {

    /**
     * Stored by reference in the constructor and sent as given.
     */
    private final java.util.Collection<HttpEngine.UploadFile> files;

    @Override
    protected void doTask() {
        result = engine.uploadCrash(url, files, params);

        if (!result.success) {
            BoreeUtils.reportGetFailure("UploadCrashTask_run", result);
            return;
        }
    }

    public UploadCrashTask(String url, HttpEngine engine, java.util.Collection<HttpEngine.UploadFile> files, JSONObject params, Listener listener) {
        super(url, engine, params, listener);
        this.files = files;
    }
}
