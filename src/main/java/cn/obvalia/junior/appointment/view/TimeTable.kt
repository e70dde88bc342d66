/*
 * Row data: index is reported when picked; en and zh are shown.
 */
package cn.obvalia.junior.appointment.view

data class TimeTable(
    val index: Int,
    val en: String,
    val zh: String,
)
