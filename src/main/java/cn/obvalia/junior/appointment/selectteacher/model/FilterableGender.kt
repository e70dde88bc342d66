/*
 * Gender filter option pairing a numeric gender value with its label.
 */
package cn.obvalia.junior.appointment.selectteacher.model

data class FilterableGender(val gender: Int, val genderLabel: String)
