/*
 * Shows a study-diary share popup at most once per calendar day, depending on the student's newest
 * order. showShareDialog records the check time, then loads one order through JuniorOrderList. If
 * that order started recently, it requests class share tips, then the weekly share data, then
 * queues the dialog with PopupManager. Each step runs inside the previous step's success callback,
 * and a failure at any step ends the chain silently. JuniorOrderList builds member and knowledge
 * lookups from the response extension and attaches them to each parsed order.
 */
package cn.obvalia.junior.afterclass.provider

import android.app.Activity
import android.content.Context
import android.util.LongSparseArray
import cn.obvalia.junior.afterclass.dialog.StudyDiaryShareDlg
import cn.obvalia.junior.afterclass.operation.ConsumptionLevelOperation
import cn.obvalia.junior.afterclass.operation.TaskCenterStarOperation
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.junior.afterclass.order.model.Knowledge
import cn.obvalia.junior.afterclass.studydiary.ClassShareTips
import cn.obvalia.junior.afterclass.studydiary.StudyDiaryShareInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.talk.baseservice.service.CheckStudyDiaryShareService
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore
import org.json.JSONObject

@Route(path = "/junior_afterclass/service/CheckStudyDiaryShare")
class CheckStudyDiaryShareServiceImpl : CheckStudyDiaryShareService {
    override fun init(context: Context?) {
    }

    override fun showShareDialog() {
        // Compares now with the stored last-check time; on first run the default 0L falls on
        // another day, so the check goes ahead.
        if (TimeUtil.isSameDay(
                System.currentTimeMillis(),
                AppKeyValueStore.getLongWithDefault("study_diary_latest_check_time", 0L)
            )
        ) {
            return
        }
        // Stored before the request is sent, so a failed or empty load still counts as today's
        // check and nothing retries until the next day.
        AppKeyValueStore.putLong("study_diary_latest_check_time", System.currentTimeMillis())
        val list = JuniorOrderList(AccountHelper.instance.userId)
        // After refresh delivers items, only index 0 is examined, which matches the limit of 1
        // that fillQueryBody sends.
        list.registerOnListUpdateListener {
            if (list.itemCount() > 0) {
                val order = list.itemAt(0)
                // Continues only when TimeUtil.getDaysBetween of now and the order's startTime is
                // below 3; a result of 3 or more ends the flow with no dialog.
                if (TimeUtil.getDaysBetween(System.currentTimeMillis(), order.startTime) < 3) {
                    TaskCenterStarOperation
                        .requestClassShareTips(
                            null,
                            object : ConsumptionLevelOperation.OnGetApplyAuditionStatus<ClassShareTips> {
                                override fun onSuccess(bean: ClassShareTips) {
                                    showWeeklyShare(bean, list.itemAt(0))
                                }

                                override fun onFailure(errorMsg: String) {
                                }
                            })
                }
            }
        }
        list.refresh()
    }

    /**
     * Fetches the weekly share fields and packs them, together with the tips and order, into a
     * StudyDiaryShareInfo; onFailure is empty, so an error simply shows nothing.
     */
    fun showWeeklyShare(tips: ClassShareTips, info: JuniorOrder) {
        TaskCenterStarOperation
            .requestWeeklyShareFromHomepage(object : TaskCenterStarOperation.OnStudyDiaryWeeklyShare {
                override fun onSuccess(
                    button: String, hasPhone: Boolean, day: Int,
                    date: String?, title: String?, msg: String?, number: Int,
                    teacherHeader: String?, teacherName: String?
                ) {
                    val shareInfo =
                        StudyDiaryShareInfo(button, hasPhone, day, date, title, msg, number, teacherHeader, teacherName, tips, info)
                    showShareDialog(shareInfo)
                }

                override fun onFailure(errorMsg: String) {
                }
            })
    }

    /**
     * Enqueues only a non-null info that passes isValid; the lambda runs later with the current
     * top activity and the popup manager's dismiss handle.
     */
    fun showShareDialog(shareInfo: StudyDiaryShareInfo?) {
        if (shareInfo != null && shareInfo.isValid()) {
            PopupManager.getInstance().enqueueHomepageOnly(
                false,
                302
            ) { topActivity, onDialogDismiss -> showDiaryDialog(shareInfo, topActivity, onDialogDismiss) }
        }
    }

    /**
     * Query list of the student's orders; uid is added to the request only when it is positive.
     */
    private class JuniorOrderList(private var uid: Long) : QueryList<JuniorOrder>() {
        private val memberInfos = HashMap<Long, MemberInfo>()
        private val knowledgesByCourseWare = LongSparseArray<ArrayList<Knowledge>>()

        /**
         * Looks up teacher, student and knowledge list by id in the maps parseExtension fills; an
         * id absent from those maps leaves that field null.
         */
        override fun parseItem(json: JSONObject): JuniorOrder {
            val order = JuniorOrder().parse(json)
            order.teacher = memberInfos[order.teacherId]
            order.student = memberInfos[order.studentId]
            order.knowledges = knowledgesByCourseWare[order.courseWareId]
            return order
        }

        override fun fillQueryBody(json: JSONObject?) {
            super.fillQueryBody(json)
            json?.put("limit", 1)
            if (uid > 0) {
                json?.put("uid", this.uid)
            }
        }

        override fun getQueryUrlSuffix(): String {
            return "/order/student/list"
        }


        override fun parseExtension(json: JSONObject?) {
            val userInfos = json?.optJSONArray("userinfos")
            if (userInfos != null && userInfos.length() > 0) {
                // count is the last index, so the inclusive range 0..count visits every entry;
                // with 3 entries it runs 0, 1, 2.
                val count = userInfos.length() - 1
                for (index in 0..count) {
                    val memberInfo = MemberInfo().fromJson(userInfos.optJSONObject(index))
                    // Keyed by member id; if an id appears twice, the later entry replaces the
                    // earlier one.
                    memberInfos[memberInfo.id] = memberInfo
                }
            }

            val konwledges = json?.optJSONArray("knowledge")
            if (konwledges != null && konwledges.length() > 0) {
                val count = konwledges.length() - 1
                for (index in 0..count) {
                    val knowledge = konwledges.optJSONObject(index)
                    if (knowledge != null) {
                        // Items are grouped under the courseware id read from cid; a missing cid
                        // reads as 0.
                        val courseWareId = knowledge.optLong("cid")
                        val jsonKnowledges = knowledge.optJSONArray("konwledges")
                        val knowledges = ArrayList<Knowledge>()

                        if (jsonKnowledges != null && jsonKnowledges.length() > 0) {
                            val count = jsonKnowledges.length() - 1
                            for (idx in 0..count) {
                                val item = Knowledge.parse(jsonKnowledges.optJSONObject(idx))
                                // Entries that Knowledge.parse returns as null are dropped.
                                if (item != null) {
                                    knowledges.add(item)
                                }
                            }
                        }

                        // Only non-empty lists are stored, so an order whose courseware has no
                        // parsed items gets null knowledges rather than an empty list.
                        if (!knowledges.isNullOrEmpty()) {
                            knowledgesByCourseWare.put(courseWareId, knowledges)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * With a null top activity no dialog is created; otherwise the dialog's dismissal is
         * forwarded to the popup manager's dismiss handle.
         */
        private fun showDiaryDialog(shareInfo: StudyDiaryShareInfo, topActivity: Activity?, onDialogDismiss: OnDialogDismiss) {
            if (topActivity != null) {
                val dlg = StudyDiaryShareDlg(topActivity, shareInfo, onDialogDismiss::onDismiss)
                dlg.show()
            }
        }
    }
}
