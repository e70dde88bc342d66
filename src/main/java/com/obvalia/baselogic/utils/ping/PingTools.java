/*
 * Chooses a ping method. The native command is tried first, and InetAddress.isReachable is used
 * when that throws anything except InterruptedException. An InterruptedException instead yields an
 * unreachable result carrying the exception message.
 */
package com.obvalia.baselogic.utils.ping;

import java.io.IOException;
import java.net.InetAddress;

class PingTools {
    /**
     * Times one isReachable call with the options' timeout and copies the elapsed milliseconds
     * into min, max and avg; a call taking 35 ms sets all three to 35. A failed lookup or a
     * throwing check gives reachable false with the exception's message.
     */
    private static PingResult pingByReachable(String host, PingOptions options) {
        PingResult result = new PingResult();
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        }catch (Throwable exp) {
            result.reachable = false;
            result.errorMessage = exp.getLocalizedMessage();
            return result;
        }
        try {
            long start = System.currentTimeMillis();
            // With null options nothing is measured, and the result stays unreachable with no
            // message.
            if(address != null && options != null) {
                boolean res = address.isReachable(options.getTimeoutMillis());
                long end = System.currentTimeMillis();
                result.maxTime = (float) (end - start);
                result.minTime = result.maxTime;
                result.avgTime = result.maxTime;
                result.reachable = res;
                if(!result.reachable) {
                    result.errorMessage = "ping error";
                }
            }
        }catch (Throwable exp) {
            result.reachable = false;
            result.errorMessage = exp.getLocalizedMessage();
        }

        return result;
    }

    private static PingResult pingNativeCommand(String host, PingOptions options)
            throws IOException, InterruptedException {
       return PingNative.ping(host, options);
    }

    static PingResult ping(String host, PingOptions options) {
        PingResult result = null;
        try {
            result = pingNativeCommand(host, options);
        }catch (InterruptedException exp) {
            result = new PingResult();
            result.reachable = false;
            result.errorMessage = exp.getLocalizedMessage();
        }catch (Throwable exp) {
            result = pingByReachable(host, options);
        }
        return result;
    }
}
