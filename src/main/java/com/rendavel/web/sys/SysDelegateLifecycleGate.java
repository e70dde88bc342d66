/*
 * Holds the single destroyed flag shared by a delegate and its adapters. Every method is
 * synchronized on the gate, so a callback either finishes before destroy begins or sees the flag
 * set and returns its default. Actions run while the lock is held.
 */
package com.rendavel.web.sys;

import com.rendavel.web.webkit.ValueCallback;

final class SysDelegateLifecycleGate {

    private boolean destroyed;

    synchronized boolean runOrDefault(BooleanAction action, boolean defaultValue) {
        if (destroyed) {
            return defaultValue;
        }
        return action.run();
    }

    synchronized <T> T callOrDefault(ValueAction<T> action, T defaultValue) {
        if (destroyed) {
            return defaultValue;
        }
        return action.run();
    }

    synchronized boolean destroyOnce(Runnable action) {
        if (destroyed) {
            return false;
        }
        // The flag is set before the action runs, so anything the action triggers on this gate is
        // already refused. Every call after the first returns false.
        destroyed = true;
        action.run();
        return true;
    }

    synchronized boolean deliverResult(ValueCallback valueCallback, Object result) {
        if (destroyed) {
            return false;
        }
        // A null callback still counts as delivered and returns true.
        if (valueCallback != null) {
            valueCallback.receiveValue(result);
        }
        return true;
    }

    synchronized boolean isDestroyedState() {
        return destroyed;
    }

    synchronized boolean runIfAlive(Runnable action) {
        if (destroyed) {
            return false;
        }
        action.run();
        return true;
    }

    interface ValueAction<T> {
        T run();
    }

    interface BooleanAction {
        boolean run();
    }
}
