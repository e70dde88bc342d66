/*
 * Tag filter option pairing a numeric tag id with its name.
 */
package cn.obvalia.junior.appointment.selectteacher.model

data class FilterableTag(val tagId: Int, val tagName: String)
