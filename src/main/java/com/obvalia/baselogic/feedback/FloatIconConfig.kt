/*
 * Persists the floating icon's edge flag and its right and bottom margins in pixels through
 * AppKeyValueStore, so a dragged position can be restored later. When nothing is stored, the
 * getters return 200 and 100.
 */
package com.obvalia.baselogic.feedback

import com.obvalia.utils.storage.AppKeyValueStore

object FloatIconConfig {

    private const val KEY_EDGE     = "float_icon_edge"
    private const val KEY_POS_Y    = "float_icon_pos_y"
    private const val KEY_POS_X    = "float_icon_pos_x"

    // Stored as 0 when the flag is set, 1 otherwise; -1 means nothing saved yet
    fun setEdgeFlag(edgeRight: Boolean) =
        AppKeyValueStore.putInt(KEY_EDGE, if (edgeRight) 0 else 1)
    fun getEdgeFlag(): Int = AppKeyValueStore.getIntWithDefault(KEY_EDGE, -1)

    fun setPosY(px: Int) = AppKeyValueStore.putInt(KEY_POS_Y, px)
    fun getPosY(): Int = AppKeyValueStore.getIntWithDefault(KEY_POS_Y, 200)

    fun setPosX(px: Int) = AppKeyValueStore.putInt(KEY_POS_X, px)
    fun getPosX(): Int = AppKeyValueStore.getIntWithDefault(KEY_POS_X, 100)
}
