/*
 * Check schedule settings. The uploader treats stamp, firstCheckTime and checkDuration as seconds.
 */
package com.rendavel.classroom.newroom.model

data class BackgroundTestConfig(
    val check: Boolean = false,
    val firstCheckTime: Int = 0,
    val checkDuration: Int = 0,
    val stamp: Long = 0
)
