/*
 * Declares an empty UMHomeAnalyticsHelper class that has only a bare companion object.
 */
package com.rendavel.home.junior.utils

class UMHomeAnalyticsHelper {
    companion object
}
