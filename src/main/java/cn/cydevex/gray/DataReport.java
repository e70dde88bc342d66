/*
 * Reports a feature-switch lookup to the log manager, choosing the debug or release report by a
 * static flag.
 */
package cn.cydevex.gray;

import com.obvalia.log.LogManager;

public class DataReport {
    private static boolean debug = false; // local debug mode

    public static void report(String name, boolean state, boolean notInApp) {
        if (debug) {
            LogManager.reportDebug();
        } else {
            LogManager.reportRelease();
        }
    }
}
