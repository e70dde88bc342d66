/*
 * Runs a GET through HttpEngine with the task's params, choosing whether to read the cache first
 * and whether to use gzip; the shorter constructor turns gzip on.
 */
package com.obvalia.network.tasks;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

public class GetTask extends HttpTask {

    private final boolean cacheFirst;
    private final boolean gzip;

    public GetTask(String url, boolean cacheFirst, HttpEngine engine, Listener listener) {
        this(url, cacheFirst, engine, true, listener);
    }

    public GetTask(String url, boolean cacheFirst, HttpEngine engine, boolean gzip, Listener listener) {
        super(url, engine, listener);
        this.cacheFirst = cacheFirst;
        this.gzip = gzip;
    }

    @Override
    protected void execute() {
        result = engine.getRequest(url, cacheFirst, params, gzip);
    }
}
