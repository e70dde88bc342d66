/*
 * Picks how to ping a host. It tries the system ping process first. An InterruptedException yields
 * an unreachable result carrying its message. Any other Throwable, such as a failed resolution or
 * a failed process launch, falls back to InetAddress.isReachable, which times one probe.
 */
package cn.cydevex.diagnostics.ping;

import java.io.IOException;
import java.net.InetAddress;

class PingTools {

    private static PingResult pingByReachable(String address, PingOptions options) {
        PingResult result = new PingResult();
        InetAddress hostAddress;

        try {
            hostAddress = InetAddress.getByName(address);
        } catch (Throwable t) {
            result.reachable = false;
            result.errorMessage = t.getLocalizedMessage();
            return result;
        }

        try {
            long ts = System.currentTimeMillis();
            // When options is null, nothing is probed, and the result stays unreachable with no
            // message.
            if (null != hostAddress && null != options) {
                boolean reachable = hostAddress.isReachable(options.getTimeOut());
                // The wall-clock time of the single isReachable call is copied into min, max and
                // avg, while ddev and lostRate stay 0. For example, with a 1000 ms timeout and no
                // reply, all three come out near 1000.
                float timeSpent = System.currentTimeMillis() - ts;
                result.max = timeSpent;
                result.min = timeSpent;
                result.avg = timeSpent;
                result.reachable = reachable;
                if (!reachable) {
                    result.errorMessage = "ping error";
                }
            }
        } catch (Throwable t) {
            result.reachable = false;
            result.errorMessage = t.getLocalizedMessage();
        }
        return result;
    }

    private static PingResult pingNative(String address, PingOptions options) throws IOException, InterruptedException {
        return PingNative.ping(address, options);
    }

    static PingResult ping(String address, PingOptions options) {
        try {
            return pingNative(address, options);
        } catch (InterruptedException e) {
            PingResult result = new PingResult();
            result.reachable = false;
            result.errorMessage = e.getLocalizedMessage();
            return result;
        } catch (Throwable thr) {
            return pingByReachable(address, options);
        }
    }
}
