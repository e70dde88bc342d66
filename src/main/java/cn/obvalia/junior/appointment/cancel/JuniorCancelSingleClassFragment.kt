/*
 * Drives the screen for cancelling one booked lesson. It shows the lesson's date and time, asks
 * the shared CancelAppointmentViewModel for cancel details, lists the cancel reasons, and submits
 * the cancellation. loadData starts the request and observes two LiveData results. The try-cancel
 * result stores tryClass and builds the reason adapter. The guide-cancel result broadcasts
 * EventBus events and may close the page. tryClass and reasonAdapter stay null until the first
 * result arrives, so a submit before then stops at the "pick a reason" toast.
 */
package cn.obvalia.junior.appointment.cancel

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentCancelSingleClassReasonJuniorBinding
import cn.obvalia.junior.appointment.dialog.CancelCourseAutoHoldDialog
import cn.obvalia.junior.appointment.dialog.CancelRemindDialog
import cn.obvalia.junior.appointment.model.CancelReason
import cn.obvalia.junior.appointment.model.GuideCancelFixedClass
import cn.obvalia.junior.appointment.model.TryCancelSingleClass
import cn.obvalia.junior.appointment.viewmodel.CancelAppointmentViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import de.greenrobot.event.EventBus
import me.jessyan.autosize.utils.AutoSizeUtils

class JuniorCancelSingleClassFragment: BaseFragment<FragmentCancelSingleClassReasonJuniorBinding>() {

    /**
     * Lesson time in seconds; it is multiplied by 1000 before formatting. Both injected fields use
     * the same keys as the Bundle built in newInstance, so renaming a key needs changing both
     * places.
     */
    @JvmField
    @Autowired(name = "stamp")
    var stamp: Long = 0

    @JvmField
    @Autowired(name = "lessonid")
    var lessonid: Long = 0

    companion object {
        // 根据参数获取实例
        fun newInstance(stamp: Long, lessonid: Long): JuniorCancelSingleClassFragment {
            val fragment = JuniorCancelSingleClassFragment()
            val args = Bundle()
            args.putLong("stamp", stamp)
            args.putLong("lessonid", lessonid)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until reasons are loaded; callers turn a null adapter into the -1 "no reason"
     * value.
     */
    private var reasonAdapter: JuniorCancelReasonAdapter? = null
    private var tryClass: TryCancelSingleClass? = null

    /**
     * Lazy, so the view model is only fetched on first use, which happens once the fragment is
     * attached to an activity.
     */
    private val viewModel: CancelAppointmentViewModel by lazy { createViewModel() }

    private fun createViewModel(): CancelAppointmentViewModel {
        // The view model is scoped to the host activity when one is attached and falls back to the
        // fragment otherwise.
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            CancelAppointmentViewModel::class.java,
            activity ?: this
        )
    }

    override fun getLayoutResId(): Int {
        return R.layout.w
    }

    override fun initViews() {
        ShadowDrawable.Builder(dataBindingView.clClassInfo)
            .setColor(ResourcesUtils.getColor(context, R.color.b0))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.w))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10.0f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 12.0f))
            .apply()

        ShadowDrawable.Builder(dataBindingView.clReasonContainer)
            .setColor(ResourcesUtils.getColor(context, R.color.b0))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.w))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10.0f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 12.0f))
            .apply()

        // Seconds become milliseconds here, for example stamp 1700000000 becomes 1700000000000.
        dataBindingView.tvDate.text = getString(R.string.O, formatDateWithWeekday(stamp * 1000))
        dataBindingView.tvTime.text = getString(R.string.P, formatTime(stamp * 1000))
        dataBindingView.tvSubmit.setOnClickListener {
            onSubmitClick(it)
        }
        dataBindingView.tvReason.setOnClickListener {
            onReasonContainerClick(it)
        }
    }

    private fun formatDateWithWeekday(timestamp: Long): String {
        // Produces "MM-dd (weekday)", with the weekday name taken from ScheduleTimeUtils for the
        // same millisecond value.
        return "${TimeUtil.formatTime(timestamp, "MM-dd")} (${ScheduleTimeUtils.getWeekdayName(context, timestamp)})"
    }

    private fun formatTime(timestamp: Long): String {
        return TimeUtil.formatTime(timestamp, "HH:mm")
    }

    override fun loadData() {
        // The HUD shown here is dismissed in onTryClassLoaded on both the null and non-null paths.
        XCProgressHUD.show(activity)
        viewModel.tryCancelAppointment(requireActivity(), stamp)
        // The observers are tied to the fragment's lifecycle, so results stop arriving once it is
        // destroyed.
        viewModel.getTryCancelInfo().observe(this) { tryCancelSingleClass ->
            onTryClassLoaded(tryCancelSingleClass)
        }
        viewModel.getGuideCancelInfo().observe(this) { guideCancelFixedClass ->
            onGuideCancelResult(guideCancelFixedClass)
        }
    }

    /**
     * Reads tryClass, so it must run after tryClass is assigned.
     */
    private fun bindReasons(reasons: ArrayList<CancelReason>) {
        dataBindingView.tvCourseName.text = tryClass?.courseName
        dataBindingView.tvLessonTip.text = Html.fromHtml(tryClass?.lessonTip)

        // Choosing a reason collapses the list and copies the reason text into tvReason.
        reasonAdapter = JuniorCancelReasonAdapter(
            context,
            ObservableArrayList<CancelReason>().apply { addAll(reasons) },
            onReasonSelected = {
                updateReasonVisibility(true)
                dataBindingView.tvReason.text = it.reason
            }
        )
        dataBindingView.rvReasons.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = reasonAdapter
        }
    }

    private fun onReasonContainerClick(view: View) {
        // Works as a toggle: a visible list is hidden, and a hidden list is shown.
        if (dataBindingView.clReasonContainer.visibility == View.VISIBLE) {
            updateReasonVisibility(true)
        } else {
            updateReasonVisibility(false)
        }
    }

    /**
     * The flag means "a reason was picked": true hides the container and sets arrow a0, false
     * shows it and sets arrow b0.
     */
    private fun updateReasonVisibility(isVisible: Boolean) {
        if (isVisible) {
            dataBindingView.clReasonContainer.visibility = View.GONE
            dataBindingView.ivArrow.setImageResource(R.drawable.a0)
        } else {
            dataBindingView.clReasonContainer.visibility = View.VISIBLE
            dataBindingView.ivArrow.setImageResource(R.drawable.b0)
        }
    }

    private fun onSubmitClick(view: View) {
        // A -1 result means either no selection or no adapter yet.
        val selectReason = reasonAdapter?.getSelectedReasonType() ?: -1
        if (selectReason == -1) {
            RendavelToastUtils.showShortRes(R.string.R)
            return
        }

        // A non-empty lessonAlert inserts a confirmation dialog, and the cancel only runs from its
        // onConfirm. A null or empty alert cancels immediately.
        if (!TextUtils.isEmpty(tryClass?.lessonAlert)) {
            CancelRemindDialog(
                requireActivity(),
                tryClass?.lessonAlert ?: "",
                tryClass?.lessonStamp ?: 0L,
                tryClass?.lessonProtectionTip ?: "",
                onConfirm = {
                    doCancelClass()
                },
            ).show()
        } else {
            doCancelClass()
        }
    }

    private fun doCancelClass() {
        // The reason type is read from the adapter again here instead of being passed in.
        // tryStartTime falls back to 0 when no try-cancel info was loaded.
        viewModel.cancelAppointment(
            requireActivity(),
            stamp,
            lessonid,
            tryClass?.tryStartTime ?: 0,
            reasonAdapter?.getSelectedReasonType() ?: -1
        )
    }

    /**
     * A null result only removes the HUD, so no reasons are bound and submitting keeps showing the
     * toast.
     */
    private fun onTryClassLoaded(tryCancelSingleClass: TryCancelSingleClass?) {
        if (tryCancelSingleClass != null) {
            XCProgressHUD.dismiss(activity)
            // The auto-hold dialog is shown, but binding below still happens, so the form is ready
            // if the user stays.
            if (!TextUtils.isEmpty(tryCancelSingleClass.autoHoldAlert)) {
                showAutoHoldDialog(tryCancelSingleClass.autoHoldAlert!!, null)
            }
            tryClass = tryCancelSingleClass
            bindReasons(tryCancelSingleClass.reasons)
        } else {
            XCProgressHUD.dismiss(activity)
        }
    }

    private fun onGuideCancelResult(guideCancelFixedClass: GuideCancelFixedClass?) {
        if (guideCancelFixedClass != null) {
            // The general cancel event is posted on both branches. A non-null result also posts a
            // guide event whose data is a copy with courseName filled from tryClass.
            EventBus.getDefault().post(Event(AppointmentEventType.kCancelAppointment))
            EventBus.getDefault().post(
                Event(CancelClassEventType.kGuideCancelFixedClass).apply {
                    this.data = guideCancelFixedClass.copy(
                        courseName = tryClass?.courseName
                    )
                }
            )
        } else {
            RendavelToastUtils.showShortToast(getString(R.string.D0))
            EventBus.getDefault().post(Event(AppointmentEventType.kCancelAppointment))
            // A null guide result counts as a plain successful cancel. After the toast, the page
            // steps back through the fragment transactor, or finishes the activity when there is
            // none.
            val transactor = mFragmentTransactor
            if (transactor != null) {
                transactor.transactBack()
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * kCancel runs the optional callback, which is null at the only call site here, so nothing
     * happens. kConfirm leaves the page, and any other status is ignored.
     */
    private fun showAutoHoldDialog(warningMessage: String, function: (() -> Unit)?) {
        val alert = CancelCourseAutoHoldDialog(
            requireActivity(), warningMessage
        ) {
            when (it) {
                SimpleAlert.SimpleAlertStatus.kCancel -> {
                    function?.invoke()
                }
                SimpleAlert.SimpleAlertStatus.kConfirm -> {
                    // Posting defers leaving the page until after the dialog's callback has
                    // returned on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        finishPage()
                    }
                }
                else -> {}
            }
        }
        alert.show()
    }

    /**
     * Uses the same back-navigation order as the null branch of onGuideCancelResult: the
     * transactor first, then finishing the activity.
     */
    private fun finishPage() {
        val transactor = mFragmentTransactor
        if (transactor != null) {
            transactor.transactBack()
        } else {
            activity?.finish()
        }
    }

}
