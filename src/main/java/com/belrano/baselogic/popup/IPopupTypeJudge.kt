/*
 * A contract for deciding whether an implementer handles a given integer type.
 */
package com.belrano.baselogic.popup

interface IPopupTypeJudge {
    fun matchesType(type: Int): Boolean
}
