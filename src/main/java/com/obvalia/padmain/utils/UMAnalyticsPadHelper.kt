/*
 * Declares an empty class whose only member is an empty companion object.
 */
package com.obvalia.padmain.utils

class UMAnalyticsPadHelper {
    companion object
}
