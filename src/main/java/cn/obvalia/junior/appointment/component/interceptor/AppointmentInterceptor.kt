/*
 * Checks jumps to the other-schedule-table activity or fragment before they open. When the
 * Postcard carries an OtherScheduleTableOption whose teacherId is positive and of kid category 4,
 * it calls AppointmentOfficialCheck.checkCanHold and decides inside that asynchronous callback.
 * Every other route continues at once. Each branch ends in a single onContinue or onInterrupt call
 * on the InterceptorCallback, which tells ARouter whether to proceed. A refusal opens the returned
 * hint as a route from the front activity.
 */
package cn.obvalia.junior.appointment.component.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.obvalia.base.appointment.utils.AppointmentOfficialCheck
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx

/**
 * 预约相关路由拦截器
 */
@Interceptor(name = "/junior_appointment/appointment/interceptor", priority = 6)
class AppointmentInterceptor : IInterceptor {

    // 判断 kid 类别是否为 4
    private fun isTargetKidType(kid: Long): Boolean {
        return KidDefinition.getKidCategory(kid) == 4
    }

    /**
     * Only logs; no state is prepared here.
     */
    override fun init(context: Context?) {
        LogEx.debug("拦截器初始化完成")
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // 路由触发时先经过此方法
        if (postcard != null && (postcard.path == "/base_appointment/schedule/activity/otherscheduletable"
                    || postcard.path == "/base_appointment/schedule/fragment/otherscheduletable")) {
            // A missing option, or one of another type, fails the is check below and falls through
            // to onContinue.
            val option = postcard.extras.getSerializable("option")
            if (option is OtherScheduleTableOption) {
                // teacherId serves as the kid both for the category check and for checkCanHold.
                // Ids of zero or less skip the check entirely.
                val teacherId = option.teacherId
                // 仅处理目标匹配的kid
                if (teacherId > 0 && isTargetKidType(teacherId)) {
                    val param = Param().apply {
                        put("method", "all")
                        put("kid", option.teacherId)
                        put("teaid", option.memberInfo.id)
                    }
                    if (isTargetKidType(option.teacherId)) {
                        // 异步校验是否可预约
                        AppointmentOfficialCheck.checkCanHold(
                            context = null,
                            kid = option.teacherId,
                            teaId = option.memberInfo.id,
                            failed = { hint ->
                                // 请求失败：中断并提示
                                callback?.onInterrupt(null)
                                RendavelToastUtils.showShortToast(hint)
                            }
                        ) { result, hint ->
                            if (result) {
                                // When result is true, a memberInfo id of 0 or less is read as no
                                // teacher assigned. The jump is then stopped with a toast instead
                                // of continuing.
                                if (isTargetKidType(option.teacherId) && option.memberInfo.id <= 0) {
                                    // 未安排老师：中断并提示
                                    LogEx.debug("路由被拦截，重定向")
                                    callback?.onInterrupt(null)
                                    RendavelToastUtils.showShortToast("当前未安排老师，请联系班主任或顾问，为您及时安排课程")
                                } else {
                                    // 验证通过，继续跳转
                                    callback?.onContinue(postcard)
                                }
                            } else {
                                // 验证不通过：打印日志并重定向
                                LogEx.debug("路由被拦截，重定向")
                                callback?.onInterrupt(null) // 中断当前路由
                                // When holding is refused the hint (the jump route) is opened from
                                // the current activity; a null hint becomes an empty string.
                                RouterConstants.openRoute(RendaVelBaseActivity.getFrontActivity(), hint ?: "")
                            }
                        }
                        // This return is required. Without it, the fall-through onContinue below
                        // would release the route before checkCanHold answers, and the later
                        // interrupt or continue would be a second decision.
                        return // 异步处理，提前返回
                    }
                }
            }
            // 无需拦截，继续执行
            LogEx.debug("非拦截路由，继续执行")
            // Reached when the path matches but the option is absent, teacherId is not positive,
            // or its category is not 4.
            callback?.onContinue(postcard)
        } else {
            // 非预约路由，直接继续
            LogEx.debug("非拦截路由，继续执行")
            // A null postcard, or any path other than the two schedule-table paths, passes through
            // unchanged.
            callback?.onContinue(postcard)
        }
    }
}
