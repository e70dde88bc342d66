/*
 * Describes one homepage entry with a name, an image URL, a click action and a last-item flag.
 */
package com.rendavel.junior.model

data class HomepageThirdGroupData(
    val name: String = "",
    val imageUrl: String = "",
    val action: () -> Unit,
    val isLast: Boolean
)
