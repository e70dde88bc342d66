/*
 * Declares no members, and its companion object is empty too.
 */
package com.rendavel.classroom.router

class HomeworkPosition {
    companion object
}
