/*
 * Shows a searchable, paged list of teachers for one course and reacts when the user picks one.
 * initData injects the route arguments and creates the OfficialTeacherSearchList for mCourseId.
 * initViews then binds that list to the adapter and list view, refreshes it, and turns on loading
 * more at the last visible item. Text typed in the nav bar updates the search key on both the list
 * and the adapter. A non-zero mSelectTeacherSerialNumber makes rows selectable, and a pick then
 * also sends purchase info through TradeService before the screen closes.
 */
package cn.obvalia.talk.module.selectteacher.search

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.FragmentOfficialCourseSearchTeacherBinding
import cn.obvalia.talk.module.course.model.OfficialTeacherSearchList
import cn.obvalia.talk.utils.profile.StartProfile
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.fragment.BaseFragment
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.service.TradeService
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.autosize.RendaVelAdapt
import kotlin.jvm.JvmField

@Route(path = "/talk/appointment/select/single/search/teacher/fragment", name = "搜索选择老师页面fragment")
class OfficialCourseSearchTeacherFragment : BaseFragment<FragmentOfficialCourseSearchTeacherBinding>(), RendaVelAdapt {

    override val layoutResId: Int
        get() = R.layout.fragment_official_course_search_teacher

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

    /**
     * Created in initData, so initViews and the text listener depend on initData having run first.
     */
    private lateinit var teacherList: OfficialTeacherSearchList

    private lateinit var teacherAdapter: OfficialCourseSearchTeachersAdapter

    private var selectedTeacher: MemberInfo? = null

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        teacherList = OfficialTeacherSearchList(mCourseId)
        return true
    }

    override fun initViews() {
        dataBindingView.navBar.setHint(getString(R.string.servicer_search_teacher_hint))

        // The adapter receives currentTeacher from the route arguments. One callback opens a
        // teacher's profile and the other handles a pick.
        teacherAdapter = OfficialCourseSearchTeachersAdapter(mActivity, teacherList,
                currentTeacher, object : OfficialCourseSearchTeachersAdapter.OnSelectedTeacherListener {
            override fun onTeacherChosen(profile: ServicerProfile?) {
                StartProfile.openProfileDefaultReferUrl(mActivity, profile)
            }

            override fun canSelectTeacher(profile: ServicerProfile?): Boolean {

                // Purchase info is sent only when a serial number was passed. The call carries
                // sid, stype, ctype and the chosen teacher id, which is 0 when the profile is
                // null, and the empty lambda ignores the result. If nothing at this path is a
                // TradeService, the as? cast gives null and the call is skipped.
                if (mSelectTeacherSerialNumber != 0L) {
                    (ARouter.getInstance().build("/trade/service/update/purchase/info")
                            .navigation() as? TradeService)?.updatePurchaseInfo(mCourseId,
                            sid, stype, ctype, 0L, profile?.id ?: 0, {
                    })
                }

                if (profile != null) {
                    SingleClassAppointmentUtils.instance.notifyUserBind(mCourseId, profile, "其他")
                }
                // Leaves the search by popping the fragment transactor when one exists, and
                // otherwise by finishing the host activity.
                mFragmentTransactor?.transactBack() ?: let {
                    activity?.finish()
                }
                return true
            }
        })
        // Selection is enabled under the same non-zero serial number condition that
        // canSelectTeacher checks.
        teacherAdapter.setSelectable(mSelectTeacherSerialNumber != 0L)

        dataBindingView.teacherList.setLoaderAdapter(teacherList, teacherAdapter)

        dataBindingView.teacherList.refresh()
        dataBindingView.teacherList.setLoadMoreOnLastItemVisible(true)

        setupSearchBarListeners()
    }

    override fun getNavBar(): View? {
        return dataBindingView.navBar
    }

    fun setupSearchBarListeners() {
        dataBindingView.navBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // A non-empty query shows the close icon. Clearing the text removes the icon by
                // passing resource 0 and resets the search key to empty on both the list and the
                // adapter.
                if (!TextUtils.isEmpty(charSequence)) {
                    dataBindingView.navBar.setRightImageResource(R.mipmap.close)
                    teacherList.setSearchKey(charSequence.toString())
                    teacherAdapter.setSearchKeyword(charSequence.toString())
                } else {
                    dataBindingView.navBar.setRightImageResource(0)
                    teacherList.setSearchKey("")
                    teacherAdapter.setSearchKeyword("")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        dataBindingView.navBar.setOnClickListener {
            dataBindingView.navBar.focusInput()
        }

        // Follows the same exit path as canSelectTeacher: the transactor when present, otherwise
        // the activity's back handling.
        dataBindingView.navBar.setBackViewClickListener {
            if (mFragmentTransactor != null) {
                mFragmentTransactor?.transactBack()
            } else {
                mActivity?.onBackPressed()
            }
        }
    }
}
