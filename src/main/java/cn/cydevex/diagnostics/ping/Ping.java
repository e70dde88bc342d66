package cn.cydevex.diagnostics.ping;

/**
 * 该类用于处理 Ping 相关  返回结果数据封装类为 {@link PingResult}
 * <pre>
 *     首次使用：
 *     {@code
 *       Ping.create("www.google.com")
 *           .setTimeOutMillis(1000)
 *           .setPingCount(3)
 *           .setIntervalTime(1000)
 *           .setMaxCount(3)
 *           .startWithListener(new Ping.PingListener() {
 *              @Override
 *              public void onResult(PingResult pingResult) {
 *              }
 *           });
 *     }
 *     再次使用:
 *     {@code
 *     ping.startWithListener(pingResponse);
 *     }
 *
 *     取消:
 *     {@code
 *     ping.stop();
 *     }
 * </pre>
 */
public final class Ping {

    private String host;
    private PingListener listener;
    private PingListener resultListener;

    private PingOptions options = new PingOptions();
    private long maxCount = 1;
    private long intervalTime = 1000;

    /**
     * Volatile because stop() may run on another thread while RequestTask reads this flag on the
     * ping thread.
     */
    private volatile boolean stopped = true;

    // Ping执行线程对象
    private RequestTask requestTask = new RequestTask();

    private Ping() {
    }

    public static Ping create(String host) {
        Ping ping = new Ping();
        ping.host = host;
        return ping;
    }

    // ****************** public method ******************** //

    public Ping stop () {

        // A repeated stop() returns early, so the shared handler's reference count drops only once
        // per start.
        if (stopped) {
            return this;
        }
        stopped = true;
        PingHandler.getInstance().removeTask(requestTask);
        return this;
    }

    /**
     * <pre>
     *   配合 create(host).setXxxxx() 使用的最后一个操作
     * </pre>
     */
    public Ping startWithListener(PingListener listener) {
        // The same RequestTask is reused; its runCount is reset so each start pings up to maxCount.
        this.listener = listener;
        stopped = false;
        if (requestTask != null) {
            requestTask.runCount = 0;
        }
        PingHandler.getInstance().postTask(requestTask);
        return this;
    }

    /**
     * 释放所有引用  之后不能再使用
     */
    public void release() {
        // stop() must run before requestTask is nulled. removeTask ignores a null runnable, so the
        // reference count and the ping thread would otherwise stay alive.
        stop();
        requestTask = null;
        listener = null;
        resultListener = null;
        options = null;
    }

    /**
     * 设置间隔时间
     * @param intervalTime 间隔时间时间 单位 毫秒
     */
    public Ping setIntervalTime(int intervalTime) {
        if (intervalTime < 0) {
            throw new IllegalArgumentException("intervalTime cannot be less than 0");
        }
        this.intervalTime = intervalTime;
        return this;
    }

    /**
     * 设置最大次数 0不限制次数   配合 setIntervalTime 使用
     * @param maxCount 最大次数  0 不限制次数
     */
    public Ping setMaxCount(int maxCount) {
        // Any value of 0 or below means unlimited, because RequestTask only stops on count when
        // maxCount is positive.
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Ping一次 发出报文个数
     * @param count 数量
     */
    public Ping setPingCount(int count) {
        options.setCount(count);
        return this;
    }

    /**
     * @param packetSize 报文数据的字节数 (the system ping's -s)
     */
    public Ping setPacketSize(int packetSize) {
        options.setPacketSize(packetSize);
        return this;
    }

    public interface PingListener {
        void onResult(PingResult response);
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    /**
     * A second listener: it hears each result after the one given to startWithListener.
     */
    public Ping setResultListener(PingListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * @param ttl the hops a packet may pass (the system ping's -t)
     */
    public Ping setTtl(int ttl) {
        options.setTtl(ttl);
        return this;
    }

    /**
     * @param timeOutMillis 超时时间(单位:毫秒)
     */
    public Ping setTimeOutMillis(int timeOutMillis) {
        if (timeOutMillis < 0) {
            throw new IllegalArgumentException("timeOutMillis cannot be less than 0");
        }
        options.setTimeOut(timeOutMillis);
        return this;
    }

    // ****************** inner class ******************** //

    // Ping执行线程封装
    private class RequestTask implements Runnable {
        private long runCount;
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            // Blocks the ping thread for the whole ping, which is at least one second because of
            // the timeout floor.
            PingResult result = PingTools.ping(host, options);
            result.address = host;
            runCount++;
            // A result that finishes after stop() is dropped rather than delivered.
            if ((listener != null || resultListener != null) && !stopped) {
                PingHandler.getInstance().postToMainThread(new ResponseTask(result));
            }
            // With maxCount 3, results come from runs 1, 2 and 3 and then nothing is rescheduled.
            if (0 < maxCount && runCount >= maxCount) {
                return;
            }
            if (!stopped) {
                // The delay starts after the blocking ping returns, so each cycle takes the ping
                // time plus intervalTime.
                PingHandler.getInstance().getHandler().postDelayed(this, intervalTime);
            }
        }
    }
    // ping执行结果回调 在主线程执行
    private class ResponseTask implements Runnable {

        private PingResult result;

        ResponseTask(PingResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            // The field is read once so that release() nulling it between the check and the call
            // cannot cause a NullPointerException.
            PingListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onResult(result);
            }
            PingListener currentResultListener = resultListener;
            if (currentResultListener != null) {
                currentResultListener.onResult(result);
            }
        }
    }
}
