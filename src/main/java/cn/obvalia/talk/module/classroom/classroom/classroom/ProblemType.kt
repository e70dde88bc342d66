/*
 * Pairs a key string with a desp string, both read-only.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom

class ProblemType(val key: String, val desp: String)
