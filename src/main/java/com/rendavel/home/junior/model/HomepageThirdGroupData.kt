/*
 * Entry of a tappable group, whose equality compares action by reference.
 */
package com.rendavel.home.junior.model

data class HomepageThirdGroupData(
    val name: String = "",
    val imageUrl: String = "",
    val action: () -> Unit,
    val isLast: Boolean
)
