/*
 * Builds a _TextWatcher with the given coroutine context, lets the caller configure it through
 * init, then attaches it to this TextView.
 */
@file:JvmName("NumberCheckViewKt")

package com.obvalia.baselogic.widgets

import android.widget.TextView

import kotlinx.coroutines.Dispatchers

import kotlin.coroutines.CoroutineContext

fun TextView.addTextWatcher(
    context: CoroutineContext = Dispatchers.Main,
    init: _TextWatcher.() -> Unit
) = _TextWatcher(context).let {
    init(it)
    this.addTextChangedListener(it)
}
