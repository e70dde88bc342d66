/*
 * Lets a call proceed only while a web view exists and is not destroyed.
 */
package com.rendavel.web.javasrcipt;

final class BridgeCallLifecyclePolicy {
    static boolean shouldProceed(boolean hasView, boolean isDestroyed) {
        return hasView && !isDestroyed;
    }
}
