package com.obvalia.utils;

import com.obvalia.log.TKLog;

/**
 * The older module's log of plain messages: each goes to the app's log (TKLog) under the module "app".
 * Only the member that the built files call is written.
 */
public class Logger {

    private Logger() {
    }

    public static void log(String message) {
        TKLog.logMessage("app", message);
    }

    public static void error(String message) {
        TKLog.error("app", message);
    }
}
