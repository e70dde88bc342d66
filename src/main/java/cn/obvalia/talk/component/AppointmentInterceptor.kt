/*
 * Intercepts ARouter navigation to the study-plan edit route and to the two other-schedule-table
 * routes. For these it asks AppointmentOfficialCheck whether the appointment can be held before
 * the route goes on. A refused check interrupts the route and redirects the current activity with
 * the returned message. Every other path, and any request without the needed value, continues
 * unchanged. Each branch makes one onContinue or onInterrupt decision, either at once or inside
 * the check's callback.
 */
package cn.obvalia.talk.component

import android.content.Context
import cn.obvalia.talk.component.appointment.AppointmentOfficialCheck
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.belrano.baselogic.activity.RendaVelBaseActivity
import com.belrano.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.LogEx

/**
 * Route interceptor that checks appointment routes before letting them continue.
 */
@Interceptor(name = "/talk/schedule/appointment/interceptor", priority = 6)
class AppointmentInterceptor : IInterceptor {

    override fun init(context: Context?) {
        LogEx.log("拦截器初始化完成")
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        when (postcard?.path) {
            "/junior_appointment/parent/studyplanedit" -> {


                // Bundle.getLong gives 0 for a missing kid, so a route without a positive kid
                // skips the check and continues.
                val kid = postcard.extras.getLong("kid")

                if (kid > 0) {
                    AppointmentOfficialCheck.checkCanHold(
                        kid
                    ) { canHold: Boolean, msg: String? ->
                        if (canHold) {
                            callback?.onContinue(postcard)
                        } else {
                            LogEx.log("路由被拦截，重定向")
                            // The route is interrupted before the redirect, so the blocked page
                            // never opens, and the redirect goes to whatever activity is current.
                            callback?.onInterrupt(null)
                            RouterConstants.redirect(RendaVelBaseActivity.currentActivity(), msg ?: "")
                        }
                    }
                } else {
                    LogEx.log("非拦截路由，继续执行")
                    callback?.onContinue(postcard)
                }
            }

            "/talk/schedule/fragment/otherscheduletable", "/talk/schedule/activity/otherscheduletable" -> {


                // The option's endTime is set from the kid parameter by AppointmentServiceImpl. A
                // null or foreign option skips the check.
                val option =
                    postcard.extras.getSerializable("option")
                // handled marks that the asynchronous check now owns the decision. The synchronous
                // continue below is then skipped, so the callback is not resolved twice.
                var handled = false
                if (option is OtherScheduleTableOption) {
                    val selectTime = option.endTime
                    if (selectTime > 0) {
                        handled = true
                        AppointmentOfficialCheck.checkCanHold(
                            selectTime,
                            true
                        ) { canHold: Boolean, msg: String? ->
                            if (canHold) {
                                callback?.onContinue(postcard)
                            } else {
                                LogEx.log("路由被拦截，重定向")
                                callback?.onInterrupt(null)
                                RouterConstants.redirect(
                                    RendaVelBaseActivity.currentActivity(),
                                    msg ?: ""
                                )
                            }
                        }
                    }
                }
                if (!handled) {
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
