/*
 * Sends three network requests for the appointment screens and turns each JSON reply into callback
 * arguments. Every reply is read from the "ent" object inside the result data. The
 * official-teacher restrict query can be added to a QueryRoutineSession batch or sent on its own,
 * and both routes end in dispatchRestrictResult. The banner and curriculum-check requests are
 * always sent on their own, tied to the given LifecycleOwner through bindLifecycle.
 */
package cn.obvalia.talk.module.appointment.appointment.operation

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import cn.obvalia.talk.common.AppInstances
import com.belrano.baselogic.banner.Banner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import org.json.JSONObject

object ScheduleTableOperation {
    /**
     * With a builder, the request is only added to the batch, so the caller still has to run that
     * batch. Without one, it is executed at once.
     */
    fun fetchOfficialTeacherRestrict(
        owner: LifecycleOwner?,
        builder: QueryRoutineSession.Companion.Builder?,
        restrict: OnOfficialTeacherRestrict?
    ) {
        if (builder != null) {
            builder.addRequest(
                "/teacherapi/tearating/official/teacher/restrict",
                JSONObject()
            ) { task: HttpTask ->
                onRestrictFromBuilder(restrict, task)
            }
        } else {
            HttpTaskBuilder("/teacherapi/tearating/official/teacher/restrict")
                .bindLifecycle(owner)
                .setListener { task: HttpTask ->
                    onRestrictFromTaskBuilder(restrict, task)
                }.execute()
        }
    }

    private fun onRestrictFromBuilder(
        restrict: OnOfficialTeacherRestrict?,
        task: HttpTask
    ) {
        dispatchRestrictResult(task, restrict)
    }

    private fun onRestrictFromTaskBuilder(
        restrict: OnOfficialTeacherRestrict?,
        task: HttpTask
    ) {
        dispatchRestrictResult(task, restrict)
    }

    /**
     * Success needs a non-null task, a non-null result and a true success flag. Otherwise
     * onFailure is called, and nothing is reported when restrict is null.
     */
    private fun dispatchRestrictResult(
        task: HttpTask?,
        restrict: OnOfficialTeacherRestrict?
    ) {
        val result = task?.result
        if (task != null && result != null && result.success) {
            // org.json returns null here when "ent" is absent, so onSuccess gets null. When "ent"
            // exists but lacks "fillratetip", optString gives an empty string.
            val json = task.result.data.optJSONObject("ent")
            restrict?.onSuccess(json?.optString("fillratetip"))
        } else if (restrict != null) {
            // The message is null when the task itself is null.
            restrict.onFailure(task?.result?.errorMsg())
        }
    }

    fun fetchBannerList(
        owner: LifecycleOwner?,
        success: ((ArrayList<Banner>) -> Unit)
    ) {
        // The request always sends the fixed position parameter 2.
        HttpTaskBuilder("/teacherapi/teachercommon/other/position/banner/list")
            .addParam("position", 2)
            .bindLifecycle(owner)
            .setListener { task: HttpTask ->
                parseBannerList(success, task)
            }.execute()
    }

    /**
     * The callback gets an empty list when the call failed, when "bannerlist" is missing, or when
     * parsing throws.
     */
    private fun parseBannerList(
        success: ((ArrayList<Banner>) -> Unit),
        task: HttpTask
    ) {
        try {
            if (task.result.success) {
                val ret = task.result.data.optJSONObject("ent")?.optJSONArray("bannerlist")
                if (ret != null) {
                    val list = ArrayList<Banner>()
                    for (i in 0 until ret.length()) {
                        val item = ret.optJSONObject(i)
                        val imgUrl = item?.optString("imgurl")
                        val route = item?.optString("route")
                        // TextUtils.isEmpty treats null as empty, so both values are non-null past
                        // this check. Non-object entries, and entries with an empty image url or
                        // route, are dropped. For example, three items where one has an empty
                        // route give a list of two.
                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(route)) {
                            list.add(Banner(imgUrl!!, route!!))
                        }
                    }
                    success.invoke(list)
                    return
                }
            }
            // Reached when the call failed or "ent"/"bannerlist" was missing.
            success.invoke(ArrayList())
        } catch (e: Exception) {
            success.invoke(ArrayList())
        }
    }

    fun fetchCurriculumCheck(
        owner: LifecycleOwner?,
        success: (
            show: Boolean?, title: String?,
            desc: String?, coin: Int,
            router: String?
        ) -> Unit
    ) {
        HttpTaskBuilder("/kidstudentother/wechat/bind/check/curriculum")
            .addParam("stuid", AppInstances.getAccount().getUserId())
            .bindLifecycle(owner)
            .setListener { task: HttpTask ->
                parseCurriculumCheck(success, task)
            }.execute()
    }

    private fun parseCurriculumCheck(
        success: ((
            show: Boolean?, title: String?,
            desc: String?, coin: Int,
            router: String?
        ) -> Unit), task: HttpTask
    ) {
        // Only a successful reply calls the callback. A failed reply leaves it uncalled.
        if (task.result.success) {
            val ret: JSONObject? = task.result.data.optJSONObject("ent")
            // When "ent" is missing, show, title, desc and router arrive as null and coin arrives
            // as 0.
            success.invoke(
                ret?.optBoolean("show"), ret?.optString("title"),
                ret?.optString("desc"), ret?.optInt("coin", 0) ?: 0, ret?.optString("router")
            )
        }
    }

    interface OnOfficialTeacherRestrict {
        /**
         * Receives the "fillratetip" text.
         */
        fun onSuccess(title: String?)
        fun onFailure(msg: String?)
    }
}
