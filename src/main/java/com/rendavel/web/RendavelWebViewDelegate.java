/*
 * Engine-neutral contract behind RendavelWebView, which forwards each of its public calls here, so
 * system and X5 implementations can be swapped behind one wrapper.
 */
package com.rendavel.web;

import android.view.View;

import com.rendavel.web.webkit.DownloadListener;
import com.rendavel.web.webkit.HitTestResult;
import com.rendavel.web.webkit.ValueCallback;
import com.rendavel.web.webkit.WebChromeClient;
import com.rendavel.web.webkit.WebSettings;
import com.rendavel.web.webkit.WebViewClient;

import java.util.Map;

/**
 * 聚合PalfishWebView的公共功能
 */

public interface RendavelWebViewDelegate {

    /**
     * Returns the concrete view that the wrapper adds to itself in its constructor, sized to match
     * the parent.
     */
    View getView();

    /**
     * Called from the wrapper's constructor after the result of getView has been added to it.
     */
    void attach(RendavelWebView webView);

    /**
     * Reports whether this implementation runs on the X5 engine; the wrapper's isX5 returns it
     * unchanged.
     */
    boolean isX5();
    boolean canGoBack();
    boolean canGoForward();
    String getUrl();
    WebSettings getPalSettings();
    void loadUrl(String url);
    void loadUrl(String url, Map headers);
    void setWebViewClient(WebViewClient client);
    void setDownloadListener(DownloadListener listener);
    void setWebChromeClient(WebChromeClient client);
    void addJavascriptInterface(Object object, String name);
    void reload();
    void removeJavascriptInterface(String name);
    void clearHistory();
    void clearCache(boolean includeDiskFiles);
    void destroy();
    void stopLoading();
    boolean hasDestroy();
    /**
     * Takes the library's own ValueCallback; the wrapper adapts platform callbacks before calling
     * this.
     */
    void evaluateJavascript(String script, ValueCallback resultCallback);
    com.rendavel.web.webkit.HitTestResult getPalHitTestResult();
    void goBack();
    void goForward();
    String getTitle();
    void loadData(String data, String mimeType, String encoding);
    void onPause();
    void onResume();
    void pauseTimers();
    void resumeTimers();
    void setWebContentsDebuggingEnabled(boolean enable);
}
