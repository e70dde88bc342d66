/*
 * Declares an empty singleton object in the rating package, with no members.
 */
package com.rendavel.rating

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object Constants {
}
