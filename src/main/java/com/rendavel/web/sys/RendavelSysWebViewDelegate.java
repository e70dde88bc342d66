/*
 * Wraps one platform WebView and exposes it through the RendavelWebViewDelegate interface, mostly
 * by forwarding each call directly. The client and download listener setters wrap the rendavel
 * objects in adapters that share this delegate's lifecycleGate, and JavaScript results come back
 * through the same gate. destroy flips the gate once and then releases the platform view, after
 * which gated calls and adapter callbacks return without acting. attach should run before any
 * client is set, since each adapter captures the wrapper current at that moment.
 */
package com.rendavel.web.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.RendavelWebViewDelegate;
import com.rendavel.web.webkit.DownloadListener;
import com.rendavel.web.webkit.HitTestResult;
import com.rendavel.web.webkit.WebChromeClient;
import com.rendavel.web.webkit.WebSettings;
import com.rendavel.web.webkit.WebViewClient;

import java.util.Map;

/**
 * Backs a RendavelWebView with the platform WebView. Client setters, the download listener setter,
 * attachView and JavaScript evaluation go through lifecycleGate, so once destroy has run they do
 * nothing.
 */
public class RendavelSysWebViewDelegate implements RendavelWebViewDelegate {

    /**
     * One gate instance is handed to every adapter built here, so a single destroy call silences
     * all their callbacks at once.
     */
    private final SysDelegateLifecycleGate lifecycleGate = new SysDelegateLifecycleGate();

    /**
     * Set by attach and cleared by releaseWebView. It is read only when an adapter is built, so a
     * client set before attach keeps a null wrapper even after attach runs.
     */
    private RendavelWebView rendavelWebView;
    private final WebView sysWebView;

    public RendavelSysWebViewDelegate(Context context, AttributeSet attrs, int defStyle) {
        // Created once in the constructor and never replaced, so getView returns the same instance
        // for the delegate's whole life, including after destroy.
        sysWebView = new WebView(context, attrs, defStyle);
        sysWebView.setFocusable(true);
        sysWebView.setFocusableInTouchMode(true);
    }

    @Override
    public boolean isX5() {
        return false;
    }

    private void setRendavelWebView(RendavelWebView webView) {
        rendavelWebView = webView;
    }

    /**
     * Runs inside destroyOnce with the gate already marked destroyed. The nested finally blocks
     * make each later step run even if an earlier setter throws, so destroy on the platform view
     * is reached in every case; the exception still propagates afterwards.
     */
    private void releaseWebView() {
        rendavelWebView = null;
        try {
            sysWebView.setDownloadListener(null);
        } finally {
            try {
                sysWebView.setWebChromeClient(null);
            } finally {
                try {
                    sysWebView.setWebViewClient(null);
                } finally {
                    sysWebView.destroy();
                }
            }
        }
    }

    /**
     * Called from the platform's result callback. After destroy the gate drops the result, and a
     * null valueCallback is accepted and ignored.
     */
    private void dispatchJsResult(com.rendavel.web.webkit.ValueCallback valueCallback, String result) {
        lifecycleGate.deliverResult(valueCallback, result);
    }

    private void evaluateJs(String script, com.rendavel.web.webkit.ValueCallback valueCallback) {
        RendavelSysWebViewDelegate delegate = this;
        // The result goes through dispatchJsResult rather than straight to the callback, so a
        // result that arrives after destroy is never delivered.
        sysWebView.evaluateJavascript(script, result -> delegate.dispatchJsResult(valueCallback, result));
    }

    private void setDownloadListenerSafely(DownloadListener downloadListener) {
        // A null listener clears the platform listener directly; any other is wrapped so its
        // events also pass the lifecycle gate. The two client setters below follow the same
        // pattern.
        if (downloadListener == null) {
            sysWebView.setDownloadListener(null);
            return;
        }
        sysWebView.setDownloadListener(new SysDownloadListenerAdapter(downloadListener, lifecycleGate));
    }

    private void setChromeClientSafely(WebChromeClient webChromeClient) {
        if (webChromeClient == null) {
            sysWebView.setWebChromeClient(null);
            return;
        }
        // rendavelWebView is read now, not at callback time, so the adapter keeps whatever wrapper
        // was attached when this setter ran.
        sysWebView.setWebChromeClient(new SysWebChromeClientAdapter(rendavelWebView, webChromeClient, lifecycleGate));
    }

    private void setViewClientSafely(WebViewClient webViewClient) {
        if (webViewClient == null) {
            sysWebView.setWebViewClient(null);
            return;
        }
        sysWebView.setWebViewClient(new SysWebViewClientAdapter(rendavelWebView, webViewClient, lifecycleGate));
    }

    @Override
    public boolean canGoBack() {
        return sysWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return sysWebView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        sysWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        sysWebView.clearHistory();
    }

    @Override
    public void destroy() {
        RendavelSysWebViewDelegate delegate = this;
        // Later calls do nothing because destroyOnce refuses them. The flag is set under the
        // gate's lock before release starts, so callbacks on other threads wait and then see the
        // delegate as destroyed.
        lifecycleGate.destroyOnce(() -> delegate.releaseWebView());
    }

    @Override
    public boolean hasDestroy() {
        return lifecycleGate.isDestroyedState();
    }

    @Override
    public void evaluateJavascript(String js, com.rendavel.web.webkit.ValueCallback callback) {
        RendavelSysWebViewDelegate delegate = this;
        lifecycleGate.runIfAlive(() -> delegate.evaluateJs(js, callback));
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        RendavelSysWebViewDelegate delegate = this;
        lifecycleGate.runIfAlive(() -> delegate.setDownloadListenerSafely(downloadListener));
    }

    @Override
    public String getTitle() {
        return sysWebView.getTitle();
    }

    @Override
    public String getUrl() {
        return sysWebView.getUrl();
    }

    @Override
    public void goBack() {
        sysWebView.goBack();
    }

    @Override
    public void goForward() {
        sysWebView.goForward();
    }

    @Override
    public void addJavascriptInterface(Object jsObj, String jsObjName) {
        sysWebView.addJavascriptInterface(jsObj, jsObjName);
    }

    @Override
    public void removeJavascriptInterface(String jsObjName) {
        sysWebView.removeJavascriptInterface(jsObjName);
    }

    @Override
    public void pauseTimers() {
        sysWebView.pauseTimers();
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // A static platform call, so it changes the setting for every WebView in the process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void reload() {
        sysWebView.reload();
    }

    @Override
    public void loadUrl(String url) {
        sysWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map additionalHttpHeaders) {
        sysWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public HitTestResult getPalHitTestResult() {
        // A null platform result is returned as null rather than being wrapped.
        WebView.HitTestResult hitTestResult = sysWebView.getHitTestResult();
        if (hitTestResult != null) {
            return HitTestResult.fromNative(hitTestResult);
        }
        return null;
    }

    @Override
    public WebSettings getPalSettings() {
        return WebSettings.wrap(sysWebView.getSettings());
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        sysWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void onPause() {
        sysWebView.onPause();
    }

    @Override
    public void onResume() {
        sysWebView.onResume();
    }

    @Override
    public void resumeTimers() {
        sysWebView.resumeTimers();
    }

    @Override
    public WebView getView() {
        return sysWebView;
    }

    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        RendavelSysWebViewDelegate delegate = this;
        lifecycleGate.runIfAlive(() -> delegate.setChromeClientSafely(chromeClient));
    }

    @Override
    public void setWebViewClient(WebViewClient viewClient) {
        RendavelSysWebViewDelegate delegate = this;
        lifecycleGate.runIfAlive(() -> delegate.setViewClientSafely(viewClient));
    }

    @Override
    public void attach(RendavelWebView webViewWrapper) {
        RendavelSysWebViewDelegate delegate = this;
        lifecycleGate.runIfAlive(() -> delegate.setRendavelWebView(webViewWrapper));
    }

    @Override
    public void stopLoading() {
        sysWebView.stopLoading();
    }
}
