/*
 * Fetches the signed-in student's start info and, when it names a valid lesson, runs a second
 * base-check request for that lesson; a passing check becomes a Classroom published to both a
 * StateFlow and a LiveData. Control runs from loadStartInfo to handleStartInfo, then to the nested
 * request, then to handleBaseCheck. A failed response at either step, or a check that does not
 * pass, leaves both holders as they were. updateData lets callers replace the flow value directly,
 * but it does not touch the LiveData.
 */
package com.rendavel.home.data.classroom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.rendavel.home.common.IDataRepository
import com.rendavel.home.model.Classroom
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ClassroomRepository : IDataRepository<Classroom> {
    private val mutex = Mutex()
    /**
     * Starting with a single-class Classroom gives collectors a value at once, while the LiveData
     * holds nothing until a base check first passes.
     */
    private val classroomFlow = MutableStateFlow(Classroom(CourseType.kSingleClass))
    private val classroomLiveData = MutableLiveData<Classroom>()

    fun loadStartInfo() {
        HttpTaskBuilder("/ugc/curriculum/student/startinfo")
            .putParam("uid", AccountHelper.getAccount().accountIdNumber)
            .setListener {
                handleStartInfo(it)
            }.build()
    }

    override fun getFlow(): Flow<Classroom> {
        return classroomFlow
    }

    override fun getLiveData(): LiveData<Classroom> {
        return classroomLiveData
    }

    /**
     * The mutex makes concurrent updateData calls run one at a time; LiveData observers never see
     * values set here.
     */
    override suspend fun updateData(data: Classroom) {
        mutex.withLock {
            classroomFlow.update { data }
        }
    }

    private fun handleStartInfo(task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { ent ->
                val courseType = CourseType.fromCode(ent.optInt("ctype"))
                // Voice courses are only checked when "absence" is set (defaults to true)
                if (courseType != CourseType.kVoiceCourse
                    || ent.optBoolean("absence", true)
                ) {
                    // optLong gives 0 for a missing key, so an absent "lessonid", "cid" or "kid"
                    // arrives here as 0.
                    val lessonId = ent.optLong("lessonid")
                    val courserId = ent.optLong("cid")
                    val studentId = ent.optLong("kid")
                    val classId = ent.optLong("stamp")
                    // For example, a response without "stamp" gives classId 0 and ends here, so no
                    // base check is sent and the current classroom stays.
                    if (classId <= 0 || lessonId <= 0) {
                        return
                    }
                    HttpTaskBuilder("/ugc/curriculum/multiroom/lesson/basecheck")
                        .putParam("lessonid", lessonId)
                        .setListener {
                            handleBaseCheck(
                                courseType,
                                studentId, lessonId,
                                courserId, classId, it
                            )
                        }.build()
                }
            }
        }
    }

    private fun handleBaseCheck(
        courseType: CourseType,
        studentId: Long,
        lessonId: Long,
        courserId: Long,
        classId: Long,
        task: HttpTask
    ) {
        // The ids from start info reach this handler through the listener closure, since the
        // base-check response is only read for its status.
        if (task.result.success) {
            // Unlike the start-info handler, this uses getInt, which throws when "status" is
            // missing.
            task.result.data?.let { data ->
                data.optJSONObject("ent")?.let { ent ->
                    if (ent.getInt("status") == 0) {
                        // The start-info "cid" becomes courseWareId, and "stamp" fills the stamp
                        // field.
                        val classroom = Classroom(
                            courseType = courseType,
                            kid = studentId,
                            lessonId = lessonId,
                            courseWareId = courserId,
                            stamp = classId
                        )
                        classroomFlow.update { classroom }
                        // LiveData.value can only be set on the main thread.
                        classroomLiveData.value = classroom
                    }
                }
            }
        }
    }
}
