/*
 * Summary of a unit exam; display decides whether its list entry is shown.
 */
package cn.obvalia.junior.afterclass.order.model

data class UnitExamInfo(
    val display: Boolean,
    val total: Int,
    val unFinish: Int,
    val route: String
)
