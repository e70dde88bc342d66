/*
 * Face-test settings; the defaults mean no report, a zero interval and a zero start time.
 */
package com.rendavel.classroom.newroom.model

data class FaceTestConfig(
    val report: Boolean = false,
    val timeInterValSeconds: Int = 0,
    val startTime: Long = 0
)
