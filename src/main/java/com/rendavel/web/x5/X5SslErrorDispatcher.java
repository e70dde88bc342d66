package com.rendavel.web.x5;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.webkit.SslError;
import com.rendavel.web.webkit.SslErrorHandler;
import com.rendavel.web.webkit.WebViewClient;

final class X5SslErrorDispatcher {
    // The handler is cancelled before the client is told about the error.
    static void dispatch(
            RendavelWebView webView,
            WebViewClient client,
            SslErrorHandler handler,
            SslError error
    ) {
        // The handler may be null; the client is still called and receives it already cancelled.
        if (handler != null) {
            handler.cancel();
        }
        // client must not be null.
        client.onReceivedSslError(webView, handler, error);
    }
}
