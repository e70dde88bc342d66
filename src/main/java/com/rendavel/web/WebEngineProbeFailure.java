package com.rendavel.web;

/**
 * Describes which step of the TBS engine probe failed.
 */
enum WebEngineProbeFailure {
    /**
     * Checking for the shell itself threw.
     */
    SHELL_PROBE_FAILED,
    /**
     * The shell was present but asking for its core type threw.
     */
    CORE_PROBE_FAILED
}
