/*
 * Hosts the teacher search screen. It reads its routing extras, builds the search fragment through
 * ARouter with the same seven values, and places that fragment in rootView with a fade transition.
 * initData must run before initViews, because the fragment arguments are copied from the fields
 * that injection fills. Fields that were not supplied keep their zero or null defaults.
 */
package cn.obvalia.talk.module.selectteacher.search

import androidx.fragment.app.Fragment
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivtiyOfficialCourseSearchTeacherBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.BaseBindingActivity
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlin.jvm.JvmField

@Route(path = "/talk/appointment/select/single/search/teacher", name = "搜索选择老师页面")
class OfficialCourseSearchTeacherActivity : BaseBindingActivity<RendaVelViewModel, ActivtiyOfficialCourseSearchTeacherBinding>() {

    override val layoutResId: Int = R.layout.activtiy_official_course_search_teacher

    @Autowired(name = "course_id")
    @JvmField
    var mCourseId = 0L

    @Autowired(name = "profile")
    @JvmField
    var currentTeacher: MemberInfo? = null

    @Autowired(name = "serial_no")
    @JvmField
    var mSelectTeacherSerialNumber = 0L

    @Autowired(name = "from")
    @JvmField
    var mFrom = 0L

    @Autowired(name = "stype")
    @JvmField
    var stype = 0

    @Autowired(name = "ctype")
    @JvmField
    var ctype = 0

    @Autowired(name = "sid")
    @JvmField
    var sid = 0L

    override fun initData(): Boolean {
        // Fills the @Autowired fields from the launching intent before any of them is read in
        // initViews.
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        val fragmentManager = supportFragmentManager
        val transactor = fragmentManager.beginTransaction()
        transactor.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The fragment is looked up by its route path and cast to Fragment. Each field is passed
        // under the same key the activity was launched with, so both screens share one set of
        // argument names.
        val fragment = ARouter.getInstance()
                .build("/talk/appointment/select/single/search/teacher/fragment")
                .withLong("course_id", mCourseId)
                .withLong("serial_no", mSelectTeacherSerialNumber)
                .withLong("from", mFrom)
                .withLong("sid", sid)
                .withInt("stype", stype)
                .withInt("ctype", ctype)
                .withSerializable("profile", currentTeacher)
                .navigation() as Fragment
        // transactor.replace and transactor.commit are used as shown; the fragment fills rootView.
        transactor.replace(R.id.rootView, fragment)
        transactor.commit()
    }

    override fun registerListeners() {

    }

}
