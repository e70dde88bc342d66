package com.rendavel.web.backwork;

/**
 * Synchronized holder of an active flag and an owner that events are checked against.
 */
final class WebAssetsLifecycleGate {
    private boolean active;

    private Object currentOwner;

    /** Returns whether the gate is active and the event owner is the expected, non-null owner. */
    synchronized boolean isCurrent(Object expectedOwner, Object eventOwner) {
        // Owners are compared by identity, and a null expected owner never matches.
        return active && expectedOwner != null && expectedOwner == eventOwner;
    }

    synchronized Object getOwner() {
        return currentOwner;
    }

    synchronized boolean isActive() {
        return active;
    }
}
