/*
 * Pairs a popup type number with the function that shows the popup, given an Activity and a
 * PopupCallback. Entities sort in ascending order of type, and two entities are equal only when
 * both type and function match.
 */
package cn.obvalia.talk.module.base.popuplist

import android.app.Activity

class PopupEntity(@PopupType private val type: Int, val function: (Activity, PopupCallback) -> Unit) : Comparable<Any> {

    /**
     * The argument is cast, so comparing against anything other than a PopupEntity throws
     * ClassCastException; two entities of the same type compare as 0 even when their functions
     * differ.
     */
    override fun compareTo(other: Any) = this.compareByType(other as PopupEntity)

    fun compareByType(other: PopupEntity): Int {
        return if (type == other.type) {
            0
        } else if (type < other.type) {
            -1
        } else {
            1
        }
    }

    override fun equals(other: Any?) = this === other || other is PopupEntity
            && type == other.type && function == other.function

    override fun hashCode(): Int {
        return function.hashCode() + 31 * type
    }


    override fun toString(): String {
        return "PopupEntity(type=$type, function=$function)"
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class PopupType {
        companion object
    }
}
