/*
 * Fills the fragment's courseId from its arguments' "courseId" long; with no arguments the !!
 * throws, and with no such key it gets 0.
 */
package cn.obvalia.junior.appointment.selectteacher.search

import com.alibaba.android.arouter.facade.template.ISyringe

class `OfficialCourseSearchTeacherFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as OfficialCourseSearchTeacherFragment
        substitute.courseId = substitute.arguments!!.getLong("courseId")
    }
}
