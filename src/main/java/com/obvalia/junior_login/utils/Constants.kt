/*
 * Declares an internal singleton object with no members in the login utilities package.
 */
package com.obvalia.junior_login.utils

internal object Constants
