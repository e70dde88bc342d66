/*
 * Handles web view download requests by opening PDF downloads only. A request goes ahead only if
 * the PDF helper classifies it as a PDF, its URL is non-empty and no request for that URL is
 * already active on this view. The view's PDF views and callbacks are then reset before the
 * document is fetched.
 */
package com.obvalia.web;

import android.content.Context;

import com.rendavel.web.webkit.DownloadListener;
import com.obvalia.web.utils.PdfDocumentUtil;

class MyWebViewDownLoadListener implements DownloadListener {
    private final RendaVelWebView webView;
    private final Context mContext;

    MyWebViewDownLoadListener(Context context, RendaVelWebView rendaVelWebView) {
        this.mContext = context;
        this.webView = rendaVelWebView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        PdfDocumentUtil pdfUtil = PdfDocumentUtil.INSTANCE;
        boolean isPdf = pdfUtil.isUrlPdf(url, mimetype, contentDisposition);
        if (!isPdf) {
            return;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        if (pdfUtil.isPdfRequestActive(webView, url)) {
            return;
        }
        // Clears the previous document's state before the new download starts.
        webView.releasePdfViews();
        webView.resetCallbacks();
        pdfUtil.downloadPdfDocument(mContext, webView, url);
    }
}
