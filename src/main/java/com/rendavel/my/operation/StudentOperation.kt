/*
 * Wraps several HTTP requests about a student account. Each function builds an HttpTaskBuilder
 * with a path, parameters and an optional LifecycleOwner. It then turns the reply's "ent" JSON
 * object into calls on one of the small listener interfaces declared alongside. The object keeps
 * no state: requests are independent, and results arrive only through the listener passed in. When
 * a request fails, some functions pass on the server's error message, while others report neutral
 * values such as zero counts, false rights or onHide.
 */
package com.rendavel.my.operation

import android.text.TextUtils

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner

import com.obvalia.account.AccountImpl
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.AppInstanceHelper

import org.json.JSONArray
import org.json.JSONObject

@StabilityInferred(parameters = 0)
object StudentOperation {

    interface OnGetStudentLevel {
        fun onLevel(level: String)
        fun onError(msg: String?)
    }

    interface OnGetStudentStudyLength {

        /**
         * 获取用户学习时长
         *
         * @param classCount 上课数量
         * @param classTime  上课时间
         */
        fun onLength(classCount: Int, classTime: Int)
    }

    /**
     * Used only by getAchievementCount, which calls onSuccess with the parsed count or onFailure
     * with the server's error message.
     */
    interface OnGetAchievementCount {

        /**
         * 获取获得的成就数量
         *
         * @param count 成就个数
         */
        fun onSuccess(count: Int)

        /**
         * 获取成就个数错误信息
         *
         * @param error 错误信息
         */
        fun onFailure(error: String)
    }


    /**
     * onShow is called only when the server says to show the entry and the uri is non-empty;
     * onHide covers every other outcome, including a failed request.
     */
    interface OnShowMyLearning {

        /**
         * 显示我的学习页面
         */
        fun onShow(name: String, copyWriting: String, uri: String)
        fun onHide()
    }

    /**
     * 获取学生等级信息
     */
    fun getStudentLevel(
        lifecycleOwner: LifecycleOwner?, accountId: Long,
        onGetStudentLevel: OnGetStudentLevel?
    ) {
        // ctypes carries a single client-type code: 1 for the student app, 2 for the teacher app,
        // 0 otherwise. If both flags were set, the student check wins.
        val requiredTypes = JSONArray()

        requiredTypes.put(
            (if (AppInstanceHelper.getAppHelper().isStudentApp) {
                1
            } else if (AppInstanceHelper.getAppHelper().isTeacherApp) {
                2
            } else {
                0
            })
        )

        // uid is the accountId the caller passes, not the signed-in account that showMyLearning
        // and checkOralRights read from AccountImpl.
        HttpTaskBuilder("/userinfo/level/get/v2")
            .putParam("uid", accountId)
            .putParam("ctypes", requiredTypes)
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                if (it.result.success) {
                    val ent = it.result.data.optJSONObject("ent")
                    if (onGetStudentLevel != null) {
                        // A success reply without "ent" yields "--"; otherwise optString returns
                        // the level, or an empty string if the key is absent.
                        onGetStudentLevel.onLevel(if (ent == null) "--" else ent.optString("level"))
                    }
                } else {
                    if (onGetStudentLevel != null) {
                        onGetStudentLevel.onError(it.result.errorMessage)
                    }
                }
            }
            .build()
    }

    /**
     * 获取学习时长
     */
    fun getStudentStudyLength(
        lifecycleOwner: LifecycleOwner?,
        onGetStudentStudyLength: OnGetStudentStudyLength?
    ) {
        // No parameters are put on this request; only the path and lifecycle owner are set.
        HttpTaskBuilder("/ugc/curriculum/student/classinfo/get")
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                if (it.result.success) {
                    val ent = it.result.data.optJSONObject("ent")
                    if (onGetStudentStudyLength != null) {
                        // A success reply lacking "ent", or missing counts, read as 0.
                        onGetStudentStudyLength.onLength(
                            ent?.optInt("classcount") ?: 0,
                            ent?.optInt("classtime") ?: 0
                        )
                    }
                } else {
                    if (onGetStudentStudyLength != null) {
                        // Failure is reported as zero counts, so the listener cannot tell an error
                        // from a student with no classes.
                        onGetStudentStudyLength.onLength(0, 0)
                    }
                }
            }
            .build()
    }

    /**
     * 获取成就个数
     */
    fun getAchievementCount(lifecycleOwner: LifecycleOwner?, onGetAchievementCount: OnGetAchievementCount) {
        // The request body comes entirely from a fresh Param's toJson().
        val param = Param()
        HttpTaskBuilder("/kidapi/stu/learnday/learntime/get")
            .putParams(param.toJson())
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                if (it.result.success) {
                    val count =
                        it.result.data.optJSONObject("ent").optInt("achievementcount")
                    onGetAchievementCount.onSuccess(count)
                } else {
                    onGetAchievementCount.onFailure(it.result.errorMessage)
                }
            }
            .build()
    }

    /**
     * 我的学习中心入口
     */
    fun showMyLearning(lifecycleOwner: LifecycleOwner?, onShowMyLearning: OnShowMyLearning) {
        val ent = JSONObject()
        ent.put("uid", AccountImpl.getImpl().accountIdNumber)
        HttpTaskBuilder("/rtc/learnreport/startpage/data")
            .putParams(ent)
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                if (it.result.success) {
                    val json = it.result.data.optJSONObject("ent")
                    // uri is read here for the emptiness check, and onShow reads the same key
                    // again for its third argument.
                    val uri = json.optString("uri")
                    // Both conditions must hold: a missing or false "show" flag, or an empty uri,
                    // leads to onHide. Example: show true with uri "" calls onHide.
                    if (json.optBoolean("show", false) && !TextUtils.isEmpty(uri)) {
                        onShowMyLearning.onShow(
                            json.optString("name"),
                            json.optString("copywriteing"),
                            json.optString("uri")
                        )
                    } else {
                        onShowMyLearning.onHide()
                    }
                } else {
                    onShowMyLearning.onHide()
                }
            }
            .build()
    }

    /**
     * 检测口语课程权限
     * @param listener 回调是否有权限
     */
    fun checkOralRights(lifecycleOwner: LifecycleOwner?, listener: ((Boolean) -> Unit)) {
        val params = JSONObject()
        params.put("uid", AccountImpl.getImpl().accountIdNumber)
        HttpTaskBuilder("/kidapi/curriculum/oral/rights/check")
            .putParams(params)
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                if (it.result.success) {
                    val ent = it.result.data.optJSONObject("ent")
                    // Rights default to false when "ent" is missing, and optBoolean also gives
                    // false when hasrights is absent.
                    if (ent != null) {
                        listener.invoke(ent.optBoolean("hasrights"))
                    } else {
                        listener.invoke(false)
                    }
                } else {
                    // A failed request is reported as no rights, the same as a negative answer.
                    listener.invoke(false)
                }
            }
            .build()
    }

    /**
     * Listener for remindStudent; onFailure receives the server's error message, which may be
     * null.
     */
    interface OnRemindStudent {

        fun onSuccess()

        fun onFailure(msg: String?)

    }

    /**
     * The remind text is sent as the "remark" parameter; only success or the server's error
     * message is reported.
     */
    fun remindStudent(
        owner: LifecycleOwner?,
        teacherId: Long,
        studentId: Long,
        remind: String,
        student: OnRemindStudent?
    ) {
        // The listener is optional: with null the request is still sent and its outcome is
        // dropped.
        HttpTaskBuilder("/order/student/suggest/set")
            .putParam("teaid", teacherId)
            .putParam("stuid", studentId)
            .putParam("remark", remind)
            .setLifecycleOwner(owner)
            .setListener {
                if (it.result.success) {
                    student?.onSuccess()
                } else {
                    student?.onFailure(it.result.errorMessage)
                }
            }
            .build()
    }
}
