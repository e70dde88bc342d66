/*
 * Shows a list of teachers for an official course with four filters, and hands a picked teacher to
 * routed services. Route arguments land in the annotated fields. initData picks an endpoint from
 * selectTeacherType and builds the OfficialCourseTeacherFilterList, and initViews binds that list
 * to the recycler through the adapter. Each filter chip opens either the shared popupTeacherFilter
 * or a PopUpTimeSelectSheet. A pick is stored in a selected field, pushed into the list and
 * mirrored on the chips by refreshFilterLabels. currentFilterType tracks the open filter and is
 * reset to 0 whenever one closes. List changes reach onListUpdate while the fragment is registered
 * from onResume.
 */
package cn.obvalia.junior.appointment.selectteacher

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSelectTeacherNewBinding
import cn.obvalia.junior.appointment.selectteacher.interfaces.OnSelectedTeacherListener
import cn.obvalia.junior.appointment.selectteacher.interfaces.TableJump
import cn.obvalia.junior.appointment.selectteacher.interfaces.TableJumpUser
import cn.obvalia.junior.appointment.selectteacher.model.FilterableCountry
import cn.obvalia.junior.appointment.selectteacher.model.FilterableGender
import cn.obvalia.junior.appointment.selectteacher.model.FilterableTag
import cn.obvalia.junior.appointment.selectteacher.model.OfficialCourseTeacherFilterList
import cn.obvalia.junior.appointment.selectteacher.operation.TeacherFilterOperation
import cn.obvalia.junior.appointment.selectteacher.widget.PopUpTimeSelectSheet
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.picker.configure.PickerOptions
import com.obvalia.picker.dialog.DateTimeDialog
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.obvalia.talk.baseservice.service.TradeService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.dialog.IDialog
import java.util.Date
import me.jessyan.autosize.utils.ScreenUtils

@Route(
    path = "/junior_appointment/select/single/teacher/fragment",
    name = "官方课预约，选择老师外层fragment"
)
/**
 * The implemented interfaces make this fragment the receiver of teacher taps, date-time picks, the
 * tab-jump hook and list updates.
 */
class OfficialCourseSelectTeacherNewFragment : BaseFragment<FragmentOfficialCourseSelectTeacherNewBinding>(), OnSelectedTeacherListener,
    DateTimeDialog.DateTimeListener, TableJumpUser, BaseList.OnListUpdateListener {

    /**
     * Holds two fixed entries built in initData, with codes 1 and 2. Popup item ids are indexes
     * into this list, not the codes.
     */
    private lateinit var genderList: ArrayList<FilterableGender>
    /**
     * Created in initData. Every filter change is pushed into it and it drives the recycler, so it
     * must exist before initViews, onResume or onDestroy run.
     */
    private lateinit var filterableTeacherList: OfficialCourseTeacherFilterList
    /**
     * Filled asynchronously in onViewCreated. It stays empty for inter students, so the tag popup
     * then has no items.
     */
    private val tagList = arrayListOf<FilterableTag>()

    /**
     * Kept so showFilterPopup can dismiss it before opening any other filter, and so
     * onDateTimeSelected can push a custom time into it.
     */
    private var timeSelectSheet: PopUpTimeSelectSheet? = null

    /**
     * Set by setTableJump. It is null until then, and in that case a tap on the jump tab does
     * nothing.
     */
    private var tableJump: TableJump? = null
    private var adapter: OfficialCourseSelectTeachersNewAdapter? = null

    /**
     * Passed to the adapter in initViews. Like the fields below, it is filled by the ARouter
     * injector from the argument with the same key.
     */
    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null

    /**
     * Used to build the teacher list and also passed to the purchase-update and bind-teacher
     * calls.
     */
    @Autowired(name = "courseId")
    @JvmField
    var courseId: Long = 0

    //选老师申请单的编号
    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber: Long = 0

    //标识当前页面的入口
    @Autowired(name = "from")
    @JvmField
    var mFrom: Long = 0

    /**
     * sid, stype and ctype are only forwarded to updatePurchaseInfo.
     */
    @Autowired(name = "sid")
    @JvmField
    var sid: Long = 0

    @Autowired(name = "stype")
    @JvmField
    var stype: Int = 0

    @Autowired(name = "ctype")
    @JvmField
    var ctype: Int = 0

    /**
     * The values 1, 2 or 3 pick the endpoint in initData. A value of 3 also switches the
     * empty-list handling in onListUpdate to the empty view.
     */
    @Autowired(name = "selectTeacherType")
    @JvmField
    var selectTeacherType: Int = 1

    /**
     * Index passed to tableJump when the jump tab view is tapped.
     */
    @Autowired(name = "selectTeacherTabIndex")
    @JvmField
    var mSelectTeacherTabIndex: Int = 0

    /**
     * Chosen country and gender. Null means no filter, and the chip then shows its default text.
     */
    private var selectedCountry: FilterableCountry? = null
    private var selectedGender: FilterableGender? = null
    /**
     * 0 means no time filter, and refreshFilterLabels tests exactly that.
     */
    private var selectedTime: Long = 0
    /**
     * Records which filter popup is open, with 0 when none is. showFilterPopup treats a repeat tap
     * on the open filter as a close.
     */
    private var currentFilterType = 0

    companion object {
        /**
         * Source-only retention means the annotation just marks filterType parameters. It has no
         * effect at run time and does not limit which ints are accepted.
         */
        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
        private annotation class PopupTeacherFilterType
    }

    /**
     * Read by the country popup for its items and its selection. Ids sent to the popup are indexes
     * into this list.
     */
    private val countryList = arrayListOf<FilterableCountry>()
    /**
     * Tag ids picked in the tag popup. The list is cleared and refilled on each selection, and
     * whether it is empty decides the tag chip state.
     */
    private var selectedTagIds = arrayListOf<Int>()

    /**
     * Wires the four chips, the scroll analytics and the jump tab. Each chip calls showFilterPopup
     * and then refreshFilterLabels, so the arrows follow the new currentFilterType.
     */
    private fun bindClickListeners() {
        this.dataBindingView.flCountryFilter.setOnClickListener {
            showFilterPopup(1)
            refreshFilterLabels()
            UMAnalyticsHelper.reportEvent(
                context,
                false,
                2,
                Util.getSessionId(),
                "1.2_A850013_page.2_Default_area.2_A850017_ele"
            )
        }
        this.dataBindingView.flGenderFilter.setOnClickListener {
            showFilterPopup(2)
            refreshFilterLabels()
            UMAnalyticsHelper.reportEvent(
                context,
                false,
                2,
                Util.getSessionId(),
                "1.2_A850013_page.2_Default_area.2_A850018_ele"
            )

        }
        this.dataBindingView.flTimeFilter.setOnClickListener {
            showFilterPopup(3)
            refreshFilterLabels()
            UMAnalyticsHelper.reportEvent(
                context,
                false,
                2,
                Util.getSessionId(),
                "1.2_A850013_page.2_Default_area.2_A850019_ele"
            )

        }
        this.dataBindingView.flTagFilter.setOnClickListener {
            showFilterPopup(4)
            refreshFilterLabels()
            UMAnalyticsHelper.reportEvent(
                context,
                false,
                2,
                Util.getSessionId(),
                "1.2_A850013_page.2_Default_area.2_A850020_ele"
            )

        }
        // Reports one event each time scrolling comes to rest, not on every scroll frame.
        this.dataBindingView.qvTeachers.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    UMAnalyticsHelper.reportEvent(
                        this@OfficialCourseSelectTeacherNewFragment.context,
                        false,
                        5,
                        Util.getSessionId(),
                        "1.2_A850013_page.2_Default_area.2_A850015_ele"
                    )
                }
            }
        })
        this.dataBindingView.jumpTabView.setOnClickListener {
            tableJump?.jumpTo(mSelectTeacherTabIndex)
        }
    }

    /**
     * Repaints all four chips from the selection fields, then draws every arrow down and only the
     * open filter's arrow up. Example: with a gender picked and the tag popup open, the gender
     * label is highlighted and only the tag chip has an up arrow.
     */
    private fun refreshFilterLabels() {
        if (selectedCountry != null) {
            this.dataBindingView.tvCountryFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.norm_c_major
                )
            )
            this.dataBindingView.tvCountryFilter.text = selectedCountry?.countryName
        } else {
            this.dataBindingView.tvCountryFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.c_555555
                )
            )
            this.dataBindingView.tvCountryFilter.setText(R.string.official_course_filter_country)
        }
        if (selectedGender != null) {
            this.dataBindingView.tvGenderFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.norm_c_major
                )
            )
            this.dataBindingView.tvGenderFilter.text = selectedGender?.genderLabel
        } else {
            this.dataBindingView.tvGenderFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.c_555555
                )
            )
            this.dataBindingView.tvGenderFilter.setText(R.string.official_course_filter_gender)
        }
        // Tag and time chips show a generic selected text rather than the chosen value itself.
        if (selectedTagIds.isNotEmpty()) {
            this.dataBindingView.tvTagFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.norm_c_major
                )
            )
            this.dataBindingView.tvTagFilter.setText(R.string.official_course_filter_selected)

        } else {
            this.dataBindingView.tvTagFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.c_555555
                )
            )
            this.dataBindingView.tvTagFilter.setText(R.string.official_course_filter_title)

        }
        if (selectedTime != 0L) {
            this.dataBindingView.tvTimeFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.norm_c_major
                )
            )
            this.dataBindingView.tvTimeFilter.setText(R.string.official_course_filter_selected)
        } else {
            this.dataBindingView.tvTimeFilter.setTextColor(
                ResourcesUtils.getColor(
                    this.context,
                    R.color.c_555555
                )
            )
            this.dataBindingView.tvTimeFilter.setText(R.string.official_course_filter_time)
        }
        // Resetting every arrow first means switching from one filter to another leaves no stale
        // up arrow.
        this.dataBindingView.tvCountryFilter.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_down,
            0
        )
        this.dataBindingView.tvGenderFilter.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_down,
            0
        )
        this.dataBindingView.tvTimeFilter.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_down,
            0
        )
        this.dataBindingView.tvTagFilter.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_down,
            0
        )
        // 1 国家, 2 性别, 3 时间, 4 标签
        when (currentFilterType) {
            1 -> {
                this.dataBindingView.tvCountryFilter.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_up,
                    0
                )
            }
            2 -> {
                this.dataBindingView.tvGenderFilter.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_up,
                    0
                )
            }
            3 -> {
                this.dataBindingView.tvTimeFilter.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_up,
                    0
                )
            }
            4 -> {
                this.dataBindingView.tvTagFilter.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_up,
                    0
                )
            }
        }
    }

    /**
     * Always hides the shared popup and dismisses the time sheet first, so at most one filter UI
     * is open. A tap on the filter that is already open sets currentFilterType to 0 and leaves
     * everything closed. Otherwise the method fills and positions the popup for the chosen type.
     * Country, gender and tag reuse the same popupTeacherFilter view, while time builds a new
     * sheet each time.
     */
    private fun showFilterPopup(@PopupTeacherFilterType filterType: Int) {
        this.dataBindingView.popupTeacherFilter.visibility = View.GONE
        timeSelectSheet?.dismiss(true)
        if (filterType == currentFilterType) {
            currentFilterType = 0
        } else {
            this.currentFilterType = filterType
            // Inset that is subtracted only from the country popup margin below.
            val sixTeen = ResourcesUtils.getDimension(this.context, R.dimen.space_9).toInt()
            val location = IntArray(2)
            val items = arrayListOf<PopUpActionSheet.PopupItem>()
            // getRawScreenSize gives the raw pixel width at index 0 and the height at index 1.
            val deviceWidth: Int = ScreenUtils.getRawScreenSize(context)[0]
            val screenHeight: Int = ScreenUtils.getRawScreenSize(context)[1]
            // Only a pad in landscape gets a nonzero width, equal to 0.6180 of the raw width.
            // Example: a 2000 x 1200 screen gives 1236. The start margins below subtract this
            // value from the chip's x position, and on phones nothing is subtracted.
            val contentWidth: Int =
                if (PadManager.instance().isPad() && deviceWidth > screenHeight) {
                    val width: Int = ScreenUtils.getRawScreenSize(context).get(0)
                    val w = width * 0.6180
                    w.toInt()
                } else {
                    0
                }
            // 1 国家, 2 性别, 3 时间, 4 标签
            when (currentFilterType) {
                1 -> {
                    this.dataBindingView.popupTeacherFilter.visibility = View.VISIBLE
                    this.dataBindingView.popupTeacherFilter.setTitleVisible(false)
                    // Country uses screen coordinates here, while gender uses window coordinates.
                    this.dataBindingView.tvCountryFilter.getLocationOnScreen(location)
                    // Item ids are list positions, so onItemsSelected maps ids[0] straight back
                    // into countryList. indexOf returns the first match, so equal duplicate
                    // entries would share one id.
                    for (country in countryList) {
                        val value = countryList.indexOf(country)
                        items.add(PopUpActionSheet.PopupItem(value, country.countryName, 0))
                    }
                    // With no country chosen, indexOf(null) yields -1, which matches no item id.
                    this.dataBindingView.popupTeacherFilter.setSelectedIds(
                        arrayListOf(
                            countryList.indexOf(selectedCountry)
                        ), ResourcesUtils.getColor(this.context, R.color.norm_c_major)
                    )
                    // No confirm button is shown here, unlike the tag popup.
                    this.dataBindingView.popupTeacherFilter.setConfirmButton(false)
                    this.dataBindingView.popupTeacherFilter.setItems(items,
                        object : PopUpActionSheet.OnPopupActionSheetItem{
                            override fun onItemsSelected(ids: java.util.ArrayList<Int>) {
                                // An empty id list keeps the previous country, but the code still
                                // closes the filter and reapplies it to the list.
                                if (ids.isNotEmpty()) {
                                    selectedCountry = countryList[ids[0]]
                                }
                                currentFilterType = 0
                                refreshFilterLabels()
                                filterableTeacherList.setCountry(selectedCountry?.getCountryCode() ?: "")
                            }
                        })
                    // This cast requires the popup's parent to be a RelativeLayout. The rules
                    // switch the popup to start alignment and clear the end rules that the tag
                    // case may have set.
                    val symbolLp: RelativeLayout.LayoutParams? =
                        this.dataBindingView.popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                    symbolLp?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    symbolLp?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    symbolLp?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    symbolLp?.addRule(RelativeLayout.ALIGN_PARENT_START)

                    // Example: a chip at x 400 on a phone gives marginStart of 400 minus the
                    // space_9 inset.
                    symbolLp?.marginStart =
                        location[0] - contentWidth - sixTeen
                    symbolLp?.bottomMargin = 0
                    this.dataBindingView.popupTeacherFilter.setArrow(
                        0,
                        Gravity.START, dataBindingView.tvCountryFilter.measuredWidth / 2
                    )
                }
                2 -> {
                    this.dataBindingView.popupTeacherFilter.visibility = View.VISIBLE
                    this.dataBindingView.popupTeacherFilter.setTitleVisible(false)
                    this.dataBindingView.tvGenderFilter.getLocationInWindow(location)
                    // Uses the same index-as-id scheme as the country list, so the ids map back to
                    // genderList positions 0 and 1.
                    for (gender in genderList) {
                        val value = genderList.indexOf(gender)
                        items.add(PopUpActionSheet.PopupItem(value, gender.genderLabel, 0))
                    }
                    this.dataBindingView.popupTeacherFilter.setSelectedIds(
                        arrayListOf(
                            genderList.indexOf(selectedGender)
                        ), ResourcesUtils.getColor(this.context, R.color.norm_c_major)
                    )
                    this.dataBindingView.popupTeacherFilter.setConfirmButton(false)
                    this.dataBindingView.popupTeacherFilter.setItems(items,
                        object : PopUpActionSheet.OnPopupActionSheetItem{
                            override fun onItemsSelected(ids: java.util.ArrayList<Int>) {
                                if (ids.isNotEmpty()) {
                                    selectedGender = genderList[ids[0]]
                                }
                                currentFilterType = 0
                                refreshFilterLabels()
                                // Sends the gender code, 1 or 2, and not the list index. It sends
                                // 0 when no gender is chosen.
                                filterableTeacherList.setGender(selectedGender?.gender ?: 0)
                            }
                        })
                    val symbolLp: RelativeLayout.LayoutParams? =
                        this.dataBindingView.popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                    symbolLp?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    symbolLp?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    symbolLp?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    symbolLp?.addRule(RelativeLayout.ALIGN_PARENT_START)

                    // Unlike the country case, no extra inset is subtracted here.
                    symbolLp?.setMarginStart(
                        location[0] - contentWidth
                    )
                    symbolLp?.
                    bottomMargin = 0
                    this.dataBindingView.popupTeacherFilter.setArrow(
                        0,
                        Gravity.CENTER_HORIZONTAL,
                        0
                    )
                }
                3 -> {
                    // A new sheet is built on every open, anchored to the time chip and starting
                    // from the current selectedTime.
                    timeSelectSheet = PopUpTimeSelectSheet(
                        mActivity!!,
                        0,
                        Gravity.START,
                        dataBindingView.tvTimeFilter.measuredWidth,
                        selectedTime, dataBindingView.flTimeFilter, object : PopUpTimeSelectSheet.OnPopupTimeSelected{
                            // Opens the date-time picker, limited to a window that starts one day
                            // from now. minTime adds 86,400,000 ms, and the end date adds 365 days
                            // in ms. The trailing L makes that product a Long, because
                            // 31,536,000,000 exceeds the Int range. The picked value comes back
                            // through onDateTimeSelected.
                            override fun onCustomTimeClick() {
                                val minTime: Long = Date().time + 24 * 60 * 60 * 1000
                                // Requires the host context to be a FragmentActivity for this
                                // cast.
                                val builder = DateTimeDialog.Builder(context as FragmentActivity)
                                    .setPickType(2)
                                    .setPickerOptions(
                                        PickerOptions.Builder().setDate(Date(minTime))
                                            .setStartDate(Date(minTime))
                                            .setEndDate(Date(minTime + 365 * 24 * 60 * 60 * 1000L)).setCyclic(false)
                                            .setLabelVisible(true)
                                            .build()
                                    ).setListener(this@OfficialCourseSelectTeacherNewFragment)
                                builder.show()
                            }
                            // Stores the chosen time, clears the open state, pushes the time into
                            // the list and then repaints the chips.
                            override fun onTimeSelected(l: Long) {
                                selectedTime = l
                                currentFilterType = 0
                                filterableTeacherList.setStamps(selectedTime)
                                refreshFilterLabels()
                            }
                        })
                    timeSelectSheet?.show()
                    // Every dismissal of the sheet resets currentFilterType, so the time arrow
                    // flips back down.
                    timeSelectSheet?.setOnByDialogDismissListener{
                        onTimeDialogDismiss(it)
                    }
                }
                4 -> {
                    this.dataBindingView.popupTeacherFilter.visibility = View.VISIBLE
                    this.dataBindingView.popupTeacherFilter.setTitleVisible(false)
                    // Selected tags are inserted at position 0, so they are listed first, in
                    // reverse of tagList order. Example: tagList A, B, C with A and C selected
                    // gives items C, A, B. The ids here are tag ids, not positions.
                    for (tag in tagList) {
                        if (selectedTagIds.contains(tag.getTagId())) {
                            items.add(
                                0,
                                PopUpActionSheet.PopupItem(
                                    tag.getTagId(),
                                    tag.getTagName(),
                                    0
                                )
                            )
                        } else {
                            items.add(
                                PopUpActionSheet.PopupItem(
                                    tag.getTagId(),
                                    tag.getTagName(),
                                    0
                                )
                            )
                        }
                    }
                    this.dataBindingView.popupTeacherFilter.setSelectedIds(
                        selectedTagIds, ResourcesUtils.getColor(
                            this.context,
                            R.color.norm_c_major
                        )
                    )
                    // Unlike the country and gender popups, the tag popup shows a confirm button.
                    // Its callback uses the whole id list rather than only the first id.
                    this.dataBindingView.popupTeacherFilter.setConfirmButton(
                        true,
                        getString(R.string.confirm),
                        ResourcesUtils.getColor(this.context, R.color.norm_c_major)
                    )
                    this.dataBindingView.popupTeacherFilter.setItems(items,
                        object : PopUpActionSheet.OnPopupActionSheetItem{
                            override fun onItemsSelected(ids: java.util.ArrayList<Int>) {
                                // Replaces the selection with exactly the returned ids. An empty
                                // list clears all tags and resets the chip to its default text.
                                selectedTagIds.clear()
                                selectedTagIds.addAll(ids)
                                currentFilterType = 0
                                refreshFilterLabels()
                                filterableTeacherList.setTagIdList(ids)
                            }
                        })
                    // Mirrors the country case: it clears the start alignment and anchors the
                    // popup to the end edge with fixed margins instead of the chip position.
                    val symbolLp: RelativeLayout.LayoutParams? =
                        this.dataBindingView.popupTeacherFilter.layoutParams as RelativeLayout.LayoutParams?
                    symbolLp?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    symbolLp?.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    symbolLp?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    symbolLp?.addRule(RelativeLayout.ALIGN_PARENT_END)

                    symbolLp?.marginEnd =
                        ResourcesUtils.getDimension(this.context, R.dimen.space_15).toInt()
                    symbolLp?.bottomMargin =
                        ResourcesUtils.getDimension(this.context, R.dimen.space_150).toInt()
                    this.dataBindingView.popupTeacherFilter.setArrow(
                        0,
                        Gravity.END,
                        dataBindingView.tvTagFilter.measuredWidth / 2
                    )
                }
            }
        }
    }

    /**
     * Called on every time sheet dismissal. It only resets the open state and the chips, and
     * leaves selectedTime unchanged.
     */
    private fun onTimeDialogDismiss(dialog: IDialog){
        currentFilterType = 0
        refreshFilterLabels()
    }

    /**
     * Closes the shared filter popup when it is visible and the fragment is resumed, and returns
     * true when it did. Callers use the result so that a tap closes the popup instead of acting.
     * The time sheet is not checked here.
     */
    fun hidePopupIfShowing(): Boolean {
        if (isResumed && this.dataBindingView.popupTeacherFilter.visibility == View.VISIBLE) {
            this.dataBindingView.popupTeacherFilter.visibility = View.GONE
            currentFilterType = 0
            refreshFilterLabels()
            return true
        }
        return false
    }

    /**
     * A tap while the popup is open only closes it. Otherwise the routed ProfileService opens the
     * profile, and nothing happens if the route yields no such service.
     */
    override fun onProfileClick(profile: ServicerProfile?) {
        if (!hidePopupIfShowing()) {
            (ARouter.getInstance().build("/app_common/service/profile")
                .navigation() as? ProfileService)?.openProfile(
                context, profile, true, "选择老师列表"
            )
        }
    }

    override fun setTableJump(tableJump: TableJump) {
        this.tableJump = tableJump
    }

    override fun getLayoutResId() = R.layout.fragment_official_course_select_teacher_new

    /**
     * Builds the gender options and the teacher list, then returns true. The list created here is
     * read by initViews, onResume, onDestroy and every filter callback, so this method must run
     * before them.
     */
    override fun initData(): Boolean {
        val man = getString(R.string.gender_male)
        val woman = getString(R.string.gender_female)
        genderList = arrayListOf(
            FilterableGender(
                1,
                man
            ),
            FilterableGender(
                2,
                woman
            )
        )
        var url = ""
        // Types 1, 2 and 3 each pick one of three endpoints. Any other value keeps url at its
        // initial value.
        when(selectTeacherType){
            1 -> {
                url = "/teacherapi/teachermg/search/teacher/es"
            }
            2 ->{
                url = "/teacherapi/teachermg/preferred/teachers/get"
            }
            3 ->{
                url = "/teacherapi/teachermg/follow/teachers/get"
            }
        }
        filterableTeacherList = OfficialCourseTeacherFilterList(courseId, url)
        return true
    }

    /**
     * The adapter is built only when a context is attached, and it reports profile taps and
     * teacher picks back to this fragment. setLoaderAdapter binds the recycler to the filter list,
     * so filter changes reach the screen through that list.
     */
    override fun initViews() {
        context?.let { context ->
            adapter = OfficialCourseSelectTeachersNewAdapter(
                context,
                mCurrentTeacher,
                this,
                filterableTeacherList
            )
            // Tells the adapter whether a nonzero request number came with the route.
            adapter?.setHasRequestNumber(mSelectTeacherSerialNumber != 0L)
            adapter?.let {
                this.dataBindingView.qvTeachers.setLoaderAdapter(filterableTeacherList, it)
            }
        }
        this.dataBindingView.emptyView.visibility = View.GONE
        bindClickListeners()
    }

    /**
     * Returns false when the tap only closed the filter popup. With a request number, it first
     * updates the purchase info with the teacher id through TradeService and ignores the callback.
     * It then binds the teacher to the course through AppointmentTeacherBindService. It returns
     * true even when memberInfo is null, although in that case no service is called.
     */
    override fun onSelectedTeacher(memberInfo: MemberInfo?): Boolean {
        if (hidePopupIfShowing()) {
            return false
        }
        if (mSelectTeacherSerialNumber != 0L && memberInfo != null) {
            (ARouter.getInstance().build("/course/service/update/purchase/info"
                ).navigation() as? TradeService)?.updatePurchaseInfo(
                courseId,
                sid,
                stype,
                ctype,
                0,
                memberInfo.id()
            ) {

            }
        }
        if (memberInfo != null) {
            val service =
                ARouter.getInstance().build("/junior_appointment/service/teacher/binder")
                    .navigation() as? AppointmentTeacherBindService
            service?.bindTeacher(
                courseId, memberInfo, "选择老师列表"
            )
        }
        return true
    }

    /**
     * Removes this fragment as a listener of the list it registered with in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        filterableTeacherList.unregisterOnListUpdateListener(this)
    }

    /**
     * Runs on each list change. An empty result shows the empty view for type 3 and a toast for
     * other types, and in the toast case the recycler is left as it was. Any items bring the
     * recycler back and hide the empty view.
     */
    override fun onListUpdate() {
        if (filterableTeacherList.itemCount() == 0) {
            if(selectTeacherType == 3){
                this.dataBindingView.emptyView.visibility = View.VISIBLE
                this.dataBindingView.qvTeachers.visibility = View.GONE
            }else {
                RendavelToastUtils.showShort(getString(R.string.select_teacher_empty_hint))
            }
        } else {
            this.dataBindingView.qvTeachers.visibility = View.VISIBLE
            this.dataBindingView.emptyView.visibility = View.GONE
        }
    }

    /**
     * Registers for updates each time the fragment resumes. The matching unregister call is in
     * onDestroy.
     */
    override fun onResume() {
        super.onResume()
        filterableTeacherList.registerOnListUpdateListener(this)
    }

    /**
     * Loads filter tags for non inter students and hides the tag chip when none come back. It then
     * triggers the first list load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!InterStudentHelper.isInterStudent()) {
            TeacherFilterOperation.getFilterableTags(activity, object : TeacherFilterOperation.OnGetFilterableTags{
                override fun onTagsLoaded(tagList: java.util.ArrayList<FilterableTag>) {
                    // Clears before refilling, so a repeated load does not duplicate tags.
                    this@OfficialCourseSelectTeacherNewFragment.tagList.clear()
                    if (tagList.isEmpty()) {
                        dataBindingView.flTagFilter.visibility = View.GONE
                    } else {
                        dataBindingView.flTagFilter.visibility = View.VISIBLE
                        this@OfficialCourseSelectTeacherNewFragment.tagList.addAll(tagList)
                    }
                }
            })
        }
        // Starts loading teachers. Results arrive through onListUpdate once the listener is
        // registered.
        this.dataBindingView.qvTeachers.refresh()
    }

    /**
     * Reports a page event each time the fragment becomes visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            UMAnalyticsHelper.reportEvent(
                context,
                false,
                1,
                Util.getSessionId(),
                "1.2_A850013_page.2_Default_area.2_A850014_ele"
            )
        }
    }

    /**
     * Callback from the custom date-time dialog. It converts milliseconds to seconds before
     * handing the time to the sheet, and does nothing if no sheet has been created.
     */
    override fun onDateTimeSelected(date: Date, tag: String?) {
        timeSelectSheet?.setSelectedTime(date.time / 1000)
    }
}
