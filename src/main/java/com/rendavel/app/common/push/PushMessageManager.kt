/*
 * Turns push payloads into system notifications, queued popups, route navigation and account
 * profile refreshes. registerHandlers attaches this singleton as both the message handler and the
 * APS handler, and installs a chat direct-broadcast listener. onAps picks a PendingIntent by
 * numeric type and posts a notification only when one was built. onMessage dispatches on type:
 * some cases act at once on BaseApp.currentActivity, while others enqueue a lambda with
 * PopupManager that later receives the host activity and an OnDialogDismiss, which the dialog
 * helpers call when the user declines or a confirmed route fails to open.
 */
package com.rendavel.app.common.push

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import cn.weldalor.im.base.PushMessage
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.single.SingleChatInfo
import cn.weldalor.im.picture.PictureMessageContent
import cn.weldalor.im.util.NotificationBuilder
import cn.weldalor.push.distribute.Aps
import cn.weldalor.push.distribute.PushMessageHandler
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.app.common.push.dialog.AutoAppointmentDialog
import com.rendavel.app.common.push.dialog.AutoMoreAppointmentDialog
import com.rendavel.app.common.push.dialog.NewUserShareDlg
import com.rendavel.app.common.push.model.AutoAppointment
import com.rendavel.app.common.push.model.PushNewUserShareBean
import com.obvalia.account.profile.CustomerAccountProfile
import com.obvalia.account.profile.ServerAccountProfile
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.ActivityType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.utils.ActivityIntentUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import org.json.JSONObject

/**
 * A stateless singleton: every helper works only on its arguments and app-wide singletons, so one
 * instance can serve both handler interfaces.
 */
object PushMessageManager : PushMessageHandler.MessageHandler2, PushMessageHandler.MessageHandleAps {

    //开启某个路由
    private fun openRoute(route: String, attachedActivity: Activity, onDismiss: OnDialogDismiss) {
        // Used by the 11003 case when its payload carries a route; the route opens with an empty
        // Param and no extra data.
        RouterConstants.openRoute(attachedActivity, route, Param())
    }

    //展示自动约课对话框
    private fun showAppointmentDialog(beans: ObservableArrayList<AutoAppointment>,
                                      attachedActivity: Activity,
                                      onDismiss: OnDialogDismiss) {
        // Exactly one bean gets the single-item dialog and any other count gets the list dialog,
        // e.g. three beans open AutoMoreAppointmentDialog; the 8003 case only enqueues this for a
        // non-empty list.
        if (beans.size == 1) {
            val bean = beans[0]
            val dialog = AutoAppointmentDialog(attachedActivity, bean) {
                // The dialog's close lambda forwards to the popup queue's dismiss callback.
                notifyDismissSingle(onDismiss)
            }
            dialog.show()
        } else {
            val multiDialog = AutoMoreAppointmentDialog(attachedActivity, beans) {
                notifyDismissMulti(onDismiss)
            }
            multiDialog.show()
        }
    }

    // 处理弹窗关闭的通知
    private fun notifyDismissSingle(onDismiss: OnDialogDismiss) {
        onDismiss.onDismiss()
    }

    private fun notifyDismissMulti(onDismiss: OnDialogDismiss) {
        onDismiss.onDismiss()
    }

    //绑定微信
    private fun showBindWeChatDialog(attachedActivity: Activity, dismiss: OnDialogDismiss) {
        // The event id doubles as the label prefix, giving labels such as
        // payment_Bind_WeChat_pop-up_notification_exposure.
        val umengEvent = "payment_Bind_WeChat"
        // Exposure is logged as soon as the dialog is built, before the user responds.
        UMAnalyticsHelper.onEvent(attachedActivity, umengEvent, "${umengEvent}_pop-up_notification_exposure")
        val dlg =
            SimpleAlert.Builder(attachedActivity).setTitle(attachedActivity.getString(R.string.bind_wechat_title))
                .setMessage(attachedActivity.getString(R.string.bind_wechat_content))
                .setConfirmText(attachedActivity.getString(R.string.bind_wechat_confirm)).setCloseVisible(true)
                .setFullWidth(false).setListener {
                    handleBindWeChatStatus(
                        attachedActivity, umengEvent, dismiss, it
                    )
                }
        // The listener only fires on user action, so dismissal is reported from
        // handleBindWeChatStatus, not here.
        dlg.show()
    }

    //绑定微信回调
    private fun handleBindWeChatStatus(
        attachedActivity: Activity,
        umengEvent: String,
        dismiss: OnDialogDismiss,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        // Only a confirm logs the button event and tries the follow-account route; every other
        // status just reports dismissal.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            UMAnalyticsHelper.onEvent(
                attachedActivity, umengEvent, "${umengEvent}_pop-up_notification_button"
            )

            val route = RendaVelAppUrlSuffix.kFollowRendaVelWeChat_J.buildUrl()
            val result = RouterConstants.openRoute(attachedActivity, route)
            // When the route opens, onDismiss is not called here; it is only called when opening
            // reports failure.
            if (!result.result) {
                dismiss.onDismiss()
            }
        } else {
            dismiss.onDismiss()
        }
    }

    //显示图片
    private fun showBigPicture(json: JSONObject, attachedActivity: Activity, dismiss: OnDialogDismiss) {
        // The "img" field holds a JSON string that PictureMessageContent parses; only its
        // originUrl is shown.
        val pictureContent = PictureMessageContent().fromJson(json.optString("img"))
        val pictures: ArrayList<Picture> = ArrayList()
        pictures.add(Picture(pictureContent.originUrl, false))

        val option = ShowBigPictureOption().setPictures(pictures)
        // Navigation goes through ARouter with the viewer options serialized under "options",
        // without passing attachedActivity.
        ARouter.getInstance().build("/image_select/activity/show/big")
            .withSerializable("options", option).navigation()
    }

    //显示上课弹窗
    private fun showDelayedAppointment(json: JSONObject?, attachedActivity: Activity, dismiss: OnDialogDismiss) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; the page opens after 2 * 1000 = 2000 ms.
        Handler().postDelayed({
            openAppointmentClass(json, attachedActivity) //打开上课页
        }, 2 * 1000)
    }

    //进入上课页面
    private fun openAppointmentClass(json: JSONObject?, attachedActivity: Activity) {
        // A null payload opens nothing; otherwise the whole payload is passed as a string under
        // "data".
        json?.let {
            val param = Param()
            param.put("data", it.toString())
            RouterConstants.openRoute(attachedActivity, "/junior_appointment/service/appointment/class", param)
        }
    }

    //展示跳转警告框
    private fun showRouteAlert(json: JSONObject, attachedActivity: Activity, dismiss: OnDialogDismiss) {
        // Title and message come from the payload's "title" and "content" fields, with "Do it now"
        // as confirm and "OK" as the negative button.
        val dlg =
            SimpleAlert.Builder(attachedActivity).setCloseVisible(false).setTitle(json.optString("title"))
                .setMessage(json.optString("content")).setConfirmText("Do it now")
                .setNegativeText("OK").setCloseVisible(true).setListener {
                    handleRouteAlertStatus(attachedActivity, json, dismiss, it)
                }
        dlg.show()
    }

    //跳转警告框
    private fun handleRouteAlertStatus(
        attachedActivity: Activity,
        json: JSONObject,
        dismiss: OnDialogDismiss,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            // The target route is read from the payload's "router" key.
            val route = json.optString("router")
            // As with the WeChat dialog, a successful open skips onDismiss and only a failed open
            // or a non-confirm status reports it.
            val result = RouterConstants.openRoute(attachedActivity, route, Param())
            if (!result.result) {
                dismiss.onDismiss()
            }
        } else {
            dismiss.onDismiss()
        }
    }

    //刷新自己信息
    private fun refreshAccountProfile() {
        // Tablets refresh the server-side account profile and other devices the customer profile.
        if (BaseApp.isTablet()) {
            ServerAccountProfile.getInstance().fetchFromServer()
        } else {
            CustomerAccountProfile.getInstance().fetchFromServer()
        }
    }

    /**
     * Each branch below either assigns pendingIntent or leaves it null, and a null value means no
     * notification is shown.
     */
    override fun onAps(type: Int, json: JSONObject?, extendJson: JSONObject?) {
        var pendingIntent: PendingIntent? = null
        val aps = Aps(json)
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras; on API
        // 31 and above Android also requires a mutability flag, so FLAG_IMMUTABLE is added.
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= 31) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        when (type) {
            6001 -> {
                val bundle = Bundle()
                // The podcast id comes from extendJson's "lid" key and is embedded in a route that
                // the guide activity receives under "route".
                val podcastId = extendJson?.optLong("lid")
                bundle.putString("route", "/moments/podcast/detail?podcastId=$podcastId")
                try {
                    // The guide activity is loaded by class name; a ClassNotFoundException is
                    // printed and leaves pendingIntent null, so no notification appears.
                    val targetClass: Class<*>? = Class.forName(BaseAppHelper.instance.guideRoute)
                    val mainActivityIntent = Intent(BaseApp.getApplication(), targetClass)
                    mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mainActivityIntent.putExtras(bundle)
                    // Request code 0 with FLAG_UPDATE_CURRENT means a later intent to the same
                    // component reuses this PendingIntent and replaces its extras.
                    pendingIntent = PendingIntent.getActivity(
                        BaseApp.getApplication(), 0, mainActivityIntent, flag
                    )
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }
            11002 -> {
                // A notification for 11002 is only built while some activity is current.
                if (BaseApp.currentActivity != null) {
                    pendingIntent = ActivityIntentUtil.createPendingIntent(
                        0,
                        ActivityType.kNone,
                        null
                    )
                }
            }
            // 5001 uses the follower screen's code as the request code so its PendingIntent stays
            // apart from the 5002 one, which uses 0.
            5001 -> {
                UMAnalyticsHelper.onEvent(
                    BaseApp.getApplication(),
                    "favourite",
                    "学生关注通知展示"
                )
                // The type's code is the request code, so this is not shared with the teacher
                // online notification and keeps its own extras.
                pendingIntent = ActivityIntentUtil.createPendingIntent(
                    ActivityType.kMyFollowerActivity.code,
                    ActivityType.kMyFollowerActivity,
                    null
                )
                // The profile refresh runs right after the intent is built, whether or not the
                // notification is later tapped.
                refreshAccountProfile()
            }
            5002 -> {
                UMAnalyticsHelper.onEvent(
                    BaseApp.getApplication(),
                    "servicer_online",
                    "老师上线通知展示"
                )
                val bundle = Bundle()
                // optLong returns 0 for a missing key and the elvis covers a null extendJson, so
                // teacher_id is 0 in both cases.
                bundle.putLong("teacher_id", extendJson?.optLong("teacher_id") ?: 0L)
                pendingIntent = ActivityIntentUtil.createPendingIntent(
                    0,
                    ActivityType.kServicerProfileActivity, bundle
                )
            }
            5003 -> {
                // Regular-channel or junior builds open the junior appointment list; all others
                // open the teacher list.
                val router = if (BaseApp.isRegularChannel() || BaseApp.isJuniorVersion()) {
                    "/junior_appointment/list/junior"
                } else {
                    "/teacher_appointment/list/teacher"
                }

                val postcard = ARouter.getInstance().build(router)
                // completion resolves the postcard's destination class without navigating, so an
                // explicit Intent can be wrapped in a PendingIntent; a null destination returns
                // from onAps with no notification.
                LogisticsCenter.completion(postcard)
                val destination = postcard.destination ?: return
                val intent = Intent(BaseApp.getApplication(), destination)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The "ActivityType" extra carries the schedule screen's code for the destination
                // to read.
                intent.putExtra(
                    "ActivityType",
                    ActivityType.MyScheduleActivity.code
                )
                pendingIntent = PendingIntent.getActivity(
                    BaseApp.getApplication(),
                    0,
                    intent,
                    flag
                )
            }
            else -> {
                pendingIntent = ActivityIntentUtil.createPendingIntent(
                    0,
                    ActivityType.kNone,
                    null
                )
            }
        }
        // The push type is passed as the builder's id; content and ticker use the APS body, and
        // sound follows aps.hasSound().
        if (pendingIntent != null) {
            NotificationBuilder(BaseApp.getApplication(), type, false)
                .setSmallIcon(BaseApp.getInstance().getNotificationIconRes())
                .setTitle(BaseApp.getApplication().getString(R.string.app_name))
                .setContent(aps.body).setSoundOptions(aps.hasSound(), false)
                .setContentIntent(pendingIntent).setTicker(aps.body).showWithIcon()
        }
    }

    override fun onMessage(type: Int, json: JSONObject?) {
        when (type) {
            2001 -> {
                val message = PushMessage()
                message.parse(json)
                // Only chat pushes whose "pushtype" is 3 produce a notification; other 2001
                // payloads are parsed and dropped.
                if (json != null && (json.optInt("pushtype") == 3)) {
                    val chatMessage = message.message
                    val title = json.optJSONObject("notify_info")?.optJSONObject("alert")
                        ?.optString("title")?.takeIf { it.isNotEmpty() } ?: chatMessage.alert
                    val info: ChatInfo = SingleChatInfo(BaseApp.getApplication(), chatMessage)
                    val imageUrl: String = json.optString("media")
                    var intent: Intent? = null
                    // A missing guide activity class leaves intent null, which skips the
                    // notification.
                    try {
                        val targetClass = Class.forName(BaseAppHelper.instance.guideRoute)
                        intent = Intent(BaseApp.getApplication(), targetClass)
                    } catch (ignored: ClassNotFoundException) {
                    }
                    if (intent != null) {
                        // CLEAR_TOP brings an existing guide activity instance forward instead of
                        // stacking a new one above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        val bundle = Bundle()
                        // With no route the home route is sent alone; with a route the message id
                        // and callback parameter are attached too.
                        if (TextUtils.isEmpty(chatMessage.route)) {
                            bundle.putString(
                                "route",
                                BaseAppHelper.instance.homeRoute
                            )
                            intent.putExtras(bundle)
                        } else {
                            bundle.putString("route", chatMessage.route)
                            intent.putExtras(bundle)
                            intent.putExtra("message_id", info.getSortIndex())
                            intent.putExtra(
                                "call_back_param",
                                chatMessage.callbackParam
                            )
                        }
                        // Same flag rule as in onAps: update extras on reuse and mark immutable on
                        // API 31 and above.
                        var flag = PendingIntent.FLAG_UPDATE_CURRENT
                        if (Build.VERSION.SDK_INT >= 31) {
                            flag = flag or PendingIntent.FLAG_IMMUTABLE
                        }
                        // The message id, truncated by toInt to its low 32 bits (4294967297
                        // becomes 1), serves as both builder id and request code, so distinct
                        // messages get distinct PendingIntents.
                        NotificationBuilder(
                            BaseApp.getApplication(),
                            chatMessage.id.toInt(),
                            true
                        ).setSmallIcon(BaseApp.getInstance().getNotificationIconRes()).setTitle(
                            if (!TextUtils.isEmpty(title)) title!! else BaseApp.getApplication().getString(
                                R.string.app_name
                            )
                        ).setContent(chatMessage.alert ?: "").setSoundOptions(
                            info.isPending(), false
                        ).setContentIntent(
                            PendingIntent.getActivity(BaseApp.getApplication(), chatMessage.id.toInt(), intent, flag)
                        ).setTicker(chatMessage.alert ?: "")
                            .setIconUrl(imageUrl).showWithIcon()
                    }
                }
            }
            3001 -> {
                if (json != null) {
                    // The raw payload is handed to AccountHelper unchanged.
                    AccountHelper.instance.onAccountPush(json)
                }
            }
            5013 -> {
                refreshAccountProfile()
            }
            5500 -> {
                if (json != null) {
                    // The alert is shown only through the homepage-only queue, and the payload is
                    // captured for when the popup is built.
                    PopupManager.getInstance().enqueueHomepageOnly(false, 204) { attachedActivity, onDismiss ->
                        showRouteAlert(json, attachedActivity, onDismiss)
                    }
                }
            }
            8003 -> {
                if (json != null) {
                    // An empty parsed list enqueues nothing.
                    val beans = AutoAppointment.parse(json)
                    if (beans.isNotEmpty()) {
                        PopupManager.getInstance().enqueue(302) { attachedActivity, onDismiss ->
                            showAppointmentDialog(
                                beans,
                                attachedActivity,
                                onDismiss
                            )
                        }
                    }
                }
            }
            11003 -> {
                // This case needs a non-null payload; !! throws NullPointerException otherwise.
                val route = json!!.optString("route")
                // An empty route shows the pushed picture; any other route is opened directly,
                // both through the popup queue.
                if (TextUtils.isEmpty(route)) {
                    PopupManager.getInstance().enqueue(302) { attachedActivity, onDismiss ->
                        showBigPicture(json, attachedActivity, onDismiss)
                    }
                } else {
                    PopupManager.getInstance().enqueue(302) { attachedActivity, onDismiss ->
                        openRoute(route, attachedActivity, onDismiss)
                    }
                }
            }
            30006 -> {
                // The payload must be non-null; the dialog is shown only if an activity is
                // current, otherwise the push is dropped.
                val pushNewUserBean = PushNewUserShareBean.parse(json!!)
                BaseApp.currentActivity?.let {
                    NewUserShareDlg.show(it, pushNewUserBean)
                }
            }
            30008, 30011 -> {
                val activity = BaseApp.currentActivity
                // The route opens only with a current activity and RouterConstants reporting it is
                // enabled.
                if (activity != null && RouterConstants.isEnabled()) {
                    val route = json!!.optString("router")
                    RouterConstants.openRoute(activity, route, Param())
                }
            }
            30014 -> {
                PopupManager.getInstance().enqueueHomepageOnly(true, 501) { attachedActivity, onDismiss ->
                    showBindWeChatDialog(
                        attachedActivity, onDismiss
                    )
                }
            }
            7005, 7006 -> {
                val param = Param()
                param.put("method", "prizeDialog")
                // 7005 maps to dialog type 0 and 7006 to type 1; the payload travels as a string
                // in "prize_dialog_content".
                param.put("prize_dialog_type", if (type == 7005) 0 else 1)
                param.put("prize_dialog_content", json.toString())
                RouterConstants.openRoute(
                    BaseApp.currentActivity,
                    "/junior_star_coin/my_starcoin/dialog",
                    param)
            }
            30012 -> {
                // Enqueued for the homepage only; the class page itself opens two seconds after
                // the popup slot is reached.
                PopupManager.getInstance().enqueueHomepageOnly(false, 301) { attachedActivity, onDismiss ->
                    showDelayedAppointment(json, attachedActivity, onDismiss)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Must run before pushes arrive, since without it none of the handlers above are registered.
     */
    fun registerHandlers() {
        // Registration is keyed by the string "PushMessageManager".
        PushMessageHandler.register("PushMessageManager", this)
        PushMessageHandler.setApsHandler(this)
        ChatManager.getInstance().setDirectBroadcastListener(object : ChatManager.DirectBroadcastGroupMessage {
            override fun onDirectBroadcastMessage(message: ChatMessage?) {
                val liveCastService: LiveCastService? =
                    ARouter.getInstance().build("/livecast/service/live").navigation() as? LiveCastService
                liveCastService?.handleLiveCastMessage(message!!)
            }
        })
    }
}
