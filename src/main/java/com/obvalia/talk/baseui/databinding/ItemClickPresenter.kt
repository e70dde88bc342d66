/*
 * Callback for a row click, given the clicked view and its item.
 */
package com.obvalia.talk.baseui.databinding

import android.view.View

interface ItemClickPresenter<Any> {

    fun onItemClick(view: View, item: Any?)
}
