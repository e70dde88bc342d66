/*
 * Routes an SSL error to the rendavel client after cancelling its handler, so the load is refused
 * whatever the client does. A null handler skips the cancel, but the client is still called and
 * receives null.
 */
package com.rendavel.web.sys;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.webkit.SslError;
import com.rendavel.web.webkit.SslErrorHandler;
import com.rendavel.web.webkit.WebViewClient;

final class SysSslErrorDispatcher {

    static void dispatch(RendavelWebView webView,
                         WebViewClient webViewClient,
                         SslErrorHandler sslErrorHandler,
                         SslError sslError) {
        // The request is always cancelled before the client is notified.
        if (sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
        webViewClient.onReceivedSslError(webView, sslErrorHandler, sslError);
    }
}
