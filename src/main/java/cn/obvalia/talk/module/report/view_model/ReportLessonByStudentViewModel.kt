/*
 * Holds the state of a report a student files about a lesson: the ids given through setIds, a list
 * of question types fetched from the server, and the type the user picks. loadQuestionTypes posts
 * to the config endpoint and publishes the parsed list through questionTypesData. selectQuestion
 * then picks an entry by index and pushes its description to errorMessageData. submitReport first
 * uploads the pictures, then builds the create request from the stored ids, the selected type and
 * the uploaded pictures, so setIds and selectQuestion should run before it. Outcomes of both
 * requests reach the caller only through the success and failed lambdas.
 */
package cn.obvalia.talk.module.report.view_model

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.report.model.QuestionType
import cn.obvalia.talk.utils.picture.upload.PictureUtils
import com.obvalia.model.GroupAvatarUpload
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReportLessonByStudentViewModel : RendaVelViewModel() {
    /**
     * Stays null until selectQuestion accepts an index; submitReport reads its id for
     * questiontype.
     */
    private var selectedQuestion: QuestionType? = null
    /**
     * All four ids default to 0 until setIds runs, and are copied unchanged into the create
     * request body.
     */
    private var lessonId = 0L
    private var teacherId = 0L
    private var sectionId = 0L
    private var studentId = 0L

    /**
     * Replaced as a whole on each successful load; selectQuestion indexes into whatever list it
     * currently holds.
     */
    private val questionTypesData = MutableLiveData<ArrayList<QuestionType>>()
    /**
     * Receives the selected type's description from selectQuestion; request errors are not posted
     * here but passed to the failed lambdas.
     */
    private val errorMessageData = MutableLiveData<String>()

    fun setIds(studentId: Long, teacherId: Long, lessonId: Long, sectionId: Long) {
        this.studentId = studentId
        this.teacherId = teacherId
        this.lessonId = lessonId
        this.sectionId = sectionId
    }

    fun observeQuestionTypes(owner: LifecycleOwner, observer: android.arch.lifecycle.Observer<ArrayList<QuestionType>>) {
        questionTypesData.observe(owner, observer)
    }

    fun observeErrorMessage(owner: LifecycleOwner, observer: android.arch.lifecycle.Observer<String>) {
        errorMessageData.observe(owner, observer)
    }

    fun selectQuestion(index: Int) {
        // With no list loaded the bound is 0, so the index is ignored and the previous selection
        // kept; with 3 loaded types, index 3 is ignored while 2 selects the last one.
        if (index < (questionTypesData.value?.size ?: 0)) {
            selectedQuestion = questionTypesData.value?.get(index)
            errorMessageData.value = selectedQuestion?.desc
        }
    }

    fun loadQuestionTypes(failed: (errorMsg: String) -> Unit) {
        HttpClient.post("/teacherapi/feedback/userreportquestion/config", JSONObject(), object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse?) {
                var jsItems: JSONArray? = null
                if (response!!.result.success) {
                    val data = response.result.data

                    // A missing ent, data or items level gives null here, which publishes an empty
                    // list rather than calling failed.
                    jsItems = data.optJSONObject("ent")?.optJSONObject("data")?.optJSONArray("items")
                    val questionTypes = ArrayList<QuestionType>()
                    if (null != jsItems) {
                        for (i in 0 until jsItems!!.length()) {
                            val item = jsItems!!.optJSONObject(i)
                            // The opt getters return defaults instead of throwing when an item
                            // lacks these keys.
                            val type = item.optInt("questiontype")
                            val desc = item.optString("questiontypedesc")
                            questionTypes.add(QuestionType(type, desc))
                        }
                    }
                    questionTypesData.value = questionTypes
                } else {
                    // On failure the current list is left as it was.
                    failed(response.result.errorMessage())
                }
            }
        })
    }

    fun submitReport(activity: Activity, pictures: ArrayList<GroupAvatarUpload>?,
                     question: String,
                     success: () -> Unit, failed: (errorMsg: String) -> Unit) {
        // The report is posted only from the upload callback; a null array means the body has no
        // pictures field.
        PictureUtils.upload(activity, pictures, null, object : PictureUtils.UploadCallback {
            override fun onUploadFinish(array: JSONArray?) {
                val json = JSONObject()
                try {
                    json.put("uid", studentId)
                    json.put("lessonid", lessonId)
                    json.put("secid", sectionId)
                    json.put("teaid", teacherId)
                    json.put("questionposition", 1)
                    json.put("questiontype", selectedQuestion?.id)
                    json.put("questiondesc", question)
                    json.put("questiondesc", question)
                    if (array != null) {
                        val array1 = JSONArray()
                        for (i in 0 until array.length()) {
                            val item = array.optJSONObject(i)
                            // Only each uploaded entry's origin value is sent, in upload order.
                            array1.put(item?.optString("origin"))
                        }
                        json.put("pictures", array1)
                    }
                } catch (e: JSONException) {
                }

                // Maps the outcome to success or failed the same way CommentCallback does.
                HttpClient.post("/teacherapi/feedback/userreportquestion/create", json, object : NetworkResponse.TaskCallback {
                    override fun onTaskFinish(response: NetworkResponse?) {
                        if (response!!.result.success) {
                            success()
                        } else {
                            //不成功的情况
                            failed(response.result.errorMessage())
                        }
                    }

                })
            }
        })
    }
}
