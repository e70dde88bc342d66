/*
 * Attaches a CommonViewOutlineProvider to one view at construction and turns on clipping to its
 * outline. It exposes chainable setters that convert dp values through AutoSizeUtils before
 * passing them to the view or the provider. The shape starts as the value from getDefaultShape.
 */
package com.obvalia.talk.baseui.utils

import android.view.View
import me.jessyan.autosize.utils.AutoSizeUtils

class OutLiner {
    private var view: View? = null
    private var outlineProvider: CommonViewOutlineProvider? = null

    constructor(view: View) {
        this.view = view
        this.outlineProvider = createOutlineProvider()
        this.view?.outlineProvider = outlineProvider
        this.view?.clipToOutline = true
    }

    fun createOutlineProvider(): CommonViewOutlineProvider? {
        val outlineProvider = CommonViewOutlineProvider()
        outlineProvider.setShape(CommonViewOutlineProvider.getDefaultShape())
        return outlineProvider
    }

    fun setElevationDp(dp: Float): OutLiner {
        // dp2px returns an Int; multiplying by 1.0f turns it into the Float that elevation takes.
        view?.elevation = AutoSizeUtils.dp2px(view?.context, dp) * 1.0f
        return this
    }

    /**
     * Takes one of CommonViewOutlineProvider's shape codes, such as the value from
     * getExtendBottomShape().
     */
    fun setShape(shape: Int): OutLiner {
        outlineProvider?.setShape(shape)
        return this
    }

    fun setRadiusDp(dp: Float): OutLiner {
        outlineProvider?.setRadius(AutoSizeUtils.dp2px(view?.context, dp) * 1.0f)
        return this
    }
}
