/*
 * Declares an empty singleton object for customer analytics, with no members.
 */
package com.rendavel.rating.customer.utils

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object CustomerUMAnalyticsHelper {
}
