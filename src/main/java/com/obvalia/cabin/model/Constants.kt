/*
 * Holds two string constants in a companion object so callers can reach them without creating an
 * instance.
 */
package com.obvalia.cabin.model

class Constants {
    companion object {
        const val CABIN_JUNIOR_STAR = "junior_star_new_gifts"
        const val EVENT_ID_CABIN = "My_Room"
    }
}
