/*
 * Lets the user pick a day and then a time slot for a course, then either place a new hold on that
 * slot or, when opened with a nonzero stamp, move an existing booking to it. Data flows from
 * mScheduleList.refresh() to the list-update listener, which fills the day strip; a day tap fills
 * the seven-column slice grid, and a slice tap sets selectedSchedule for the confirm button. The
 * tab flag isMorrigan switches which tab is highlighted, which of g and b is shown, the slice
 * adapter's mode and the empty-state text. initData must run before getViews, since the list is
 * built with courseId, and getViews must run before registerListeners and the refresh in onCreate,
 * since mScheduleList is lateinit.
 */
package com.obvalia.intensive_reading

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.ViewUtil
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.intensive_reading.adapter.GridSpaceItemDecoration
import com.obvalia.intensive_reading.adapter.HorizonSpaceItemDecoration
import com.obvalia.intensive_reading.adapter.InteractivePictureBookScheduleDaysAdapter
import com.obvalia.intensive_reading.adapter.InteractivePictureBookScheduleSlicesAdapter
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookScheduleListBinding
import com.obvalia.intensive_reading.dialog.AppointmentConfirmDlg
import com.obvalia.intensive_reading.dialog.AppointmentMessageDlg
import com.obvalia.intensive_reading.model.InteractivePictureBookSchedule
import com.obvalia.intensive_reading.model.InteractivePictureBookScheduleList
import com.obvalia.intensive_reading.operation.InteractionPictureBookReserveOperation
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeZoneUtils
import java.util.TimeZone

/**
 * Implements both adapter click interfaces, so the day and slice adapters report taps straight
 * back to this activity.
 */
class InteractivePictureBookScheduleListActivity :
    InteractivePictureBookBaseActivity<IntensiveReadingActivityInteractivePictureBookScheduleListBinding>(),
    InteractivePictureBookScheduleDaysAdapter.OnScheduleDayClick,
    InteractivePictureBookScheduleSlicesAdapter.OnScheduleSliceClick {

    companion object {

        /**
         * 打开排期列表页
         *
         * @param context 上下文
         * @param courseId 课程id
         * @param stamp 时间戳
         */
        fun start(context: Context, courseId: Long, stamp: Long = 0L) {
            val intent =
                Intent(context, InteractivePictureBookScheduleListActivity::class.java)
            intent.putExtra("course_id", courseId)
            // A stamp of 0 makes the confirm button place a new hold; any other value makes it
            // request a change away from that stamp.
            intent.putExtra("stamp", stamp)
            context.startActivity(intent)
        }
    }

    private var courseId = 0L
    private var stamp = 0L
    /**
     * Created in getViews; any use before that throws because the property is lateinit.
     */
    private lateinit var mScheduleList: InteractivePictureBookScheduleList
    /**
     * Stays 0 until a day is tapped, so the p button before then asks getByDay for day 0.
     */
    private var selectedDay = 0L
    /**
     * Null means no slot is chosen; tab switches and day taps reset it to null.
     */
    private var selectedSchedule: InteractivePictureBookSchedule? = null
    /**
     * Starts true, so the n tab is the active one when the screen opens.
     */
    private var isMorrigan = true
    /**
     * Created on the first day tap, so every use before that goes through a null-safe call.
     */
    private var slicesAdapter: InteractivePictureBookScheduleSlicesAdapter? = null


    override fun getLayoutResId(): Int {
        return R.layout.e
    }

    override fun getViews() {
        // Depends on courseId already being read in initData; otherwise the list would be built
        // for course 0.
        mScheduleList = InteractivePictureBookScheduleList(courseId)
        // The p button is only shown when the server URL utility reports a test environment.
        ViewUtil.setVisible(ServerUrlUtil.isTestEnv(), mBindingView.p)

    }

    override fun initData(): Boolean {
        courseId =
            intent.getLongExtra("course_id", 0)
        stamp = intent.getLongExtra("stamp", 0)
        // A missing or zero course_id makes this return false.
        return courseId != 0L
    }

    override fun initViews() {
        val galleryDistance = ResourcesUtils.getDimension(this, R.dimen.b).toInt()
        val verticalDistance = ResourcesUtils.getDimension(this, R.dimen.a).toInt()
        mBindingView.i.layoutManager =
            LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false)
        mBindingView.i.addItemDecoration(
            HorizonSpaceItemDecoration(galleryDistance)
        )

        mBindingView.j.layoutManager =
            GridLayoutManager(this, 7)
        mBindingView.j.addItemDecoration(
            GridSpaceItemDecoration(
                galleryDistance,
                verticalDistance)
        )

        val tz = TimeZone.getDefault().id
        // The s view is hidden only when the device's default time zone is one TimeZoneUtils
        // treats as China's.
        if (TimeZoneUtils.isChinaTimeZone(tz)) {
            mBindingView.s.visibility = View.GONE
        } else {
            mBindingView.s.visibility = View.VISIBLE
        }
        refreshTabs()
    }

    private fun refreshTabs() {
        // Runs before the adapter exists on the first call from initViews, so the mode is also
        // passed in when the adapter is created in onDayClick.
        slicesAdapter?.setRecommendMode(isMorrigan)
        // The active tab gets color a and the other color j; g shows with the n tab and b with the
        // k tab.
        if (isMorrigan) {
            mBindingView.n
                .setTextColor(ResourcesUtils.getColor(this, R.color.a))
            mBindingView.k
                .setTextColor(ResourcesUtils.getColor(this, R.color.j))
            ViewUtil.setVisible(true, mBindingView.g)
            ViewUtil.setVisible(false, mBindingView.b)
        } else {
            mBindingView.k
                .setTextColor(ResourcesUtils.getColor(this, R.color.a))
            mBindingView.n
                .setTextColor(ResourcesUtils.getColor(this, R.color.j))
            ViewUtil.setVisible(false, mBindingView.g)
            ViewUtil.setVisible(true, mBindingView.b)
        }
        // Called here because the empty-state text depends on the tab just chosen.
        updateEmptyState()
    }

    private fun updateEmptyState() {

        val emptyTips = if (isMorrigan) {
            getString(R.string.h)
        } else {
            getString(R.string.i)
        }
        // Does nothing while no day has been tapped, so the grid and empty views keep their layout
        // state until then.
        slicesAdapter?.let {
            if (it.itemCount > 0) {
                ViewUtil.setVisible(true, mBindingView.h)
                ViewUtil.setVisible(true, mBindingView.j)
                ViewUtil.setVisible(false, mBindingView.a)
                ViewUtil.setVisible(false, mBindingView.r)
            } else {
                ViewUtil.setVisible(false, mBindingView.h)
                ViewUtil.setVisible(false, mBindingView.j)
                ViewUtil.setVisible(true, mBindingView.a)
                ViewUtil.setVisible(true, mBindingView.r)
            }
            mBindingView.r.text = emptyTips
        }

    }



    override fun registerListeners() {

        findViewById<View>(R.id.A)!!.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Confirm button; with no slot selected it only shows a toast.
        findViewById<View>(R.id.p0)!!.setOnClickListener {
            // Copied to a local so the null check and smart cast apply. The hold callbacks use the
            // local too, since a tab or day switch while the check is pending clears the field.
            val preSelectedSchedule = selectedSchedule
            if (preSelectedSchedule == null) {
                RendavelToastUtils.instance.showLongRes(R.string.l)
                return@setOnClickListener
            }

            // New-hold path: requestHoldCheck first, then the confirm dialog on success, then
            // requestHold only if the user confirms.
            if (stamp == 0L) {
                InteractionPictureBookReserveOperation.requestHoldCheck(this, courseId,
                    preSelectedSchedule.mStamp, object : InteractionPictureBookReserveOperation.OnReserve {
                        override fun onSuccess() {
                            AppointmentConfirmDlg.show(this@InteractivePictureBookScheduleListActivity, preSelectedSchedule.mStamp, object : AppointmentConfirmDlg.OnConfirm{
                                override fun onConfirm(confirm: Boolean) {
                                    if (confirm) {
                                        InteractionPictureBookReserveOperation.requestHold(this@InteractivePictureBookScheduleListActivity, courseId,
                                            preSelectedSchedule.mStamp, object : InteractionPictureBookReserveOperation.OnReserve {
                                                override fun onSuccess() {
                                                    // Marks the slot as held in both the list and the
                                                    // grid before the screen closes.
                                                    mScheduleList.updateScheduleStatus(selectedSchedule)
                                                    slicesAdapter?.holdSlice(selectedSchedule)
                                                    RendavelToastUtils.instance.showLongRes(R.string.a)
                                                    finish()
                                                }
                                                override fun onFailure(msg: String) {
                                                    AppointmentMessageDlg.showDialog(this@InteractivePictureBookScheduleListActivity,
                                                        msg ?: getString(R.string.k), getString(R.string.b))
                                            }
                                        })
                                    }
                                }
                            })
                        }


                        override fun onFailure(msg: String) {
                            AppointmentMessageDlg.showDialog(this@InteractivePictureBookScheduleListActivity,
                                msg ?: getString(R.string.k), getString(R.string.b))
                        }


                    })
            } else {
                // Change path skips the hold check and goes straight to the confirm dialog.
                AppointmentConfirmDlg.show(this, preSelectedSchedule.mStamp, object : AppointmentConfirmDlg.OnConfirm{

                    override fun onConfirm(confirm: Boolean) {
                        if (confirm) {
                            // Sends both the old stamp from the intent and the stamp of the newly
                            // chosen slot.
                            InteractionPictureBookReserveOperation.requestChange(this@InteractivePictureBookScheduleListActivity, courseId, stamp,
                                selectedSchedule!!.mStamp, object : InteractionPictureBookReserveOperation.OnReserve {
                                    override fun onSuccess() {
                                        RendavelToastUtils.instance.showLongRes(R.string.a)
                                        finish()
                                    }

                                    override fun onFailure(msg: String) {
                                        RendavelToastUtils.instance.showLongToast(msg)
                                    }
                                })
                        }
                    }
                })
            }
        }

        // Every list update builds a new days adapter, so the day strip is rebuilt from the
        // current data each time.
        mScheduleList.registerOnListUpdateListener {
            val days = mScheduleList.days()
            mBindingView.i.adapter = InteractivePictureBookScheduleDaysAdapter(this,
                days, this)
        }

        mBindingView.n.setOnClickListener {
            // Switching tabs drops the selection and its label, so a slot from one tab is never
            // confirmed under the other.
            selectedSchedule = null
            mBindingView.q.text = ""
            isMorrigan = true

            refreshTabs()
        }

        mBindingView.k.setOnClickListener {
            selectedSchedule = null
            mBindingView.q.text = ""
            isMorrigan = false

            refreshTabs()
        }

        // Holds every slot of the selected day one by one; each request waits 2 seconds, and the
        // next starts only after the previous callback, so three slots take at least 6 seconds
        // before the list refreshes and the HUD closes.
        mBindingView.p.setOnClickListener {
            val schedules = mScheduleList.getByDay(selectedDay)
            var index = 0
            // An empty day does nothing, and no HUD is shown.
            if (schedules.size > index) {
                XCProgressHUD.show(this)
                scheduleBooking(schedules[index].mStamp, object : InteractionPictureBookReserveOperation.OnReserve {
                    override fun onSuccess() {
                        ++index
                        if (index >= schedules.size) {
                            mScheduleList.refresh()
                            XCProgressHUD.dismiss(this@InteractivePictureBookScheduleListActivity)
                        } else {
                            // Passes the same callback object, so the captured index keeps
                            // advancing across the whole chain.
                            scheduleBooking(schedules[index].mStamp, this)
                        }
                    }

                    override fun onFailure(msg: String) {
                        // A failure advances the chain the same way a success does, so one failed
                        // slot does not stop the rest.
                        onSuccess()
                    }

                })
            }
        }
    }

    override fun onSliceClick(slice: InteractivePictureBookSchedule) {
        selectedSchedule = slice
        // mStamp is scaled by 1000 before formatting, for example 1700000000 becomes
        // 1700000000000.
        mBindingView.q.text = GeneralTimeUtil.formatDateTimeWithWeekday(this, slice.mStamp * 1000)
    }

    override fun onDayClick(day: Long) {
        selectedDay = day
        selectedSchedule = null
        mBindingView.q.text = ""
        // The first tap creates the adapter in the current tab mode; later taps only swap its
        // slices.
        if (null == slicesAdapter) {
            slicesAdapter = InteractivePictureBookScheduleSlicesAdapter(this,
                mScheduleList.getByDay(day), isMorrigan, this)
            mBindingView.j.adapter = slicesAdapter
        } else {
            slicesAdapter?.replaceSlices(mScheduleList.getByDay(day))
        }
        updateEmptyState()
    }

    private fun scheduleBooking(stamp: Long, reserve: InteractionPictureBookReserveOperation.OnReserve) {
        // Each request is posted on the decor view with a 2000 ms delay, which spaces out the bulk
        // requests from the p button.
        window.decorView.postDelayed({
            // 延时2秒进行一次请求
            InteractionPictureBookReserveOperation.requestHold(this, courseId,
                stamp, object : InteractionPictureBookReserveOperation.OnReserve {
                    override fun onSuccess() {
                        reserve.onSuccess()
                    }
                    override fun onFailure(msg: String) {
                        // Calls this object's own onSuccess, so the caller's onSuccess runs
                        // whether the hold succeeded or failed.
                        onSuccess()
                    }
                })
        }, 2000)
    }

    override fun showBlackStatusBar(): Boolean {
        return false
    }

    override fun hideStatusBar(): Boolean {
        return true
    }

    override fun onBackNavigationRequested(): Boolean {
        // Back navigation is tied to any confirm dialog shown from this activity.
        return AppointmentConfirmDlg.dismissExisting(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, when mScheduleList must already exist; the result reaches the
        // update listener set in registerListeners and fills the day strip.
        mScheduleList.refresh()
    }
}
