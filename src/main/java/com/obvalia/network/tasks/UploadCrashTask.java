/*
 * Uploads a collection of files together with a JSON object through HttpEngine's default file
 * upload and stores the engine's result as the task result.
 */
package com.obvalia.network.tasks;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.Collection;

import org.json.JSONObject;

public class UploadCrashTask extends HttpTask {
    private final Collection files;

    public UploadCrashTask(String url, HttpEngine engine, Collection files, JSONObject json, Listener listener) {
        super(url, engine, json, listener);
        this.files = files;
    }

    @Override
    protected void execute() {
        this.result = this.engine.uploadFilesDefault(this.url, this.files, this.json);
    }
}
