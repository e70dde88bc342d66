/*
 * Declares an empty singleton object with no members or state.
 */
package com.obvalia.search.helper

object UMSearchAnalyticsHelper {
}
