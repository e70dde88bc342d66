/*
 * Wraps a Tencent file-chooser parameter object as a subclass of the same type, answering each
 * overridden query, including intent creation, from the wrapped object.
 */
package cn.cydevex.webkit

import android.content.Intent

class FileChooserParams(
	private val delegate: TencentFileChooserParams
) : TencentFileChooserParams() {

	override fun createIntent(): Intent {
		return delegate.createIntent()
	}

	override fun getAcceptTypes(): Array<String> {
		return delegate.acceptTypes
	}

	override fun getFilenameHint(): String? {
		return delegate.filenameHint
	}

	override fun getMode(): Int {
		return delegate.mode
	}

	override fun getTitle(): CharSequence? {
		return delegate.title
	}

	override fun isCaptureEnabled(): Boolean {
		return delegate.isCaptureEnabled
	}

}
