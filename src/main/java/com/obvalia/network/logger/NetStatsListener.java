/*
 * Logging callback with debug and error levels, each taking a tag, an event name and a message.
 */
package com.obvalia.network.logger;

public interface NetStatsListener {
    void debug(String tag, String event, String message);

    void error(String tag, String event, String message);
}
