/*
 * Drives a web view that shows downloaded web courseware pages, with a retry view for packages
 * that are still missing after download. bind must come first, since every other method uses the
 * web view or retry view it stores. loadPhoto and setPhotoUri record the page URL as pending, and
 * onPhotoDownloaded loads the page only when the finished download matches that URL. applyStamp
 * then moves the loaded page to another stamp by rewriting the URL fragment.
 */
package com.rendavel.classroom.old.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.classroom.interfaces.TkLogInterface;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.log.TKLog;
import com.obvalia.web.RendaVelWebView;

public class WhiteBoardWebviewView implements TkLogInterface {
    public interface OnWebviewWhiteBoardEvent {
        void onRefreshRequested(InnerWeb innerWeb);
    }

    private OnWebviewWhiteBoardEvent eventListener;
    /**
     * True from loadPhoto or setPhotoUri until resetWebView; onPhotoDownloaded acts only while it
     * is set.
     */
    private boolean loading;
    private RendaVelWebView webView;
    private String logTag = "";
    private String loadedUri;
    /**
     * When set, loadPhoto opens every page at stamp 0.
     */
    private boolean stampEnabled;
    private View retryView;

    public void clearWebView() {
        webView.clear();
    }

    public void resetWebView() {
        // Clearing the pending flag makes later downloads be ignored until a new page is set.
        loading = false;
        retryView.setVisibility(View.GONE);
        webView.reset();
        webView.setVisibility(View.INVISIBLE);
    }

    public void bind(RendaVelWebView webView, View retryView, OnWebviewWhiteBoardEvent eventListener) {
        this.eventListener = eventListener;
        this.webView = webView;
        this.retryView = retryView;
        stampEnabled = false;
        if (this.webView != null) {
            this.webView.disableLongClick();
        }
    }

    public void bindWithStamp(RendaVelWebView webView, View retryView, OnWebviewWhiteBoardEvent eventListener, boolean enableStamp) {
        // bind clears the stamp flag, so the flag has to be set after it.
        bind(webView, retryView, eventListener);
        stampEnabled = enableStamp;
    }

    public void loadPhoto(final InnerWeb innerWeb) {
        String uri = WVCoursewareManager.toDecodedFileUrl(innerWeb.getFilepath());

        // Example with stamps on: a page at a.html loads as a.html#stamp=0.
        if (stampEnabled) {
            uri = uri + "#stamp=0";
        }

        logInfo("start load photo : photo3.0 uri = " + uri);
        loading = true;
        loadedUri = uri;
        retryView.setVisibility(View.GONE);

        // The HUD is dismissed through the web view's context, which must be an Activity.
        XCProgressHUD.dismiss((Activity) webView.getContext());
        webView.setVisibility(View.VISIBLE);
        webView.reset();
        webView.loadUrl(uri);
    }

    public void logInfo(String s) {
        if (TextUtils.isEmpty(logTag) || TextUtils.isEmpty(s)) {
            return;
        }

        TKLog.logMessage(logTag, s);
    }

    public void onPhotoDownloaded(final InnerWeb innerWeb) {
        final String uri = WVCoursewareManager.toDecodedFileUrl(innerWeb.getFilepath());
        logInfo("photo3.0 downloaded : uri = " + uri);
        // Downloads for other pages are ignored; a matching download that is not installed shows
        // the retry view, whose click asks the listener to fetch it again.
        if (loading && !TextUtils.isEmpty(loadedUri) && loadedUri.equals(uri)) {
            if (!WVCoursewareManager.isInstalled(innerWeb)) {
                XCProgressHUD.dismiss((Activity) webView.getContext());
                retryView.setVisibility(View.VISIBLE);
                logInfo("photo3.0 downloaded but not found: uri = " + uri);
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logInfo("photo3.0 download refresh: uri = " + uri);
                        if (eventListener != null) {
                            eventListener.onRefreshRequested(innerWeb);
                        }
                    }
                });
                return;
            }

            loadPhoto(innerWeb);
        }
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void applyStamp(long stamp) {
        // A hidden view ignores stamps. The script keeps the URL up to the first # and sets a new
        // fragment, so a.html#stamp=0 with stamp 7 becomes a.html#stamp=7.
        if (webView.getVisibility() != View.VISIBLE) {
            return;
        }
        String s = "location.href = location.href.split('#')[0] +'#stamp='+" + stamp;
        webView.getWebBridge().runScript(s);
    }

    public void setPhotoUri(InnerWeb innerWeb) {
        // Marks the page as pending without loading it; the next matching onPhotoDownloaded loads
        // it.
        String uri = WVCoursewareManager.toDecodedFileUrl(innerWeb.getFilepath());

        loading = true;
        loadedUri = uri;

        logInfo("set photo3.0 uri : " + uri);
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }
}
