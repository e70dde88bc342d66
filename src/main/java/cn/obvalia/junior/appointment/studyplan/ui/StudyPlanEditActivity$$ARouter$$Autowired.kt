/*
 * Copies launch-intent extras into the fields of a StudyPlanEditActivity. inject reads each extra
 * by its key. Primitive and string reads fall back to the field's current value, so a missing key
 * leaves that field as it was. The recommendationSchedule string is parsed through ARouter's
 * SerializationService, and that field is filled only when such a service can be found.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import android.util.Log

import cn.obvalia.junior.appointment.studyplan.model.RecommendationSchedule

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile

class `StudyPlanEditActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Looked up again on every inject call; it is null when ARouter has no SerializationService to
     * return.
     */
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The target must be a StudyPlanEditActivity; any other object throws ClassCastException
        // here.
        val substitute = target as StudyPlanEditActivity
        // Unlike the primitive reads, this one has no fallback, so a missing extra sets
        // servicerProfile to null.
        substitute.servicerProfile =
            substitute.intent.getSerializableExtra("servicerProfile") as ServicerProfile?
        substitute.targetId =
            substitute.intent.getLongExtra("id", substitute.targetId)
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass carries the full RecommendationSchedule type to
            // parseObject, which turns the string extra into an object.
            substitute.recommendationSchedule = serializationService!!.parseObject(
                substitute.intent.getStringExtra("recommendationSchedule"),
                object : TypeWrapper<RecommendationSchedule>() {}.getType()
            ) as RecommendationSchedule?
        } else {
            // Without the service, recommendationSchedule keeps its previous value and only this
            // error is logged.
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'recommendationSchedule' in class 'StudyPlanEditActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
        // For example, with no "source" extra the field keeps its initial -1.
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
        // An absent string extra keeps the field's "" default.
        substitute.installurl =
            substitute.intent.getStringExtra("installurl") ?: substitute.installurl
        substitute.kid =
            substitute.intent.getLongExtra("kid", substitute.kid)
        substitute.sid =
            substitute.intent.getLongExtra("sid", substitute.sid)
        substitute.stype =
            substitute.intent.getIntExtra("stype", substitute.stype)
        substitute.ctype =
            substitute.intent.getIntExtra("ctype", substitute.ctype)
        substitute.audio =
            substitute.intent.getStringExtra("audio") ?: substitute.audio
    }
}
