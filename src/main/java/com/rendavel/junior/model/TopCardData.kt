/*
 * Immutable top-card content; empty is a blank placeholder with cardType 0.
 */
package com.rendavel.junior.model

data class TopCardData(val title: String, val subTitle: CharSequence, val buttonText: String, val route: String, val cardType: Int) {

    companion object {
        val empty: TopCardData = TopCardData("", "", "", "", 0)
    }
}
