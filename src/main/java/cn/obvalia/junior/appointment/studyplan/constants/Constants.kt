/*
 * Declares a class whose companion object has no members.
 */
package cn.obvalia.junior.appointment.studyplan.constants

class Constants {
    companion object
}
