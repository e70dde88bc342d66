/*
 * Declares an empty singleton object with no members or state.
 */
package com.obvalia.login.utils

object Constants
