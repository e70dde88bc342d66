/*
 * Every method holds the gate's monitor, so an action runs to completion before destroy can begin,
 * and destroy waits for running actions. The monitor is reentrant, so an action may call back into
 * the gate. The boolean results report whether the action actually ran; the value variants return
 * the caller's default instead.
 */
package com.rendavel.web.x5;

import com.rendavel.web.webkit.ValueCallback;

// Runs actions only while not destroyed; destruction happens at most once.
final class X5DelegateLifecycleGate {
    private boolean destroyed;

    interface BooleanAction {
        boolean run();
    }

    interface ValueAction<T> {
        T run();
    }

    /**
     * Checking the flag and invoking the callback happen under one lock, so a result never reaches
     * the callback after destroy. A null callback still counts as delivered and returns true.
     */
    synchronized boolean deliverResult(ValueCallback<String> callback, String result) {
        if (destroyed) {
            return false;
        }
        if (callback != null) {
            callback.receiveValue(result);
        }
        return true;
    }

    synchronized boolean destroyAndRun(Runnable action) {
        if (destroyed) {
            return false;
        }
        destroyed = true;
        action.run();
        return true;
    }

    synchronized boolean isDestroyed() {
        return destroyed;
    }

    synchronized boolean runIfAlive(Runnable action) {
        if (destroyed) {
            return false;
        }
        action.run();
        return true;
    }

    synchronized boolean runBooleanIfAlive(BooleanAction action, boolean defaultValue) {
        if (destroyed) {
            return defaultValue;
        }
        return action.run();
    }

    synchronized <T> T runValueIfAlive(ValueAction<T> action, T defaultValue) {
        if (destroyed) {
            return defaultValue;
        }
        return action.run();
    }
}
