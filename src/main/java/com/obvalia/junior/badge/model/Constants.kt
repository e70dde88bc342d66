/*
 * Holds the analytics event id that the adapter sends when a finished badge is clicked.
 */
package com.obvalia.junior.badge.model

class Constants {
    companion object {
        const val CERTIFICATE_EVENT_ID = "My_Certificate"
    }
}
