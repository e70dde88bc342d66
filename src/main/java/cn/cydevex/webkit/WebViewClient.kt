/*
 * Adapts a Tencent web view client so subclasses override callbacks typed with RendavelWebView and
 * project wrapper types. Each Tencent callback acts only for a RendavelWebView view, wrapping
 * non-null arguments before calling the matching open overload. The page callbacks and both
 * onReceivedError callbacks call super first; the HTTP-error and URL-loading callbacks never call
 * super; the SSL callback calls super only when the base version of the open SSL overload ran.
 */
package cn.cydevex.webkit

import android.graphics.Bitmap

import cn.cydevex.web.RendavelWebView

/**
 * Tencent callbacks are forwarded to the RendavelWebView overloads, which are skipped for other
 * views.
 */
open class WebViewClient : TencentWebViewClient() {

	open fun onPageFinished(view: RendavelWebView?, url: String?) {

	}

	open fun onPageStarted(view: RendavelWebView?, url: String?, favicon: Bitmap?) {

	}

	open fun onReceivedError(
		view: RendavelWebView?,
		errorCode: Int,
		description: String?,
		failingUrl: String?
	) {
	}

	open fun onReceivedError(
		view: RendavelWebView?,
		request: WebResourceRequest?,
		error: WebResourceError?
	) {
	}

	open fun onReceivedHttpError(
		view: RendavelWebView?,
		request: WebResourceRequest?,
		errorResponse: WebResourceResponse?
	) {
	}

	/**
	 * Cleared before the SSL overload runs and set only by its base version; if it is still false
	 * afterwards, the Tencent callback skips super.
	 */
	private var sslErrorLeftToDefault = false

	/**
	 * An override that does not call this base version keeps super from handling the error.
	 */
	open fun onReceivedSslError(view: RendavelWebView?, handler: SslErrorHandler?, error: SslError?) {
		sslErrorLeftToDefault = true
	}

	open fun shouldOverrideUrlLoading(view: RendavelWebView?, url: String?): Boolean {
		return false
	}

	override fun onPageFinished(webView: TencentWebView?, url: String?) {
		super.onPageFinished(webView, url)
		if (webView is RendavelWebView) {
			onPageFinished(webView, url)
		}
	}

	override fun onPageStarted(webView: TencentWebView?, url: String?, favicon: Bitmap?) {
		super.onPageStarted(webView, url, favicon)
		if (webView is RendavelWebView) {
			onPageStarted(webView, url, favicon)
		}
	}

	override fun onReceivedError(
		webView: TencentWebView?,
		request: TencentWebResourceRequest?,
		error: TencentWebResourceError?
	) {
		super.onReceivedError(webView, request, error)
		if (webView is RendavelWebView) {
			onReceivedError(
				webView,
				request?.let { WebResourceRequest(request) },
				error?.let { WebResourceError(error) }
			)
		}
	}

	override fun onReceivedHttpError(
		webView: TencentWebView?,
		request: TencentWebResourceRequest?,
		errorResponse: TencentWebResourceResponse?
	) {

		// Super is not called here, for any view.
		if (webView is RendavelWebView) {
			onReceivedHttpError(
				webView,
				request?.let { WebResourceRequest(request) },
				errorResponse?.let { WebResourceResponse(errorResponse) }
			)
		}
	}

	override fun onReceivedSslError(
		webView: TencentWebView?,
		handler: TencentSslErrorHandler?,
		error: TencentSslError?
	) {
		// The overload runs first; super only runs when the overload leaves the error to the
		// default handling.
		if (webView is RendavelWebView) {
			// Cleared each time so that a flag left over from an earlier error cannot let super
			// run.
			sslErrorLeftToDefault = false
			onReceivedSslError(
				webView,
				handler?.let { SslErrorHandler(handler) },
				error?.let { SslError(error) }
			)
			// Example: an override that calls handler proceed without calling super leaves the
			// flag false and returns here.
			if (!sslErrorLeftToDefault) return
		}
		// Reached for a null or non-RendavelWebView view, or after the base overload ran.
		super.onReceivedSslError(webView, handler, error)
	}

	override fun shouldOverrideUrlLoading(webDelegate: TencentWebView?, url: String?): Boolean {
		// Any view that is not a RendavelWebView gives false, so its loading is never overridden
		// here.
		return webDelegate is RendavelWebView && shouldOverrideUrlLoading(webDelegate, url)
	}

	@Suppress("OVERRIDE_DEPRECATION")
	override fun onReceivedError(
		webView: TencentWebView?,
		errorCode: Int,
		description: String?,
		failingUrl: String?
	) {
		super.onReceivedError(webView, errorCode, description, failingUrl)
		if (webView is RendavelWebView) {
			onReceivedError(webView, errorCode, description, failingUrl)
		}
	}

}
