/*
 * Wraps a Tencent resource response so that reads and writes both pass through: getters read the
 * wrapped response and setters change it. Since the wrapper keeps only that reference, a change
 * made through it shows on the wrapped response, and the reverse.
 */
package cn.cydevex.webkit

import java.io.InputStream

class WebResourceResponse(
	private val delegate: TencentWebResourceResponse
) : TencentWebResourceResponse() {

	override fun getData(): InputStream {
		return delegate.data
	}

	override fun getEncoding(): String? {
		return delegate.encoding
	}

	override fun getMimeType(): String? {
		return delegate.mimeType
	}

	override fun getReasonPhrase(): String {
		return delegate.reasonPhrase
	}

	override fun getResponseHeaders(): Map<String, String> {
		return delegate.responseHeaders
	}

	override fun getStatusCode(): Int {
		return delegate.statusCode
	}

	/**
	 * Null is passed on as is; what a null body means is left to the wrapped response.
	 */
	override fun setData(data: InputStream?) {
		delegate.data = data
	}

	override fun setEncoding(encoding: String?) {
		delegate.encoding = encoding
	}

	override fun setMimeType(mimeType: String?) {
		delegate.mimeType = mimeType
	}

	override fun setResponseHeaders(responseHeaders: Map<String, String>?) {
		delegate.responseHeaders = responseHeaders
	}

	override fun setStatusCodeAndReasonPhrase(statusCode: Int, reasonPhrase: String?) {
		delegate.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase)
	}

}
