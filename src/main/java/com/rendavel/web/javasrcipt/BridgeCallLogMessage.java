/*
 * Builds the warning text for a rejected call, naming the enum reason, or UNKNOWN for null.
 */
package com.rendavel.web.javasrcipt;

final class BridgeCallLogMessage {
    static String rejectedMessage(Enum<?> reason) {
        return "bridge call rejected: " + (reason == null ? "UNKNOWN" : reason.name());
    }
}
