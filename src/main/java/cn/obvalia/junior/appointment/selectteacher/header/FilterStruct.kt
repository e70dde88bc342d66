/*
 * Holds two subtitle strings as one value with data-class equality.
 */
package cn.obvalia.junior.appointment.selectteacher.header

data class FilterStruct(val subTitle1: String, val subTitle2: String)
