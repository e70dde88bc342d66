/*
 * Shows the teachers available for one course in a refreshable list, and lets the user narrow that
 * list by country, gender, time range and tags through two pop-up sheets placed next to the filter
 * headers. onCreateView reads the arguments written by newInstance, binds the views, builds
 * FilterableTeacherList for the course id and attaches the adapter. onViewCreated then registers
 * the country and tag listeners on CourseFilterData and starts the first refresh. A header click
 * opens or toggles a sheet through filterType, and each sheet's selection stores the choice,
 * redraws the headers and calls the matching filter on the list. A teacher tap first closes any
 * open sheet, and only when none was open does it publish a selection event or open the profile.
 */
package cn.obvalia.talk.module.course.detail.single.official

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import b.a.a.c_2
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.model.CourseCountry
import cn.obvalia.talk.module.course.model.CourseEvent
import cn.obvalia.talk.module.course.model.CourseGender
import cn.obvalia.talk.module.course.model.CourseTag
import cn.obvalia.talk.module.course.model.CourseTimeRange
import cn.obvalia.talk.module.course.model.list.FilterableTeacherList
import cn.obvalia.talk.module.course.operation.CourseFilterData
import cn.obvalia.talk.utils.route.MemberProfileNavigator
import cn.obvalia.talk.utils.widgets.PopUpActionSheet
import cn.obvalia.talk.utils.widgets.PopUpTimeSelectSheet
import com.github.jjobes.slidedatetimepicker.d_2
import com.github.jjobes.slidedatetimepicker.e
import com.obvalia.classroom.ClassRoomUser
import com.obvalia.talk.profile.model.UserProfile
import com.obvalia.utils.EventMessage
import java.util.Date

/**
 * Serves as the adapter's callback for teacher taps and as a d_2 implementation, so it also
 * receives the two a methods at the end of the class.
 */
class OfficialCourseSelectTeacherNewFragment : Fragment(),
        TeacherAdapterCallbackHolder.TeacherAdapterCallback, d_2 {

    /**
     * Built in onCreateView from courseId. It is the data source given to both the adapter and
     * qvTeachers, and every filterBy call goes to it.
     */
    private lateinit var filterableTeacherList: FilterableTeacherList

    private lateinit var filterableTeacherAdapter: FilterableTeacherAdapter
    private lateinit var popupTeacherFilter: PopUpActionSheet
    private lateinit var textTitleFilter: TextView
    private lateinit var flTitleFilter: FrameLayout
    private lateinit var qvTeachers: QueryListView
    private lateinit var textGenderFilter: TextView
    private lateinit var flGenderFilter: FrameLayout
    /**
     * Teacher taken from the arguments and passed to the adapter; it is null when absent or not a
     * ClassRoomUser.
     */
    private var currentTeacher: ClassRoomUser? = null

    /**
     * Read from the arguments and 0 when missing. A non-zero value switches the adapter into
     * current-course-teacher mode, and the value is echoed in TeacherSelectedEvent.
     */
    private var requestNumber = 0L
    private var courseId = 0L
    // open filter sheet: 0 none, 1 country, 2 gender, 3 time, 4 tag
    private var filterType = 0
    /**
     * Built in onCreateView from string resources with values 1 and 2. Its indexes double as the
     * sheet's item ids.
     */
    private lateinit var genderList: ArrayList<CourseGender>
    /**
     * Filled only by the country listener. Positions serve as item ids, so a returned id maps
     * straight back through countryList[id].
     */
    private val countryList = ArrayList<CourseCountry>()
    private val tagList = ArrayList<CourseTag>()
    private var selectedCountry: CourseCountry? = null
    private var selectedGender: CourseGender? = null
    /**
     * Holds tag ids, not indexes, as the multi-select result of the tag sheet; an empty list means
     * no tag filter.
     */
    private var selectedTagIds = ArrayList<Int>()

    private lateinit var flCountryFilter: FrameLayout
    private lateinit var textCountryFilter: TextView

    private lateinit var flTimeFilter: FrameLayout
    private lateinit var textTimeFilter: TextView
    private lateinit var popupTimeFilter: PopUpTimeSelectSheet
    /**
     * A start and end that are both zero mean no time filter to updateFilterViews; onConfirm
     * changes this single instance in place.
     */
    private val selectedTimeRange = CourseTimeRange(0L, 0L)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after onCreateView has bound the views these callbacks touch. Each country
        // load clears the local list first, so a reload replaces earlier entries. An empty result
        // hides the header and leaves the list empty.
        CourseFilterData.setCountryListListener(object : CourseFilterData.CountryListListener{
            override fun onCountriesLoaded(countryList: ArrayList<CourseCountry>) {
                this@OfficialCourseSelectTeacherNewFragment.countryList.clear()
                // the country filter is hidden for this one course
                if (countryList.isEmpty() || courseId == 300865594013722L) {
                    flCountryFilter.visibility = View.GONE
                } else {
                    flCountryFilter.visibility = View.VISIBLE
                    this@OfficialCourseSelectTeacherNewFragment.countryList.addAll(countryList)
                }
            }

        })

        // Tags follow the same pattern: clear, then either hide the tag header on an empty result
        // or show it and copy the tags.
        CourseFilterData.setTagListListener(object : CourseFilterData.TagListListener {
            override fun onTagsLoaded(tagList: ArrayList<CourseTag>) {
                this@OfficialCourseSelectTeacherNewFragment.tagList.clear()
                if (tagList.isEmpty()) {
                    flTitleFilter.visibility = View.GONE
                } else {
                    flTitleFilter.visibility = View.VISIBLE
                    this@OfficialCourseSelectTeacherNewFragment.tagList.addAll(tagList)
                }
            }
        })

        // First load of the teacher list, through the adapter attached in onCreateView.
        qvTeachers.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val viewRoot = inflater.inflate(R.layout.fragment_official_course_select_teacher_new,
                container, false)

        flCountryFilter = viewRoot.findViewById(R.id.fl_country_filter)
        textCountryFilter = viewRoot.findViewById(R.id.text_country_filter)

        flGenderFilter = viewRoot.findViewById(R.id.fl_gender_filter)
        textGenderFilter = viewRoot.findViewById(R.id.text_gender_filter)

        flTimeFilter = viewRoot.findViewById(R.id.fl_time_filter)
        textTimeFilter = viewRoot.findViewById(R.id.text_time_filter)

        flTitleFilter = viewRoot.findViewById(R.id.fl_title_filter)
        textTitleFilter = viewRoot.findViewById(R.id.text_title_filter)
        popupTeacherFilter = viewRoot.findViewById(R.id.popup_teacher_filter)
        popupTimeFilter = viewRoot.findViewById(R.id.popup_time_filter)

        qvTeachers = viewRoot.findViewById(R.id.qv_teachers)

        // Gender choices are defined locally: male maps to 1 and female to 2, and these are the
        // values later sent to filterByGender.
        genderList = arrayListOf(
                CourseGender(1, getString(R.string.gender_male)),
                CourseGender(2, getString(R.string.gender_female))
        )
        currentTeacher = arguments?.getSerializable("currentTeacher") as? ClassRoomUser
        // Missing arguments give 0 for both numbers, and courseId 0 still builds a list model.
        requestNumber = arguments?.getLong("requestNumber", 0L) ?: 0L
        courseId = arguments?.getLong("courseId", 0L) ?: 0L
        filterableTeacherList = FilterableTeacherList(courseId)

        // Order matters here, because the adapter needs filterableTeacherList and currentTeacher,
        // both set just above.
        initTeacherAdapter()
        bindFilterClicks()

        return viewRoot
    }

    private fun initTeacherAdapter() {
        // Runs only while the fragment has a context. Without one, neither the adapter nor the
        // loader is set, and the lateinit adapter stays uninitialised.
        context?.let {
            filterableTeacherAdapter = FilterableTeacherAdapter(it, this.currentTeacher,
                    this, filterableTeacherList)
            filterableTeacherAdapter.setIsCurrentCourseTeacher(requestNumber != 0L)
            // Links the list model and the adapter to the query view, so refresh() in
            // onViewCreated loads through them.
            qvTeachers.setLoaderAdapter(filterableTeacherList, filterableTeacherAdapter)
            (qvTeachers.refreshableView as ListView).setDivider(ResourceUtils.getDrawable(context, R.color.bg_divider_new))
            (qvTeachers.refreshableView as ListView).setDividerHeight(ResourceUtils.getDimension(context, R.dimen.space_1px).toInt())
        }
    }

    /**
     * All four headers share one pattern: track the click, open or toggle the sheet for type 1 to
     * 4, then redraw the headers so the open one shows an up arrow.
     */
    private fun bindFilterClicks() {
        flCountryFilter.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.track(v)
                showFilterSheet(1)
                updateFilterViews()
            }
        })

        flGenderFilter.setOnClickListener(object : View.OnClickListener{
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.track(v)
                showFilterSheet(2)
                updateFilterViews()
            }
        })

        flTimeFilter.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.track(v)
                showFilterSheet(3)
                updateFilterViews()
            }

        })

        flTitleFilter.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.track(v)
                showFilterSheet(4)
                updateFilterViews()
            }
        })
    }

    /**
     * Both sheets are hidden first, so at most one is ever visible. Picking the type that is
     * already open only resets filterType to 0 and returns, which closes it; for example,
     * filterType 2 with type 2 gives 0 and both sheets gone. Any other type fills its sheet, sets
     * a selection listener and positions the sheet next to its header.
     */
    private fun showFilterSheet(type: Int) {
        popupTeacherFilter.visibility = View.GONE
        popupTimeFilter.visibility = View.GONE
        if (type == filterType) {
            filterType = 0
            return
        }
        filterType = type
        // Subtracted from the country header's screen x when placing the sheet.
        val margin = ResourceUtils.getDimension(context, R.dimen.space_9).toInt()
        val locations = IntArray(2)
        val items = ArrayList<PopUpActionSheet.ActionItem>()
        when (filterType) {
            1 -> {
                popupTeacherFilter.visibility = View.VISIBLE
                textCountryFilter.getLocationOnScreen(locations)
                for (country in countryList) {
                    // Item ids are list indexes, so onSelected can read countryList[ids[0]]
                    // directly.
                    items.add(PopUpActionSheet.ActionItem(countryList.indexOf(country), country.name, 0))
                }
                // indexOfFirst yields -1 when no country has been chosen yet, so the selection
                // list then holds -1.
                popupTeacherFilter.setSelection(arrayListOf(countryList.indexOfFirst { it == selectedCountry }),
                        ResourceUtils.getColor(context, R.color.main_yellow))
                popupTeacherFilter.setConfirmButton(false)
                popupTeacherFilter.setItems(items, object : PopUpActionSheet.SelectionListener {
                    override fun onSelected(ids: ArrayList<Int>) {
                        // An empty id list keeps the previous country. Either way the sheet state
                        // resets and the list is filtered, with an empty code when no country was
                        // ever chosen.
                        if (ids.isNotEmpty()) {
                            selectedCountry = countryList[ids[0]]
                        }
                        filterType = 0
                        updateFilterViews()
                        filterableTeacherList.filterByCountry(selectedCountry?.code ?: "")
                    }
                })
                // The tag sheet shares this view and sets end rules, so those are removed before
                // anchoring to the start edge. The offset is the header's screen x minus the
                // margin; a header at x=120 with a margin of 18 gives marginStart 102.
                val countryRuleLp = popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                countryRuleLp?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                countryRuleLp?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                countryRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_START)
                countryRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                countryRuleLp?.marginStart = locations[0] - margin
                countryRuleLp?.bottomMargin = 0
                // Points the arrow at the middle of the country header.
                popupTeacherFilter.setArrowGravity(0,
                        Gravity.START, textCountryFilter.measuredWidth / 2)
            }

            2 -> {
                popupTeacherFilter.visibility = View.VISIBLE
                // Unlike the country case, this uses window coordinates and no margin, and the
                // arrow is centred.
                textGenderFilter.getLocationInWindow(locations)
                for (gender in genderList) {
                    items.add(PopUpActionSheet.ActionItem(genderList.indexOf(gender), gender.name, 0))
                }
                popupTeacherFilter.setSelection(arrayListOf(genderList.indexOfFirst { it == selectedGender }),
                        ResourceUtils.getColor(context, R.color.main_yellow))
                popupTeacherFilter.setConfirmButton(false)
                popupTeacherFilter.setItems(items, object : PopUpActionSheet.SelectionListener {
                    override fun onSelected(ids: ArrayList<Int>) {
                        if (ids.isNotEmpty()) {
                            // ids[0] is a genderList index, so filterByGender receives 1 or 2, or
                            // 0 when nothing has been chosen.
                            selectedGender = genderList[ids[0]]
                        }
                        filterType = 0
                        updateFilterViews()
                        filterableTeacherList.filterByGender(selectedGender?.value ?: 0)
                    }
                })
                val countryRuleLp = popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                countryRuleLp?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                countryRuleLp?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                countryRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_START)
                countryRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                countryRuleLp?.marginStart = locations[0]
                countryRuleLp?.bottomMargin = 0
                popupTeacherFilter.setArrowGravity(0,
                        Gravity.CENTER_HORIZONTAL, 0)
            }

            3 -> {
                popupTimeFilter.visibility = View.VISIBLE
                // The time sheet is a separate view and only gets start rules added; its
                // marginStart equals the header's window x.
                textTimeFilter.getLocationInWindow(locations)
                val timeRangeRuleLp = popupTimeFilter.layoutParams as RelativeLayout.LayoutParams?
                timeRangeRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_START)
                timeRangeRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                timeRangeRuleLp?.marginStart = locations[0]
                popupTimeFilter.setArrowGravity(0,
                        Gravity.START, textTimeFilter.measuredWidth / 2, object : PopUpTimeSelectSheet.TimeSelectListener {
                    // The confirmed bounds are stored so updateFilterViews can show the selected
                    // state, and then the list is filtered by them.
                    override fun onConfirm(start: Long, end: Long) {
                        selectedTimeRange.startTime = start
                        selectedTimeRange.endTime = end
                        filterType = 0
                        filterableTeacherList.filterByTime(start, end)
                        updateFilterViews()
                    }

                    override fun onPickRequested() {
                        // 24*60*60*1000 = 86,400,000 ms, which fits in an Int before toLong, so
                        // tomorrow is the current moment plus one day.
                        val tomorrow = Date(Date().time + (24 * 60 * 60 * 1000).toLong())
                        // Requires the host activity to be a BaseActivity, because its fragment
                        // manager is reached through this cast.
                        val picker = (context as BaseActivity).supportFragmentManager
                        // This fragment enters the chain as the d_2 receiver, so the result
                        // returns through a(date, text) below; tomorrow is passed to both b and a.
                        e.a_2(picker, "YY/MM/DD HH:mm")
                                .a(this@OfficialCourseSelectTeacherNewFragment)
                                .c(true)
                                .a(ResourceUtils.getColor(context, R.color.main_green))
                                .b(tomorrow)
                                .a(tomorrow)
                                .a()
                                .a()
                    }
                })
            }

            // Tag items use tag ids rather than indexes. Chosen tags are inserted at 0, so they
            // lead the list in reverse order; for example, tags 5, 7, 9 with 5 and 9 chosen give
            // 9, 5, 7.
            4 -> {
                popupTeacherFilter.visibility = View.VISIBLE
                for (tag in tagList) {
                    if (selectedTagIds.contains(tag.id)) {
                        items.add(0, PopUpActionSheet.ActionItem(tag.id, tag.name, 0))
                    } else {
                        items.add(PopUpActionSheet.ActionItem(tag.id, tag.name, 0))
                    }
                }
                popupTeacherFilter.setSelection(selectedTagIds, ResourceUtils.getColor(context, R.color.main_yellow))
                // Tags are multi-select, so unlike the other sheets this one shows a confirm
                // button.
                popupTeacherFilter.setConfirmButton(true, getString(R.string.confirm),
                        ResourceUtils.getColor(context, R.color.main_blue))
                popupTeacherFilter.setItems(items, object : PopUpActionSheet.SelectionListener {
                    override fun onSelected(ids: ArrayList<Int>) {
                        // The previous choice is replaced wholesale. An empty ids list clears the
                        // tag filter and returns the header to its default text.
                        selectedTagIds.clear()
                        selectedTagIds.addAll(ids)
                        filterType = 0
                        updateFilterViews()
                        filterableTeacherList.filterByTags(ids)
                    }
                })

                // The tag sheet anchors to the end edge and sits higher through bottomMargin, so
                // start rules left by the country or gender case are removed first.
                val titleRuleLp = popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                titleRuleLp?.removeRule(RelativeLayout.ALIGN_PARENT_START)
                titleRuleLp?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                titleRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_END)
                titleRuleLp?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                titleRuleLp?.marginEnd = ResourceUtils.getDimension(context, R.dimen.space_15).toInt()
                titleRuleLp?.bottomMargin = ResourceUtils.getDimension(context, R.dimen.space_150).toInt()
                popupTeacherFilter.setArrowGravity(0,
                        Gravity.END, textTitleFilter.measuredWidth / 2)
            }
        }
    }

    /**
     * Recomputes all four headers from state. A chosen value turns the text yellow; country and
     * gender show the chosen name, while tags and time show a generic selected label. Every arrow
     * is reset to down, and then only the header matching filterType gets an up arrow, so
     * filterType 0 leaves them all down.
     */
    private fun updateFilterViews() {
        if (selectedCountry != null) {
            textCountryFilter.setTextColor(ResourceUtils.getColor(context, R.color.main_yellow))
            textCountryFilter.text = selectedCountry?.name
        } else {
            textCountryFilter.setTextColor(ResourceUtils.getColor(context, R.color.text_color_22))
            textCountryFilter.setText(R.string.official_course_filter_country)
        }

        if (selectedGender != null) {
            textGenderFilter.setTextColor(ResourceUtils.getColor(context, R.color.main_yellow))
            textGenderFilter.text = selectedGender?.name
        } else {
            textGenderFilter.setTextColor(ResourceUtils.getColor(context, R.color.text_color_22))
            textGenderFilter.setText(R.string.official_course_filter_gender)
        }

        if (selectedTagIds.isNotEmpty()) {
            textTitleFilter.setTextColor(ResourceUtils.getColor(context, R.color.main_yellow))
            textTitleFilter.setText(R.string.official_course_filter_selected)
        } else {
            textTitleFilter.setTextColor(ResourceUtils.getColor(context, R.color.text_color_22))
            textTitleFilter.setText(R.string.official_course_filter_title)
        }

        // Only both bounds at zero count as unset; a single non-zero bound marks the time filter
        // as selected.
        if (selectedTimeRange.startTime == 0L && selectedTimeRange.endTime == 0L) {
            textTimeFilter.setTextColor(ResourceUtils.getColor(context, R.color.text_color_22))
            textTimeFilter.setText(R.string.official_course_filter_time)
        } else {
            textTimeFilter.setTextColor(ResourceUtils.getColor(context, R.color.main_yellow))
            textTimeFilter.setText(R.string.official_course_filter_selected)
        }

        textCountryFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_down, 0)
        textGenderFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_down, 0)
        textTimeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_down, 0)
        textTitleFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_down, 0)
        when (filterType) {

            1 -> textCountryFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.base_nav_arrow_up, 0)

            2 -> textGenderFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.base_nav_arrow_up, 0)

            4 -> textTitleFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.base_nav_arrow_up, 0)

            3 -> textTimeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.base_nav_arrow_up, 0)
        }
    }

    /**
     * Returns true only when the tap produced an event. If a sheet was open, the tap just closes
     * it and false is returned.
     */
    override fun onSelectTeacher(teacher: UserProfile?): Boolean {
        if (!closeFilterSheets()) {
            val event = EventMessage<TeacherSelectedEvent>(CourseEvent.kEventSelectTeacher)
            event.setData(TeacherSelectedEvent(teacher = teacher,
                    courseId = courseId, requestNumber = requestNumber))
            // The event carries the teacher, the course id and the request number, and is handed
            // to c_2.a().d.
            c_2.a().d(event)
            return true
        }
        return false
    }

    override fun onTeacherAvatarClick(teacher: UserProfile?) {
        if (!closeFilterSheets()) {
            // The profile opens only when this tap did not have to close a sheet.
            MemberProfileNavigator.openProfile(context, teacher as ClassRoomUser?)
        }
    }

    /**
     * Closes whichever sheet is showing, but only while the fragment is resumed, and reports
     * whether it did; callers treat true as the input having been used up.
     */
    fun closeFilterSheets(): Boolean {
        if (isResumed && (popupTeacherFilter.visibility == View.VISIBLE
                || popupTimeFilter.visibility == View.VISIBLE)) {
            popupTimeFilter.visibility = View.GONE
            popupTeacherFilter.visibility = View.GONE
            filterType = 0
            updateFilterViews()
            return true
        }
        return false
    }

    companion object {
        /**
         * Values are stored with putSerializable, and onCreateView reads both numbers back with
         * getLong under the same keys.
         */
        fun newInstance(currentTeacher: ClassRoomUser?, courseId: Long, requestNumber: Long):
                OfficialCourseSelectTeacherNewFragment {
            val fragment = OfficialCourseSelectTeacherNewFragment()
            val bundle = Bundle()
            bundle.putSerializable("currentTeacher", currentTeacher)
            bundle.putSerializable("courseId", courseId)
            bundle.putSerializable("requestNumber", requestNumber)
            fragment.arguments = bundle
            return fragment
        }

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
        private annotation class PopupTeacherFilterType
    }

    /**
     * Receives the date from the chain built in onPickRequested and ignores a null date.
     * Milliseconds are divided by 1000 into seconds for selectTime; for example, 90,000 ms gives
     * 90.
     */
    override fun a(date: Date?, text: String?) {
        if (date != null) {
            popupTimeFilter.selectTime(date.time / 1000)
        }
    }

    /**
     * Empty body, so this callback triggers nothing in the fragment.
     */
    override fun a() {

    }

}
