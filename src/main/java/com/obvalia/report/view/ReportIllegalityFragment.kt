/*
 * Takes a typed reason and sends an illegality report about either a user or a live lesson. The
 * ids arrive as "uId" and "lId" arguments. Submitting with an empty reason only shows a toast. A
 * positive uId goes to ReportOperation.reportUser, and any other value sends lId and the reason to
 * "/ugc/live/user/report". Both paths react the same way: success shows a toast and finishes the
 * host activity, and failure shows the returned message.
 */
package com.obvalia.report.view

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.report.R
import com.obvalia.report.databinding.FragmentIllegalityReportBinding
import com.obvalia.report.operation.ReportOperation
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import kotlin.jvm.JvmField

@Route(path = "/report/fragment/illegality")
class ReportIllegalityFragment : BaseFragment<FragmentIllegalityReportBinding>() {

    @Autowired(name = "uId")
    @JvmField
    var uId: Long = 0

    @Autowired(name = "lId")
    @JvmField
    var lId: Long = 0

    override fun getNavBar(): View {
        return dataBindingView.navBar
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_illegality_report
    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        // Only the regular channel swaps in a different submit background; other channels keep the
        // layout's default.
        if (BaseApp.isRegularChannel()) {
            dataBindingView.submitButton.setBackgroundResource(R.drawable.bg_report_submit)
        }

        // When a fragment transactor hosts this fragment, back steps within it; otherwise it falls
        // back to the activity's back handling.
        dataBindingView.navBar.setBackViewClickListener {
            // Copying the property into a local lets the null check and the call see the same
            // value.
            val fragmentTransactor = mFragmentTransactor
            if (fragmentTransactor != null) {
                fragmentTransactor.transactBack()
            } else {
                activity?.onBackPressed()
            }
        }

        dataBindingView.submitButton.setOnClickListener {
            // isEmpty covers null and zero length only, so a reason made of spaces still passes.
            if (TextUtils.isEmpty(dataBindingView.editText.text)) {
                RendavelToastUtils.showLongRes(R.string.report_reason_empty)
                return@setOnClickListener
            }

            // A user id reports that user; otherwise the live lesson is reported
            if (uId > 0) {
                ReportOperation.reportUser(
                    activity,
                    uId,
                    dataBindingView.editText.text.toString(),
                    object :
                        ReportOperation.OnReportUserResult {
                        override fun onReportSuccess() {
                            RendavelToastUtils.showShortRes(R.string.report_success)
                            // Finishing the host activity closes this fragment with it.
                            mActivity?.finish()
                        }

                        override fun onReportFailure(s: String) {
                            RendavelToastUtils.showLongToast(s)
                        }

                    })
            } else {
                HttpTaskBuilder("/ugc/live/user/report")
                    .setLifecycleOwner(activity)
                    .putParam("lid", lId)
                    .putParam("reason", dataBindingView.editText.text.toString())
                    .setListener { httpTask ->
                        if (httpTask.result.success) {
                            RendavelToastUtils.showShortRes(R.string.report_success)
                            mActivity?.finish()
                        } else {
                            RendavelToastUtils
                                .showLongToast(httpTask.result.errorMessage)
                        }
                    }.build()
            }
        }
    }

}
