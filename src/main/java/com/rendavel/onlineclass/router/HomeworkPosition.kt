/*
 * Holds only an empty companion object, which companion extension functions can attach to.
 */
package com.rendavel.onlineclass.router

class HomeworkPosition {
    companion object
}
