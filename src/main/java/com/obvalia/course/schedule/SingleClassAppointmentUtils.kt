/*
 * Keeps the entity JSON handed to updateEntInfo and uses it to start one-to-one class booking.
 * startScheduleCourse reads the stored course list: several entries are passed to
 * AppointmentService for selection, a single entry goes straight to openAppointment, and none
 * shows a toast. Every path that opens a schedule goes through openOtherScheduleTable. That method
 * prefers a member cached by notifyUserBind, then the purchase's own member info, and routes to
 * teacher selection when neither exists. updateEntInfo must run before openAppointment or
 * startScheduleCourse, or they see no course or teacher data.
 */
package com.obvalia.course.schedule

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import cn.weldalor.im.chat.LocalIdCreator
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.appointment.OtherScheduleTableOption
import com.belrano.baselogic.constants.SingleClassAppointmentUtilsEventType
import com.belrano.baselogic.constants.UserBind
import com.obvalia.course.R
import com.obvalia.course.base.CoursePurchase
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AppointmentService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * 1v1课程预约相关逻辑类
 *
 * 1、notifyUserBind：通知外部绑定信息
 * 2、addUserBindListener：添加用户绑定监听
 * 3、removeUserBindListener：移除用户绑定监听
 * 4、routeToTeacherSelect：跳转到选择老师页面
 * 5、updateEntInfo：更新课程及老师信息
 * 6、openAppointment：打开预约页面
 * 7、openOtherScheduleTable：打开他人的订座表
 * 8、startScheduleCourse：开始预约课程
 * 9、buildPurchase：构建购买对象
 */
object SingleClassAppointmentUtils {
    /**
     * The three fields below are written only by updateEntInfo and stay null until it is called.
     */
    private var majorCurriculumInfo: JSONArray? = null
    private var entObject: JSONObject? = null
    private var userInfos: JSONObject? = null

    /**
     * Listeners are called in insertion order, and the same listener can be added more than once.
     */
    private val purchaseUserBindListeners = mutableListOf<OnPurchaseCourseUserBind>()
    /**
     * notifyUserBind stores entries by kidId, while openOtherScheduleTable reads them by the
     * purchase's courseId.
     */
    private val memberInfoCache = HashMap<Long, MemberInfo>()

    interface OnPurchaseCourseUserBind {
        fun onMemberBound(kidId: Long, member: MemberInfo)
        // The empty default means implementers only need to provide onMemberBound.
        fun onMemberBoundFrom(member: MemberInfo, from: String) {}
    }

    /**
     * 构建购买对象
     */
    private fun buildPurchase(
        stype: Int,
        ctype: Int,
        kidId: Long,
        sid: Long,
        memberInfoObject: JSONObject?
    ): CoursePurchase {
        // ctype becomes 0 when openAppointment receives null.
        val coursePurchase = CoursePurchase(kidId, CourseType.fromValue(ctype))
        coursePurchase.stype = stype
        coursePurchase.sid = sid
        // When no member JSON is given, memberInfo is left as it was. That happens for a missing
        // teacher, for a teacher id of 0, and from the selectCourse callback, which assigns the
        // member afterwards.
        if (memberInfoObject != null) {
            val memberInfo = MemberInfo().parseFromJson(memberInfoObject)
            coursePurchase.memberInfo = memberInfo
        }
        return coursePurchase
    }

    fun openOtherScheduleTable(
        context: Context,
        coursePurchase: CoursePurchase,
        selectedTimeSpan: Long
    ) {

        //如果有协助预约绑定信息，优先显示协助预约绑定信息
        val servicerProfile = if (memberInfoCache[coursePurchase.courseId] != null) {
            memberInfoCache[coursePurchase.courseId]
        } else if (coursePurchase.memberInfo != null) {
            coursePurchase.memberInfo
        } else {
            null
        }

        if (servicerProfile == null) {
            //没有老师信息，需要去老师选择页面
            if (context is Activity) {
                routeToTeacherSelect(
                    coursePurchase,
                    LocalIdCreator.getInstance().nextLocalId()
                )
            }
        } else {
            val option = OtherScheduleTableOption(ServicerProfile(servicerProfile))
            option.courseType = coursePurchase.courseType
            option.endTime = coursePurchase.courseId
            option.selectedTime = coursePurchase.sid
            option.startTime = selectedTimeSpan
            option.status = coursePurchase.stype
            // The option is passed serialized under the key "option". The selectedTimeSpan
            // argument ends up in startTime.
            ARouter.getInstance().build("/talk/schedule/activity/otherscheduletable")
                .withSerializable("option", option)
                .navigation()
        }

    }

    /**
     * 通知用户绑定信息
     */
    fun notifyUserBind(kidId: Long, memberInfo: MemberInfo, from: String) {
        // The cache is written before anyone is notified, so a reaction to the event or a listener
        // that opens the schedule table already finds this member.
        memberInfoCache[kidId] = memberInfo

        //通知外部预约课程绑定用户
        val event = Event(SingleClassAppointmentUtilsEventType.ON_BIND)
        event.data = UserBind(kidId, memberInfo)
        EventBus.getDefault().post(event)

        for (listener in purchaseUserBindListeners) {
            // Each listener receives onMemberBoundFrom before onMemberBound.
            listener.onMemberBoundFrom(memberInfo, from)
            listener.onMemberBound(kidId, memberInfo)
        }
    }

    fun addUserBindListener(listener: OnPurchaseCourseUserBind) {
        purchaseUserBindListeners.add(listener)
    }

    fun removeUserBindListener(listener: OnPurchaseCourseUserBind) {
        purchaseUserBindListeners.remove(listener)
    }

    fun routeToTeacherSelect(coursePurchase: CoursePurchase, requestNumber: Long) {
        val param = Param()
        param.put("courseId", coursePurchase.courseId)
        param.put("requestNumber", requestNumber)
        param.put("sid", coursePurchase.sid)
        param.put("stype", coursePurchase.stype)
        param.put("ctype", coursePurchase.courseType.value)
        // Navigation is started with a null context, and the courseId, requestNumber, sid, stype
        // and ctype values go along as parameters.
        RouterConstants.navigate(null, "/talk/appointment/select/single/teacher", param)
    }

    /**
     * A null argument clears all three fields, and a missing key makes the matching field null.
     */
    fun updateEntInfo(obj: JSONObject?) {
        entObject = obj
        userInfos = obj?.optJSONObject("ext")?.optJSONObject("userinfos")
        majorCurriculumInfo =
            obj?.optJSONObject("ent")?.optJSONArray("majorcurriculuminfo")
    }

    fun openAppointment(
        context: Context,
        kidId: Long?,
        teacherId: String?,
        sid: Long?,
        stype: Int?,
        ctype: Int?
    ) {
        var teacherInfo = userInfos?.optJSONObject(teacherId)
        // A teacher entry whose id is 0 or absent counts as no teacher, which can lead to teacher
        // selection in openOtherScheduleTable.
        if (teacherInfo?.optLong("id") == 0L) {
            teacherInfo = null
        }
        // Null arguments default to 0, so a missing sid gives a purchase with sid 0.
        val coursePurchase = buildPurchase(
            stype ?: 0,
            ctype ?: 0,
            kidId ?: 0,
            sid ?: 0,
            teacherInfo
        )
        val selectedTimeSpan = LocalIdCreator.getInstance().nextLocalId()
        openOtherScheduleTable(context, coursePurchase, selectedTimeSpan)
    }

    fun startScheduleCourse(context: FragmentActivity) {
        if (majorCurriculumInfo != null) {
            // If the route does not resolve to an AppointmentService, nothing opens, but the
            // analytics event is still reported.
            if ((majorCurriculumInfo?.length() ?: 0) > 1) { //多个课程，使用服务配置
                // 通过AppointmentService选择课程
                ARouter.getInstance().build("/junior_appointment/service/appointment").navigation().let {
                    if (it is AppointmentService) {
                        it
                    } else {
                        null
                    }
                }?.selectCourse(
                    context,
                    entObject.toString()
                ) { stype, ctype, classId, sid, memberInfo ->
                    val coursePurchase = buildPurchase(stype, ctype, classId, sid, null)
                    coursePurchase.memberInfo = memberInfo
                    val selectedTimeSpan = LocalIdCreator.getInstance().nextLocalId()
                    openOtherScheduleTable(context, coursePurchase, selectedTimeSpan)
                    Unit
                }

            } else if (majorCurriculumInfo?.length() == 1) { //一个课程直接跳转
                // Missing keys read as 0, false or an empty string.
                val obj = majorCurriculumInfo?.get(0) as JSONObject

                val kidId = obj.optLong("kid")
                val teacherId = obj.optLong("teaid")
                val sid = obj.optLong("sid")
                val stype = obj.optInt("stype")
                val ctype = obj.optInt("ctype")
                val forbid = obj.optBoolean("fixedforbid")
                val fixedForbidalert = obj.optString("fixedforbidalert")

                // A fixed-forbid course shows its alert text as a toast instead of opening a
                // booking.
                if (forbid) {
                    RendavelToastUtils.showToast(fixedForbidalert)
                } else {
                    openAppointment(
                        context,
                        kidId,
                        teacherId.toString(),
                        sid,
                        stype,
                        ctype
                    )
                }
            } else { //课程数量为0，提示无课程信息
               // An empty course list gets the same toast as a null one.
               RendavelToastUtils.showToast(context.getString(R.string.no_course_infor))
            }
        } else {
            RendavelToastUtils.showToast(context.getString(R.string.no_course_infor))
        }

        // Reported on every path, including the ones that only show a toast.
        UMAnalyticsHelper.reportEvent(
            context,
            "Home_Kid_Page",
            "点击课程-预约按钮-跳预约"
        )
    }


}
