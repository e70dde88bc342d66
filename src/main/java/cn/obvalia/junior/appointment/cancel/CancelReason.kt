/*
 * Holds one cancellation reason, made of a numeric type and its display text, and is Serializable.
 */
package cn.obvalia.junior.appointment.cancel

import java.io.Serializable

data class CancelReason(val reasonType: Int, val reason: String) : Serializable
