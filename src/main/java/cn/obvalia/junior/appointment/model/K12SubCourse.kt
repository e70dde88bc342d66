package cn.obvalia.junior.appointment.model

/**
 * K12课程下细分的子课程
 */
data class K12SubCourse(val grade: Int, val kid: Long, val courseTitle: String)
