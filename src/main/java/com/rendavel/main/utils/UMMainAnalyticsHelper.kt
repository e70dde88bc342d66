/*
 * Declares a singleton object with no members of its own.
 */
package com.rendavel.main.utils

object UMMainAnalyticsHelper
