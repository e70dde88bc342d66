/*
 * Marker interface shared by the classroom launchers; it declares no members.
 */
package com.rendavel.classroom.component.entrance

interface ClassroomEntrance
