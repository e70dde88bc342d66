/*
 * Doubles the reconnect delay per retry from 2 s, capped at 120 s.
 */
package cn.weldalor.push;

final class PushRetryPolicy {

    static long backoffDelay(int retryCount) {
        if (retryCount <= 0) {
            return 0;
        }
        return (long) Math.min(120000d, 1000d * Math.pow(2, retryCount));
    }
}
