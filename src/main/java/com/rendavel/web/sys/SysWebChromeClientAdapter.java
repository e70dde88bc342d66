/*
 * Translates platform chrome callbacks into calls on a rendavel WebChromeClient, converting each
 * argument to the rendavel type. Every override checks the shared lifecycle gate first: boolean
 * callbacks fall back to false, the video poster falls back to null, and void callbacks are
 * dropped. Custom-view hide callbacks are wrapped so that the platform's hidden notification fires
 * at most once.
 */
package com.rendavel.web.sys;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rendavel.web.RendavelWebView;

import kotlin.Unit;

/**
 * Adapts platform chrome callbacks to the rendavel client, passing the wrapper view captured at
 * construction. After destroy, every callback returns its default.
 */
class SysWebChromeClientAdapter extends WebChromeClient {

    /**
     * Captured when the delegate's setter runs and may be null if attach had not run yet. Every
     * forwarded call passes this same wrapper.
     */
    private final RendavelWebView rendavelView;
    private final com.rendavel.web.webkit.WebChromeClient rendavelClient;
    private final SysDelegateLifecycleGate gate;

    SysWebChromeClientAdapter(RendavelWebView rendavelView, com.rendavel.web.webkit.WebChromeClient rendavelClient, SysDelegateLifecycleGate gate) {
        this.rendavelView = rendavelView;
        this.rendavelClient = rendavelClient;
        this.gate = gate;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        // After destroy this returns false, reporting the chooser to the platform as not handled.
        return gate.runOrDefault(() -> handleShowFileChooser(filePathCallback, fileChooserParams), false);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return gate.callOrDefault(this::getVideoPoster, null);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return gate.runOrDefault(() -> handleConsoleMessage(consoleMessage), false);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        gate.runIfAlive(() -> handleProgress(newProgress));
    }

    @Override
    public void onHideCustomView() {
        // Unlike the other forwarded callbacks, hide takes no wrapper view and is passed no
        // arguments.
        gate.runIfAlive(rendavelClient::onHideCustomView);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        gate.runIfAlive(() -> handleTitle(s));
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        gate.runIfAlive(() -> handleShowCustomView(customViewCallback, view));
    }

    private Bitmap getVideoPoster() {
        Bitmap defaultVideoPoster = rendavelClient.getDefaultVideoPoster();
        if (defaultVideoPoster != null) {
            return defaultVideoPoster;
        }
        // Used only when the rendavel client supplies no poster.
        return super.getDefaultVideoPoster();

    }

    private boolean handleShowFileChooser(ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        return rendavelClient.onShowFileChooser(
                rendavelView,
                com.rendavel.web.webkit.ValueCallback.fromNative(filePathCallback),
                com.rendavel.web.webkit.FileChooserParams.fromNative(fileChooserParams));
    }

    private boolean handleConsoleMessage(ConsoleMessage consoleMessage) {
        com.rendavel.web.model.ConsoleMessage consoleMessageNew = new com.rendavel.web.model.ConsoleMessage(
                consoleMessage != null ? consoleMessage.message() : "",
                consoleMessage != null ? consoleMessage.sourceId() : "",
                consoleMessage != null ? consoleMessage.lineNumber() : 0,
                SysConsoleLevelMapper.toMessageLevel(
                        consoleMessage != null ? consoleMessage.messageLevel().ordinal() : 0));
        // The platform's default decision is computed first and handed to the client as its
        // fallback. The client's return value is what the platform receives.
        boolean result = consoleMessage != null && super.onConsoleMessage(consoleMessage);
        return rendavelClient.onConsoleMessage(consoleMessageNew, result);
    }

    private void handleProgress(int newProgress) {
        rendavelClient.onProgressChanged(rendavelView, newProgress);
    }

    private void handleTitle(String s) {
        rendavelClient.onReceivedTitle(rendavelView, s);
    }

    private void handleShowCustomView(CustomViewCallback customViewCallback, View view) {
        // A new gate wraps the platform callback for each show, so however often the client calls
        // the hide lambda, onCustomViewHidden runs at most once. A null callback makes the lambda
        // a no-op.
        SysCustomViewCallbackGate callbackGate = new SysCustomViewCallbackGate(customViewCallback != null
                ? customViewCallback::onCustomViewHidden
                : null);
        rendavelClient.onShowCustomView(view, () -> {
            callbackGate.runOnce();
            // Unit.INSTANCE is returned because the client takes a Kotlin function that returns
            // Unit.
            return Unit.INSTANCE;
        });
    }
}
