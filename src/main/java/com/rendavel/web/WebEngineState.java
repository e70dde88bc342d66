package com.rendavel.web;

/**
 * Describes the WebView engine selected before delegate construction.
 */
enum WebEngineState {
    /**
     * Only the platform WebView is used.
     */
    SYSTEM,
    /**
     * The shell is present but running on the system core.
     */
    TBS_SHELL_SYSTEM_CORE,
    X5_CORE
}
