/*
 * Wraps one web engine behind a FrameLayout. At construction it probes the X5 engine state and
 * lets WebDelegateFactory choose between a system-backed and an X5-backed delegate. It then adds
 * that delegate's view full size and attaches itself to the delegate. After that, each public
 * method forwards to the same delegate, and isX5 reports which engine was chosen.
 */
package com.rendavel.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendavel.web.sys.RendavelSysWebViewDelegate;
import com.rendavel.web.webkit.DownloadListener;
import com.rendavel.web.webkit.HitTestResult;
import com.rendavel.web.webkit.ValueCallback;
import com.rendavel.web.webkit.WebChromeClient;
import com.rendavel.web.webkit.WebSettings;
import com.rendavel.web.webkit.WebViewClient;
import com.rendavel.web.x5.RendavelX5WebViewDelegate;

import java.util.Map;

/**
 * RendavelWebView为webview提供简单的更换x5支持。
 * <p>
 * 注意在构造时通过{@link RendavelWebView#setDescendantFocusability(int)}默认配置了焦点管理。
 */

public class RendavelWebView extends FrameLayout {

    /**
     * Fixed for the view's lifetime; nothing here switches engines after construction.
     */
    private final RendavelWebViewDelegate delegate;

    public RendavelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FOCUS_AFTER_DESCENDANTS lets the embedded engine view take focus first; the frame takes
        // it only if no child wants it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The delegate has to exist before the next lines, which add its view and attach to it.
        delegate = createDelegate(context, attrs, defStyleAttr);
        View view = delegate.getView();
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Called only after the delegate's view is a child of this frame, so the delegate can rely
        // on that hierarchy.
        delegate.attach(this);
    }

    private RendavelWebViewDelegate createDelegate(
            final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // The factory gets the probed engine state plus a creator. It calls createSystem or
        // createPrimary and can report a fallback reason alongside the value.
        WebDelegateFactory.Result result = WebDelegateFactory.create(X5Support.probeTbsEngine().getState(), new WebDelegateFactory.Creator<RendavelWebViewDelegate>() {
            @Override
            public RendavelWebViewDelegate createSystem() {
                return new RendavelSysWebViewDelegate(context, attrs, defStyleAttr);
            }

            @Override
            public RendavelWebViewDelegate createPrimary() {
                return new RendavelX5WebViewDelegate(context, attrs, defStyleAttr);
            }
        });
        // A fallback reason is only logged; the returned delegate is used either way.
        if (result.getFallbackReason() != null) {
            X5Support.logFallbackReason(result.getFallbackReason());
        }
        // Cast because the result is not typed here; both creator methods return this interface.
        return (RendavelWebViewDelegate) result.getValue();
    }

    public void addJavascriptInterface(Object object, String name) {
        delegate.addJavascriptInterface(object, name);
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        delegate.setWebChromeClient(webChromeClient);
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        delegate.setWebViewClient(webViewClient);
    }

    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    public boolean canGoForward() {
        return delegate.canGoForward();
    }

    public void clearCache(boolean includeDiskFile) {
        delegate.clearCache(includeDiskFile);
    }

    public void clearHistory() {
        delegate.clearHistory();
    }

    public boolean hasDestroy() {
        return delegate.hasDestroy();
    }

    public boolean isX5() {
        return delegate.isX5();
    }

    public void destroy() {
        delegate.destroy();
    }

    /**
     * Kept for older callers; returns the same result as getPalHitTestResult.
     */
    @Deprecated
    public com.rendavel.web.webkit.HitTestResult getHitTestResult() {
        return getPalHitTestResult();
    }

    /**
     * Exposes the engine's own view, whose class depends on which delegate was created.
     */
    public View getInnerWebView() {
        return delegate.getView();
    }

    public com.rendavel.web.webkit.HitTestResult getPalHitTestResult() {
        return delegate.getPalHitTestResult();
    }
    /**
     * Kept for older callers; returns the same object as getPalSettings.
     */
    @Deprecated
    public com.rendavel.web.webkit.WebSettings getSettings() {
        return getPalSettings();
    }

    public com.rendavel.web.webkit.WebSettings getPalSettings() {
        return delegate.getPalSettings();
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    public String getUrl() {
        return delegate.getUrl();
    }

    public void goBack() {
        delegate.goBack();
    }

    public void goForward() {
        delegate.goForward();
    }

    public void loadData(String data, String mimeType, String encoding) {
        delegate.loadData(data, mimeType, encoding);
    }

    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }

    /**
     * The headers map is passed through unchanged to the delegate, whose interface takes a raw
     * Map.
     */
    public void loadUrl(String url, Map<String, String> headers) {
        delegate.loadUrl(url, headers);
    }

    public void onPause() {
        delegate.onPause();
    }

    public void onResume() {
        delegate.onResume();
    }

    public void pauseTimers() {
        delegate.pauseTimers();
    }

    public void reload() {
        delegate.reload();
    }

    public void removeJavascriptInterface(String name) {
        delegate.removeJavascriptInterface(name);
    }

    public void resumeTimers() {
        delegate.resumeTimers();
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        delegate.setDownloadListener(downloadListener);
    }

    public void setWebContentsDebuggingEnabled(boolean enable) {
        delegate.setWebContentsDebuggingEnabled(enable);
    }

    public void stopLoading() {
        delegate.stopLoading();
    }

    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        // Wraps the platform ValueCallback with fromNative, then uses the engine-neutral overload
        // below.
        evaluateJavascript(script, com.rendavel.web.webkit.ValueCallback.fromNative(callback));
    }

    public void evaluateJavascript(String script, com.rendavel.web.webkit.ValueCallback<String> callback) {
        delegate.evaluateJavascript(script, callback);
    }
}
