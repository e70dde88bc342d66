package com.rendavel.web.callback;

/**
 * Notified of the URL whose load failed.
 */
public interface WebViewErrorListener {
    void onWebViewError(String url);
}
