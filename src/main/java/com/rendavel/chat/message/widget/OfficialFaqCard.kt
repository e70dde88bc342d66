/*
 * A card that is a LinearLayout with a title and an action text. Each text can be set from a
 * String or a string resource, and a click listener covers the whole card.
 */
package com.rendavel.chat.message.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes

class OfficialFaqCard protected constructor() : LinearLayout(null) {
    /**
     * Both views are lateinit, so they must be assigned before any setter runs, or the access
     * throws.
     */
    private lateinit var titleView: TextView

    private lateinit var actionTextView: TextView

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitle(@StringRes titleRes: Int) {
        titleView.setText(titleRes)
    }

    fun setActionText(actionText: String) {
        actionTextView.text = actionText
    }

    fun setActionText(@StringRes titleRes: Int) {
        actionTextView.setText(titleRes)
    }

    /**
     * Sets the listener on the card itself, so a tap anywhere on it fires, and passing null
     * removes it.
     */
    fun setOnCardClickListener(onCardClickListener: View.OnClickListener?) {
        this.setOnClickListener(onCardClickListener)
    }
}
