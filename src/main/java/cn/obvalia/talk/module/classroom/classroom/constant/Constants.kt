/*
 * Declares a singleton object whose body has no members.
 */
package cn.obvalia.talk.module.classroom.classroom.constant

object Constants
