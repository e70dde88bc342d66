/*
 * Holds ping settings, a 1000 ms timeout and a count of one packet, exposed through getters only.
 */
package com.rendavel.classroom.base.performance.ping;

class PingOptions {
    /** timeout的单位为ms **/
    private int timeoutMillis = 1000;
    private int count = 1;

    int getCount() { return count; }

    int getTimeoutMillis() { return timeoutMillis; }
}
