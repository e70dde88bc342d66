/*
 * Keeps the latest appointment JSON and a list of bind listeners in one shared object, and uses
 * them to route an appointment tap. setAppointmentData must run before onAppointmentClick, which
 * reads the stored course array to choose the all-teacher page, the fixed-teacher page or a toast.
 * notifyUserBind fans a user-bind result out to EventBus subscribers and then to each registered
 * listener.
 */
package cn.obvalia.junior.appointment.utils

import androidx.fragment.app.FragmentActivity

import com.obvalia.baselogic.constants.SingleClassAppointmentUtilsEventType
import com.obvalia.baselogic.constants.UserBind
import com.obvalia.course.R
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

import org.json.JSONArray
import org.json.JSONObject

/**
 * @description : 预约课程相关工具类
 */
object SingleClassAppointmentUtils {

    /**
     * Kept in insertion order, with duplicates rejected by addBindListener, so each listener runs
     * once per notification until removeBindListener drops it.
     */
    private val bindListeners = arrayListOf<OnPurchaseCourseUserBind>()

    interface OnPurchaseCourseUserBind {
        fun onUserBound(userId: Long, userInfo: MemberInfo)
        // Default body does nothing, so implementers override it only when they need the source
        // string.
        fun onUserBoundFrom(userId: Long, userInfo: MemberInfo, from: String) {}
    }

    /**
     * Whole payload, serialized and handed to the all-teacher page when more than one course entry
     * exists.
     */
    private var appointmentData: JSONObject? = null
    /**
     * Taken from ent.majorcurriculuminfo; null when the JSON, the "ent" object or the array is
     * missing.
     */
    private var majorCurriculumInfo: JSONArray? = null

    /**
     * EventBus subscribers get the bind event first; then each listener gets onUserBoundFrom
     * followed by onUserBound, and only listeners see "from".
     */
    fun notifyUserBind(userId: Long, userInfo: MemberInfo, from: String) {
        val event = Event(SingleClassAppointmentUtilsEventType.ON_BIND)
        event.setData(UserBind(userId, userInfo))
        EventBus.getDefault().post(event)
        bindListeners.forEach {
            it.onUserBoundFrom(userId, userInfo, from)
            it.onUserBound(userId, userInfo)
        }
    }

    /**
     * Overwrites both fields on every call, so passing null clears any earlier course data.
     */
    fun setAppointmentData(json: JSONObject?) {
        appointmentData = json
        json?.optJSONObject("ext")?.optJSONObject("userinfos")
        majorCurriculumInfo = json?.optJSONObject("ent")?.optJSONArray("majorcurriculuminfo")
    }

    fun addBindListener(listener: OnPurchaseCourseUserBind) {
        if (!bindListeners.contains(listener)) bindListeners.add(listener)
    }

    /**
     * Array length picks the branch: null or 0 shows no_course_infor, 2 or more opens the
     * all-teacher page, and exactly 1 reads entry 0. For example, one entry with fixedforbid true
     * shows its fixedforbidalert text instead of navigating.
     */
    fun onAppointmentClick(
        context: FragmentActivity,
        toFixedTeacherPage: (MemberInfo, kid: Long, sid: Long, stype: Int, ctype: Int) -> Unit,
        toAllTeacherPage: (transData: String) -> Unit
    ) {
        if (majorCurriculumInfo == null) {
            RendavelToastUtils.showShortToast(context.getString(R.string.no_course_infor))
        } else {
            if (majorCurriculumInfo!!.length() > 1) {
                toAllTeacherPage(appointmentData.toString())
            } else if (majorCurriculumInfo!!.length() == 1) {
                // Entry 0 must be a JSONObject or the cast throws; missing keys read as 0, false
                // or "" through the opt getters.
                val kid = (majorCurriculumInfo!![0] as JSONObject).optLong("kid")
                val teaid = (majorCurriculumInfo!![0] as JSONObject).optLong("teaid")
                val sid = (majorCurriculumInfo!![0] as JSONObject).optLong("sid")
                val stype = (majorCurriculumInfo!![0] as JSONObject).optInt("stype")
                val ctype = (majorCurriculumInfo!![0] as JSONObject).optInt("ctype")
                val fixedForbid = (majorCurriculumInfo!![0] as JSONObject)
                    .optBoolean("fixedforbid")
                val fixedForbidAlert = (majorCurriculumInfo!![0] as JSONObject)
                    .optString("fixedforbidalert")
                if (fixedForbid) {
                    RendavelToastUtils.showShortToast(fixedForbidAlert)
                } else {
                    // Only the teacher id goes into the MemberInfo passed on.
                    toFixedTeacherPage(MemberInfo(teaid), kid, sid, stype, ctype)
                }
            } else {
                RendavelToastUtils.showShortToast(context.getString(R.string.no_course_infor))
            }
        }

        // Logged after every branch, including the toast-only ones.
        UMAnalyticsHelper.onEvent(context, "Home_Kid_Page", "点击课程-预约按钮-跳预约")
    }

    fun removeBindListener(listener: OnPurchaseCourseUserBind) {
        bindListeners.remove(listener)
    }

}
