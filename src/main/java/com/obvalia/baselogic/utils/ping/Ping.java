package com.obvalia.baselogic.utils.ping;

/**
 * Ping the specific host once or multiple.
 */
public final class Ping {
    private PingOptions options = new PingOptions();
    private String host;
    private long maxCount = 1;
    private long intervalMillis = 1000;
    /**
     * True means interrupted: RequestTask does nothing while it is set.
     */
    private volatile boolean running = true;
    private PingListener listener;
    private RequestTask requestTask = new RequestTask();

    private Ping() {
    }

    public static Ping create(String host) {
        Ping p = new Ping();
        p.host = host;
        return p;
    }

    /**
     * Interrupt the ping action if is running
     */
    public Ping start() {
        if(running) {
            return this;
        }

        // Makes a task already running return before rescheduling. cancel removes the queued task
        // and lowers the PingHandler running count.
        running = true;
        PingHandler.getInstance().cancel(requestTask);
        return this;
    }

    /**
     * The instance cannot be restarted afterwards, because post2 ignores a null task.
     */
    public void stop() {
        start();
        requestTask = null;
        this.listener = null;
        this.options = null;
    }

    /**
     * Start ping the specific host, the result will dispatch to the listener
     * @param listener The listener to the {@link PingResult}
     */
    public Ping startListening(PingListener listener) {
        this.listener = listener;
        // Clearing the flag lets RequestTask run; post2 raises the PingHandler running count.
        this.running = false;
        if (requestTask != null) {
            requestTask.sentCount = 0;
        }
        PingHandler.getInstance().post2(requestTask);
        return this;
    }

    /**
     * Set the intervalTime between two continuous Ping
     * @param intervalTime the delay between the starts of two continuous pings
     */
    public Ping setIntervalTime(int intervalTime){
        if(intervalTime < 0) {
            throw new IllegalArgumentException("intervalTime cannot be less than 0");
        }

        intervalMillis = intervalTime;
        return this;
    }


    /**
     * Set the count to how many time you want to ping, default is 1. set 0 will loop forever.
     * @param count times
     */
    public Ping setCount(int count) {
        // Zero or a negative count loops forever, because RequestTask checks the limit only when
        // maxCount > 0.
        maxCount = count;
        return this;
    }

    /**
     * Set the count of ping times at least 1
     * @param count ping count in a ping action
     */
    public Ping setPingCount(int count) {
        options.setCount(count);
        return this;
    }

    /**
     * Set the listener when you start ping later.
     */
    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    /**
     * Set time out, cannot less than 1000ms
     * @param timeOutMillis specific timeout
     */
    public Ping setTimeOutMillis(int timeOutMillis) {
        // Values below 1000 are raised to 1000 by PingOptions.
        if(timeOutMillis < 0) {
            throw  new IllegalArgumentException("timeOutMillis cannot be less than 0");
        }

        options.setTimeoutMillis(timeOutMillis);
        return this;
    }

    /**
     * Define the listener for ping result
     */
    public interface PingListener {
        /**
         * Called when the ping operation completed once
         * @param pingResult the ping result, detail see {@link PingResult}
         */
        void onResult(PingResult pingResult);
    }

    private class RequestTask implements Runnable {
        /**
         * Kept in the reused task and reset by startListening, so each start sends up to maxCount
         * pings.
         */
        private long sentCount;

        @Override
        public void run() {
            if(isRunning(Ping.this)) {
                return;
            }

            // Runs on the worker thread and blocks until the ping finishes. PingTools.ping catches
            // every failure, so a result is always returned.
            PingResult pingResult = PingTools.ping(getHost(Ping.this), getOptions(Ping.this));

            pingResult.address = getHost(Ping.this);

            sentCount++;

            if(getListener(Ping.this) != null && !isRunning(Ping.this)) {
                PingHandler.getInstance().postToMain(new ResponseTask(pingResult));
            }

            // Stop once maxCount is reached or the ping was interrupted
            if (getMaxCount(Ping.this) > 0 && sentCount >= getMaxCount(Ping.this)
                    || isRunning(Ping.this)) {
                return;
            }

            // Schedule the next ping on the worker handler after the interval
            PingHandler.getInstance().getWorkerHandler().postDelayed(this, getIntervalMillis(Ping.this));
        }
    }

    private static boolean isRunning(Ping ping) {
        return ping.running;
    }

    private static String getHost(Ping ping) {
        return ping.host;
    }

    private static long getIntervalMillis(Ping ping) {
        return ping.intervalMillis;
    }

    private static PingListener getListener(Ping ping) {
        return ping.listener;
    }

    private static long getMaxCount(Ping ping) {
        return ping.maxCount;
    }

    private static PingOptions getOptions(Ping ping) {
        return ping.options;
    }

    private class ResponseTask implements Runnable {
        private PingResult result;

        ResponseTask(PingResult pingResult) {
            this.result = pingResult;
        }

        @Override
        public void run() {
            // Re-reads the listener at delivery, so a listener cleared by stop() in the meantime
            // gets nothing.
            if(getListener(Ping.this) != null) {
                getListener(Ping.this).onResult(this.result);
            }
        }
    }
}
