/*
 * Immutable value that pairs a country code with its display name.
 */
package cn.obvalia.talk.module.selectteacher.model

data class FilterableCountry(
        val countryCode: String,
        val countryName: String
)
