/*
 * Exposes a Tencent hit-test result as a subclass whose extra and type are read from the wrapped
 * result.
 */
package cn.cydevex.webkit

class HitTestResult(
	private val delegate: TencentWebView.HitTestResult
) : TencentWebView.HitTestResult() {

	override fun getExtra(): String {
		return delegate.extra
	}

	override fun getType(): Int {
		return delegate.type
	}

}
