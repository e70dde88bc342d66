/*
 * Base Compose fragment for home screens: it wraps subclass content in NetworkScreen, starts the
 * homepage load and, when the view model raises a login reminder, queues a rate-the-app prompt.
 * The prompt passes through PopupManager, then a main-thread delay, then a SimpleAlert whose
 * buttons either open the app store or release the popup queue.
 */
package com.rendavel.home

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.Color
import androidx.databinding.ViewDataBinding
import cn.weldalor.im.chat.ChatManager
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.common.viewmodel.HomepageOrderCardViewModel
import com.rendavel.home.common.viewmodel.HomepageViewModel
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil

abstract class BaseHomeFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    /**
     * Passes the host activity as owner when attached, otherwise the fragment itself; since the
     * value is lazy, whichever applies at first access fixes the owner.
     */
    protected val homePageViewModel: HomepageViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            HomepageViewModel::class.java,
            activity ?: this
        )
    }

    protected val orderCardViewModel: HomepageOrderCardViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            HomepageOrderCardViewModel::class.java,
            activity ?: this
        )
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            // collectAsState and observeAsState recompose this block on each emission;
            // loginReminderFlow stays null until the LiveData holds a value, which the == true
            // check treats as no reminder.
            val freeTrialFlow by homePageViewModel.freeTrialFlow.collectAsState()
            val classroomFlow by homePageViewModel.classroomFlow.collectAsState()
            val loginReminderFlow by homePageViewModel.loginReminderView.observeAsState()
            NetworkScreen(
                context = requireContext(),
                dataFinished = getDataFinished(),
                backgroundColor = getBackgroundColor(),
                refresh = { onRefresh() },
            ) {
                // Keyed on Unit, so the homepage load starts once when this content enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    homePageViewModel.loadHomepage()
                }
                HomepageContent()
                if (loginReminderFlow == true) {
                    // Runs once each time the reminder turns true and this branch enters
                    // composition, so further recompositions while it stays true do not enqueue
                    // more popups.
                    LaunchedEffect(Unit) {
                        // 501: priority of the rate guide popup
                        PopupManager.getInstance().enqueue(501) { activity: Activity, onDialogDismiss: OnDialogDismiss ->
                            showAlert(500L, null, SimpleAlert.OnSimpleAlert { status ->
                                if (status === SimpleAlert.SimpleAlertStatus.kConfirm) {
                                    UMAnalyticsHelper.onEventGlobal("Open_Market", "儿童首页打开市场去评论")
                                    AndroidPlatformUtil.rateApp(activity)
                                } else {
                                    // Any status other than confirm reports the dismissal to
                                    // PopupManager; the confirm branch only opens the store.
                                    onDialogDismiss.onDismiss()
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    @Composable
    abstract fun HomepageContent()

    @Composable
    abstract fun getDataFinished(): State<Boolean?>
    @Composable
    abstract fun getBackgroundColor(): Color
    abstract fun onRefresh()

    /**
     * Requests a refresh of the server-side online configuration.
     */
    override fun loadData() {
        OnlineConfig.getInstance().requestUpdate()
    }

    private fun showAlert(
        delayMillis: Long,
        info: MemberInfo?,
        listener: SimpleAlert.OnSimpleAlert?
    ) {
        // Posts to the main looper so the dialog is built on the UI thread; with the 500 ms passed
        // above, it appears half a second after PopupManager runs the entry.
        val handler = Handler(Looper.getMainLooper())
        // With the null info passed from SetComposeContent, the negative button reads
        // rate_app_cancel; a member turns it into rate_app_feedback.
        val negativeText =
            if (info == null) getString(R.string.rate_app_cancel) else getString(R.string.rate_app_feedback)
        handler.postDelayed({
            showAlertDialog(negativeText, listener, info)
        }, delayMillis)
    }


    private fun showAlertDialog(
        negativeText: String,
        listener: SimpleAlert.OnSimpleAlert?,
        memberInfo: MemberInfo?,
    ) {
        // The delayed post may run after the fragment has lost its activity, in which case no
        // dialog is shown.
        val activity = mActivity ?: return
        SimpleAlert.Builder(activity)
            .setMessage(getString(R.string.rate_app_message, activity.applicationInfo.loadLabel(activity.packageManager).toString()))
            .setConfirmText(getString(com.rendavel.home.R.string.rate_app_confirm))
            .setNegativeText(negativeText)
            .setListener(
                listener ?: SimpleAlert.OnSimpleAlert { status: SimpleAlert.SimpleAlertStatus ->
                    if (status === SimpleAlert.SimpleAlertStatus.kConfirm) {
                        UMAnalyticsHelper.onEventGlobal("Open_Market", "儿童首页打开市场去评论")
                        AndroidPlatformUtil.rateApp(activity)
                    } else if (status === SimpleAlert.SimpleAlertStatus.kCancel && memberInfo != null) {
                        val chatInfo = ChatManager.getInstance().getChatInfoForMember(memberInfo)
                        ARouter.getInstance().build("/message/activity/chat")
                            .withSerializable("chat_info", chatInfo).navigation()
                    }
                }
            )
            .show()
    }
}
