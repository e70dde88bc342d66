/*
 * Translates platform navigation callbacks into calls on a rendavel WebViewClient, passing the
 * wrapper captured at construction and wrapping the request, error and response objects. Every
 * callback goes through the shared lifecycle gate. After destroy, notifications are dropped,
 * interception returns null and URL overriding reports false. SSL errors are converted and sent
 * through SysSslErrorDispatcher, which cancels the handler before the client sees it.
 */
package com.rendavel.web.sys;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.webkit.SslErrorHandler;

/**
 * Adapts platform navigation callbacks to the rendavel client. Each forwarded event passes through
 * the shared gate and stops after destroy.
 */
class SysWebViewClientAdapter extends WebViewClient {

    /**
     * May be null when the client was set before attach ran, because it is copied once when the
     * delegate builds this adapter.
     */
    private final RendavelWebView rendavelView;
    private final com.rendavel.web.webkit.WebViewClient rendavelClient;
    private final SysDelegateLifecycleGate gate;

    SysWebViewClientAdapter(RendavelWebView rendavelView, com.rendavel.web.webkit.WebViewClient rendavelClient, SysDelegateLifecycleGate gate) {
        this.rendavelView = rendavelView;
        this.rendavelClient = rendavelClient;
        this.gate = gate;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        gate.runIfAlive(() -> handlePageFinished(url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        gate.runIfAlive(() -> handlePageStarted(url, favicon));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        gate.runIfAlive(() -> handleReceivedError(request, error));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The legacy error callback passes its raw code, description and URL on without wrapping.
        gate.runIfAlive(() -> handleReceivedLegacyError(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        gate.runIfAlive(() -> handleHttpError(request, errorResponse));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // After destroy, callOrDefault yields null without asking the client.
        com.rendavel.web.webkit.WebResourceResponse response = gate.callOrDefault(() -> handleInterceptRequest(request), null);
        // The rendavel response is unwrapped to its native object. Anything that is not a platform
        // WebResourceResponse, including null, returns null, so the platform loads the request
        // itself.
        Object nativeResponse = response != null ? response.unwrap() : null;
        return nativeResponse instanceof WebResourceResponse
                ? (WebResourceResponse) nativeResponse
                : null;
    }

    @Override
    public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
        // The handler is converted before the gate check so that it can still be cancelled when
        // the gate refuses the call.
        SslErrorHandler rendavelHandler = SslErrorHandler.fromNative(handler);
        // runIfAlive returns false only after destroy, and the request is then cancelled here
        // rather than left pending. While alive, the dispatcher cancels it before the client runs.
        if (!gate.runIfAlive(() -> handleSslError(rendavelHandler, error)) && rendavelHandler != null) {
            rendavelHandler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false after destroy lets the platform go on loading the URL itself.
        return gate.runOrDefault(() -> handleOverrideUrl(url), false);
    }

    private void handlePageFinished(String url) {
        rendavelClient.onPageFinished(rendavelView, url);
    }

    private void handlePageStarted(String url, Bitmap favicon) {
        rendavelClient.onPageStarted(rendavelView, url, favicon);
    }

    private void handleReceivedError(WebResourceRequest request, WebResourceError errorResponse) {
        rendavelClient.onReceivedError(
                rendavelView,
                com.rendavel.web.webkit.WebResourceRequest.wrap(request),
                com.rendavel.web.webkit.WebResourceError.fromNative(errorResponse));
    }

    private void handleReceivedLegacyError(int errorCode, String description, String failingUrl) {
        rendavelClient.onReceivedError(rendavelView, errorCode, description, failingUrl);
    }

    private void handleHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        rendavelClient.onReceivedHttpError(
                rendavelView,
                com.rendavel.web.webkit.WebResourceRequest.wrap(request),
                com.rendavel.web.webkit.WebResourceResponse.wrap(errorResponse));
    }

    private void handleSslError(SslErrorHandler rendavelHandler, android.net.http.SslError error) {
        // The SSL error is converted inside the gated call, so no conversion happens after
        // destroy.
        SysSslErrorDispatcher.dispatch(
                rendavelView,
                rendavelClient,
                rendavelHandler,
                com.rendavel.web.webkit.SslError.fromNative(error));
    }

    private com.rendavel.web.webkit.WebResourceResponse handleInterceptRequest(WebResourceRequest request) {
        return rendavelClient.shouldInterceptRequest(rendavelView, com.rendavel.web.webkit.WebResourceRequest.wrap(request));
    }

    private boolean handleOverrideUrl(String url) {
        return rendavelClient.shouldOverrideUrlLoading(rendavelView, url);
    }
}
