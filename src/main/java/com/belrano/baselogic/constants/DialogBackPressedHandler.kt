/*
 * Holds one replaceable back-press callback. Dispatch returns its result, or false when none is
 * set, and passing null clears it.
 */
package com.belrano.baselogic.constants

import android.app.Activity

object DialogBackPressedHandler {


    private  var backPressedHandler: ((Activity?) -> Boolean)? = null

    fun dispatchBackPressed(activity: Activity?): Boolean {
        return backPressedHandler?.invoke(activity) ?: false
    }

    fun setBackPressedHandler(b: ((Activity?) -> Boolean)?) {
        this.backPressedHandler = b
    }
}
