/*
 * Copies the "stamp" argument of a JuniorCancelViceCourseFragment into its stamp field when
 * ARouter injection runs.
 */
package cn.obvalia.junior.appointment.cancel

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class JuniorCancelViceCourseFragmentARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as JuniorCancelViceCourseFragment
        // arguments!! throws when the fragment has no arguments, so it must be created with them,
        // as newInstance does; a bundle without the key gives 0.
        target.stamp =
            target.arguments!!.getLong("stamp")
    }
}
