/*
 * Declares only an empty class with an empty companion object, holding no state.
 */
package com.rendavel.classroom.base.performance

class PingHelper {
    companion object
}
