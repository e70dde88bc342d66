/*
 * Pairs an immutable key string with a desp string; it holds no logic.
 */
package com.rendavel.classroom.model

class ProblemType(val key: String,
                   val desp: String)
