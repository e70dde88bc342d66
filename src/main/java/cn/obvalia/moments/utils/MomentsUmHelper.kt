/*
 * A singleton object in the moments utilities that declares no members or state.
 */
package cn.obvalia.moments.utils

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object MomentsUmHelper {

}
