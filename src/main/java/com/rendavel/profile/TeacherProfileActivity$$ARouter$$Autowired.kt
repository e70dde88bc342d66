/*
 * Fills TeacherProfileActivity's autowired fields from its launching intent, taking the
 * "refer_url" string and the "teacher_id" long. If the intent has no teacher id, the field keeps
 * its current value. ARouter runs this when the activity calls inject in initData.
 */
package com.rendavel.profile

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TeacherProfileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as TeacherProfileActivity
        substitute.referUrl = substitute.intent.getStringExtra("refer_url")
        substitute.teacherId = substitute.intent.getLongExtra("teacher_id", substitute.teacherId)
    }
}
