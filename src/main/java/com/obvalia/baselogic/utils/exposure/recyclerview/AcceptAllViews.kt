/*
 * The default view filter, which lets every item view through to exposure tracking.
 */
package com.obvalia.baselogic.utils.exposure.recyclerview

import android.view.View

internal object AcceptAllViews : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return true
    }
}
