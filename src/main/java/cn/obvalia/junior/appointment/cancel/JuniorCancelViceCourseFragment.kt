/*
 * Screen for cancelling a booked lesson. As soon as its views are built, it shows a confirmation
 * dialog with the lesson time, and declining that dialog leaves the page. The submit button sends
 * stamp and the typed reason to CancelAppointmentViewModel, and loadData observes that view
 * model's cancel result. Success shows a toast, posts a kCancelAppointment event on EventBus and
 * leaves the page; failure shows a toast and keeps the page open.
 */
package cn.obvalia.junior.appointment.cancel

import android.app.Activity
import android.os.Bundle
import cn.cydevex.ResourcesUtils
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentCancelViceCourseJuniorBinding
import cn.obvalia.junior.appointment.viewmodel.CancelAppointmentViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.course.schedule.MakeAppointmentDlg
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class JuniorCancelViceCourseFragment : BaseFragment<FragmentCancelViceCourseJuniorBinding>() {

    /**
     * Filled from the "stamp" argument by JuniorCancelViceCourseFragmentARouterAutowired, and
     * stays 0 until that runs.
     */
    @Autowired(name = "stamp")
    @JvmField
    var stamp: Long = 0

    companion object {

        /**
         * Stores stamp under the same "stamp" key that the injector reads back.
         */
        fun newInstance(stamp: Long): JuniorCancelViceCourseFragment {
            return JuniorCancelViceCourseFragment().apply {
                arguments = Bundle().apply {
                    putLong("stamp", stamp)
                }
            }
        }
    }

    private val viewModel by lazy { createViewModel(this) }

    override fun getLayoutResId(): Int {
        return R.layout.x
    }

    /**
     * activity!! throws if the fragment is not attached when its views are built.
     */
    override fun initViews() {

        // Confirming keeps the page open; declining leaves it
        showCancelDialog(activity!!, stamp) {}

        dataBindingView.submitButton.setOnClickListener {
            onConfirmClick(this)
        }
    }

    override fun loadData() {
        viewModel.getCancelResult().observe(this) {
            // A null result counts as failure, because only true passes it == true.
            handleCancelResult(this, it == true)
        }
    }

    private fun onConfirmClick(fragment: JuniorCancelViceCourseFragment) {
        // The reason is trimmed, so input made only of whitespace is sent as an empty string.
        viewModel.cancelLessonRecord(
            fragment.requireActivity(),
            fragment.stamp,
            fragment.dataBindingView.reasonInput.text.toString().trim()
        )
    }

    private fun handleCancelResult(fragment: JuniorCancelViceCourseFragment, isSuccess: Boolean) {
        if (isSuccess) {
            RendavelToastUtils.showShortToast(fragment.getString(R.string.D0))
            EventBus.getDefault().post(Event(AppointmentEventType.kCancelAppointment))
            // Goes back through mFragmentTransactor when one is set, and otherwise finishes the
            // host activity.
            fragment.mFragmentTransactor?.transactBack() ?: fragment.activity?.finish()
        } else {
            RendavelToastUtils.showShortToast(fragment.getString(R.string.C0))
        }
    }

    private fun showCancelDialog(activity: Activity, stamp: Long, onDismiss: () -> Unit) {
        // The formatter receives 1000 times stamp, so a stamp of 1700000000 is passed as
        // 1700000000000.
        val dateTime =
            activity.getString(R.string.P1, GeneralTimeUtil.formatDateTimeWithWeekday(activity, 1000 * stamp))
        val text = dateTime + "\n"
        val title = SpanUtils.applyColor(
            dateTime.length, text.length - dateTime.length,
            text, ResourcesUtils.getColor(activity, R.color.U))
        MakeAppointmentDlg.showDlg(
            title, activity, R.color.P, 0, R.string.g, R.string.f, false, false, ""
        ) { isConfirmed, _ ->
            if (isConfirmed) {
                onDismiss()
            } else {
                mFragmentTransactor?.transactBack() ?: activity.finish()
            }
        }
    }

    /**
     * The host activity is the owner when the fragment is attached, so the view model is shared
     * with that activity; before attach, the fragment itself is the owner.
     */
    private fun createViewModel(fragment: JuniorCancelViceCourseFragment) =
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            fragment.activity ?: fragment,
            CancelAppointmentViewModel::class.java,
            fragment.activity ?: fragment
        ) as CancelAppointmentViewModel
}
