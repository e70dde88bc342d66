/*
 * Drives a web view that shows locally stored "photo3.0" courseware pages, with a placeholder view
 * for pages whose file is missing. loadPhoto turns an InnerWeb's file path into a file URL and
 * loads it, while setPhotoUri only records the expected URL. Together, loading and loadedUri let
 * onPhotoDownloaded react only to the download the view is waiting for. bind must be called before
 * the other methods, since they use webView and placeholderView without null checks. updateStamp
 * passes a new stamp to the page by rewriting the URL fragment through JavaScript.
 */
package cn.obvalia.talk.module.classroom;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.module.classroom.classroom.TkLogInterface;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WVCoursewareManager;

import com.belrano.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.TKLog;
import com.obvalia.web.RendaVelWebView;

public class WhiteBoardWebviewView implements TkLogInterface {

    private RendaVelWebView webView;
    private View placeholderView;

    /**
     * True while a page is expected; set by loadPhoto and setPhotoUri, cleared by hide.
     */
    private boolean loading;
    /**
     * URL of the expected page, compared with the URL of each finished download.
     */
    private String loadedUri;

    /**
     * Empty by default, which keeps log() silent until setLogTag supplies a tag.
     */
    private String logTag = "";
    /**
     * When set, loaded URLs carry a zero stamp fragment.
     */
    private boolean zeroStamp;
    private OnWebviewWhiteBoardEvent eventListener;

    public void destroy() {
        webView.release();
    }

    /**
     * Clearing loading makes later download notifications be ignored until the next load or
     * setPhotoUri.
     */
    public void hide() {
        loading = false;
        placeholderView.setVisibility(View.GONE);
        webView.clearContent();
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets zeroStamp, so bindWithStampFlag sets the flag only after calling this.
     */
    public void bind(RendaVelWebView webView, View placeholderView, OnWebviewWhiteBoardEvent onWebviewWhiteBoardEvent) {
        this.eventListener = onWebviewWhiteBoardEvent;
        this.webView = webView;
        this.placeholderView = placeholderView;
        zeroStamp = false;
        if (null != webView) {
            webView.setup();
        }
    }

    public void bindWithStampFlag(RendaVelWebView webView, View placeholderView, OnWebviewWhiteBoardEvent onWebviewWhiteBoardEvent, boolean zeroStamp) {
        bind(webView, placeholderView, onWebviewWhiteBoardEvent);
        this.zeroStamp = zeroStamp;
    }

    /**
     * Also dismisses any progress HUD and hides the placeholder before showing the web view.
     */
    public void loadPhoto(final InnerWeb web) {
        String uri = WVCoursewareManager.toFileUrl(web.getFilePath());
        // E.g. a file URL ".../index.html" becomes ".../index.html#stamp=0".
        if (zeroStamp) {
            uri += "#stamp=0";
        }
        log("start load photo : photo3.0 uri = " + uri);
        loading = true;
        loadedUri = uri;
        placeholderView.setVisibility(View.GONE);
        // Requires the web view's context to be an Activity; otherwise this cast throws
        // ClassCastException.
        XCProgressHUD.dismiss(((Activity) webView.getContext()));
        webView.setVisibility(View.VISIBLE);
        webView.clearContent();

        String finalUri = uri;
        webView.loadUrl(finalUri);
        SensorsDataAutoTrackHelper.n(webView, finalUri);
    }

    public void log(String log) {
        if (TextUtils.isEmpty(logTag)) {
            return;
        }
        if (TextUtils.isEmpty(log)) {
            return;
        }
        TKLog.log(logTag, log);
    }

    public void onPhotoDownloaded(final InnerWeb web) {
        final String uri = WVCoursewareManager.toFileUrl(web.getFilePath());
        log("photo3.0 downloaded : uri = " + uri);
        // Acts only while a load is pending and the finished file's URL equals loadedUri;
        // downloads of other pages are dropped.
        if (loading && !TextUtils.isEmpty(loadedUri)) {
            if (loadedUri.equals(uri)) {
                // A cached file is loaded normally; otherwise the placeholder appears, and a tap
                // asks the listener to refresh that page.
                if (WVCoursewareManager.isCached(web)) {
                    loadPhoto(web);
                } else {
                    XCProgressHUD.dismiss(((Activity) webView.getContext()));
                    placeholderView.setVisibility(View.VISIBLE);
                    log("photo3.0 downloaded but not found: uri = " + uri);
                    // The click listener is replaced on each such download, so a tap refreshes
                    // only the latest page.
                    placeholderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @AutoClick
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AutoClickHelper.trackClick(view);
                            log("photo3.0 download refresh: uri = " + uri);
                            if (eventListener != null) {
                                eventListener.onRefreshRequested(web);
                            }
                            SensorsDataAutoTrackHelper.F(view);
                        }
                    });
                }
            }
        }
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void updateStamp(long stamp) {
        // Does nothing while the web view is hidden, e.g. after hide() or before the first load.
        if (webView.getVisibility() != View.VISIBLE) {
            return;
        }

        // Builds JavaScript that keeps the URL before '#' and appends the new stamp, so stamp 1200
        // sets the location to the base URL plus '#stamp=1200'.
        String jsCode = "location.href = location.href.split('#')[0] +'#stamp='+" + String
                .valueOf(stamp);
        WebBridge.evaluateJavascript(webView, jsCode);
    }

    /**
     * Marks the URL as pending without loading it, so a later matching onPhotoDownloaded with a
     * cached file calls loadPhoto.
     */
    public void setPhotoUri(final InnerWeb web) {
        final String uri = WVCoursewareManager.toFileUrl(web.getFilePath());
        loading = true;
        loadedUri = uri;
        log("set photo3.0 uri : " + uri);
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public interface OnWebviewWhiteBoardEvent {
        void onRefreshRequested(InnerWeb web);
    }
}
