/*
 * Tracks how far SDK preparation has got and maps that to what a login should do: wait while
 * initializing or preparing, open auth when ready, and fail when preparation failed or never
 * started.
 */
package com.obvalia.shanyan.utils;

/**
 * Holds no lock of its own; OneKeyLoginHelper calls it only while holding stateLock.
 */
final class ShanYanPreparationState {
    private enum State {
        NOT_STARTED,
        INITIALIZING,
        PREPARING,
        READY,
        FAILED
    }

    enum StartAction {
        WAIT,
        OPEN_AUTH,
        FAIL
    }

    private State state = State.NOT_STARTED;

    void markInitializing() {
        state = State.INITIALIZING;
    }

    void markPreparing() {
        state = State.PREPARING;
    }

    void markReady() {
        state = State.READY;
    }

    void markFailed() {
        state = State.FAILED;
    }

    StartAction getStartAction() {
        switch (state) {
            case INITIALIZING:
            case PREPARING:
                return StartAction.WAIT;
            case READY:
                return StartAction.OPEN_AUTH;
            case FAILED:
            case NOT_STARTED:
            default:
                return StartAction.FAIL;
        }
    }
}
