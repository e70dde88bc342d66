/*
 * Copies values from a StudyPlanEditFragment's arguments Bundle into its injectable fields when
 * ARouter injection runs on it, which the fragment's initViews does first. Each Bundle key matches
 * the field's @Autowired name.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile

class `StudyPlanEditFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as StudyPlanEditFragment
        // Every read below expects arguments to be non-null. Bundle.getInt and getLong return 0
        // for absent keys, so a missing source becomes 0 rather than the fragment's -1 default,
        // and absent strings fall back to empty.
        substitute.servicerProfile = substitute.arguments!!
            .getSerializable("servicerProfile") as ServicerProfile?
        substitute.source = substitute.arguments!!
            .getInt("source")
        substitute.installurl = substitute.arguments!!
            .getString("installurl") ?: ""
        substitute.kid = substitute.arguments!!
            .getLong("kid")
        substitute.sid = substitute.arguments!!
            .getLong("sid")
        substitute.stype = substitute.arguments!!
            .getInt("stype")
        substitute.ctype = substitute.arguments!!
            .getInt("ctype")
        substitute.audio = substitute.arguments!!.getString("audio") ?: ""
    }
}
