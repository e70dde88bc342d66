/*
 * Copies StudyPlanActivity's intent extras into its fields: "id" into studyPlanId and "source"
 * into source, each keeping the field's current value when the extra is missing.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `StudyPlanActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a StudyPlanActivity fails here with a ClassCastException.
        val substitute = target as StudyPlanActivity
        substitute.studyPlanId = substitute.intent.getLongExtra("id", substitute.studyPlanId)
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
    }
}
