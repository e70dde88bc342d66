/*
 * Wraps one X5 WebView and implements RendavelWebViewDelegate, passing most calls straight through
 * to it. Client and listener setters build adapter objects that hold this delegate's single
 * X5DelegateLifecycleGate, so every callback X5 fires later checks that same gate and is dropped
 * once destroy has run. attach stores the RendavelWebView, and adapters copy it when they are
 * built, so attach has to come before the client setters. destroy marks the gate first, then
 * detaches the X5 callbacks and destroys the view, and it does this at most once.
 */
package com.rendavel.web.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.RendavelWebViewDelegate;
import com.rendavel.web.webkit.HitTestResult;
import com.rendavel.web.webkit.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * Adapts the X5 WebView to RendavelWebViewDelegate. Only the client, listener, script and view
 * setters and destroy go through the lifecycle gate.
 */
public class RendavelX5WebViewDelegate implements RendavelWebViewDelegate {
    /**
     * Created once in the constructor and returned as-is by getView; methods that do not go
     * through the gate call it directly.
     */
    private final WebView webView;
    /**
     * Written by attach and cleared by releaseResources. It is null until attach runs, and
     * adapters built before attach keep that null.
     */
    private RendavelWebView rendavelWebView;
    /**
     * One gate per delegate, handed to every adapter this delegate builds, so one destroy call
     * silences all of them together.
     */
    private final X5DelegateLifecycleGate lifecycleGate = new X5DelegateLifecycleGate();

    public RendavelX5WebViewDelegate(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        webView = new WebView(context, attrs, defStyleAttr);
    }

    private void setRendavelView(RendavelWebView rendavelView) {
        rendavelWebView = rendavelView;
    }

    /**
     * Runs only inside destroyAndRun, after the gate is already marked destroyed. The nested
     * finally blocks make sure an exception from any setter still lets the later setters and
     * webView.destroy run.
     */
    private void releaseResources() {
        rendavelWebView = null;
        try {
            webView.setDownloadListener(null);
        } finally {
            try {
                webView.setWebChromeClient(null);
            } finally {
                try {
                    webView.setWebViewClient(null);
                } finally {
                    webView.destroy();
                }
            }
        }
    }

    /**
     * The cast is unchecked because the public evaluateJavascript receives a raw ValueCallback.
     * The X5 result arrives typed as String.
     */
    @SuppressWarnings("unchecked")
    private void deliverJsResult(com.rendavel.web.webkit.ValueCallback<?> callback, String result) {
        lifecycleGate.deliverResult((com.rendavel.web.webkit.ValueCallback<String>) callback, result);
    }

    /**
     * A null callback is passed to X5 as null, so no gate check happens when the result comes
     * back. Otherwise the result goes through deliverResult, which checks the destroyed flag and
     * calls the callback in one locked step.
     */
    private void evaluateJavascript(com.rendavel.web.webkit.ValueCallback<?> callback, String script) {
        if (callback == null) {
            webView.evaluateJavascript(script, null);
            return;
        }
        // The result is dropped if the delegate was destroyed meanwhile.
        webView.evaluateJavascript(script, result -> {
            this.deliverJsResult(callback, result);
        });
    }

    /**
     * A null listener clears the X5 listener. Otherwise the installed adapter checks the shared
     * gate on every download event, not just at install time.
     */
    private void applyDownloadListener(com.rendavel.web.webkit.DownloadListener listener) {
        if (listener == null) {
            webView.setDownloadListener(null);
            return;
        }
        webView.setDownloadListener(new X5DownloadListenerAdapter(listener, lifecycleGate));
    }

    private void setChromeClient(com.rendavel.web.webkit.WebChromeClient client) {
        if (client == null) {
            webView.setWebChromeClient(null);
            return;
        }
        // The adapter keeps rendavelWebView as it is now, so call setRendavelWebView before setting
        // clients or callbacks carry the earlier value.
        webView.setWebChromeClient(new X5WebChromeClientAdapter(rendavelWebView, client, lifecycleGate));
    }

    private void setViewClient(com.rendavel.web.webkit.WebViewClient client) {
        if (client == null) {
            webView.setWebViewClient(null);
            return;
        }
        // Built with the rendavelWebView current at this call.
        webView.setWebViewClient(new X5WebViewClientAdapter(rendavelWebView, client, lifecycleGate));
    }

    @Override
    public boolean isX5() {
        return true;
    }

    @Override
    public void addJavascriptInterface(
            Object object,
            String name
    ) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setWebChromeClient(com.rendavel.web.webkit.WebChromeClient client) {
        lifecycleGate.runIfAlive(() -> {
            setChromeClient(client);
        });
    }

    @Override
    public void setWebViewClient(com.rendavel.web.webkit.WebViewClient client) {
        lifecycleGate.runIfAlive(() -> {
            setViewClient(client);
        });
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    /**
     * Reads the gate flag under its lock, so it becomes true once destroy has been called.
     */
    @Override
    public boolean hasDestroy() {
        return lifecycleGate.isDestroyed();
    }

    @Override
    public void destroy() {
        // destroyAndRun sets the flag before releasing, so a second destroy returns false without
        // touching the already destroyed X5 view.
        lifecycleGate.destroyAndRun(() -> {
            releaseResources();
        });
    }

    @Override
    public void evaluateJavascript(
            String script,
            com.rendavel.web.webkit.ValueCallback callback
    ) {
        // The private overload takes its arguments as (callback, script), the reverse order of
        // this public method.
        lifecycleGate.runIfAlive(() -> {
            evaluateJavascript(callback, script);
        });
    }

    @Override
    public void setDownloadListener(com.rendavel.web.webkit.DownloadListener listener) {
        lifecycleGate.runIfAlive(() -> {
            applyDownloadListener(listener);
        });
    }

    @Override
    public void attach(RendavelWebView rendavelView) {
        // Only stores the view. Clients already installed keep the view they captured, so a client
        // must be set again after attach for its callbacks to receive this view.
        lifecycleGate.runIfAlive(() -> {
            setRendavelView(rendavelView);
        });
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // Static call on the X5 WebView class, not tied to this instance.
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public HitTestResult getPalHitTestResult() {
        // X5 may return no hit test result; in that case null is returned instead of a wrapper.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            return HitTestResult.fromTarget(result);
        }
        return null;
    }

    @Override
    public WebSettings getPalSettings() {
        return WebSettings.wrapAny(webView.getSettings());
    }

    @Override
    public void loadData(
            String data,
            String mimeType,
            String encoding
    ) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(
            String url,
            Map headers
    ) {
        webView.loadUrl(url, headers);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public WebView getView() {
        return webView;
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }
}
