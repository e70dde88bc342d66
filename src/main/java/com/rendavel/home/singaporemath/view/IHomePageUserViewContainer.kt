/*
 * Contract for a refreshable home-page user section that exposes its root view.
 */
package com.rendavel.home.singaporemath.view

import android.view.View

interface IHomePageUserViewContainer {
    fun refresh()

    fun getView(): View
}
