/*
 * HttpTask that posts params with a timeout and, after a failure, repeats the request after a
 * delay until its retry budget runs out. Settings come only through Builder. Once retries are
 * exhausted, a network listener refills the budget and calls start() again on the next connect; a
 * successful reply stops retrying and unregisters that listener. remainingRetries and retrying are
 * shared between the request thread and the listener callback.
 */
package com.obvalia.network;

import com.obvalia.utils.LogEx;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RetryTask extends HttpTask {

    private int timeout = 15;
    private int maxRetryCount = 0; // 最大重试次数
    private boolean retryOnNetworkChange = true; //网络变化是否重试
    /**
     * volatile because the network listener rewrites it while retryRequest may read it.
     */
    private volatile int remainingRetries = 0; //剩余重试次数
    /**
     * Starts true, so the listener ignores network changes until a run of retries has ended.
     */
    private volatile boolean retrying = true; //是否仍可重试
    private int retryDelaySeconds = 0;   //重试间隔
    private NetworkMonitor.OnNetworkChange networkListener;

    @Override
    protected void doTask() {
        retryRequest();
    }

    /**
     * Defaults: 3 retries 3 seconds apart and a timeout of 15; the delay and retryOnNetworkChange
     * keep their defaults because this builder has no setter for either.
     */
    public static class Builder {
        private HttpEngine engine;
        private String url;
        private JSONObject params;
        private Listener listener = null;
        private int maxRetryCount = 3; // 最大重试次数
        private int retryDelaySeconds = 3; //重试间隔
        private int timeout = 15;
        private boolean retryOnNetworkChange = true; //网络变化是否重试
        private LinkedHashMap<String, String> headers = null;

        public RetryTask build() {
            return new RetryTask(this);
        }

        public Builder setEngine(HttpEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setHeaders(LinkedHashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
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

    private void retryRequest() {
        result = engine.postSyncWithTimeout(
                url,
                params,
                timeout,
                requestHeaders);

        // A null result leaves the counters untouched, so retrying keeps its value and no retry
        // follows.
        if (result == null) {
            return;
        }

        if (!result.isSucceeded()) {
            BoreeUtils.reportGetFailure("RetryTask_startRetryTask", result);

            // Each failure spends one retry and recurses; with maxRetryCount 3 and every attempt
            // failing, 4 requests are made, 3 seconds apart by default, nested four calls deep.
            if (remainingRetries > 0) {
                --remainingRetries;
                LogEx.log("retry url " + getUrl() + "  mRetry " + remainingRetries);
                if (retryDelaySeconds != 0) {
                    // An interrupt only cuts the wait short; the retry still runs.
                    try {
                        LogEx.log("sleep " + retryDelaySeconds + " s");
                        Thread.sleep(retryDelaySeconds * 1000);
                    } catch (Exception e) {
                    }
                }
                retryRequest();
            }

            // Checked after the nested call returns, so once the budget reaches 0, retrying turns
            // false and the network listener may restart the task.
            if (remainingRetries == 0) {
                retrying = false;
            }
            return;
        } else {
            LogEx.log("retry sucess ");
            // Zeroing the budget and clearing retryOnNetworkChange stop both further recursion and
            // restarts from the listener.
            remainingRetries = 0; //请求成功, 则取消重试
            retryOnNetworkChange = false;

            if (networkListener != null) {
                NetworkMonitor.unregisterListener(networkListener);
            }
        }
    }

    private RetryTask(Builder builder) {
        super(builder.url, builder.engine, builder.params, builder.listener);
        timeout = builder.timeout;
        maxRetryCount = builder.maxRetryCount;
        retryOnNetworkChange = builder.retryOnNetworkChange;
        retryDelaySeconds = builder.retryDelaySeconds;

        // The budget starts full; the first request is not counted against it.
        remainingRetries = maxRetryCount;
        requestHeaders = builder.headers;

        if (retryOnNetworkChange) {
            networkListener = new NetworkMonitor.OnNetworkChange() {
                @Override
                public void onNetworkChange(boolean isConnected, int netType, int netSubType) {
                    // Acts only on connect, while restarts are still allowed and the previous run
                    // has used up its retries; the budget is refilled before start() is called.
                    if (isConnected && retryOnNetworkChange && !retrying) {
                        LogEx.log("network change to retry");
                        remainingRetries = maxRetryCount;
                        retrying = true;
                        RetryTask.this.start();
                    }

                }
            };
            NetworkMonitor.registerListener(networkListener);
        }
    }
}
