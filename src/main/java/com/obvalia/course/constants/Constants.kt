/*
 * Declares only an empty companion object and no constant values.
 */
package com.obvalia.course.constants

class Constants {
    companion object {
    }
}
