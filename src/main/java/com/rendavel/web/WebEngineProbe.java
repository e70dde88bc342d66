/*
 * Decides the engine state in two steps through a Backend: first whether the TBS shell is present,
 * then whether it runs the X5 core. A failure in the first step gives SYSTEM with
 * SHELL_PROBE_FAILED, while a plain absence gives SYSTEM with no failure. A failure in the second
 * step keeps the shell with its system core and records CORE_PROBE_FAILED. Errors other than
 * LinkageError are not caught.
 */
package com.rendavel.web;

import java.lang.reflect.InvocationTargetException;

/**
 * Probes which TBS web engine is available and records which step of the probe failed.
 */
final class WebEngineProbe {
    static Result probe(Backend backend) {
        boolean tbsAvailable;
        try {
            tbsAvailable = backend.isTbsAvailable();
        } catch (LinkageError ignored) {
            return new Result(WebEngineState.SYSTEM, WebEngineProbeFailure.SHELL_PROBE_FAILED);
        } catch (Exception ignored) {
            return new Result(WebEngineState.SYSTEM, WebEngineProbeFailure.SHELL_PROBE_FAILED);
        }
        if (!tbsAvailable) {
            return new Result(WebEngineState.SYSTEM, null);
        }

        try {
            // A true answer maps to X5_CORE and false to TBS_SHELL_SYSTEM_CORE. A
            // ClassNotFoundException from the core check lands in the final Exception catch.
            return new Result(backend.isX5Core() ? WebEngineState.X5_CORE : WebEngineState.TBS_SHELL_SYSTEM_CORE, null);
        } catch (LinkageError ignored) {
            return new Result(WebEngineState.TBS_SHELL_SYSTEM_CORE, WebEngineProbeFailure.CORE_PROBE_FAILED);
        } catch (IllegalAccessException ignored) {
            return new Result(WebEngineState.TBS_SHELL_SYSTEM_CORE, WebEngineProbeFailure.CORE_PROBE_FAILED);
        } catch (NoSuchMethodException ignored) {
            return new Result(WebEngineState.TBS_SHELL_SYSTEM_CORE, WebEngineProbeFailure.CORE_PROBE_FAILED);
        } catch (InvocationTargetException ignored) {
            return new Result(WebEngineState.TBS_SHELL_SYSTEM_CORE, WebEngineProbeFailure.CORE_PROBE_FAILED);
        } catch (Exception ignored) {
            return new Result(WebEngineState.TBS_SHELL_SYSTEM_CORE, WebEngineProbeFailure.CORE_PROBE_FAILED);
        }
    }

    interface Backend {
        boolean isTbsAvailable();

        boolean isX5Core() throws ClassNotFoundException, IllegalAccessException,
                NoSuchMethodException, InvocationTargetException;
    }

    /**
     * The failure is null whenever the probe step it belongs to ran without throwing.
     */
    static final class Result {
        private final WebEngineState state;
        private final WebEngineProbeFailure failure;

        Result(WebEngineState state, WebEngineProbeFailure failure) {
            this.state = state;
            this.failure = failure;
        }

        WebEngineProbeFailure getFailure() {
            return failure;
        }

        WebEngineState getState() {
            return state;
        }
    }
}
