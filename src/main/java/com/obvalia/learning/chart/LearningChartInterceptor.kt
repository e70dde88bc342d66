/*
 * Gates navigation to the learning chart screen. Every other path continues untouched. Students
 * flagged by InterStudentHelper are stopped at once. For a positive kid extra,
 * LearningChartOperation.checkCanEnter is asked, and its callback decides the route in
 * onLearningChartResult.
 */
package com.obvalia.learning.chart

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.learning.chart.operation.LearningChartOperation
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx

@Interceptor(name = "/learning/chart/interceptor", priority = 7)
class LearningChartInterceptor: IInterceptor{

    override fun init(context: Context?) {
        LogEx.debug("拦截器初始化完成")
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        if (postcard?.path == "/learning/chart/activity/chart") {

            // Flagged students are interrupted with a null cause and no toast.
            if (InterStudentHelper.isInterStudent()) {
                callback?.onInterrupt(null)
                return
            }

            // A missing kid extra reads as 0 from the bundle, so the route takes the else branch
            // and continues unchecked.
            val kid = postcard.extras.getLong("kid")
            if (kid > 0) {
                LearningChartOperation.checkCanEnter(kid) { enable: Boolean, tip: String? ->

                    onLearningChartResult(callback, postcard, enable, tip)
                }
                // Returning here leaves the callback to be settled only when checkCanEnter reports
                // back.
                return
            } else {
                LogEx.debug("非拦截路由，继续执行")
                callback?.onContinue(postcard)
            }
        } else {
            LogEx.debug("非拦截路由，继续执行")
            callback?.onContinue(postcard)
        }
    }


    /**
     * Each path ends in exactly one onContinue or onInterrupt call, which the router needs to move
     * on.
     */
    private fun onLearningChartResult(callback: InterceptorCallback?, postcard: Postcard?, enable: Boolean, tip: String?) {
        if (enable) {
            LogEx.debug("学习路线允许进入")
            callback?.onContinue(postcard)
        } else {
            LogEx.debug("学习路线禁止进入")
            callback?.onInterrupt(null)
            // Shows the tip that checkCanEnter supplied as the reason for refusal.
            RendavelToastUtils.instance.showShortToast(tip)
        }
    }
}
