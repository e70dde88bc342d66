/*
 * Holds help-button state for the online classroom: a list of problem types and a flag for showing
 * the make-up recording button. Both are filled from HTTP callbacks. requestProblemTypes appends
 * key/value entries parsed from the response's ent.items. After a successful request,
 * applyAbsentRecording re-requests the show flag and displays the server's toast text. The getters
 * return whatever the latest callback has set.
 */
package cn.obvalia.talk.module.classroom.classroom.operation

import androidx.databinding.ObservableArrayList
import com.rendavel.onlineclass.classroom.model.ProblemType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * 在线教室中帮助按钮事件的处理
 */
class ClassRoomHelpOperation {

    /**
     * Stays null until the first item is parsed; clearProblemTypes sets it back to null.
     */
    private var problemTypes: ArrayList<ProblemType>? = null
    //是否显示补录按钮
    private var show = false

    fun requestProblemTypes() {
        HttpTaskBuilder("/teacherapi/feedback/up/type")
                .setListener {
                    if (it?.result?.success == true) {
                        val items = it.result?.data?.optJSONObject("ent")?.optJSONArray("items")
                        items?.let {
                            // Entries that are not JSON objects are skipped. Each call appends to
                            // any existing list without removing earlier entries.
                            for (i in 0 until items.length()) {
                                val item = items.optJSONObject(i)
                                item?.let {
                                    if (problemTypes == null) {
                                        problemTypes = ObservableArrayList<ProblemType>()
                                    }
                                    problemTypes?.add(ProblemType(item.optString("key"), item.optString("value")))
                                }
                            }
                        }
                    }
                }
                .execute()
    }

    fun clearProblemTypes() {
        // The list is cleared before the reference is dropped, so a caller still holding it from
        // getProblemTypes also sees it empty.
        this.problemTypes?.clear()
        this.problemTypes = null
    }

    fun getProblemTypes(): ArrayList<ProblemType>? {
        return problemTypes
    }

    fun setProblemTypes(problemTypes: ArrayList<ProblemType>?) {
        this.problemTypes = problemTypes
    }

    fun getShow(): Boolean {
        return show
    }

    fun setShow(show: Boolean) {
        this.show = show
    }

    /**
     * 请求接口，判断是否显示补录按钮
     */
    fun requestShowStatus(lessonId: Long) {
        val url = "/teacherapi/feedback/applyabsentrecording/stu/isshow"
        HttpTaskBuilder(url).addParam("lessonid", lessonId)
                .setListener {
                    if (it?.result?.success == true) {
                        val resultData = it.result?.data?.optJSONObject("ent")
                        // A missing ent object or isshow key gives false; a failed response leaves
                        // the flag unchanged.
                        val show = resultData?.optBoolean("isshow") ?: false
                        setShow(show)
                    }
                }
                .execute()
    }

    /**
     * 补录请求
     */
    fun applyAbsentRecording(lessonId: Long) {
        val url = "/teacherapi/feedback/absentrecording/apply"
        HttpTaskBuilder(url).addParam("lessonid", lessonId)
                .setListener {
                    if (it?.result?.success == true) {
                        //刷新下显示补录按钮
                        this.requestShowStatus(lessonId)
                        val toast = it.result?.data?.optJSONObject("ent")?.optString("toast")
                        RendavelToastUtils.showText(toast)
                    }
                }
                .execute()
    }
}
