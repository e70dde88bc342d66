/*
 * Pings a host through the system command in PingNative. When that throws anything except
 * InterruptedException, including parse errors on the output, it retries with
 * InetAddress.isReachable. An interruption instead yields an unreachable result carrying the
 * exception message.
 */
package com.rendavel.classroom.base.performance.ping;

import java.io.IOException;
import java.net.InetAddress;

class PingTools {
    private PingTools() {

    }

    /**
     * The single elapsed wall-clock time in milliseconds fills min, avg and max alike, so a 42 ms
     * check gives 42 for all three.
     */
    private static PingResult pingByReachable(String host, PingOptions options) {
        PingResult result = new PingResult();

        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(host);
        } catch (Throwable e) {
            result.reachable = false;
            result.errorMessage = e.getLocalizedMessage();
            return result;
        }
        try {
            long start = System.currentTimeMillis();
            // A null options skips the check and returns unreachable with no error message.
            if (null != inetAddress && null != options) {
                boolean reachable = inetAddress.isReachable(options.getTimeoutMillis());
                long delta = System.currentTimeMillis() - start;

                result.maxTime = result.minTime = result.avgTime = (float) delta;
                result.reachable = reachable;
                if (!reachable) {
                    result.errorMessage = "ping error";
                }
            }
        } catch (Throwable e) {
            result.reachable = false;
            result.errorMessage = e.getLocalizedMessage();
        }

        return result;
    }

    private static PingResult pingNative(String host, PingOptions options)
            throws IOException, InterruptedException {
        return PingNative.ping(host, options);
    }

    static PingResult ping(String host, PingOptions options) {
        try {
            return pingNative(host, options);
        } catch (InterruptedException e) {
            PingResult result = new PingResult();
            result.reachable = false;
            result.errorMessage = e.getLocalizedMessage();
            return result;
        } catch (Throwable e) {
            return pingByReachable(host, options);
        }
    }

}
