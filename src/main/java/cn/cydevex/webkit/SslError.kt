/*
 * Wraps a Tencent SSL error so callers get a project type, while each check, lookup and added
 * error goes to the wrapped object.
 */
package cn.cydevex.webkit

import android.net.http.SslCertificate

class SslError(
	private val delegate: TencentSslError
) : TencentSslError {

	/**
	 * Added errors land on the wrapped object, so this wrapper's hasError sees them too.
	 */
	override fun addError(error: Int): Boolean {
		return delegate.addError(error)
	}

	override fun getCertificate(): SslCertificate? {
		return delegate.certificate
	}

	override fun getPrimaryError(): Int {
		return delegate.primaryError
	}

	override fun getUrl(): String? {
		return delegate.url
	}

	override fun hasError(error: Int): Boolean {
		return delegate.hasError(error)
	}

}
