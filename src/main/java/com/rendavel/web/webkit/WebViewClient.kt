package com.rendavel.web.webkit

import android.graphics.Bitmap
import com.rendavel.web.RendavelWebView

/**
 * Base class used to respond to certain events in a web view.
 */
open class WebViewClient {
    /**
     * Notify the host application of a resource request and allow the
     * application to return the data.
     */
    open fun shouldInterceptRequest(view: RendavelWebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Returning null lets the web view load the resource itself.
        return null
    }

    /**
     * Notify the host application that a page has started loading.
     */
    open fun onPageStarted(view: RendavelWebView?, url: String?, favicon: Bitmap?) {}

    /**
     * Notify the host application that a page has finished loading.
     */
    open fun onPageFinished(view: RendavelWebView?, url: String?) {}

    /**
     * Report an error to the host application.
     */
    open fun onReceivedError(view: RendavelWebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    /**
     * Notify the host application of a resource error.
     */
    open fun onReceivedError(view: RendavelWebView?, request: WebResourceRequest?, error: WebResourceError?) {}

    /**
     * Report an HTTP error to the host application.
     */
    open fun onReceivedHttpError(view: RendavelWebView?, request: WebResourceRequest?, response: WebResourceResponse?) {}

    /**
     * Notify the host application that an SSL error occurred.
     */
    open fun onReceivedSslError(view: RendavelWebView?, handler: SslErrorHandler?, error: SslError?) {}

    /**
     * Give the host application a chance to handle the URL.
     */
    open fun shouldOverrideUrlLoading(view: RendavelWebView?, url: String?): Boolean {
        // Returning false lets the web view load the URL itself; returning true tells it the host
        // handled the URL.
        return false
    }

    /**
     * Optional callback when blank screen is detected.
     */
    open fun onDetectedBlankScreen(url: String, failingCount: Int) {}
}
