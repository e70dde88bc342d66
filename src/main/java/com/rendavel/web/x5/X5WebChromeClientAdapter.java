/*
 * Translates X5 chrome callbacks into Rendavel client calls. Each public override wraps a private
 * forward method in the shared gate, and the forward method converts X5 types into Rendavel webkit
 * wrappers before calling the client. After destroy, callbacks that return a value fall back to
 * null or false, and void callbacks do nothing. The X5 WebView argument of each callback is
 * ignored; the RendavelWebView captured at construction is passed on instead.
 */
package com.rendavel.web.x5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.rendavel.web.RendavelWebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import kotlin.Unit;

/**
 * Forwards X5 chrome callbacks to the Rendavel client through the shared gate. rendavelView is fixed
 * at construction and is null if none was set yet.
 */
class X5WebChromeClientAdapter extends WebChromeClient {
    private final RendavelWebView rendavelView;
    private final com.rendavel.web.webkit.WebChromeClient delegateClient;
    private final X5DelegateLifecycleGate lifecycleGate;

    X5WebChromeClientAdapter(
            RendavelWebView rendavelView,
            com.rendavel.web.webkit.WebChromeClient delegateClient,
            X5DelegateLifecycleGate lifecycleGate
    ) {
        this.rendavelView = rendavelView;
        this.delegateClient = delegateClient;
        this.lifecycleGate = lifecycleGate;
    }

    /**
     * The client's poster wins; only when it returns null does X5's own default poster get used.
     */
    private Bitmap fetchDefaultVideoPoster() {
        Bitmap customPoster = delegateClient.getDefaultVideoPoster();
        return customPoster != null ? customPoster : super.getDefaultVideoPoster();
    }

    private boolean forwardConsoleMessage(ConsoleMessage consoleMessage) {
        com.rendavel.web.model.ConsoleMessage mappedMessage = new com.rendavel.web.model.ConsoleMessage(
                consoleMessage != null ? consoleMessage.message() : "",
                consoleMessage != null ? consoleMessage.sourceId() : "",
                consoleMessage != null ? consoleMessage.lineNumber() : 0,
                X5ConsoleLevelMapper.toMessageLevel(
                        consoleMessage != null ? consoleMessage.messageLevel().ordinal() : 0
                )
        );
        boolean superConsumed = consoleMessage != null && super.onConsoleMessage(consoleMessage);
        return delegateClient.onConsoleMessage(mappedMessage, superConsumed);
    }

    private void forwardProgress(int progress) {
        delegateClient.onProgressChanged(rendavelView, progress);
    }

    private void forwardTitle(String title) {
        delegateClient.onReceivedTitle(rendavelView, title);
    }

    private void forwardShowCustomView(
            IX5WebChromeClient.CustomViewCallback callback,
            View view
    ) {
        // The X5 hide callback is wrapped so the client's dismiss lambda triggers
        // onCustomViewHidden at most once. The lambda returns Unit.INSTANCE because the client
        // expects a Unit-returning function.
        X5CustomViewCallbackGate gate = new X5CustomViewCallbackGate(
                callback != null ? callback::onCustomViewHidden : null
        );
        delegateClient.onShowCustomView(view, () -> {
            gate.fireOnce();
            return Unit.INSTANCE;
        });
    }

    private boolean forwardShowFileChooser(
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams
    ) {
        // The X5 callback and parameters are wrapped with fromTarget. The returned boolean tells
        // X5 whether the client took the request.
        return delegateClient.onShowFileChooser(
                rendavelView,
                com.rendavel.web.webkit.ValueCallback.fromTarget(filePathCallback),
                com.rendavel.web.webkit.FileChooserParams.fromTarget(fileChooserParams)
        );
    }

    private void forwardOpenFileChooser(
            ValueCallback<Uri> uploadMsg,
            String acceptType,
            String capture
    ) {
        // Legacy single-Uri chooser; unlike onShowFileChooser it returns nothing and does not
        // receive the view.
        delegateClient.openFileChooser(
                com.rendavel.web.webkit.ValueCallback.fromTarget(uploadMsg),
                acceptType,
                capture
        );
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Returns null after destroy, without asking the client.
        return lifecycleGate.runValueIfAlive(this::fetchDefaultVideoPoster, null);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returns false after destroy, so the message counts as not consumed.
        return lifecycleGate.runBooleanIfAlive(() -> forwardConsoleMessage(consoleMessage), false);
    }

    @Override
    public void onHideCustomView() {
        // Calls the client's hide handler with no at-most-once guard, unlike the dismiss lambda
        // handed out by onShowCustomView.
        lifecycleGate.runIfAlive(delegateClient::onHideCustomView);
    }

    @Override
    public void onProgressChanged(
            WebView webView,
            int newProgress
    ) {
        lifecycleGate.runIfAlive(() -> forwardProgress(newProgress));
    }

    @Override
    public void onReceivedTitle(
            WebView webView,
            String title
    ) {
        lifecycleGate.runIfAlive(() -> forwardTitle(title));
    }

    @Override
    public void onShowCustomView(
            View view,
            IX5WebChromeClient.CustomViewCallback callback
    ) {
        // The private forward method takes (callback, view), the reverse of X5's argument order.
        lifecycleGate.runIfAlive(() -> forwardShowCustomView(callback, view));
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams
    ) {
        return lifecycleGate.runBooleanIfAlive(
                () -> forwardShowFileChooser(filePathCallback, fileChooserParams),
                false
        );
    }

    @Override
    public void openFileChooser(
            ValueCallback<Uri> uploadMsg,
            String acceptType,
            String capture
    ) {
        lifecycleGate.runIfAlive(() -> forwardOpenFileChooser(uploadMsg, acceptType, capture));
    }
}
