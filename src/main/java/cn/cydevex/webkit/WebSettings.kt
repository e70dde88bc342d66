/*
 * Gives a write-only facade over Tencent web settings: each setter assigns one option on the
 * wrapped settings object. No getter is exposed, so current values must be read from that object
 * directly.
 */
package cn.cydevex.webkit

class WebSettings(
	private val settings: TencentWebSettings
) {

	fun setAllowFileAccessFromFileURLs(allow: Boolean) {
		settings.allowFileAccessFromFileURLs = allow
	}

	fun setAllowUniversalAccessFromFileURLs(allow: Boolean) {
		settings.allowUniversalAccessFromFileURLs = allow
	}

	fun setBlockNetworkImage(block: Boolean) {
		settings.blockNetworkImage = block
	}

	fun setJavaScriptEnabled(allow: Boolean) {
		settings.setJavaScriptEnabled(allow)
	}

	fun setMediaPlaybackRequiresUserGesture(require: Boolean) {
		settings.mediaPlaybackRequiresUserGesture = require
	}

	fun setMixedContentMode(mode: Int) {
		settings.mixedContentMode = mode
	}

}
