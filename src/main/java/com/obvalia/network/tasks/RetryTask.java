/*
 * Sends a JSON POST with a timeout and retries non-success HTTP responses up to a fixed count,
 * pausing between attempts; once the count runs out it waits for a connectivity change to start
 * over with a fresh count. Construction goes through Builder, and the constructor registers a
 * NetworkMonitor listener at once. retryLoop, onNetworkChange and stopNetworkListener share the
 * finished flag and remainingRetries: the loop unregisters on success, cancellation, a null result
 * or interruption, while exhausting retries leaves the listener in place with finished false so
 * the next connected event can restart the task.
 */
package com.obvalia.network.tasks;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetworkMonitor;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class RetryTask extends HttpTask {

    private int timeout = 15;
    private int maxRetries = 0;
    private volatile boolean retryOnNetwork = true;
    private final AtomicInteger remainingRetries = new AtomicInteger(0);
    /**
     * Starts true so a network event before the first run, or during one, cannot restart the task;
     * only exhausted retries set it false.
     */
    private volatile boolean finished = true;
    private int retryDelay = 0;
    private NetworkMonitor.OnNetworkChange networkListener;

    private RetryTask(Builder builder) {
        super(builder.url, builder.engine, builder.body, builder.listener);
        this.timeout = builder.timeout;
        this.maxRetries = builder.maxRetries;
        this.retryOnNetwork = builder.retryOnNetwork;
        this.retryDelay = builder.retryDelay;
        this.remainingRetries.set(this.maxRetries);
        // Builder headers travel in the inherited params field and reach postWithTimeout as its
        // last argument.
        this.params = builder.headers;
        // Builder has no setter for retryOnNetwork, so every task it builds registers here.
        if (this.retryOnNetwork) {
            this.networkListener = (connected, type, subtype) -> {
                this.onNetworkChange(connected, type, subtype);
            };
            NetworkMonitor.addListener(this.networkListener);
        }
    }

    private void onNetworkChange(boolean isConnected, int connectionType, int subType) {
        if (isConnected && this.retryOnNetwork && !this.finished && !this.isCancelled()) {
            // Restores the full retry budget before calling start() again.
            this.remainingRetries.set(this.maxRetries);
            this.start();
        }
    }

    private void retryLoop() {
        this.finished = true;
        while (!this.isCancelled()) {
            this.result = this.engine.postWithTimeout(this.url, this.json, this.timeout, this.params);
            if (this.isCancelled() || this.result == null) {
                this.stopNetworkListener();
                return;
            }
            if (this.result.isHttpSuccess()) {
                this.remainingRetries.set(0);
                this.stopNetworkListener();
                return;
            }
            // With maxRetries 3, attempts one to three each fail and count the budget down from 3
            // to 0; the fourth failure lands here, so four attempts run with three pauses between
            // them.
            if (this.remainingRetries.get() <= 0) {
                // retries used up; a network change may restart the task
                this.finished = false;
                return;
            }
            this.remainingRetries.decrementAndGet();
            if (this.retryDelay > 0) {
                try {
                    // The latch is never counted down, so await always waits the full retryDelay
                    // seconds unless the thread is interrupted.
                    Object blocker = new CountDownLatch(1);
                    ((CountDownLatch) blocker).await((long) this.retryDelay, TimeUnit.SECONDS);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag and gives up for good, unregistering the
                    // listener.
                    Thread.currentThread().interrupt();
                    this.stopNetworkListener();
                    return;
                }
            }
        }
    }

    private void stopNetworkListener() {
        // Cleared before removal so a callback already under way fails the check in
        // onNetworkChange.
        this.retryOnNetwork = false;
        if (this.networkListener != null) {
            NetworkMonitor.removeListener(this.networkListener);
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } finally {
            this.stopNetworkListener();
        }

    }

    @Override
    protected void execute() {
        this.retryLoop();
    }

    public static class Builder {
        private String url;
        private HttpEngine engine;
        private JSONObject body;
        /**
         * Builder defaults of timeout 15, three retries and three seconds between attempts replace
         * the field initialisers in RetryTask.
         */
        private int timeout = 15;
        private int maxRetries = 3;
        private boolean retryOnNetwork = true;
        private int retryDelay = 3;
        private Listener listener = null;
        private LinkedHashMap headers = null;

        public Builder() {
        }

        public RetryTask build() {
            return new RetryTask(this);
        }

        public Builder setEngine(HttpEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setHeaders(LinkedHashMap headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRetryDelay(int retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }

        public Builder setBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
