/*
 * Declares an empty singleton object with no members or behavior.
 */
package cn.obvalia.customer.afterclass.utils

object CustomerUMAnalyticsHelper
