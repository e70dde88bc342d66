/*
 * Keeps one private instance, built on first access under synchronized lazy initialization.
 */
package com.rendavel.onlineclass.helper

class ClassRoomLargeHelper {
    companion object {
        private val instance: Lazy<ClassRoomLargeHelper> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ClassRoomLargeHelper() }
    }
}
