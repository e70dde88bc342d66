/*
 * Shows a routed search page. initData injects the route's course id, then initViews builds the
 * search fragment through the router and swaps it into the root container with a fade.
 */
package cn.obvalia.junior.appointment.selectteacher.search

import androidx.fragment.app.Fragment
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ActivtiyOfficialCourseSearchTeacherBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlin.jvm.JvmField

/**
 * Routed screen that searches the teachers of one course by name; it hosts the search fragment
 * and hands it the course id under the same key.
 */
@Route(path = "/junior_appointment/select/single/search/teacher", name = "搜索选择老师页面")
class OfficialCourseSearchTeacherActivity :
    BaseBindingActivity<RendaVelViewModel, ActivtiyOfficialCourseSearchTeacherBinding>() {

    /**
     * Stays 0 when the intent carries no courseId extra, since the injector falls back to the
     * field's value.
     */
    @Autowired(name = "courseId")
    @JvmField
    var courseId = 0L

    override fun getLayoutResId(): Int {
        return R.layout.activtiy_official_course_search_teacher
    }

    override fun initData(): Boolean {
        // Injection fills courseId here, so it must run before initViews builds the fragment from
        // it.
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // The cast throws if navigation returns anything other than a Fragment, including null.
        val fragment = ARouter.getInstance()
            .build("/junior_appointment/select/single/search/teacher/fragment")
            .withLong("courseId", courseId)
            .navigation() as Fragment
        transaction.replace(R.id.rootView, fragment)
        transaction.commit()
    }
}
