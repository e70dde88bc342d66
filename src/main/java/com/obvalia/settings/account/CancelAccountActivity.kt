package com.obvalia.settings.account

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.settings.R
import com.obvalia.settings.databinding.ActivityCancelAccountBinding
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * Route path used to open this screen by its path string.
 */
@Route(path = "/rendavel_settings/cancelaccount", name = "注销页面")
class CancelAccountActivity :
    BaseBindingActivity<CancelAccountViewModel, ActivityCancelAccountBinding>() {

    private var rendavelId: Long = 0
    private var canForceLogoff: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.a
    }

    override fun initViews() {
        // The first string gets a second string as its format argument.
        mBindingView.f.text = getString(R.string.l, getString(R.string.e))
        if (BaseApp.isTablet()) {
            mBindingView.j.text = getString(R.string.m)
            mBindingView.k.text = getString(R.string.n)
            mBindingView.l.text = getString(R.string.o)
            mBindingView.m.visibility = View.GONE
            mBindingView.q.visibility = View.GONE
        }
    }

    override fun initData(): Boolean {
        mViewModel.loadOperatorInfo()
        return true
    }

    /**
     * The canForceLogoff and rendavelId observers only cache values. The reasons observer reads
     * them when it builds the dialog, so it uses whatever has arrived by then; rendavelId stays 0
     * until operator info loads.
     */
    override fun initObserver() {
        mViewModel.errorMessage.observe(this) {
            showToast(it)
        }
        mViewModel.rendavelId.observe(this) {
            this.rendavelId = it ?: 0
        }
        mViewModel.canForceLogoff.observe(this) {
            this.canForceLogoff = it ?: false
        }
        mViewModel.reasons.observe(this) {
            // An empty list means the check passed, unless a forced logoff is on offer (a failed
            // check without usable reasons), so needCheck is true exactly when logoff is allowed.
            // It is passed to the dialog as canLogoff.
            val needCheck = it.isNullOrEmpty() && !canForceLogoff
            // The hint with a channel-dependent argument is shown only when there are blocking
            // reasons. On tablets the argument depends on whether a rendavelId above 0 was loaded.
            val logoffHint = if (needCheck.not()) {
                getString(
                    R.string.j,
                    if (BaseApp.isRegularChannel()) {
                        getString(R.string.g0)
                    } else if (BaseApp.isTablet()) {
                        if (rendavelId > 0) {
                            getString(R.string.g0)
                        } else {
                            getString(R.string.i0)
                        }
                    } else {
                        getString(R.string.h0)
                    }
                )
            } else {
                getString(R.string.k)
            }
            val failMessage = if (needCheck.not() && it.isNullOrEmpty().not()) {
                // reduce leaves the first item unnumbered. For ["a","b"] this gives "a\n2. b", and
                // the prefix below makes it "\n1. a\n2. b".
                var failMessage = it!!.reduce { acc, s -> "$acc\n${it.indexOf(s) + 1}. $s" }
                failMessage = getString(R.string.i, "\n1. $failMessage")
                failMessage
            } else {
                ""
            }

            val dlg = CancelAccountCheckDlg(
                this,
                needCheck,
                canForceLogoff,
                failMessage,
                logoffHint
            ) { logoff ->
                if (logoff) {
                    // The cached force flag decides the logofftype sent to the server.
                    mViewModel.logoff(canForceLogoff)
                }
            }
            dlg.show()
        }
    }

    override fun registerListeners() {
        mBindingView.i.setOnClickListener { v -> onClick(v) }
    }

    private fun onClick(v: View) {
        // The parent check is on unless the stored flag is set to false, and it applies only to
        // the regular channel.
        val canCheck: Boolean = AppKeyValueStore.getBooleanWithDefault(
            "open_parent_check", true
        )
        if (BaseApp.isRegularChannel() && canCheck) {
            ParentCheckDlg().showDialog(this, true) { code ->
                if (code == 0) {
                    mViewModel.checkLogoff()
                }
            }
        } else {
            mViewModel.checkLogoff()
        }
    }

    private fun showToast(content: String) {
        RendavelToastUtils.showLongToast(content)
    }
}
