package com.rendavel.singaporemath.view

import android.view.View

/**
 *
 * home page container interface
 *
 */
interface IHomePageUserViewContainer {

    /**
     *
     * get real view
     */
    fun getView(): View

    /**
     *
     * refresh home page content
     */
    fun refresh()
}
