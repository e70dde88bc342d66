/*
 * Pairs a teacher's rating score with the number of times counted.
 */
package com.rendavel.profile.model

data class TeacherComment(val score: Double, val times: Int)
