/*
 * Loads the list of report issue types from the server, keeps the one the user picks, and submits
 * a lesson report with photos. loadIssueTypes fills issueTypes, which the UI watches through
 * observeIssueTypes. selectIssueType then stores the chosen entry and publishes its description to
 * selectedType. Call setIds before submitReport, or every id is sent as 0. submitReport first
 * uploads the photos and, only once they are all uploaded, posts the report with the ids, the
 * chosen type and the uploaded picture addresses. Results reach the caller through the success and
 * failed callbacks.
 */
package com.obvalia.report.view_model

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.obvalia.picture.operation.AllPhotosUploadedListener
import cn.obvalia.picture.operation.UploadBuilder
import com.obvalia.account.image.InnerPhoto
import com.obvalia.network.HttpTask
import com.obvalia.report.model.ReportLessonIssueType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReportLessonByStudentViewModel : RendaVelViewModel() {

    /**
     * Holds the most recently loaded list; selectIssueType picks entries from it by position.
     */
    private val issueTypes: MutableLiveData<ArrayList<ReportLessonIssueType>> = MutableLiveData()
    /**
     * Stays null until a valid index is selected; its type code is what gets sent as questiontype.
     */
    private var selectedIssueType: ReportLessonIssueType? = null

    /**
     * Carries the chosen type's description text, not its numeric type.
     */
    private val selectedType: MutableLiveData<String?> = MutableLiveData()

    /**
     * All four ids stay 0 until setIds is called.
     */
    private var studentUid = 0L
    private var lessonId = 0L
    private var secId = 0L
    private var teacherId = 0L


    fun observeIssueTypes(owner: LifecycleOwner, observer: Observer<ArrayList<ReportLessonIssueType>>) {
        issueTypes.observe(owner, observer)
    }

    fun observeSelectedDescription(owner: LifecycleOwner, observer: Observer<String?>) {
        selectedType.observe(owner, observer)
    }

    fun setIds(uid: Long, teacherId: Long, lessonId: Long, secId: Long) {
        studentUid = uid
        this.teacherId = teacherId
        this.lessonId = lessonId
        this.secId = secId
    }

    fun selectIssueType(index: Int) {
        // An unloaded list counts as size 0, so nothing is selected. With 3 items, index 2 selects
        // the third and index 3 is ignored.
        if (index < (issueTypes.value?.size ?: 0)) {
            selectedIssueType = issueTypes.value?.get(index)
            selectedType.value = selectedIssueType?.description
        }
    }

    fun loadIssueTypes(failed: (String) -> Unit) {
        HttpTaskBuilder("/teacherapi/feedback/userreportquestion/config")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task: HttpTask ->
                if (task.result.success) {
                    // The items are read from ent.data.items; if any level is missing the chain
                    // yields null and the list stays empty.
                    val entJSON = task.result.data.optJSONObject("ent")
                    val data = entJSON?.optJSONObject("data")
                    val items = data?.optJSONArray("items")
                    val list = ArrayList<ReportLessonIssueType>()

                    items?.apply {
                        val length = this.length()
                        for (index in 0 until length) {
                            // Each element becomes one issue type, built from its questiontype
                            // code and questiontypedesc text.
                            val item = optJSONObject(index)
                            val reportType = ReportLessonIssueType(item.optInt("questiontype"), item.optString("questiontypedesc"))
                            list.add(reportType)
                        }
                    }

                    // Publishing happens even when no items were found, so an empty list replaces
                    // any earlier one.
                    issueTypes.value = list

                } else {
                    // On failure the server's error message goes to the caller and issueTypes is
                    // left unchanged.
                    failed(task.result.errorMessage)
                }
            }.build()
    }

    fun submitReport(
        activity: Activity,
        selectedPhotos: ArrayList<*>?,
        question: String,
        success: () -> Unit,
        failed: (String) -> Unit
    ) {
        val uploadBuilder = UploadBuilder(activity)
        // A null photo list is treated as empty, and entries that are not InnerPhoto are dropped.
        uploadBuilder.setPhotos(ArrayList(selectedPhotos.orEmpty().filterIsInstance<InnerPhoto>()))
            .setAllPhotosListener(object : AllPhotosUploadedListener {
                // The report is only built here, so the picture addresses come from the upload
                // results.
                override fun onAllPhotosUploaded(photos: JSONArray) {
                    val params = JSONObject()
                    try {
                        params.put("uid", studentUid)
                        params.put("lessonid", lessonId)
                        params.put("secid", secId)
                        params.put("teaid", teacherId)
                        params.put("questionposition", 1)

                        // With nothing selected this value is null, and org.json's put with a null
                        // value leaves the questiontype key out.
                        params.put("questiontype", selectedIssueType?.type)
                        params.put("questiondesc", question)
                        val images = JSONArray()
                        val length = photos.length()
                        for (i in 0 until length) {
                            val photo = photos.optJSONObject(i)
                            // Each upload result contributes its origin field as the picture
                            // address.
                            images.put(photo?.optString("origin"))
                        }
                        params.put("pictures", images)
                    } catch (e: JSONException) {

                    }
                    HttpTaskBuilder("/teacherapi/feedback/userreportquestion/create")
                        .putParams(params)
                        .setLifecycleOwner(lifeCycleOwner)
                        .setListener { task ->
                            if (task.result.success) {
                                success()
                            } else {
                                failed(task.result.errorMessage)
                            }
                        }
                        .build()
                }
            })
            .upload()
    }
}
