package cn.cydevex.diagnostics.ping;

/**
 * PING命令参数
 */
class PingOptions {
    /**
     * PING命令超时时间 单位 毫秒
     */
    private int timeOut = 1000;

    /**
     * 单次PING 个数
     */
    private int count = 1;

    private int packetSize;

    /**
     * The hops a packet may pass (the system ping's -t; 0: the system ping's own).
     */
    private int ttl;

    int getTtl() {
        return ttl;
    }

    void setTtl(int ttl) {
        this.ttl = ttl;
    }

    int getPacketSize() {
        return packetSize;
    }

    void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    int getCount() {
        return count;
    }

    int getTimeOut() {
        return timeOut;
    }

    /**
     * Counts below 1 become 1.
     */
    void setCount(int count) {
        this.count = Math.max(count, 1);
    }

    /**
     * Timeouts are raised to at least 1000 ms, so setTimeOutMillis(500) stores 1000.
     */
    void setTimeOut(int timeOut) {
        this.timeOut = Math.max(timeOut, 1000);
    }
}
