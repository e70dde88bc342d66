/*
 * Declares an internal class whose only member is an empty companion object.
 */
package com.obvalia.junior_login.utils

internal class LoginUMAnalyticsHelper {
    companion object
}
