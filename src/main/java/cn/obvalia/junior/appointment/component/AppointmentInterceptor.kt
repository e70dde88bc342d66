/*
 * Intercepts ARouter navigation for two groups of paths. All other paths, and a null postcard or
 * path, continue at once. For the study-plan edit page and the other-schedule-table pages, it asks
 * AppointmentOfficialCheck.checkCanHold whether the kid may proceed with the given member. A pass
 * continues the route. A failure interrupts it and opens the returned tip as a route on the
 * current activity. Every branch hands its decision to the callback, either directly or from the
 * checkCanHold result.
 */
package cn.obvalia.junior.appointment.component

import android.content.Context

import cn.obvalia.junior.appointment.component.appointment.AppointmentOfficialCheck

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.LogEx

/**
 * The priority orders this interceptor among the other ARouter interceptors.
 */
@Interceptor(name = "/junior_appointment/appointment/interceptor", priority = 6)
class AppointmentInterceptor : IInterceptor {
    override fun init(context: Context?) {
        LogEx.log("拦截器初始化完成")
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val path = postcard?.path
        if (postcard == null || path == null) {
            LogEx.log("非拦截路由，继续执行")
            callback?.onContinue(postcard)
            return
        } else when (path) {
            "/junior_appointment/parent/studyplanedit" -> { // 路由执行前的检查
                // A missing kid extra reads as 0, which skips the check and continues the route.
                val kid = postcard.extras.getLong("kid")
                val servicerProfile = postcard.extras.getSerializable("servicerProfile")
                // A missing or non-MemberInfo servicerProfile becomes null, and 0 is then sent as
                // the member id.
                val memberInfo = if (servicerProfile is MemberInfo) servicerProfile else null
                if (kid > 0) {
                    AppointmentOfficialCheck.instance.checkCanHold(
                        kid,
                        memberInfo?.id() ?: 0
                    ) { pass, tip ->
                        if (pass) {
                            callback?.onContinue(postcard)
                        } else {
                            LogEx.log("路由被拦截，重定向")
                            // The original navigation is interrupted before the redirect route is
                            // opened.
                            callback?.onInterrupt(null)
                            // A null tip is sent as an empty route string.
                            RouterConstants.openRoute(
                                RendaVelBaseActivity.currentActivity(),
                                tip ?: ""
                            )
                        }
                    }
                } else {
                    LogEx.log("非拦截路由，继续执行")
                    callback?.onContinue(postcard)
                }

            }
            "/base_appointment/schedule/fragment/otherscheduletable",
            "/base_appointment/schedule/activity/otherscheduletable" -> {
                val option = postcard.extras.getSerializable("option")
                // If option is absent, of another type, or has kid 0, the route continues without
                // any check.
                if (option is OtherScheduleTableOption && option.kid > 0) {
                    // The distribute route is tried first with method "all". If it reports
                    // success, the original navigation is interrupted and checkCanHold is skipped.
                    val pr = Param()
                    pr.put("method", "all")
                    pr.put("kid", option.kid)
                    pr.put("teaid", option.memberInfo.id())
                    val rr =
                        RouterConstants
                            .startService(BaseApp.instance, "/junior_appointment/appointment/distribute", pr)
                    if (rr.isSuccess()) {
                        callback?.onInterrupt(null)
                        return
                    }
                    AppointmentOfficialCheck.instance.checkCanHold(
                        option.kid,
                        option.memberInfo.id(),
                        true
                    ) { pass, tip ->
                        if (pass) {
                            callback?.onContinue(postcard)
                        } else {
                            LogEx.log("路由被拦截，重定向")
                            callback?.onInterrupt(null)
                            RouterConstants.openRoute(
                                RendaVelBaseActivity.currentActivity(),
                                tip ?: ""
                            )
                        }
                    }
                } else {
                    LogEx.log("非拦截路由，继续执行")
                    callback?.onContinue(postcard)
                }
            }
            else -> {
                LogEx.log("非拦截路由，继续执行")
                callback?.onContinue(postcard)
            }
        }
    }
}
