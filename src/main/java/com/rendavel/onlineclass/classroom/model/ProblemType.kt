/*
 * Holds an immutable key together with the display text desp.
 */
package com.rendavel.onlineclass.classroom.model

class ProblemType(val key: String, val desp: String)
