/*
 * A Button whose state list animator is cleared in init, so presses produce no animated elevation
 * change.
 */
package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class NoShadowButton(context: Context?, attributeSet: AttributeSet?) :
    Button(context, attributeSet) {

    init {
        stateListAnimator = null
    }
}
