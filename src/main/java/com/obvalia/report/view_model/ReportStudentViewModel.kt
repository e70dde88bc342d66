/*
 * Holds one student's name, avatar, id, the lesson id and a comment level as LiveData for a report
 * screen. Call bindStudent before setComment or openHistory, since both read the stored ids and
 * fall back to 0 when they are unset. setComment posts the comment text and reports the outcome
 * through callbacks. openHistory starts the history screen for the bound student.
 */
package com.obvalia.report.view_model

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.report.view.ReportStudentHistoryActivity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class ReportStudentViewModel : RendaVelViewModel() {

    private val studentName = MutableLiveData<String>()
    private val studentAvatar = MutableLiveData<String>()

    /**
     * No observe method exists for these two; they are only read inside this class.
     */
    private val lessonId = MutableLiveData<Long>()
    private val studentId = MutableLiveData<Long>()

    /**
     * Changed only through setCommentLevel.
     */
    private val commentLevel = MutableLiveData<Int>()


    fun observeStudentName(owner: LifecycleOwner, observer: Observer<String>) {
        studentName.observe(owner, observer)
    }

    fun observeCommentLevel(owner: LifecycleOwner, observer: Observer<Int>) {
        commentLevel.observe(owner, observer)
    }

    fun observeStudentAvatar(owner: LifecycleOwner, observer: Observer<String>) {
        studentAvatar.observe(owner, observer)
    }

    fun setComment(
        message: String,
        success: () -> Unit,
        failed: (String) -> Unit
    ) {
        // The teacher id comes from the signed-in account, while stuid and lessonid come from the
        // last bindStudent call.
        HttpTaskBuilder("/comment/teacher/classteacher/set")
            .putParam("stuid", studentId.value ?: 0L)
            .putParam("teaid", AccountImpl.getImpl().getUserId())
            .putParam("lessonid", lessonId.value ?: 0L)
            .putParam("content", message)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    success()
                } else {
                    failed(it.result.errorMessage)
                }
            }.build()
    }

    /**
     * studentName receives the display name and studentAvatar the avatar, so the observers of each
     * get their own field.
     */
    fun bindStudent(student: MemberInfo, lessonId: Long) {
        studentName.value = student.displayName
        studentAvatar.value = student.avatar
        studentId.value = student.id
        this.lessonId.value = lessonId
    }

    fun openHistory(context: Context) {
        // Passes 0 when no student has been bound.
        ReportStudentHistoryActivity.start(context, studentId.value ?: 0)
    }

    fun setCommentLevel(level: Int) {
        commentLevel.value = level
    }

}
