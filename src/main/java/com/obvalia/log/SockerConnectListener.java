/*
 * Callback for socket connection attempts that fail or complete, identified by host and IP.
 */
package com.obvalia.log;

public interface SockerConnectListener {
    void onConnectError(String host, String ip, String err);

    /**
     * socket连接完成的时候
     */
    void onConnect(String host, String ip, String latency);
}
