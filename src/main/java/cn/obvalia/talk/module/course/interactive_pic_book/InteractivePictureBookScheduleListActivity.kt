/*
 * Shows a course's open days in a horizontal list and the chosen day's time slices in a
 * seven-column grid, and lets the user book one slice. The course id and an optional stamp arrive
 * as intent extras. Loading the ScheduleList rebuilds the day list, picking a day fills the
 * SliceAdapter, and picking a slice sets selectedSlice, which the confirm button submits. A zero
 * stamp makes the confirm button reserve first and then show a confirmation dialog, while a
 * nonzero stamp shows the dialog first and then calls reserveAtStamp. selectedSlice, selectedStamp
 * and isRecommendSelected are shared by the click handlers and adapter callbacks, and
 * selectedSlice is reset whenever the day or tab changes.
 */
package cn.obvalia.talk.module.course.interactive_pic_book

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.data.list.DataChangeNotifier
import cn.cydevex.util.DateFormatter
import cn.cydevex.ui.ViewUtils
import cn.cydevex.ui.widget.ProgressDialog
import cn.cydevex.ResourceUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.course.interactive_pic_book.model.ScheduleList
import cn.obvalia.talk.module.course.interactive_pic_book.model.TimeSlice
import cn.obvalia.talk.module.course.interactive_pic_book.operation.ReserveRequest
import cn.obvalia.talk.module.course.interactive_pic_book.dialog.AppointmentConfirmDlg
import cn.obvalia.talk.module.course.interactive_pic_book.dialog.AppointmentMessageDlg
import com.obvalia.utils.toast.ToastUtil

class InteractivePictureBookScheduleListActivity: BaseActivity(), OpenedDayAdapter.OnDaySelectListener, SliceAdapter.OnSliceSelectListener {
    override val layoutResId: Int = R.layout.activity_interactive_picture_book_schedule_list

    private lateinit var listScheduleOpenedDays: RecyclerView
    private lateinit var textRecommendSlicesTitle: TextView
    private lateinit var textRecommendSlicesTip: TextView
    private lateinit var textAllSlicesTitle: TextView
    private lateinit var llRecommendTitleContainer: LinearLayout
    private lateinit var layoutSelectedViews: View
    private lateinit var textTimeSlice: TextView
    private lateinit var tvTimeAll: TextView
    private lateinit var ivRecommendIcon: ImageView
    private lateinit var tvRecommendTip: TextView

    private lateinit var listScheduleSlices: RecyclerView

    /**
     * Stays null until the first onDaySelected call; the safe calls in updateSliceState and the
     * null check in updateSelectedInfo make those methods skip the slice list until then.
     */
    private var scheduleAdapter: SliceAdapter? = null

    private var courseId = 0L
    /**
     * Zero sends the confirm button down the reserve-then-confirm path; any other value sends it
     * down the reserveAtStamp path.
     */
    private var stamp = 0L

    private lateinit var mScheduleList: ScheduleList
    private var selectedSlice: TimeSlice? = null
    /**
     * Starts true, so the recommended tab is styled as active on first display.
     */
    private var isRecommendSelected = true

    companion object {
        /**
         * stamp defaults to 0L, so callers that omit it get the reserve-then-confirm booking flow.
         */
        fun start(context: Context, courseId: Long, stamp:Long = 0L) {
            val intent = Intent(context, InteractivePictureBookScheduleListActivity::class.java)
            intent.putExtra("course_id", courseId)
            intent.putExtra("stamp", stamp)
            context.startActivity(intent)
        }
    }

    override fun initData(): Boolean {
        courseId = intent.getLongExtra("course_id", 0L)
        stamp = intent.getLongExtra("stamp", 0L)
        // Returns false when the course_id extra is missing, because getLongExtra then yields the
        // 0L default.
        return 0L != courseId
    }

    override fun getViews() {
        // Built here so the listener added in registerListeners and the load() in onCreate both
        // find it initialised; touching it earlier throws, since it is lateinit.
        mScheduleList = ScheduleList(courseId)
        listScheduleOpenedDays = findViewById(R.id.list_schedule_opened_days)
        textRecommendSlicesTitle = findViewById(R.id.text_recommend_slices_title)
        textRecommendSlicesTip = findViewById(R.id.text_recommend_slices_tip)
        textAllSlicesTitle = findViewById(R.id.text_all_slices_title)
        llRecommendTitleContainer = findViewById(R.id.ll_recommend_title_container)
        listScheduleSlices = findViewById(R.id.list_schedule_slices)
        layoutSelectedViews = findViewById(R.id.layout_selected_views)
        textTimeSlice = findViewById(R.id.text_time_slice)
        ivRecommendIcon = findViewById(R.id.im_interactive_recommend_icon)
        tvRecommendTip = findViewById(R.id.tv_interactive_recommend_tip)
        tvTimeAll = findViewById<TextView>(R.id.text_slices_all).apply {
            // The button that books every slice of the day is shown only when
            // HttpClient.canShowTimeAll() returns true.
            ViewUtils.setVisible(HttpClient.canShowTimeAll(), this)
        }
    }

    override fun initViews() {
        listScheduleOpenedDays.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        listScheduleOpenedDays.addItemDecoration(SpaceItemDecoration(ResourceUtils.getDimen(this, R.dimen.space_5).toInt()))

        val vSpace = ResourceUtils.getDimen(this, R.dimen.space_18).toInt()
        val hSpace = ResourceUtils.getDimen(this, R.dimen.space_11).toInt()
        listScheduleSlices.layoutManager = GridLayoutManager(this, 7)
        listScheduleSlices.addItemDecoration(SliceItemDecoration(vSpace, hSpace))

        // No adapter exists yet at this point, so this call only styles the two tab headers; the
        // slice list is refreshed later, from onDaySelected.
        updateSliceState()
    }

    /**
     * Swaps the active and inactive background and text colours between the two tab headers and
     * shows the tip only on the recommended tab. It then passes the mode to the adapter and
     * refreshes the empty-state views.
     */
    private fun updateSliceState(){
        scheduleAdapter?.setRecommend(isRecommendSelected)
        if (isRecommendSelected){
            llRecommendTitleContainer.setBackgroundResource(R.drawable.bg_corner_lt_lb_66d2ff_7)
            textRecommendSlicesTitle.setTextColor(ResourceUtils.getColor(this, R.color.white))
            textAllSlicesTitle.setBackgroundResource(R.drawable.bg_corner_rt_rb_e9faff_7)
            textAllSlicesTitle.setTextColor(ResourceUtils.getColor(this, R.color.back_color_662dff))
            textRecommendSlicesTip.visibility = View.VISIBLE
        }else{
            textAllSlicesTitle.setBackgroundResource(R.drawable.bg_corner_rt_rb_66d2ff_7)
            textAllSlicesTitle.setTextColor(ResourceUtils.getColor(this, R.color.white))
            llRecommendTitleContainer.setBackgroundResource(R.drawable.bg_corner_lt_lb_e9faff_7)
            textRecommendSlicesTitle.setTextColor(ResourceUtils.getColor(this, R.color.back_color_662dff))
            textRecommendSlicesTip.visibility = View.GONE
        }
        updateSelectedInfo()
    }

    override fun registerListeners() {
        findViewById<View>(R.id.img_back).setOnClickListener { view ->
            AutoClickHelper.onClick(view)
            onBackPressed()
        }

        findViewById<View>(R.id.text_confirm).setOnClickListener { view ->
            AutoClickHelper.onClick(view)
            // Nothing has been picked, or the selection was cleared by a day or tab change, so
            // only a toast is shown.
            if (selectedSlice == null){
                ToastUtil.show(R.string.interactive_picture_book_reserve_tip)
            }else if (stamp == 0L){
                // The slice is reserved first, and the confirmation dialog opens only after that
                // request succeeds; confirmReserve runs only if the user accepts.
                selectedSlice?.let {slice->
                    ReserveRequest.reserve(courseId, slice.startTime,
                            object : ReserveRequest.ReserveCallback {
                        override fun onSuccess() {

                            AppointmentConfirmDlg.show(this@InteractivePictureBookScheduleListActivity, slice.startTime, object : AppointmentConfirmDlg.ConfirmListener{
                                override fun onConfirm(confirm: Boolean) {
                                    if (confirm){
                                        ReserveRequest.confirmReserve(courseId, slice.startTime, object : ReserveRequest.ReserveCallback{
                                            override fun onSuccess() {
                                                // Marks the booked slice in both the data list and
                                                // the adapter before finish() closes the screen.
                                                mScheduleList.markSelected(selectedSlice)
                                                scheduleAdapter?.markSelected(selectedSlice)
                                                ToastUtil.show(R.string.appointment_success_dlg_title)
                                                finish()
                                            }

                                            override fun onFailure(errMsg: String?) {
                                                // Uses the server message when one is given and
                                                // otherwise the no-time-available string, inside a
                                                // message dialog rather than a toast.
                                                AppointmentMessageDlg.show(this@InteractivePictureBookScheduleListActivity, errMsg?:getString(R.string.interactive_picture_book_reserve_no_time), getString(
                                                    R.string.confirm))
                                            }

                                        })

                                    }

                                }
                            })

                        }

                        override fun onFailure(errMsg: String?) {
                            AppointmentMessageDlg.show(this@InteractivePictureBookScheduleListActivity, errMsg?:getString(R.string.interactive_picture_book_reserve_no_time), getString(
                                R.string.confirm))
                        }

                    })

                }

            }else{
                selectedSlice?.let {
                    // With a nonzero stamp the order is reversed: the dialog comes first and a
                    // single reserveAtStamp request follows, carrying both the stamp and the slice
                    // start.
                    AppointmentConfirmDlg.show(this@InteractivePictureBookScheduleListActivity, it.startTime, object : AppointmentConfirmDlg.ConfirmListener{
                        override fun onConfirm(confirm: Boolean) {
                            if (confirm){
                                ReserveRequest.reserveAtStamp(courseId, stamp, selectedSlice!!.startTime,
                                        object : ReserveRequest.ReserveCallback {
                                    override fun onSuccess() {
                                        ToastUtil.show(R.string.appointment_success_dlg_title)
                                        finish()
                                    }

                                    override fun onFailure(errMsg: String?) {
                                        // Unlike the other path, a failure here shows the error as
                                        // a toast.
                                        ToastUtil.show(errMsg)
                                    }

                                })

                            }

                        }
                    })

                }

            }



        }

        mScheduleList.addDataChangedListener(object : DataChangeNotifier.DataChangeListener {

            override fun onDataChanged() {
                // Each data change replaces the day adapter with a new one built from the current
                // open days; taps on days come back through onDaySelected.
                listScheduleOpenedDays.adapter = OpenedDayAdapter(
                    context = this@InteractivePictureBookScheduleListActivity,
                    openedDays = mScheduleList.getOpenedDays(),
                    listener = this@InteractivePictureBookScheduleListActivity
                )
            }

        })

        llRecommendTitleContainer.setOnClickListener { view ->
            AutoClickHelper.onClick(view)
            // Switching tabs drops the current selection and its displayed time, so the confirm
            // button cannot submit a slice from the other list.
            selectedSlice = null
            textTimeSlice.text = ""
            isRecommendSelected = true
            updateSliceState()
        }

        textAllSlicesTitle.setOnClickListener { view ->
            AutoClickHelper.onClick(view)
            selectedSlice = null
            textTimeSlice.text = ""
            isRecommendSelected = false
            updateSliceState()
        }

        // Confirms every slice of the selected day one after another, then reloads the schedule
        tvTimeAll.setOnClickListener { view ->
            AutoClickHelper.onClick(view)
            // Uses the day from the last onDaySelected call, or 0L if no day has been picked yet.
            // The callback moves index i forward one slice per reply; with 3 slices it confirms
            // slices 0, 1 and 2, then i becomes 3, so the list reloads and the progress dialog
            // closes.
            val slices = mScheduleList.getSlices(selectedStamp)
            var i = 0
            if (slices.size > i){
                ProgressDialog.show(this)
                reserveDelayed(slices[i].startTime, object : ReserveRequest.ReserveCallback{
                    override fun onSuccess() {
                        i += 1
                        if (slices.size > i){
                            reserveDelayed(slices[i].startTime, this)
                        }else{
                            mScheduleList.load()
                            ProgressDialog.dismiss(this@InteractivePictureBookScheduleListActivity)
                        }
                    }

                    override fun onFailure(errMsg: String?) {
                        // Routing a failure into onSuccess advances the index in the same way, so
                        // one failed slice does not stop the rest.
                        onSuccess()
                    }
                })

            }

        }


    }

    // Confirms the slice after a 2 second delay; failures are reported as success to keep going
    private fun reserveDelayed(time: Long, callback: ReserveRequest.ReserveCallback){
        // Posting through the decor view runs each request about 2000 ms after the previous reply,
        // so three slices take at least six seconds.
        window.decorView.postDelayed({
            ReserveRequest.confirmReserve(courseId, time, object : ReserveRequest.ReserveCallback{
                override fun onSuccess() {
                    callback.onSuccess()
                }

                override fun onFailure(errMsg: String?) {
                    callback.onSuccess()
                }

            })

        }, 2000)
    }

    /**
     * Set only by onDaySelected and read by the book-all handler.
     */
    private var selectedStamp: Long = 0L

    override fun onDaySelected(dayStamp: Long) {
        this.selectedStamp = dayStamp
        selectedSlice = null
        textTimeSlice.text = ""
        // The first selection creates the adapter with the current tab mode and attaches it; later
        // selections only swap its slices, so the adapter keeps its mode.
        if (scheduleAdapter == null) {
            scheduleAdapter = SliceAdapter(this, mScheduleList.getSlices(dayStamp), isRecommendSelected, this)
            listScheduleSlices.adapter = scheduleAdapter
        } else {
            scheduleAdapter?.setSlices(mScheduleList.getSlices(dayStamp))
        }
        updateSelectedInfo()
    }

    fun updateSelectedInfo(){
        // Chooses the empty-state message for the active tab.
        val tip = if (isRecommendSelected){
            "今天没有可预约的推荐时间啦，去全部时间段看看吧~"
        }else{
            "今天没有可预约的时间啦，请选择其他日期预约吧~"
        }
        if (scheduleAdapter != null) {
            val count = scheduleAdapter?.selectedCount
            // A positive selectedCount shows the slice grid and selection bar and hides the empty
            // icon and tip; zero reverses this. A null count means no adapter, and then the whole
            // block is skipped.
            if (count != null && count > 0) {
                ViewUtils.setVisible(true, layoutSelectedViews)
                ViewUtils.setVisible(true, textRecommendSlicesTip)
                ViewUtils.setVisible(true, listScheduleSlices)
                ViewUtils.setVisible(false, ivRecommendIcon)
                ViewUtils.setVisible(false, tvRecommendTip)
            } else {
                ViewUtils.setVisible(false, layoutSelectedViews)
                ViewUtils.setVisible(false, textRecommendSlicesTip)
                ViewUtils.setVisible(false, listScheduleSlices)
                ViewUtils.setVisible(true, ivRecommendIcon)
                ViewUtils.setVisible(true, tvRecommendTip)
            }
            tvRecommendTip.text = tip
        }

    }

    override fun onSliceSelected(slice: TimeSlice) {
        selectedSlice = slice
        // startTime is multiplied by 1000 before formatting, so a startTime of 1000 becomes
        // 1000000.
        textTimeSlice.text = DateFormatter.formatTime(this, slice.startTime * 1000)
    }

    override fun onBackPressed() {
        // The && chain stops at the first dismiss call that returns true, so a back press closes
        // one open dialog; the screen leaves only when no call reports a dismissal.
        if (!AppointmentConfirmDlg.dismiss(this)
            && !AppointmentMessageDlg.dismiss(this)
            && !AppointmentConfirmDlg.dismiss(this)){
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate returns; its data-change callback then builds the day list.
        mScheduleList.load()
    }

    override fun showBlackStatusBar(): Boolean{
        return false
    }

    override fun hideStatusBar(): Boolean {
        return true
    }

}
