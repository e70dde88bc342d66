/*
 * Callback interface that the two input views use to report their space-free text.
 */
package com.obvalia.junior.settings.view

interface OnTextChanged {

    fun onTextChanged(text: String)

}
