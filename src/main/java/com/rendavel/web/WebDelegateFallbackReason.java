package com.rendavel.web;

/**
 * Describes why a selected preferred WebView engine could not be used.
 */
enum WebDelegateFallbackReason {
    /**
     * The preferred delegate threw a runtime exception while being built.
     */
    CONSTRUCTION_FAILED,
    /**
     * A class or method of the preferred engine could not be linked.
     */
    LINKAGE_FAILED
}
