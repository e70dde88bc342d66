/*
 * Presents a Tencent resource error as a subclass whose code and description are read from the
 * wrapped error.
 */
package cn.cydevex.webkit

class WebResourceError(
	private val delegate: TencentWebResourceError
) : TencentWebResourceError() {

	override fun getDescription(): CharSequence {
		return delegate.description
	}

	override fun getErrorCode(): Int {
		return delegate.errorCode
	}

}
