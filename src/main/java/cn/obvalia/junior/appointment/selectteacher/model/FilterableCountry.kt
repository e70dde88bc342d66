/*
 * Country filter option pairing a country code with its display name.
 */
package cn.obvalia.junior.appointment.selectteacher.model

data class FilterableCountry(val countryCode: String, val countryName: String)
