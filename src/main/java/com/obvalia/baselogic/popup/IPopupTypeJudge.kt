/*
 * Declares a single check of whether an Int type code matches.
 */
package com.obvalia.baselogic.popup

interface IPopupTypeJudge {

    fun matchesType(type: Int): Boolean

}
