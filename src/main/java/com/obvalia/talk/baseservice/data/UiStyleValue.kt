/*
 * A single mutable style setting shared across the process, starting at 1.
 */
package com.obvalia.talk.baseservice.data

object UiStyleValue {

    var styleValue = 1
}
