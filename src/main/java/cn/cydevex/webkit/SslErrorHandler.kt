/*
 * Forwards cancel and proceed to the wrapped Tencent handler, which settles the pending SSL error.
 */
package cn.cydevex.webkit

class SslErrorHandler(
	private val delegate: TencentSslErrorHandler
) : TencentSslErrorHandler {

	override fun cancel() {
		return delegate.cancel()
	}

	override fun proceed() {
		return delegate.proceed()
	}

}
