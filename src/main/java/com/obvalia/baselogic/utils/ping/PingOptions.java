/*
 * Holds per-run settings: the ping count, raised to at least 1, and the timeout, raised to at
 * least 1000 ms. For example, setTimeoutMillis(200) stores 1000.
 */
package com.obvalia.baselogic.utils.ping;

class PingOptions {
    private int count = 1;
    private int timeoutMillis = 1000;

    int getCount() {
        return count;
    }

    int getTimeoutMillis() {
        return timeoutMillis;
    }

    void setCount(int count) {
        this.count = Math.max(count,1);
    }

    void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = Math.max(timeoutMillis, 1000);
    }
}
