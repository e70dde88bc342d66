/*
 * Declares the Constants object, which has no members.
 */
package cn.obvalia.junior.appointment.utils

object Constants {
}
