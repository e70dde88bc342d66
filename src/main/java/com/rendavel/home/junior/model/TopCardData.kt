/*
 * Holds immutable top-card content. getDefault returns one shared instance with empty text, type
 * 0, deadline 0 and the countdown flag on.
 */
package com.rendavel.home.junior.model

data class TopCardData(
    val title: String,
    val subTitle: CharSequence,
    val buttonText: String,
    val route: String,
    val cardType: Int,
    val deadline: Long = 0,
    val showCountdown: Boolean = true,
) {
    companion object {
        private val defaultCard = TopCardData("", "", "", "", 0)

        fun getDefault(): TopCardData {
            return defaultCard
        }
    }
}
