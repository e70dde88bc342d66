/*
 * Fills the activity's course id from the launching intent, keeping the field's current value when
 * the extra is absent.
 */
package cn.obvalia.junior.appointment.selectteacher.search

import com.alibaba.android.arouter.facade.template.ISyringe

class `OfficialCourseSearchTeacherActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as OfficialCourseSearchTeacherActivity
        substitute.courseId = substitute.intent.getLongExtra("courseId", substitute.courseId)
    }
}
