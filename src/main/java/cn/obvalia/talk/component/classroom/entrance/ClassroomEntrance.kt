/*
 * Declares an empty marker type that each classroom entrance class implements.
 */
package cn.obvalia.talk.component.classroom.entrance

interface ClassroomEntrance
