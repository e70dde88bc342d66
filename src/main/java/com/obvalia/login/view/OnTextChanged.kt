/*
 * Callback through which the login input views report edited text without spaces.
 */
package com.obvalia.login.view

interface OnTextChanged {
    fun onTextChanged(content: String?)
}
