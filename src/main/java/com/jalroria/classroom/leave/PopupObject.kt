/*
 * Pairs a popup type code with its raw JSON. equals and hashCode use both fields, but JSONObject
 * keeps identity equality, so two objects parsed from identical JSON are not equal.
 */
package com.jalroria.classroom.leave

import org.json.JSONObject

class PopupObject(
        /**
         * 弹窗种类
         * @see [PopupType]
         */
        val popupType: Int,
        val data: JSONObject
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PopupObject) return false

        if (popupType != other.popupType) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = popupType.hashCode()
        // For example, a popupType of 2 gives 31*2 = 62 plus the hash of data.
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "PopupObject(popupType=$popupType, data=$data)"
    }
}
