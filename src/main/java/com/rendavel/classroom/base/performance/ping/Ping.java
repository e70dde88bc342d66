/*
 * Pings one host, once or on a fixed interval, on a shared background thread and hands each result
 * to a listener on the main thread. A RequestTask calls PingTools, stamps the host on the result
 * and counts the attempt. It then posts a ResponseTask through PingHandler and re-posts itself to
 * the work handler after intervalMillis, unless stopped is set or maxCount is reached.
 */
package com.rendavel.classroom.base.performance.ping;

/**
 * ping
 *
 */
public final class Ping {

    /**
     * ping结束的回调
     */
    public interface PingListener {
        void onPingResult(PingResult result);
    }


    private class ResponseTask implements Runnable {

        private PingResult result;
        ResponseTask(PingResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onPingResult(result);
            }
        }
    }

    private class RequestTask implements Runnable {
        private long count;

        @Override
        public void run() {
            if (stopped) {
                return;
            }

            PingResult result = PingTools.ping(host, options);
            result.address = host;
            count ++;
            if (listener != null && !stopped) {
                PingHandler.getInstance().post(new ResponseTask(result));
            }

            // A maxCount of 0 or less never ends the loop; with the default of 1 the task runs
            // once.
            if (maxCount > 0 && count >= maxCount) {
                return;
            }

            if (!stopped) {
                PingHandler.getInstance().getWorkHandler().postDelayed(this, intervalMillis);
            }
        }
    }

    private String host;
    private PingOptions options = new PingOptions();
    private long maxCount = 1;
    private long intervalMillis = 1000;
    private PingListener listener;
    private volatile boolean stopped;

    private Ping() {
        new RequestTask();
    }
}
