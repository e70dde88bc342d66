/*
 * Marker interface with no members, implemented by every entrance class.
 */
package com.jalroria.classroom.component.entrance

interface ClassroomEntrance {
}
