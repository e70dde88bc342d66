/*
 * Pairs a date in milliseconds with whether it can be selected.
 */
package cn.obvalia.junior.appointment.selectteacher.header

data class DateStruct(val dateMills: Long, val selectAble: Boolean)
