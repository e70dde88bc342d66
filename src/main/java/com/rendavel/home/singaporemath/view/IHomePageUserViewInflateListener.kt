/*
 * Callback that a user section fires once its content is ready to show.
 */
package com.rendavel.home.singaporemath.view

interface IHomePageUserViewInflateListener {
    fun notifyInflated()
}
