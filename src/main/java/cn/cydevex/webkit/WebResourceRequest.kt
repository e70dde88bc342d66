/*
 * Wraps a Tencent resource request as a read-only view whose getters each read the matching value
 * from the wrapped request when called; the wrapper holds no other state.
 */
package cn.cydevex.webkit

import android.net.Uri

class WebResourceRequest(
	private val delegate: TencentWebResourceRequest
) : TencentWebResourceRequest {

	override fun getMethod(): String? {
		return delegate.method
	}

	override fun getRequestHeaders(): Map<String, String?> {
		return delegate.requestHeaders
	}

	override fun getUrl(): Uri {
		return delegate.url
	}

	override fun hasGesture(): Boolean {
		return delegate.hasGesture()
	}

	override fun isForMainFrame(): Boolean {
		return delegate.isForMainFrame
	}

	override fun isRedirect(): Boolean {
		return delegate.isRedirect
	}

}
