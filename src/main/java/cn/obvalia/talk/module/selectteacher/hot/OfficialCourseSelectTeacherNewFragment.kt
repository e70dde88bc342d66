/*
 * Hosts the teacher-picking screen for one official course: it builds a teacher filter list for
 * the routed courseId, shows it through the adapter, and narrows it with four filter tabs
 * (country, gender, time, tag). A tab click goes to showPopup, which records the open tab in
 * popupType and shows either the shared popupTeacherFilter sheet or a separate
 * PopUpTimeSelectSheet. Each selection callback stores the choice in a field, resets popupType,
 * redraws the tabs with updateFilterLabels and pushes the value into mFilterableTeacherList. The
 * injected fields must be set before initData, because it reads courseId. Taps on a list row first
 * go through hidePopupIfShowing, so an open filter sheet is closed instead of the tap acting on
 * the row.
 */
package cn.obvalia.talk.module.selectteacher.hot

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.FragmentOfficialCourseSelectTeacherNewBinding
import cn.obvalia.talk.module.selectteacher.model.FilterableCountry
import cn.obvalia.talk.module.selectteacher.model.FilterableGender
import cn.obvalia.talk.module.selectteacher.model.FilterableTag
import cn.obvalia.talk.module.selectteacher.model.FilterableTime
import cn.obvalia.talk.module.selectteacher.model.OfficialCourseTeacherFilterList
import cn.obvalia.talk.module.selectteacher.operation.TeacherFilterOperation
import cn.obvalia.talk.module.selectteacher.widget.PopUpTimeSelectSheet
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.fragment.BaseFragment
import com.belrano.baselogic.popup.dialog.PopUpActionSheet
import com.belrano.baselogic.service.ProfileService
import com.belrano.baselogic.utils.manage.PadManager
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.picker.configure.PickerOptions
import com.obvalia.picker.dialog.DateTimeDialog
import com.obvalia.talk.baseservice.service.TradeService
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.dialog.IDialog
import me.jessyan.autosize.utils.ScreenUtils
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 选择老师页
 * 热门老师列表 + 筛选 Tab
 */
@Route(path = "/talk/appointment/select/single/teacher/fragment", name = "官方课预约，选择老师外层fragment")
class OfficialCourseSelectTeacherNewFragment : BaseFragment<FragmentOfficialCourseSelectTeacherNewBinding>(), OfficialCourseSelectTeachersNewAdapter.Companion.OnSelectedTeacherListener, DateTimeDialog.DateTimeListener {

    /**
     * Marks showPopup's type argument and is kept only in source, so nothing checks it at runtime.
     * The values used with popupType are 0 for no open popup, 1 for country, 2 for gender, 3 for
     * time and 4 for tag.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    private annotation class PopupTeacherFilterType

    /** 筛选结果对象 */
    private lateinit var mFilterableTeacherList: OfficialCourseTeacherFilterList
    /** 筛选结果列表适配器 */
    private lateinit var mFilterableTeacherAdapter: OfficialCourseSelectTeachersNewAdapter
    /** 当前展开的筛选类型 */
    private var popupType = 0

    /**
     * Filled from the fragment arguments by the ARouter injector. A missing key leaves 0, and
     * courseId then scopes the filter list built in initData.
     */
    @Autowired(name = "courseId")
    @JvmField
    var courseId: Long = 0
    /**
     * Passed to the adapter when it is built; null when the route carried no current teacher.
     */
    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null
    /**
     * A non-zero value turns on the adapter's select mode and makes onSelectedTeacher update the
     * purchase info.
     */
    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber: Long = 0
    @Autowired(name = "from")
    @JvmField
    var mFrom: Long = 0
    /**
     * sid, stype and ctype are only forwarded to updatePurchaseInfo when a teacher is chosen in
     * select mode.
     */
    @Autowired(name = "sid")
    @JvmField
    var sid: Long = 0
    @Autowired(name = "stype")
    @JvmField
    var stype = 0
    @Autowired(name = "ctype")
    @JvmField
    var ctype = 0

    /** 性别筛选列表 */
    private lateinit var mFilterableGenderList: ArrayList<FilterableGender>
    /** 标签列表 */
    private val tagList = arrayListOf<FilterableTag>()
    /** 国家列表 */
    private val countryList = arrayListOf<FilterableCountry>()

    /** 选中的国家 */
    private var selectedCountry: FilterableCountry? = null
    /** 选中的性别 */
    private var selectedGender: FilterableGender? = null
    /** 选中的标签id列表 */
    private var selectedTagIds = arrayListOf<Int>()
    /** 时段筛选视图 */
    private var timeSelectSheet: PopUpTimeSelectSheet? = null
    /** 选中的时段 */
    private val selectedTime = FilterableTime(0, 0)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_official_course_select_teacher_new
    }

    override fun getNavBar(): View? {
        return dataBindingView.navBar
    }

    /**
     * The gender list's indexes (0 and 1) become popup item ids in showPopup, while the gender
     * values (1 male, 2 female) are what reach the filter. This must run before initViews, which
     * hands mFilterableTeacherList to the adapter.
     */
    override fun initData(): Boolean {
        mFilterableGenderList = arrayListOf(
            FilterableGender(1, getString(R.string.gender_male)),
            FilterableGender(2, getString(R.string.gender_female)),
        )
        mFilterableTeacherList = OfficialCourseTeacherFilterList(courseId)
        return true
    }

    override fun initViews() {
        // The adapter is created only when a context exists; without one the lateinit adapter
        // stays unset, but the click listeners are still bound below.
        context?.let {
            mFilterableTeacherAdapter = OfficialCourseSelectTeachersNewAdapter(
                it, mCurrentTeacher, this, mFilterableTeacherList
            ).apply {
                setSelectMode(mSelectTeacherSerialNumber != 0L)
            }
            // Connects the filter list and the adapter to the list view, so the refresh in
            // onViewCreated and each later filter change reload through this pair.
            dataBindingView.teacherList.setLoaderAdapter(mFilterableTeacherList, mFilterableTeacherAdapter)
        }
        bindClickListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each tag callback replaces tagList. An empty result hides the tag tab so it cannot open
        // an empty sheet, and a non-empty result shows it again.
        TeacherFilterOperation.loadDefaultTags(activity, object : TeacherFilterOperation.OnGetFilterableTags {
            override fun onTagsLoaded(tagList: ArrayList<FilterableTag>) {
                this@OfficialCourseSelectTeacherNewFragment.tagList.clear()
                if (tagList.isEmpty()) {
                    dataBindingView.flTitleFilter.visibility = View.GONE
                } else {
                    dataBindingView.flTitleFilter.visibility = View.VISIBLE
                    this@OfficialCourseSelectTeacherNewFragment.tagList.addAll(tagList)
                }
            }
        })
        // The first load runs with no filter set, because every selection field still holds its
        // initial empty value.
        dataBindingView.teacherList.refresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reports the page event only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            UMAnalyticsHelper.reportEvent(
                context, false, 1, Util.buildJsonString(),
                "1.2_A850013_page.2_Default_area.2_A850014_ele")
        }
    }

    /**
     * 绑定筛选Tab、返回按钮的点击事件及列表滚动事件
     */
    private fun bindClickListeners() {
        dataBindingView.flCountryFilter.setOnClickListener {
            this.onCountryFilterClick(it)
        }

        dataBindingView.flGenderFilter.setOnClickListener {
            this.onGenderFilterClick(it)
        }

        dataBindingView.flTimeFilter.setOnClickListener {
            this.onTimeFilterClick(it)
        }

        dataBindingView.flTitleFilter.setOnClickListener {
            this.onTagFilterClick(it)
        }

        dataBindingView.navBar.setBackViewClickListener {
            this.onBackClick(it)
        }

        // Only the move to the idle scroll state is reported, so one fling gives one event.
        // onScroll is left empty.
        dataBindingView.teacherList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    UMAnalyticsHelper.reportEvent(
                        context, false, 5, Util.buildJsonString(),
                        "1.2_A850013_page.2_Default_area.2_A850015_ele"
                    )
                }
            }

            override fun onScroll(
                view: AbsListView?, firstVisibleItem: Int,
                visibleItemCount: Int, totalItemCount: Int
            ) {

            }
        })
    }

    private fun onCountryFilterClick(view: View) {
        // showPopup runs first so that updateFilterLabels sees the new popupType; a second tap on
        // the same tab closes the sheet and puts the arrow back down.
        showPopup(1)
        updateFilterLabels()
        UMAnalyticsHelper.reportEvent(
            context, false, 2, Util.buildJsonString(),
            "1.2_A850013_page.2_Default_area.2_A850017_ele"
        )
        SensorsDataAutoTrackHelper.F(view)
    }

    private fun onGenderFilterClick(view: View) {
        showPopup(2)
        updateFilterLabels()
        UMAnalyticsHelper.reportEvent(
            context, false, 2, Util.buildJsonString(),
            "1.2_A850013_page.2_Default_area.2_A850018_ele"
        )
        SensorsDataAutoTrackHelper.F(view)
    }

    private fun onTimeFilterClick(view: View) {
        showPopup(3)
        updateFilterLabels()
        UMAnalyticsHelper.reportEvent(
            context, false, 2, Util.buildJsonString(),
            "1.2_A850013_page.2_Default_area.2_A850019_ele"
        )
        SensorsDataAutoTrackHelper.F(view)
    }

    private fun onTagFilterClick(view: View) {
        showPopup(4)
        updateFilterLabels()
        UMAnalyticsHelper.reportEvent(
            context, false, 2, Util.buildJsonString(),
            "1.2_A850013_page.2_Default_area.2_A850020_ele"
        )
        SensorsDataAutoTrackHelper.F(view)
    }

    private fun onBackClick(view: View) {
        // Goes back through the fragment transactor when there is one, and through the activity's
        // back handling otherwise.
        mFragmentTransactor?.transactBack() ?: activity?.onBackPressed()
        SensorsDataAutoTrackHelper.F(view)
    }

    /**
     * 刷新顶部Tab labels，与实际筛选值和filter显示隐藏状态同步
     */
    private fun updateFilterLabels() {
        // A set filter turns its tab label to c_32d2ff and shows the chosen value. An unset filter
        // returns to c_555555 and the default label.
        selectedCountry?.let {
            dataBindingView.textCountryFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_32d2ff))
            dataBindingView.textCountryFilter.text = it.countryName
        } ?: run {
            dataBindingView.textCountryFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_555555))
            dataBindingView.textCountryFilter.setText(R.string.official_course_filter_country)
        }

        selectedGender?.let {
            dataBindingView.textGenderFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_32d2ff))
            dataBindingView.textGenderFilter.text = it.genderLabel
        } ?: run {
            dataBindingView.textGenderFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_555555))
            dataBindingView.textGenderFilter.setText(R.string.official_course_filter_gender)
        }

        // Tag and time tabs show a generic "selected" label rather than the chosen values, since
        // several tags or a range do not fit the tab.
        if (selectedTagIds.isNotEmpty()) {
            dataBindingView.textTitleFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_32d2ff))
            dataBindingView.textTitleFilter.setText(R.string.official_course_filter_selected)
        } else {
            dataBindingView.textTitleFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_555555))
            dataBindingView.textTitleFilter.setText(R.string.official_course_filter_title)
        }
        // An unset time is stored as both bounds being 0; any non-zero bound counts as a chosen
        // range.
        if (selectedTime.startTime == 0L && selectedTime.endTime == 0L) {
            dataBindingView.textTimeFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_555555))
            dataBindingView.textTimeFilter.setText(R.string.official_course_filter_time)
        } else {
            dataBindingView.textTimeFilter.setTextColor(ResourcesUtils.getColor(context, R.color.c_32d2ff))
            dataBindingView.textTimeFilter.setText(R.string.official_course_filter_selected)
        }

        // Every arrow is reset to point down first, so only the tab matching popupType points up
        // below; popupType 0 leaves all four pointing down.
        dataBindingView.textCountryFilter.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.arrow_down, 0
        )
        dataBindingView.textGenderFilter.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.arrow_down, 0
        )
        dataBindingView.textTimeFilter.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.arrow_down, 0
        )
        dataBindingView.textTitleFilter.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.arrow_down, 0
        )
        when (popupType) {
            1 -> dataBindingView.textCountryFilter.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.arrow_up, 0
            )
            2 -> dataBindingView.textGenderFilter.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.arrow_up, 0
            )
            3 -> dataBindingView.textTimeFilter.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.arrow_up, 0
            )
            4 -> dataBindingView.textTitleFilter.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.arrow_up, 0
            )
        }
    }

    /**
     * 展开对应类型的筛选弹窗，再次点击同一类型则收起
     */
    private fun showPopup(@PopupTeacherFilterType type: Int) {
        // Both popup kinds are closed before anything else, so at most one is ever shown and a tap
        // on the same tab needs no further work.
        dataBindingView.popupTeacherFilter.visibility = View.GONE
        timeSelectSheet?.dismiss(true)
        // Toggles the popup: tapping country twice sets popupType from 0 to 1 and shows the sheet,
        // then finds 1 == 1, resets it to 0 and returns with everything hidden.
        if (type == popupType) {
            popupType = 0
            return
        }
        popupType = type

        val popupMarginHorizontal = ResourcesUtils.getDimension(context, R.dimen.space_9).toInt()
        val locationOnScreen = intArrayOf(0, 0)
        val popupList = arrayListOf<PopUpActionSheet.PopupItem>()

        var extraMarginHorizontal = 0
        // On a pad in landscape the tab's x position is shifted left by 0.618 of the raw screen
        // width. For example, on a 2000 px wide screen with the tab at x 1400 and space_9 at 27
        // px, the country marginStart is 1400 - 1236 - 27 = 137.
        val screenWidth = ScreenUtils.getRawScreenSize(context)[0]
        val screenHeight = ScreenUtils.getRawScreenSize(context)[1]
        if (PadManager.instance().isPad()) {
            if (screenWidth > screenHeight) {
                extraMarginHorizontal = (ScreenUtils.getRawScreenSize(context)[0] * 0.618).toInt()
            }
        }

        when (popupType) {
            1 -> {
                dataBindingView.popupTeacherFilter.visibility = View.VISIBLE
                dataBindingView.popupTeacherFilter.setDividerVisible(false)
                dataBindingView.textCountryFilter.getLocationOnScreen(locationOnScreen)
                // Each item id is the country's index, so ids[0] maps straight back through
                // countryList[ids[0]]. With no country chosen, indexOf(null) gives -1 and no row
                // is marked as selected.
                countryList.forEach {
                    popupList.add(
                        PopUpActionSheet.PopupItem(
                            countryList.indexOf(it),
                            it.countryName,
                            0
                        )
                    )
                }
                dataBindingView.popupTeacherFilter.setSelectedItems(
                    arrayListOf(
                        countryList.indexOf(selectedCountry)
                    ), ResourcesUtils.getColor(context, R.color.c_32d2ff)
                )
                // With no confirm button the sheet reports a choice as soon as a row is tapped. An
                // empty ids list keeps the previous country, and the filter then gets that
                // country's code or an empty code.
                dataBindingView.popupTeacherFilter.setConfirmButton(false)
                dataBindingView.popupTeacherFilter.setItems(popupList, object :
                    PopUpActionSheet.OnPopupActionSheetItem {
                    override fun onItemsSelected(ids: ArrayList<Int>) {
                        if (ids.isNotEmpty()) {
                            selectedCountry = countryList[ids[0]]
                        }
                        popupType = 0
                        updateFilterLabels()
                        mFilterableTeacherList.setCountry(selectedCountry?.countryCode ?: "")
                    }
                })
                // The popup view is shared with the tag case, which anchors it to the parent's
                // end, so those rules are removed before the view is aligned to the start again.
                val layoutParams =
                    dataBindingView.popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams?.marginStart =
                    locationOnScreen[0] - extraMarginHorizontal - popupMarginHorizontal
                layoutParams?.bottomMargin = 0
                // Places the sheet's arrow at the middle of the country tab, measured from the
                // sheet's start edge.
                dataBindingView.popupTeacherFilter.setArrowPosition(
                    0, Gravity.START or Gravity.LEFT,
                    dataBindingView.textCountryFilter.measuredWidth / 2
                )
            }
            2 -> {
                // Works like the country case, but ids index into mFilterableGenderList and the
                // filter gets gender 1 or 2, or 0 when none is chosen. The margin leaves out
                // popupMarginHorizontal, and the arrow is centred.
                dataBindingView.popupTeacherFilter.visibility = View.VISIBLE
                dataBindingView.popupTeacherFilter.setDividerVisible(false)
                dataBindingView.textGenderFilter.getLocationInWindow(locationOnScreen)
                mFilterableGenderList.forEach {
                    popupList.add(
                        PopUpActionSheet.PopupItem(
                            mFilterableGenderList.indexOf(it),
                            it.genderLabel,
                            0
                        )
                    )
                }
                dataBindingView.popupTeacherFilter.setSelectedItems(
                    arrayListOf(
                        mFilterableGenderList.indexOf(selectedGender)
                    ), ResourcesUtils.getColor(context, R.color.c_32d2ff)
                )
                dataBindingView.popupTeacherFilter.setConfirmButton(false)
                dataBindingView.popupTeacherFilter.setItems(popupList, object :
                    PopUpActionSheet.OnPopupActionSheetItem {
                    override fun onItemsSelected(ids: ArrayList<Int>) {
                        if (ids.isNotEmpty()) {
                            selectedGender = mFilterableGenderList[ids[0]]
                        }
                        popupType = 0
                        updateFilterLabels()
                        mFilterableTeacherList.setGender(selectedGender?.gender ?: 0)
                    }
                })
                val layoutParams =
                    dataBindingView.popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams?.marginStart = locationOnScreen[0] - extraMarginHorizontal
                layoutParams?.bottomMargin = 0
                dataBindingView.popupTeacherFilter.setArrowPosition(
                    0, Gravity.CENTER_HORIZONTAL, 0
                )
            }

            3 -> {
                // The time filter uses its own sheet anchored to flTimeFilter and preset with the
                // current range. It is kept in timeSelectSheet so the next showPopup can dismiss
                // it, and mActivity must be non-null here.
                timeSelectSheet = PopUpTimeSelectSheet(
                    mActivity!!,
                    Gravity.NO_GRAVITY,
                    Gravity.START,
                    dataBindingView.textTimeFilter.measuredWidth,
                    selectedTime.startTime,
                    selectedTime.endTime,
                    dataBindingView.flTimeFilter,
                    object : PopUpTimeSelectSheet.OnPopupTimeSelected {
                        override fun onTimeCleared() {
                            // The date picker runs from now plus one day to 365 days after that,
                            // with tomorrow preselected; its result comes back through
                            // onDateTimeSelected.
                            val minTime = Date(Date().time + TimeUnit.DAYS.toMillis(1))
                            DateTimeDialog.Builder(context as FragmentActivity)
                                .setType(2)
                                .setPickerOptions(PickerOptions.Builder()
                                    .setStartDate(minTime)
                                    .setSelectedDate(minTime)
                                    .setEndDate(Date(minTime.time + TimeUnit.DAYS.toMillis(365)))
                                    .setCyclic(false)
                                    .setOutSideCancelable(true)
                                    .build()
                                )
                                .setDateTimeListener(this@OfficialCourseSelectTeacherNewFragment)
                                .show()
                        }

                        override fun onTimeRangeSelected(start: Long, end: Long) {
                            // The range is stored and popupType is cleared before the labels are
                            // redrawn, so the time tab turns blue with its arrow pointing down.
                            selectedTime.startTime = start
                            selectedTime.endTime = end
                            popupType = 0
                            mFilterableTeacherList.setTimeRange(start, end)
                            updateFilterLabels()
                        }
                    }
                ).apply {
                    show()
                    // Without this reset, dismissing the sheet by other means would leave
                    // popupType at 3, and the next tap on the time tab would only close it instead
                    // of opening it.
                    setOnDismissListener(IDialog.OnDismissListener { dialog ->
                        onPopupDismissed(dialog)
                    })
                }
            }

            4 -> {
                dataBindingView.popupTeacherFilter.visibility = View.VISIBLE
                dataBindingView.popupTeacherFilter.setDividerVisible(false)
                // Item ids here are tag ids, not indexes. Selected tags are inserted at the front,
                // so their order is reversed: with tags A, B, C and B and C selected, the list
                // reads C, B, A.
                tagList.forEach {
                    val id = it.tagId
                    val name = it.tagName
                    if (selectedTagIds.contains(id)) {
                        popupList.add(0, PopUpActionSheet.PopupItem(id, name, 0))
                    } else {
                        popupList.add(PopUpActionSheet.PopupItem(id, name, 0))
                    }
                }
                dataBindingView.popupTeacherFilter.setSelectedItems(
                    selectedTagIds, ResourcesUtils.getColor(context, R.color.c_32d2ff)
                )
                // The tag sheet is the only one with a confirm button, so several tags can be
                // chosen at once. The callback replaces selectedTagIds with the ids it receives,
                // and an empty list clears the tag filter.
                dataBindingView.popupTeacherFilter.setConfirmButton(
                    true, getString(R.string.confirm), ResourcesUtils.getColor(context, R.color.c_32d2ff)
                )
                dataBindingView.popupTeacherFilter.setItems(popupList, object :
                    PopUpActionSheet.OnPopupActionSheetItem {
                    override fun onItemsSelected(ids: ArrayList<Int>) {
                        selectedTagIds.clear()
                        selectedTagIds.addAll(ids)
                        popupType = 0
                        updateFilterLabels()
                        mFilterableTeacherList.setTagIds(ids)
                    }
                })
                // Anchors the sheet to the parent's end edge, undoing the start rules that the
                // country and gender cases add to this same view.
                val layoutParams =
                    dataBindingView.popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams?.marginEnd =
                    ResourcesUtils.getDimension(context, R.dimen.space_15).toInt()
                layoutParams?.bottomMargin =
                    ResourcesUtils.getDimension(context, R.dimen.space_150).toInt()
                dataBindingView.popupTeacherFilter.setArrowPosition(
                    0, Gravity.END,
                    dataBindingView.textTitleFilter.measuredWidth / 2
                )
            }
        }
    }

    private fun onPopupDismissed(dialog: IDialog) {
        // Called when the time sheet closes for any reason, so the tab arrows always match the
        // popup that is actually shown.
        popupType = 0
        updateFilterLabels()
    }

    /** 时段选择回调 */
    override fun onDateTimeSelected(date: Date, tag: String?) {
        // Converts the picked date from milliseconds to whole seconds before passing it to the
        // time sheet; for example, 1,000,500 ms becomes 1000.
        val newTime = date.time / 1000
        timeSelectSheet?.setCustomTime(newTime)
    }

    /**
     * 列表中选中老师，跳转到老师个人页
     */
    override fun onTeacherSelected(info: ServicerProfile?) {
        // If a filter sheet was open, the tap only closes it. Otherwise the teacher's profile
        // opens through ProfileService, and the safe cast makes this do nothing when no such
        // service is found.
        if (!hidePopupIfShowing()) {
            (ARouter.getInstance().build("/talk/service/profile").navigation() as? ProfileService)
                ?.openProfileWithSource(context, info, true, "选择老师列表")
        }
    }

    /**
     * 列表中选取老师
     */
    override fun onSelectedTeacher(info: MemberInfo?): Boolean {
        // Returns true when the choice was handled, and false when the tap only closed an open
        // filter sheet.
        if (!hidePopupIfShowing()) {
            // Purchase info is updated only in select mode (non-zero request number), with 0 and
            // the teacher id passed alongside the routed course values and an empty callback.
            if (mSelectTeacherSerialNumber != 0L && info != null) {
                (ARouter.getInstance().build("/trade/service/update/purchase/info").navigation() as? TradeService)
                    ?.updatePurchaseInfo(
                        courseId, sid, stype, ctype, 0, info.id, {})
            }
            if (info != null) {
                // The bind notice is sent for any non-null teacher, whether or not select mode is
                // on.
                SingleClassAppointmentUtils.notifyUserBind(courseId, info, "选择老师列表")
            }
            return true
        }
        return false
    }

    /**
     * 筛选框正在显示时将其隐藏，返回是否做了隐藏
     */
    fun hidePopupIfShowing(): Boolean {
        // Only the shared sheet is checked and it must be resumed. An open time sheet does not
        // count, so in that case this returns false and leaves the time sheet open.
        if (isResumed && dataBindingView.popupTeacherFilter.visibility == View.VISIBLE) {
            dataBindingView.popupTeacherFilter.visibility = View.GONE
            popupType = 0
            updateFilterLabels()
            return true
        }
        return false
    }
}
