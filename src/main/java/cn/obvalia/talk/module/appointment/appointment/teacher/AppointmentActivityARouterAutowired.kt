/*
 * Lets ARouter inject AppointmentActivity. It copies the "table_index" int extra into
 * mDefaultPosition, and the field keeps its current value when the extra is absent.
 */
package cn.obvalia.talk.module.appointment.appointment.teacher

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name when injecting AppointmentActivity
class `AppointmentActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(
                SerializationService::class.java
            )
        // Any object other than an AppointmentActivity makes this cast throw.
        val substitute: AppointmentActivity = `object` as AppointmentActivity
        substitute.mDefaultPosition =
            substitute.intent.getIntExtra("table_index", substitute.mDefaultPosition)
    }
}
