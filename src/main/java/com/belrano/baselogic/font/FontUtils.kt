/*
 * Holds a private flag that starts false, readable only through getEnabled.
 */
package com.belrano.baselogic.font

object FontUtils {
    private var enabled = false

    fun getEnabled(): Boolean {
        return this.enabled
    }



}
