/*
 * Declares a class with only an empty companion object and no other members.
 */
package com.rendavel.junior.utils

class UMHomeAnalyticsHelper {

    companion object
}
