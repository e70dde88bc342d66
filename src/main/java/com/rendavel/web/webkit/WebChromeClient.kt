/*
 * Base class of chrome callbacks that subclasses override selectively. Every method either does
 * nothing or returns a fixed default.
 */
package com.rendavel.web.webkit

import android.graphics.Bitmap
import android.view.View
import com.rendavel.web.RendavelWebView
import com.rendavel.web.model.ConsoleMessage

open class WebChromeClient {
    open fun onProgressChanged(view: RendavelWebView?, newProgress: Int) = Unit

    open fun onReceivedTitle(view: RendavelWebView?, title: String?) = Unit

    open fun getDefaultVideoPoster(): Bitmap? = null

    open fun onShowCustomView(view: View?, callback: () -> Unit) = Unit

    open fun onHideCustomView() = Unit

    /**
     * Returns the result it was given, so a subclass that does not override this keeps the
     * decision the caller already made.
     */
    open fun onConsoleMessage(consoleMessage: ConsoleMessage, result: Boolean): Boolean = result

    open fun openFileChooser(callback: ValueCallback<Any?>?, acceptType: String?, capture: String?) = Unit

    /**
     * Returns false unless overridden, which reports that the file chooser request was not taken.
     */
    open fun onShowFileChooser(
        view: RendavelWebView?,
        callback: ValueCallback<Any?>?,
        params: FileChooserParams?
    ): Boolean = false
}
