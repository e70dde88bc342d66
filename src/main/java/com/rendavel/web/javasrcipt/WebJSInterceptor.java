package com.rendavel.web.javasrcipt;

import com.obvalia.log.Param;

/**
 * Observes each validated call's module, method and params before dispatch.
 */
public interface WebJSInterceptor {
    void onCall(String module, String method, Param params);
}
