/*
 * Shows an in-call status bar on top of a binding-based activity and keeps it in sync with the
 * call session. getBaseViews resolves a CallManagerService through ARouter and finds the bar,
 * pushing it below the system status bar when immersion is on. initBaseViews then renders the
 * bar's state and routes taps to the call page, so it relies on getBaseViews having run first.
 * Session-update events re-render the bar, and every other event goes to the superclass.
 */
package com.obvalia.course.detail.single

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.constants.CallEventType
import com.obvalia.course.R
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event

abstract class BaseCallActivity<VM : RendaVelViewModel, DB : ViewDataBinding> :
    BaseBindingActivity<VM, DB>() {
    protected var callManager: CallManagerService? = null
        private set
    private var callStatusView: TextView? = null

    private fun onCallStatusClick(view: View) {
        callManager?.openCallPage(this)
    }

    override fun getBaseViews() {
        super.getBaseViews()
        // The as? cast yields null when the route does not resolve to a CallManagerService, which
        // leaves the bar hidden and clicks doing nothing.
        callManager = ARouter.getInstance()
            .build("/freetalk/service/call/manager")
            .navigation() as? CallManagerService
        callStatusView = findViewById<TextView>(R.id.b3)
        callStatusView?.run {
            if (ImmersionUtil.isEnabled()) {
                val activity = this@BaseCallActivity
                val height = AndroidPlatformUtil.getStatusBarHeight(activity)
                val params = layoutParams
                // The status-bar height is applied only when the parent gives the view margin
                // params; otherwise it is dropped.
                if (params is ViewGroup.MarginLayoutParams) {
                    params.topMargin = height
                }
            }
        }
    }

    override fun initBaseViews() {
        super.initBaseViews()
        callStatusView?.run {
            updateCallStatus()
            setOnClickListener(::onCallStatusClick)
        }
    }

    override fun onEventMainThread(event: Event) {
        if (CallEventType.kSessionUpdate == event.type) {
            callStatusView?.run {
                updateCallStatus()
            }
        } else {
            super.onEventMainThread(event)
        }
    }

    // Shows the bar only while the call manager holds a session
    private fun TextView.updateCallStatus() {
        callManager?.callManager?.run {
            visibility = View.VISIBLE
            // R.string.E shows when the session is available and G otherwise, including when
            // callManager has become null.
            if (callManager?.isCallAvailable(this) == true) {
                text = getString(R.string.E)
            } else {
                text = getString(R.string.G)
            }
        } ?: run {
            visibility = View.GONE
        }
    }
}
