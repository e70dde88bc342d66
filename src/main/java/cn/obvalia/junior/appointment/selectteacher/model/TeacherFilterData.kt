/*
 * Filter choices for teacher queries; a voice or gender of zero is not sent.
 */
package cn.obvalia.junior.appointment.selectteacher.model

data class TeacherFilterData(
    @TeacherVoice val voice: Int, @TeacherGender val gender: Int,
    val countries: ArrayList<String>, val notCountries: ArrayList<String>
)
