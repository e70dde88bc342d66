/*
 * Holds one cancel reason as a numeric type plus its text, and can be serialized. Two reasons are
 * equal only when both type and text match, and hashCode mixes the same two fields.
 */
package cn.obvalia.talk.module.appointment.cancel

import java.io.Serializable

class CancelReason(val type: Int, val reason: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CancelReason) return false

        if (type != other.type) return false
        if (reason != other.reason) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return "CancelReason(reasonType=$type, reason=$reason)"
    }

}
