/*
 * Copies a router launch's arguments into an OtherScheduleTableFragment: inject casts the target,
 * then reads the "option" serializable and the "refer_url" string from its arguments bundle into
 * the matching fields.
 */
package com.obvalia.base.appointment.schedule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.appointment.OtherScheduleTableOption

class `OtherScheduleTableFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OtherScheduleTableFragment
        // The fragment's arguments must be set before inject runs; a missing key leaves the field
        // null.
        substitute.otherScheduleTableOption = substitute.getArguments()!!.getSerializable("option") as OtherScheduleTableOption?
        substitute.mReferUrl = substitute.getArguments()!!.getString("refer_url")
    }
}
