/*
 * Builds a teacher list for one course from courseId, binds it to the list view through an adapter
 * and refreshes it, then narrows it on each keystroke in the search box. The adapter reports taps
 * back to this fragment as OnSelectedTeacherListener, which hands them to profile or binding
 * services found through ARouter. initData must run before initViews, because initViews reads the
 * list that initData creates.
 */
package cn.obvalia.junior.appointment.selectteacher.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSearchTeacherBinding
import cn.obvalia.junior.appointment.selectteacher.interfaces.OnSelectedTeacherListener
import cn.obvalia.junior.appointment.selectteacher.model.OfficialTeacherSearchList
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.rendavel.profile.domain.ServicerProfile
import kotlin.jvm.JvmField

/**
 * Searches the teachers of one course by name as the user types; a row opens the teacher's
 * profile, its button binds the teacher to the course and goes back.
 */
@Route(path = "/junior_appointment/select/single/search/teacher/fragment", name = "搜索选择老师页面fragment")
class OfficialCourseSearchTeacherFragment :
    BaseFragment<FragmentOfficialCourseSearchTeacherBinding>(), OnSelectedTeacherListener {

    /**
     * initData passes this to the list, so it must be injected first; it stays 0 if the route
     * carries no "courseId".
     */
    @Autowired(name = "courseId")
    @JvmField
    var courseId = 0L

    /**
     * Created in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var teacherList: OfficialTeacherSearchList

    private lateinit var teacherAdapter: OfficialCourseSearchTeachersAdapter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_official_course_search_teacher
    }

    override fun getNavBar(): View {
        return dataBindingView.navBar
    }

    override fun initData(): Boolean {
        teacherList = OfficialTeacherSearchList(courseId)
        return true
    }

    override fun initViews() {
        // This fragment is the listener, so row and button taps reach onTeacherSelected and
        // isTeacherSelectable.
        teacherAdapter = OfficialCourseSearchTeachersAdapter(requireContext(), teacherList, null, this)
        dataBindingView.teacherList.bindQuery(teacherList, teacherAdapter)
        dataBindingView.teacherList.setLoadMoreOnLastItemVisible(true)
        dataBindingView.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The highlight is set before the list reloads, so the new rows bind with it.
                teacherAdapter.setFilter(s?.toString() ?: "")
                // A cleared or null text gives an empty filter string, never null.
                teacherList.setFilter(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        dataBindingView.navBar.setBackViewClickListener { goBack() }
        // First load, made before any filter has been typed.
        teacherList.refresh()
    }

    /**
     * Opens the profile through the routed ProfileService; if the route yields no such service,
     * the tap does nothing.
     */
    override fun onTeacherSelected(member: ServicerProfile) {
        (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)
            ?.openProfileFrom(context, member, true, "搜索老师")
    }

    /**
     * Binds the member to courseId through the routed service, then leaves; it still leaves and
     * returns true when no binding service is found.
     */
    override fun isTeacherSelectable(member: MemberInfo): Boolean {
        (ARouter.getInstance().build("/junior_appointment/service/teacher/binder")
            .navigation() as? AppointmentTeacherBindService)
            ?.bindAppointmentTeacher(courseId, member, "搜索老师")
        goBack()
        return true
    }

    private fun goBack() {
        // When the left side is null, as it is with no transactor, the host activity finishes;
        // with no activity either, nothing happens.
        mFragmentTransactor?.transactBack() ?: activity?.finish()
    }
}
