/*
 * Passes each received value unchanged to the wrapped Tencent callback.
 */
package cn.cydevex.webkit

class ValueCallback<T>(
	private val delegate: TencentValueCallback<T>
) : TencentValueCallback<T> {

	override fun onReceiveValue(value: T) {
		delegate.onReceiveValue(value)
	}

}
