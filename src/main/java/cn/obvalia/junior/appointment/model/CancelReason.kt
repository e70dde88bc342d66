/*
 * Serializable pair of a reason type code and its text.
 */
package cn.obvalia.junior.appointment.model

import java.io.Serializable

data class CancelReason(val reasonType: Int, val reason: String): Serializable
