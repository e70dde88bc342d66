/*
 * An empty object with no members, state or behavior.
 */
package com.obvalia.baselogic.utils

object FieldUtils {
}
