/*
 * ARouter injector for TimeManagerActivity that copies two intent extras into the activity's flag
 * fields. Each field's current value is the default, so a missing extra leaves that field
 * unchanged.
 */
package com.obvalia.base.appointment.timemanager

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TimeManagerActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // A null target or one of any other type makes this cast throw, so inject must only be
        // called with a TimeManagerActivity.
        val substitute: TimeManagerActivity = target as TimeManagerActivity
        substitute.isReachTeacher = substitute.intent.getBooleanExtra("isReachTeacher", substitute.isReachTeacher)
        substitute.isNewReachTeacher = substitute.intent.getBooleanExtra("isNewReachTeacher", substitute.isNewReachTeacher)

    }
}
