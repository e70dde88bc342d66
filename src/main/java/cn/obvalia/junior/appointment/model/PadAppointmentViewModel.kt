/*
 * Loads appointments from /reserve/my and publishes them through appointmentLiveData. The
 * curriculums array under ext is first parsed into a map from course id to Course. Each entry of
 * classroominfos under ent then becomes a SingleClass, which gets a fallback title from the course
 * matching its kid and is wrapped as a single-class Appointment at its stamp. The request is bound
 * to the given lifecycle owner.
 */
package cn.obvalia.junior.appointment.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obvalia.base.appointment.module.Appointment
import com.obvalia.base.appointment.module.SingleClass
import com.obvalia.course.base.Course
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class PadAppointmentViewModel: RendaVelViewModel() {

    val appointmentLiveData = MutableLiveData<ArrayList<Appointment>>()


    fun loadAppointmentData(owner: LifecycleOwner?) {

        val courseMap = HashMap<Long, Course>()
        val data = ArrayList<Appointment>()

        HttpTaskBuilder("/reserve/my").setLifecycleOwner(owner)
                .setListener {
                    if (it.result.success) {
                        val json = it.result.data.optJSONObject("ent")
                        val extJson = it.result.data.optJSONObject("ext")
                        val courses = extJson?.optJSONArray("curriculums")
                        courses?.let {
                            for (i in 0 until courses.length()) {
                                val course = Course().parseFromJson(courses.optJSONObject(i))
                                courseMap[course.courseId] = course
                            }
                        }

                        val singleJson = json?.optJSONArray("classroominfos")

                        if (singleJson != null && singleJson.length() > 0) {
                            for (i in 0 until singleJson.length()) {
                                val singleClass = SingleClass().parseFrom(singleJson.optJSONObject(i))
                                // Courses are parsed before classes so that this lookup can
                                // succeed. A class whose kid has no matching course gets a null
                                // fallback title.
                                val fallbackTitle = courseMap[singleClass.getKid()]
                                singleClass.setFallbackTitle(fallbackTitle?.displayTitle)
                                data.add(Appointment(Appointment.AppointType.kSingleClass, singleClass.getStamp(), singleClass))
                            }
                        }

                        // Posted even when classroominfos is missing or empty, which gives an
                        // empty list. A failed result posts nothing.
                        appointmentLiveData.setValue(data)
                    }
                }.build()
    }

}
