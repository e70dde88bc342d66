/*
 * Builds a web view delegate through a Creator and prefers the primary engine unless the state is
 * already SYSTEM. A RuntimeException or LinkageError from createPrimary switches to createSystem
 * and records the kind of failure. An exception from createSystem reaches the caller.
 */
package com.rendavel.web;

/**
 * Creates the web view delegate, falling back to the system one when the preferred engine cannot be built.
 */
final class WebDelegateFactory {
    static Result create(WebEngineState state, Creator creator) {
        if (state == WebEngineState.SYSTEM) {
            return new Result<>(creator.createSystem(), WebEngineState.SYSTEM, null);
        }
        try {
            return new Result<>(creator.createPrimary(), state, null);
        } catch (RuntimeException e) {
            return new Result<>(creator.createSystem(), WebEngineState.SYSTEM,
                    WebDelegateFallbackReason.CONSTRUCTION_FAILED);
        } catch (LinkageError e) {
            return new Result<>(creator.createSystem(), WebEngineState.SYSTEM,
                    WebDelegateFallbackReason.LINKAGE_FAILED);
        }
    }

    /**
     * Holds the delegate, the engine state actually in use and the fallback reason, which stays
     * null when no fallback happened.
     */
    static final class Result<T> {
        private final T value;
        private final WebEngineState state;
        private final WebDelegateFallbackReason fallbackReason;

        Result(T value, WebEngineState state, WebDelegateFallbackReason fallbackReason) {
            this.value = value;
            this.state = state;
            this.fallbackReason = fallbackReason;
        }

        T getValue() {
            return value;
        }

        WebDelegateFallbackReason getFallbackReason() {
            return fallbackReason;
        }
    }

    interface Creator<T> {
        T createPrimary();

        T createSystem();
    }
}
