/*
 * Supplies the fixed debug text logged after a bridge callback succeeds, fails, is reported
 * unsupported, or fails while reporting that.
 */
package com.rendavel.web.bridge;

final class BridgeCallbackLogMessage {
    static String successMessage() {
        return "bridge callback success";
    }

    static String failureMessage() {
        return "bridge callback failure";
    }

    static String unsupportedMessage() {
        return "bridge callback unsupported";
    }

    static String unsupportedFailureMessage() {
        return "bridge callback unsupported failure";
    }
}
