package cn.cydevex.webkit

import android.net.Uri

import cn.cydevex.web.RendavelWebView

/**
 * Tencent callbacks are routed to the RendavelWebView overloads, which are skipped for any other
 * view type.
 */
open class WebChromeClient : TencentWebChromeClient() {

	open fun onProgressChanged(view: RendavelWebView?, progress: Int) {

	}

	open fun onReceivedTitle(view: RendavelWebView?, title: String?) {

	}

	/**
	 * Returning false means the chooser was not handled here.
	 */
	open fun onShowFileChooser(
		view: RendavelWebView?,
		filePathCallback: ValueCallback<Array<Uri>>?,
		params: FileChooserParams?
	): Boolean {
		return false
	}

	open fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {

	}

	/**
	 * The default handling runs before the typed overload is reached.
	 */
	override fun onProgressChanged(view: TencentWebView?, newProgress: Int) {
		super.onProgressChanged(view, newProgress)
		if (view is RendavelWebView) {
			onProgressChanged(view, newProgress)
		}
	}

	override fun onReceivedTitle(view: TencentWebView?, title: String?) {
		super.onReceivedTitle(view, title)
		if (view is RendavelWebView) {
			onReceivedTitle(view, title)
		}
	}

	override fun onShowFileChooser(
		webView: TencentWebView?,
		filePathCallback: TencentValueCallback<Array<Uri>>?,
		fileChooserParams: TencentFileChooserParams?
	): Boolean {
		// A non-RendavelWebView returns false and the overload is never called; null callback or
		// params stay null instead of being wrapped.
		return webView is RendavelWebView
			&& onShowFileChooser(
			webView,
			filePathCallback?.let { ValueCallback(filePathCallback) },
			fileChooserParams?.let { FileChooserParams(fileChooserParams) }
		)
	}

	/**
	 * A missing accept type or capture is passed on as an empty string, not null.
	 */
	fun openFileChooser(uploadFile: TencentValueCallback<Uri>?) {
		openFileChooser(uploadFile?.let { ValueCallback(it) }, "", "")
	}

	fun openFileChooser(uploadFile: TencentValueCallback<Uri>?, acceptType: String?) {
		openFileChooser(uploadFile?.let { ValueCallback(it) }, acceptType, "")
	}

	/**
	 * All three arities end up in the RendavelWebView-independent overload.
	 */
	override fun openFileChooser(
		uploadFile: TencentValueCallback<Uri>?,
		acceptType: String?,
		capture: String?
	) {
		openFileChooser(uploadFile?.let { ValueCallback(it) }, acceptType, capture)
	}

}
