/*
 * Holds a type and a status code with two strings, conver and lottie.
 */
package cn.obvalia.common.advertise.model

data class FinishClassStatusItem(
    val type: Int,
    val status: Int,
    val conver: String,
    val lottie: String
)
