/*
 * An ARouter interceptor that sends navigation for the appointment time-select page to the
 * single-teacher selection page, carrying the original extras across. All other routes pass
 * through unchanged.
 */
package cn.obvalia.talk_junior.config

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter

@Interceptor(name = "/talk_junior/appointment/interceptor", priority = 11)
class CourseAppointmentTimeSelectInterceptor: IInterceptor {

    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        if (postcard?.path == "/junior_appointment/activity/time_select") {
            // The original navigation is interrupted before the redirect is built, so the
            // time-select page itself never opens.
            callback?.onInterrupt(null)
            val redirectPostcard = ARouter.getInstance().build(
                "/junior_appointment/select/single/teacher"
            )
            // Extras are copied only when present and non-empty.
            postcard.extras?.let {
                if (!it.isEmpty) {
                    redirectPostcard.extras.putAll(it)
                }
            }
            redirectPostcard.navigation()
        } else {
            callback?.onContinue(postcard)
        }
    }
}
