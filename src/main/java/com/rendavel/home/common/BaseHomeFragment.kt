/*
 * Base fragment for home pages that loads homepage data and turns the view model's live data into
 * queued popups: a market-review alert, an auto-opened free-trial page and an enter-classroom
 * dialog. Subclasses supply the empty prompt's container and its click action. loadData requests
 * an online config update and loads the homepage, but popups are queued only after initViews has
 * subscribed to the live data. The free-trial and classroom popups are skipped once the view
 * model's popupShown is set.
 */
package com.rendavel.home.common

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.common.view.JuniorHomePageEmptyPrompt
import com.rendavel.home.common.viewmodel.HomepageOrderCardViewModel
import com.rendavel.home.common.viewmodel.HomepageViewModel
import com.rendavel.home.junior.dialog.EnterClassroomDlg
import com.rendavel.home.model.Classroom
import com.rendavel.home.model.FreeTrial
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import cn.weldalor.im.chat.ChatManager

abstract class BaseHomeFragment<T : ViewDataBinding> : BaseFragment<T>() {

    /**
     * Created lazily on first use in loadData or initViews. It is scoped to the host activity when
     * attached, otherwise to the fragment itself.
     */
    protected val homepageViewModel: HomepageViewModel by lazy {
        createHomepageViewModel()
    }

    protected val orderCardViewModel: HomepageOrderCardViewModel by lazy {
        createOrderCardViewModel()
    }

    /**
     * Built on first access, which calls getPromptContainer, so the subclass's container must
     * exist by then.
     */
    protected val emptyPrompt: JuniorHomePageEmptyPrompt by lazy {
        createEmptyPrompt()
    }

    abstract fun onEmptyPromptClick()

    abstract fun getPromptContainer(): ViewGroup

    private fun createEmptyPrompt(): JuniorHomePageEmptyPrompt {
        return JuniorHomePageEmptyPrompt(mActivity, getPromptContainer()).apply {
            // If button is null, no listener is set and the prompt can never reach
            // onEmptyPromptClick.
            button?.setOnClickListener {
                handlePromptClick(it)
            }
        }
    }

    private fun handlePromptClick(it: View?) {
        onEmptyPromptClick()
    }

    /**
     * The config update is only requested before the homepage load; neither result is awaited
     * here.
     */
    override fun loadData() {
        OnlineConfig.getInstance().requestUpdate()
        homepageViewModel.loadHomepage()
    }

    override fun initViews() {

        // A null reminder value counts as hidden, because only true shows the review prompt.
        homepageViewModel.loginReminderView.observe(this) {
            onMarketStateChanged(it == true)
        }
        homepageViewModel.freeTrialLive.observe(this) {
            onFreeTrialChanged(it)
        }
        homepageViewModel.classroomLive.observe(this) {
            onClassroomStamp(it)
        }
    }

    private fun createHomepageViewModel(): HomepageViewModel {
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            HomepageViewModel::class.java,
            activity ?: this
        )
    }

    private fun showMarketReviewAlert(activity: Activity, dismiss: OnDialogDismiss) {
        // Passing null member info makes the negative button read the cancel text, and the given
        // callback replaces onAlertStatus as the alert's listener.
        showDelayedAlert(500L, null) { status ->
            onMarketReviewStatus(activity, dismiss, status)
        }
    }

    private fun onMarketReviewStatus(
        activity: Activity,
        dismiss: OnDialogDismiss,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        val umId = "Open_Market"
        // Any status other than confirm hands control back to the popup queue through dismiss.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            UMAnalyticsHelper.onEventGlobal(umId, "儿童首页打开市场去评论")
            AndroidPlatformUtil.rateApp(activity)
        } else {
            dismiss.onDismiss()
        }
    }

    private fun onMarketStateChanged(visible: Boolean) {
        // Nothing is queued for false, and each repeated true enqueues another review popup.
        if (visible) {
            PopupManager.getInstance().enqueue(501) { activity, dismiss ->
                showMarketReviewAlert(activity, dismiss)
            }
        }
    }

    private fun onFreeTrialChanged(trial: FreeTrial) {
        val umId = "Home_Kid_Page"
        // Both conditions must hold, so a trial with show set to true is ignored once popupShown
        // is set.
        if (!homepageViewModel.popupShown && trial.show) {
            UMAnalyticsHelper.onEventGlobal(umId, "自动跳转申请试听:${trial.show}")
            PopupManager.getInstance().enqueue(201) { activity, dismiss ->
                openFreeTrialPage(trial, activity, dismiss)
            }
        }
    }

    private fun openFreeTrialPage(
        trial: FreeTrial,
        activity: Activity,
        dismiss: OnDialogDismiss
    ) {
        val umId = "Home_Kid_Page"
        UMAnalyticsHelper.onEventGlobal(umId, "打开申请试听页面")

        // A missing route becomes an empty string, which is still passed to openRoute.
        val route = trial.route ?: ""
        RouterConstants.openRoute(activity, route, Param())
    }

    private fun onClassroomStamp(room: Classroom) {
        // A stamp of 0 or less means no dialog. A stamp of 1 with popupShown false adds the popup.
        if (room.stamp > 0 && !homepageViewModel.popupShown) {
            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "进入教室弹框弹出")
            PopupManager.getInstance().addPopup(false, 200, true) { activity, dismiss ->
                showEnterClassroomDialog(room, activity, dismiss)
            }
        }
    }

    /**
     * For example, a stamp of 90 reaches the dialog as 90000.
     */
    private fun showEnterClassroomDialog(room: Classroom, activity: Activity, dismiss: OnDialogDismiss) {
        // stamp is in seconds, the dialog expects milliseconds
        EnterClassroomDlg.show(activity, room.stamp * 1000) { isConfirm ->
            onEnterClassroomResult(activity, room, dismiss, isConfirm)
        }
    }

    private fun onEnterClassroomResult(
        activity: Activity,
        room: Classroom,
        dismiss: OnDialogDismiss,
        isConfirm: Boolean
    ) {
        val umId = "Home_Kid_Page"
        if (isConfirm) {
            UMAnalyticsHelper.onEventGlobal(umId, "进入教室弹框点击进入")
            // On confirm, the dialog is dismissed with type 200 only once openClassroom calls
            // back, while the refuse branch dismisses at once.
            homepageViewModel.openClassroom(activity, room) {
                dismissEnterClassroomDialog(dismiss)
            }
        } else {
            // This refusal event is logged with onEvent and the activity, not with onEventGlobal.
            UMAnalyticsHelper.onEvent(activity, umId, "进入教室弹框关闭")
            dismiss.onDismissType(200)
        }
    }

    private fun dismissEnterClassroomDialog(dismiss: OnDialogDismiss) {
        dismiss.onDismissType(200)
    }

    private fun createOrderCardViewModel(): HomepageOrderCardViewModel {
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            HomepageOrderCardViewModel::class.java,
            activity ?: this
        )
    }

    private fun showDelayedAlert(
        delay: Long,
        memberInfo: MemberInfo?,
        callback: SimpleAlert.OnSimpleAlert?
    ) {
        // The main-looper handler makes the alert build on the UI thread after the delay, for
        // example 500 ms for the review prompt.
        val handler = Handler(Looper.getMainLooper())
        // Without member info the negative button offers cancel. With it, the button offers
        // feedback, which onAlertStatus turns into a chat with that member.
        val negativeText = if (memberInfo == null) {
            getString(R.string.rate_app_cancel)
        } else {
            getString(R.string.rate_app_feedback)
        }
        handler.postDelayed(
            {
                showAlertDialog(negativeText, callback, memberInfo)
            },
            delay
        )
    }

    private fun showAlertDialog(
        negativeText: String,
        callback: SimpleAlert.OnSimpleAlert?,
        memberInfo: MemberInfo?,
    ) {
        // The delay can outlast the fragment's attachment; if mActivity is null when the post
        // runs, no alert is shown.
        val activity = mActivity ?: return
        // The app's label, read through the package manager, is inserted into the rating message.
        val label = activity.packageManager.run {
            activity.applicationInfo.loadLabel(this).toString()
        }
        SimpleAlert.Builder(activity)
            .setMessage(
                getString(
                    R.string.rate_app_message, label
                )
            )
            .setConfirmText(getString(R.string.rate_app_confirm))
            .setNegativeText(negativeText)
            .setListener(callback ?: SimpleAlert.OnSimpleAlert { status ->
                onAlertStatus(activity, memberInfo, status)
            })
            .show()
    }

    private fun onAlertStatus(
        activity: FragmentActivity,
        memberInfo: MemberInfo?,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        val umId = "Open_Market"
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            UMAnalyticsHelper.onEventGlobal(umId, "儿童首页打开市场去评论")
            AndroidPlatformUtil.rateApp(activity)
        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
            memberInfo?.let {
                val chatInfo = ChatManager.getInstance().getChatInfoForMember(memberInfo)
                ARouter.getInstance().build("/message/activity/chat")
                    .withSerializable("chat_info", chatInfo)
                    .navigation()
            }
        }
    }
}
