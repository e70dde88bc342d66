/*
 * Serializable holder for a fixed class's time, teacher avatar and course name, each of which may
 * be null.
 */
package cn.obvalia.junior.appointment.model

import java.io.Serializable

data class GuideCancelFixedClass(val fixedTime: String?,
                                 val teacherAvater: String?,
                                 val courseName: String?): Serializable
