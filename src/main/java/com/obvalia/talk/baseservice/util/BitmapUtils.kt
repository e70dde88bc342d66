/*
 * Holds an empty, deprecated object with no members.
 */
package com.obvalia.talk.baseservice.util

@Deprecated("")
object BitmapUtils {

}
