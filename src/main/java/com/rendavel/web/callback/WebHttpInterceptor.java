package com.rendavel.web.callback;

/**
 * Notified of a request URL before it is sent.
 */
public interface WebHttpInterceptor {
    void interceptRequest(String url);
}
