/*
 * Translates X5 page callbacks into Rendavel client calls; each public override wraps a private
 * forward method in the shared gate. X5 requests, responses, errors and SSL objects are wrapped
 * with the webkit types' wrapAny or fromTarget. For interception, the Rendavel response is
 * unwrapped back into X5's type. After destroy, void callbacks do nothing, URL overriding returns
 * false, interception returns null, and a non-null SSL handler is cancelled instead of forwarded.
 */
package com.rendavel.web.x5;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.webkit.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Forwards X5 page callbacks to the Rendavel client through the shared gate, converting X5 types
 * with the webkit wrappers. rendavelView is fixed at construction.
 */
class X5WebViewClientAdapter extends WebViewClient {
    private final RendavelWebView rendavelView;
    private final com.rendavel.web.webkit.WebViewClient delegateClient;
    private final X5DelegateLifecycleGate lifecycleGate;

    X5WebViewClientAdapter(
            RendavelWebView rendavelView,
            com.rendavel.web.webkit.WebViewClient delegateClient,
            X5DelegateLifecycleGate lifecycleGate
    ) {
        this.rendavelView = rendavelView;
        this.delegateClient = delegateClient;
        this.lifecycleGate = lifecycleGate;
    }

    private void forwardBlankScreen(
            String url,
            int level
    ) {
        // The X5 blank-screen type is passed on as a plain int level, without any view.
        delegateClient.onDetectedBlankScreen(url, level);
    }

    private void forwardPageFinished(String url) {
        delegateClient.onPageFinished(rendavelView, url);
    }

    private void forwardPageStarted(
            String url,
            Bitmap favicon
    ) {
        delegateClient.onPageStarted(rendavelView, url, favicon);
    }

    private void forwardReceivedError(
            WebResourceRequest request,
            WebResourceError error
    ) {
        // One of two onReceivedError paths to the client: this one passes wrapped request and
        // error objects, while forwardLegacyError passes the raw code, description and URL.
        delegateClient.onReceivedError(
                rendavelView,
                com.rendavel.web.webkit.WebResourceRequest.wrapAny(request),
                com.rendavel.web.webkit.WebResourceError.fromTarget(error)
        );
    }

    private void forwardLegacyError(
            int errorCode,
            String description,
            String failingUrl
    ) {
        delegateClient.onReceivedError(rendavelView, errorCode, description, failingUrl);
    }

    private void forwardHttpError(
            WebResourceRequest request,
            WebResourceResponse response
    ) {
        delegateClient.onReceivedHttpError(
                rendavelView,
                com.rendavel.web.webkit.WebResourceRequest.wrapAny(request),
                com.rendavel.web.webkit.WebResourceResponse.wrapAny(response)
        );
    }

    private void forwardSslError(
            SslErrorHandler handler,
            SslError error
    ) {
        // Goes through X5SslErrorDispatcher, so every forwarded SSL error follows the dispatcher's
        // cancel-then-notify order.
        X5SslErrorDispatcher.dispatch(
                rendavelView,
                delegateClient,
                handler,
                com.rendavel.web.webkit.SslError.fromTarget(error)
        );
    }

    private com.rendavel.web.webkit.WebResourceResponse interceptRequest(WebResourceRequest request) {
        // The client's Rendavel response may be null; shouldInterceptRequest turns it back into an
        // X5 response or null.
        return delegateClient.shouldInterceptRequest(
                rendavelView,
                com.rendavel.web.webkit.WebResourceRequest.wrapAny(request)
        );
    }

    private boolean shouldOverrideUrl(String url) {
        // Returning false lets X5 load the URL itself; returning true means the client has handled
        // it.
        return delegateClient.shouldOverrideUrlLoading(rendavelView, url);
    }

    @Override
    public void onDetectedBlankScreen(
            String url,
            int blankScreenType
    ) {
        lifecycleGate.runIfAlive(() -> forwardBlankScreen(url, blankScreenType));
    }

    @Override
    public void onPageFinished(
            WebView webView,
            String url
    ) {
        lifecycleGate.runIfAlive(() -> forwardPageFinished(url));
    }

    @Override
    public void onPageStarted(
            WebView webView,
            String url,
            Bitmap favicon
    ) {
        lifecycleGate.runIfAlive(() -> forwardPageStarted(url, favicon));
    }

    @Override
    public void onReceivedError(
            WebView webView,
            WebResourceRequest request,
            WebResourceError error
    ) {
        lifecycleGate.runIfAlive(() -> forwardReceivedError(request, error));
    }

    @Override
    public void onReceivedError(
            WebView webView,
            int errorCode,
            String description,
            String failingUrl
    ) {
        lifecycleGate.runIfAlive(() -> forwardLegacyError(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedHttpError(
            WebView webView,
            WebResourceRequest request,
            WebResourceResponse response
    ) {
        lifecycleGate.runIfAlive(() -> forwardHttpError(request, response));
    }

    @Override
    public void onReceivedSslError(
            WebView webView,
            com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
            SslError error
    ) {
        // Wrapped outside the gate so the same handler object serves both the forwarded path and
        // the cancel path after destroy.
        SslErrorHandler wrappedHandler = SslErrorHandler.fromTarget(handler);
        // Once destroyed, the error is not forwarded and the request is cancelled here.
        if (!lifecycleGate.runIfAlive(() -> forwardSslError(wrappedHandler, error))
                && wrappedHandler != null) {
            wrappedHandler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(
            WebView webView,
            WebResourceRequest request
    ) {
        com.rendavel.web.webkit.WebResourceResponse interceptedResponse =
                lifecycleGate.runValueIfAlive(() -> interceptRequest(request), null);
        // unwrap yields the object behind the Rendavel response. Anything that is not an X5
        // WebResourceResponse becomes null, so X5 loads the request itself.
        Object nativeResponse = interceptedResponse != null ? interceptedResponse.unwrap() : null;
        return nativeResponse instanceof WebResourceResponse
                ? (WebResourceResponse) nativeResponse
                : null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(
            WebView webView,
            WebResourceRequest request,
            Bundle bundle
    ) {
        // The Bundle is ignored and the two-argument path is reused, so the gate check and
        // unwrapping apply here the same way.
        return shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(
            WebView webView,
            String url
    ) {
        // Returns false after destroy, so X5 proceeds with the load without asking the client.
        return lifecycleGate.runBooleanIfAlive(() -> shouldOverrideUrl(url), false);
    }
}
