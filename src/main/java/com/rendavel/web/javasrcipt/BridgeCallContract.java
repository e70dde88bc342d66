/*
 * Checks that a parsed call has a non-blank id, module and method and non-null params, and reports
 * the first failure found.
 */
package com.rendavel.web.javasrcipt;

final class BridgeCallContract {
    /**
     * Checks run in order, so a call missing both id and module reports EMPTY_CALL_ID; null means
     * valid.
     */
    static Failure validate(String callId, String module, String method, Object params) {
        if (isBlank(callId)) {
            return Failure.EMPTY_CALL_ID;
        }
        if (isBlank(module)) {
            return Failure.EMPTY_MODULE;
        }
        if (isBlank(method)) {
            return Failure.EMPTY_METHOD;
        }
        if (params == null) {
            return Failure.MISSING_PARAMS;
        }
        return null;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    enum Failure {
        EMPTY_CALL_ID,
        EMPTY_MODULE,
        EMPTY_METHOD,
        MISSING_PARAMS
    }
}
