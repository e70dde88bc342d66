/*
 * Bridges Android TextWatcher callbacks to suspend listeners: each callback returns at once when
 * its listener is null, and otherwise starts a new coroutine in GlobalScope on the context given
 * to the constructor, passing the callback's arguments on. Only the on-text-changed listener can
 * be set through the shown methods.
 */
package com.obvalia.baselogic.widgets

import android.text.Editable
import android.text.TextWatcher

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class _TextWatcher(private val coroutineContext: CoroutineContext) : TextWatcher {

    private var beforeTextChangedListener: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null

    private var onTextChangedListener: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null

    private var afterTextChangedListener: (suspend CoroutineScope.(Editable?) -> Unit)? = null

    fun setOnTextChangedListener(listener: suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit) {
        this.onTextChangedListener = listener
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val listener = this.beforeTextChangedListener ?: return
        // launch does not wait, so the callback returns before the listener runs or finishes, and
        // the listener's receiver is the new coroutine's scope rather than the caller's.
        GlobalScope.launch(coroutineContext) {
            listener.invoke(this, s, start, count, after)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val listener = this.onTextChangedListener ?: return
        GlobalScope.launch(coroutineContext) {
            listener.invoke(this, s, start, before, count)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val listener = this.afterTextChangedListener ?: return
        GlobalScope.launch(coroutineContext) {
            listener.invoke(this, s)
        }
    }
}
