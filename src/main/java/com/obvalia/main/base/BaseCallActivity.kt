/*
 * Keeps an optional status view at the top of the screen in step with the current call session. In
 * getBaseViews it looks up the call manager service by route path. When immersion is supported, it
 * also pushes the view down by the status bar height. registerListeners refreshes the view once
 * and makes a click re-enter the call. After that, each call event delivered on the main thread
 * refreshes it again. Subclasses must assign tvTopCallStatus; while it is null, all of this view
 * logic is skipped.
 */
package com.obvalia.main.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import cn.obvalia.main.R

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event

/**
 * 顶部通话状态视图，无通话时隐藏，有通话时显示
 */
abstract class BaseCallActivity<VM : RendaVelViewModel, DB : ViewDataBinding> :
    BaseBindingActivity<VM, DB>() {

    /**
     * Must be set before getBaseViews for the top margin to apply, and before registerListeners
     * for the click and first refresh to happen.
     */
    protected var tvTopCallStatus: TextView? = null
    private var mCallManagerService: CallManagerService? = null

    open override fun supportDataBinding(): Boolean {
        return false
    }

    override fun getBaseViews() {
        super.getBaseViews()
        // The safe cast leaves this null if the route yields no CallManagerService, and every
        // later use of it is null-checked.
        mCallManagerService =
            ARouter.getInstance()
                .build("/talk/service/call_manager").navigation() as? CallManagerService
        /**
         * 沉浸式的适配
         */
        if (ImmersionUtil.supportImmersion()) {
            val topMargin =
                AndroidPlatformUtil.getStatusBarHeight(activity)
            // The margin is only changed when the view's layout params are margin params;
            // otherwise the status bar offset is skipped.
            val mls = tvTopCallStatus?.layoutParams as? ViewGroup.MarginLayoutParams
            mls?.topMargin = topMargin
        }
    }

    override fun onEventMainThread(event: Event) {
        // Call events stop here and never reach the superclass, even when there is no status view
        // to update.
        if (mCallManagerService?.isCallEvent(event) == true) {
            if (tvTopCallStatus == null) {
                return
            }
            updateCallStatusView()
            return
        }
        super.onEventMainThread(event)
    }

    override fun registerListeners() {
        super.registerListeners()
        if (tvTopCallStatus == null) {
            return
        }
        updateCallStatusView()
        tvTopCallStatus?.setOnClickListener {
            mCallManagerService?.reenterCall(activity)
        }
    }

    /**
     * With no session, or no service, the bar is hidden; with a session it reads as calling when
     * isCalling is true and as re-enter call otherwise.
     */
    private fun updateCallStatusView() {
        val session = mCallManagerService?.getCurrentSession()
        if (session == null) {
            tvTopCallStatus?.visibility = View.GONE
            return
        }
        tvTopCallStatus?.visibility = View.VISIBLE
        val isCalling = mCallManagerService?.isCalling(session)
        if (isCalling == true) {
            tvTopCallStatus?.text =
                getString(R.string.call_session_status_calling)
        } else {
            tvTopCallStatus?.text =
                getString(R.string.call_session_status_reenter_call)
        }
    }


}
