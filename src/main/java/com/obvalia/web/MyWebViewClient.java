/*
 * Handles navigation and error events for the embedded web view. Errors are logged with sanitized
 * URLs and fed to WebViewStatics timing, and each finished page runs a bridge script. PDF URLs are
 * sent to an in-app download: onPageStarted and shouldOverrideUrlLoading call handlePdfUrl
 * directly, while shouldInterceptRequest records the URL under a lock and posts
 * runPendingPdfIntercept to the view. Each page start and override clears that pending URL, so a
 * stale posted task does nothing. Other URLs are routed to app actions, external intents, the
 * system browser, or a route that may rewrite them.
 */
package com.obvalia.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.utils.WebViewStatics;
import com.rendavel.web.webkit.SslError;
import com.rendavel.web.webkit.SslErrorHandler;
import com.rendavel.web.webkit.WebResourceError;
import com.rendavel.web.webkit.WebResourceRequest;
import com.rendavel.web.webkit.WebResourceResponse;
import com.rendavel.web.webkit.WebViewClient;
import com.obvalia.baselogic.PackageDownload;
import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.web.UrlInterceptorManager;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.web.callbacks.OnPageFinished;
import com.obvalia.web.component.ExternalIntentLauncher;
import com.obvalia.web.component.WebActivityOwner;
import com.obvalia.web.component.WebDiagnosticSanitizer;
import com.obvalia.web.utils.PdfDocumentUtil;
import com.obvalia.web.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class MyWebViewClient extends WebViewClient {
    private final RendaVelWebView rendaVelWebView;
    /**
     * Guards pendingPdfInterceptUrl, which shouldInterceptRequest writes and which the posted task
     * and the page callbacks read or clear.
     */
    private final Object pdfInterceptLock = new Object();
    private String pendingPdfInterceptUrl;
    private final ExternalIntentLauncher externalIntentLauncher;
    private final Context mContext;
    private static final String URL = "url";

    @Override
    public void onReceivedError(RendavelWebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Param param = new Param();
        param.put("method", "onReceivedError");
        String url = WebDiagnosticSanitizer.sanitizeUrl(request.getUrl().toString());
        param.put(URL, url);
        param.put("errorCode", error.getErrorCode());
        param.put("description", error.getDescription());
        logE(param);
        WebViewStatics.logTimingError(view, url, error.getErrorCode(), url);
    }

    @Override
    public void onReceivedError(RendavelWebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Param param = new Param();
        param.put("method", "onReceivedError");
        param.put("errorCode", errorCode);
        param.put("description", description);
        String url = WebDiagnosticSanitizer.sanitizeUrl(failingUrl);
        param.put(URL, url);
        logE(param);
        WebViewStatics.logTimingError(view, url, errorCode, url);
    }

    MyWebViewClient(RendaVelWebView rendavelWebView, Context context) {
        rendaVelWebView = rendavelWebView;
        mContext = context;
        externalIntentLauncher = new ExternalIntentLauncher(context);
    }

    /**
     * Returns true when the URL is a PDF that is now, or already was, being downloaded; a repeat
     * for the active request does nothing more. shouldOverrideUrlLoading passes false for
     * stopLoadingCurrentPage, and the other callers pass true.
     */
    private boolean handlePdfUrl(String url, boolean stopLoadingCurrentPage) {
        PdfDocumentUtil pdfDocumentUtil = PdfDocumentUtil.INSTANCE;
        if (!pdfDocumentUtil.isUrlPdf(url, null, null)) {
            return false;
        }
        if (pdfDocumentUtil.isPdfRequestActive(rendaVelWebView, url)) {
            return true;
        }
        if (stopLoadingCurrentPage) {
            rendaVelWebView.stopLoading();
        }
        // Old PDF views and callbacks are released before the new download starts.
        rendaVelWebView.releasePdfViews();
        rendaVelWebView.resetCallbacks();
        pdfDocumentUtil.downloadPdfDocument(mContext, rendaVelWebView, url);
        return true;
    }

    /**
     * Returns false when the same URL is already pending, so repeated intercepts post only one
     * task.
     */
    private boolean markPendingPdfIntercept(String url) {
        synchronized (pdfInterceptLock) {
            if (TextUtils.equals(pendingPdfInterceptUrl, url)) {
                return false;
            }
            pendingPdfInterceptUrl = url;
            return true;
        }
    }

    /**
     * Succeeds once per pending URL because it clears the URL, so a duplicate task, or one whose
     * URL a page start already cleared, does nothing.
     */
    private boolean consumePendingPdfIntercept(String url) {
        synchronized (pdfInterceptLock) {
            if (TextUtils.equals(pendingPdfInterceptUrl, url)) {
                pendingPdfInterceptUrl = null;
                return true;
            }
            return false;
        }
    }

    private void clearPendingPdfIntercept(String url) {
        synchronized (pdfInterceptLock) {
            if (TextUtils.equals(pendingPdfInterceptUrl, url)) {
                pendingPdfInterceptUrl = null;
            }
        }
    }

    /**
     * Drops any pending URL, which turns an already posted task into a no-op.
     */
    private void clearPendingPdfIntercept() {
        synchronized (pdfInterceptLock) {
            pendingPdfInterceptUrl = null;
        }
    }

    private void runPendingPdfIntercept(String url) {
        // The work is skipped when the view was destroyed before the posted task ran.
        if (consumePendingPdfIntercept(url) && !rendaVelWebView.hasDestroy()) {
            handlePdfUrl(url, true);
        }
    }

    /**
     * Errors go to the Android log and other messages to TKLog, tagged with the runtime class
     * name; a null param logs nothing.
     */
    private void log(Param param, boolean isError) {
        if (param == null) {
            return;
        }
        String className = getClass().getSimpleName();
        if (isError) {
            Log.e(className, param.toString());
        } else {
            TKLog.logMessage(className, param.toString());
        }
    }

    private void logE(Param param) {
        log(param, true);
    }

    private void logD(Param param) {
        log(param, false);
    }

    @Override
    public void onDetectedBlankScreen(String url, int blankScreenType) {
        super.onDetectedBlankScreen(url, blankScreenType);
        Param param = new Param();
        param.put("method", "onDetectedBlankScreen");
        param.put("errorCode", blankScreenType);
        url = WebDiagnosticSanitizer.sanitizeUrl(url);
        param.put(URL, url);
        logE(param);
    }

    @Override
    public void onPageFinished(RendavelWebView view, String url) {
        super.onPageFinished(view, url);
        url = WebDiagnosticSanitizer.sanitizeUrl(url);
        Param param = new Param();
        param.put("method", "onPageFinished");
        param.put(URL, url);
        logD(param);

        WebViewStatics.logTimingSuccess(view, url);

        // Every finished page runs a script that passes document.shareObject as JSON to
        // configShareData.
        rendaVelWebView.mBridge.runScript("rendavel.configShareData(JSON.stringify(document.shareObject))");
        OnPageFinished listener = rendaVelWebView.mOnPageFinished;
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onPageStarted(RendavelWebView view, String url, Bitmap favicon) {
        // A new page drops any pending intercept; if the page is itself a PDF, it is stopped,
        // downloaded, and nothing else runs.
        clearPendingPdfIntercept();
        if (handlePdfUrl(url, true)) {
            return;
        }
        // For a non-PDF page, any running PDF download and its views are released.
        PdfDocumentUtil.INSTANCE.cancelPdfRequest(rendaVelWebView);
        rendaVelWebView.releasePdfViews();

        // An intercepted URL finishes the hosting activity, but the rest of this method still
        // runs.
        if (UrlInterceptorManager.INSTANCE.intercepts(url)) {
            Activity activity = WebActivityOwner.fromAttached(rendaVelWebView);
            if (activity != null) {
                activity.finish();
            }
        }
        // 这里此时 WebActivity 可能已经 finish 掉了
        super.onPageStarted(view, url, favicon);
        rendaVelWebView.resetCallbacks();
        url = WebDiagnosticSanitizer.sanitizeUrl(url);
        Param param = new Param();
        param.put("method", "onPageStarted");
        param.put(URL, url);
        logD(param);
        // Timing starts here and is closed by logTimingSuccess in onPageFinished or by
        // logTimingError in the error callbacks.
        WebViewStatics.startTiming(view, url);
    }

    @Override
    public void onReceivedHttpError(RendavelWebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Param param = new Param();
        param.put("method", "onReceivedHttpError");
        param.put("statusCode", errorResponse.getStatusCode());
        param.put("description", errorResponse.getReasonPhrase());
        String url = WebDiagnosticSanitizer.sanitizeUrl(request.getUrl().toString());
        param.put(URL, url);
        logE(param);

        WebViewStatics.logTimingError(view, url, errorResponse.getStatusCode(),
                url);
    }

    @Override
    public void onReceivedSslError(RendavelWebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        Param param = new Param();
        param.put("method", "onReceivedSslError");
        param.put("primaryError", error.getPrimaryError());
        String url = WebDiagnosticSanitizer.sanitizeUrl(view.getUrl());
        param.put(URL, url);
        logE(param);

        WebViewStatics.logTimingError(view, url, error.getPrimaryError(), url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(RendavelWebView view, WebResourceRequest request) {
        // Only main-frame requests are checked, and null is always returned, so no response is
        // ever replaced here.
        if (request != null && request.isMainFrame()) {
            Uri requestUri = request.getUrl();
            String url = requestUri == null ? null : requestUri.toString();
            PdfDocumentUtil pdfDocumentUtil = PdfDocumentUtil.INSTANCE;
            if (pdfDocumentUtil.isUrlPdf(url, null, null)
                    && !pdfDocumentUtil.isPdfRequestActive(rendaVelWebView, url)) {
                // A duplicate intercept for the URL that is already pending returns early without
                // posting.
                if (!markPendingPdfIntercept(url)) {
                    return null;
                }
                // If posting fails, the mark is removed so a later request for the same URL can
                // try again.
                if (!rendaVelWebView.post(() -> runPendingPdfIntercept(url))) {
                    clearPendingPdfIntercept(url);
                }
            }
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(RendavelWebView view, String url) {
        // Any voice recording in the bridge is cancelled on each override check.
        rendaVelWebView.mBridge.getVoiceRecord().cancel();
        clearPendingPdfIntercept();
        // The PDF check comes before the empty check; returning true stops the web view from
        // loading the PDF itself.
        if (handlePdfUrl(url, false)) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("rendavel-link://?json=")) {
            try {
                Action.Companion.doAction(
                        mContext, new Action().parse(new JSONObject(URLDecoder.decode(
                                url.substring(url.indexOf("json=") + 5),
                                "utf-8"))));
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("weldalor://weldalor.com/applinks")) {
            Action.Companion.handleUriFromWeb(mContext, Uri.parse(url));
            return true;
        } else if (url.startsWith("rendavel-read://weldalor.com/applinks")) {
            // Here the launcher's result decides whether the URL counts as handled.
            return externalIntentLauncher.openViewUrl(url);
        } else if (url.startsWith("intent://")) {
            return externalIntentLauncher.openIntentUrl(url);
        } else if (UrlUtil.INSTANCE.isAppQQSimpleLink(url)) {
            String packageName = UrlUtil.INSTANCE.getAppQQSimplePackage(url);
            if (!TextUtils.isEmpty(packageName)) {
                PackageDownload.INSTANCE.openOrDownload(mContext, packageName);
            }
            return true;
        }

        // Forbidden URLs are consumed so they are never loaded.
        if (UrlUtil.INSTANCE.isForbiddenUrl(url)) {
            return true;
        }

        Activity activity = WebActivityOwner.fromAttached(rendaVelWebView);
        // Without an attached activity, false lets the web view load the URL itself.
        if (activity == null) {
            return false;
        }

        Param param = new Param();
        param.put("method", "openInBrowser");
        param.put("url", url);
        // The first route call asks to open the URL in a browser.
        boolean handed = RouterConstants.INSTANCE
                .openRoute(activity, "/app/web/open/in/browser", param)
                .isSuccess();
        // Because && binds tighter than ||, this opens the URL externally when the route succeeded
        // or the scheme is neither http nor https; for example, "mailto:x" is opened even if the
        // route failed.
        if (!url.startsWith("http:")
                && !url.startsWith("https:")
                || handed) {
            try {
                AndroidPlatformUtil.openUrl(mContext, url);
                return true;
            } catch (Exception e) {
                // If opening fails, false lets the web view try the URL instead.
                return false;
            }
        }

        // A second route call validates the URL. A non-empty, different url in the result replaces
        // the load, and an equal one lets the page load normally. A failed route or an empty url
        // also returns false.
        Param paramValidate = new Param();
        paramValidate.put("method", "validateUrl");
        paramValidate.put("url", url);
        RouteResult routeResult = RouterConstants.INSTANCE
                .openRoute(activity, "/app/web/open/in/browser", paramValidate);
        String allowedUrl = routeResult.getData().optString("url");
        if (routeResult.isSuccess() && !TextUtils.isEmpty(allowedUrl)) {
            if (TextUtils.equals(url, allowedUrl)) {
                return false;
            }
            view.loadUrl(allowedUrl);
            return true;
        }
        return false;
    }
}
