/*
 * Declares a marker interface that has no members to implement.
 */
package cn.obvalia.talk.module.classroom.classroom

interface TkLogInterface
