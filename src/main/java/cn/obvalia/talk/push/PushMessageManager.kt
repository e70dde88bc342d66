/*
 * Dispatches incoming push payloads by their numeric push type. APS payloads become system
 * notifications whose tap target depends on the type. Data payloads trigger profile refreshes, log
 * uploads, in-app dialogs or route navigation. registerHandlers must run before any of this,
 * because it is what connects the push dispatcher and the chat manager to the handlers here. Work
 * that needs a screen is either queued through PopupManager, which later supplies an activity and
 * a dismiss listener, or uses the front or current activity read at message time; the object keeps
 * no state of its own.
 */
package cn.obvalia.talk.push

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import cn.weldalor.im.base.PushMessage
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.ChatMessageType
import cn.weldalor.im.chat.ChatType
import cn.weldalor.im.chat.SingleChatInfo
import cn.weldalor.im.picture.PictureMessageContent
import cn.weldalor.im.util.NotifyUtils
import cn.weldalor.push.distribute.Aps
import cn.weldalor.push.distribute.PushMessageHandler
import cn.obvalia.picture.ShowBigPictureActivity
import cn.obvalia.talk.R
import cn.obvalia.talk.module.order.dialog.NewUserShareDlg
import cn.obvalia.talk.module.schedule.dialog.AutoAppointmentDialog
import cn.obvalia.talk.module.schedule.dialog.AutoMoreAppointmentDialog
import cn.obvalia.talk.module.schedule.model.AutoAppointment
import cn.obvalia.talk.utils.common.OpenActivityUtils
import cn.obvalia.junior.appointment.studyplan.widget.BindStudyPlanDlg

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.RendaVelBaseActivity
import com.belrano.baselogic.base.AppHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.base.BaseAppHelper
import com.belrano.baselogic.popup.dialog.SimpleAlert
import com.belrano.baselogic.popup.popuplist.OnDialogDismiss
import com.belrano.baselogic.popup.popuplist.PopupManager
import com.obvalia.image.Picture
import com.obvalia.log.LogManager
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.LogEx
import com.obvalia.web.ui.WebViewActivity

import org.json.JSONException
import org.json.JSONObject

object PushMessageManager : PushMessageHandler.MessageHandler2, PushMessageHandler.MessageHandleAps {
    /**
     * 注册各种处理消息的handler
     */
    fun registerHandlers() {
        // The object implements both handler interfaces, so it is registered once as a
        // data-message handler under a string key and once as the APS handler.
        PushMessageHandler.registerHandler("PushMessageManager", this)
        PushMessageHandler.registerApsHandler(this)
        // Live-cast chat messages are forwarded to the live-cast service, and
        // kDependablePushMessage chats go to handleReportLog, whose Boolean result is handed back
        // to the chat manager.
        ChatManager.instance().setLiveCastMessageListener { handleLiveCastMessage(it) }
        ChatManager.instance().registerMessageHandler(ChatType.kDependablePushMessage) { chatMessage ->
            handleReportLog(chatMessage)
        }
    }

    /**
     * Looks the service up by route path on every message; if the route yields nothing or an
     * object of another type, the message is dropped without error.
     */
    private fun handleLiveCastMessage(message: ChatMessage) {
        val iLiveCastService = ARouter.getInstance()
            .build("/livecast/service/live")
            .navigation()
        var liveCastService: LiveCastService? = null
        if (iLiveCastService is LiveCastService) {
            liveCastService = iLiveCastService
        }
        liveCastService?.onLiveMessage(message)
    }

    /**
     * Returns true for every kReportLog message, even when its JSON is missing or the source does
     * not match, so the message counts as consumed; any other type returns false.
     */
    private fun handleReportLog(msg: ChatMessage): Boolean {
        if (msg.type() == ChatMessageType.kReportLog) {
            val json = msg.jsonContent()
            if (json != null) {
                val logType = json.optInt("logtype", 0)
                val source = json.optInt("source", 0)
                //上报日志
                if (source == 0 || source == BaseApp.appSource()) {
                    LogManager.instance().uploadLog(logType)
                }
            }
            return true
        }
        return false
    }

    /**
     * Refreshes whichever account profile matches the role this app runs as, servicer or customer.
     */
    private fun refreshAccountProfile() {
        if (BaseApp.isServicer()) {
            ServerAccountProfile.instance().refresh()
        } else {
            CustomerAccountProfile.instance().refresh()
        }
    }

    /**
     * Builds a tap PendingIntent chosen by push type, then shows one notification with the APS
     * alert text and sound, passing the push type as the notification id argument; type 6001
     * builds and shows its own notification and returns early.
     */
    override fun onApsMessage(nPushType: Int, rsp: JSONObject?, custom: JSONObject?) {
        val aps = Aps(rsp)
        var pendingIntent: PendingIntent?
        when (nPushType) {
            6001 -> {
                // optLong gives 0 for a missing key, so lid 42 yields "podcastId=42", a payload
                // without lid yields "podcastId=0", and a null custom object yields
                // "podcastId=null".
                val bundle = Bundle().apply { putString("route", "/moments/podcast/detail?podcastId=${custom?.optLong("lid")}") }
                try {
                    // The main activity class is resolved by name at runtime; if it cannot be
                    // loaded, the exception is caught and no notification is shown.
                    val intent = Intent(
                        BaseApp.instance(),
                        Class.forName(BaseAppHelper.mainActivityClassName())
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtras(bundle)
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every 6001 push reuse one
                    // PendingIntent, replacing its extras with the latest route. The title comes
                    // from the moments module's app_name, not this module's.
                    val activity = PendingIntent.getActivity(
                        BaseApp.instance(),
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    if (activity != null) {
                        NotifyUtils.showSimpleNotification(
                            BaseApp.instance(),
                            BaseApp.appConfig().notifyIcon(),
                            BaseApp.instance().getString(cn.obvalia.moments.R.string.app_name),
                            nPushType,
                            aps.alert,
                            activity,
                            null,
                            null,
                            aps.sound(),
                            false
                        )
                    }
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
                // Returning here keeps the shared notification code below from showing a second
                // notification.
                return
            }
            5001 -> {
                pendingIntent = OpenActivityUtils.createPendingIntentNewTask(
                    OpenActivityUtils.ActivityType.kMyFollowerActivity
                )
                // A follower push also refreshes the account profile before the notification is
                // shown.
                refreshAccountProfile()
            }
            11002 -> {
                // A tap target is built only while an app activity is in front; otherwise
                // pendingIntent stays null and no notification appears.
                pendingIntent = if (RendaVelBaseActivity.getFrontActivity() != null) {
                    OpenActivityUtils.createPendingIntent(
                        0, OpenActivityUtils.ActivityType.kNone, null
                    )
                } else {
                    null
                }
            }
            5002 -> {
                // A missing teacher_id or a null custom object both give id 0.
                val servicerId = custom?.optLong("teacher_id") ?: 0

                pendingIntent = OpenActivityUtils.createPendingIntentWithId(
                    OpenActivityUtils.ActivityType.kServicerProfileActivity,
                    servicerId
                )
            }
            5003 -> {
                pendingIntent = OpenActivityUtils.createPendingIntentWithStack(
                    OpenActivityUtils.ActivityType.MyScheduleActivity
                )
            }
            else -> {
                pendingIntent = OpenActivityUtils.createPendingIntent(
                    0, OpenActivityUtils.ActivityType.kNone, null
                )
            }
        }

        // Skips the notification when no tap target was built, as in the 11002 case with no front
        // activity.
        if (pendingIntent != null) {
            NotifyUtils.showSimpleNotification(
                BaseApp.instance(),
                BaseApp.appConfig().notifyIcon(),
                BaseApp.instance().getString(R.string.app_name),
                nPushType,
                aps.alert,
                pendingIntent,
                null,
                null,
                aps.sound(),
                false
            )
        }
    }

    /**
     * Handles data pushes; unlisted types do nothing. A JSONException from
     * PushNewUserShareBean.fromJson propagates to the caller.
     */
    @Throws(JSONException::class)
    override fun onMessage(nPushType: Int, rsp: JSONObject?) {
        when (nPushType) {
            5013 -> {
                refreshAccountProfile()
            }
            3001 -> {
                rsp?.let {
                    AppHelper.appService().handlePushData(it)
                }
            }
            2001 -> {
                val dialogMessage = PushMessage()
                dialogMessage.parse(rsp)
                // The payload is parsed for every 2001 push, but a notification follows only when
                // pushtype is 3.
                if (rsp != null && rsp.optInt("pushtype") == 3) {
                    //pushtype为3时显示通知
                    val chatMessage = dialogMessage.chatMessage()
                    var title: String? = null
                    val notifyInfo = rsp.optJSONObject("notify_info")
                    if (notifyInfo != null) {
                        val alert = notifyInfo.optJSONObject("alert")
                        if (alert != null) {
                            // optString returns an empty string for a missing key, and takeIf
                            // turns that into null so the fallback below applies.
                            title = alert.optString("title").takeIf { it.isNotEmpty() }
                        }
                    }
                    // The message content is used when "notify_info", its "alert" object or a
                    // non-empty "title" is absent.
                    if (title == null) {
                        title = chatMessage.content()
                    }
                    val chatInfo: ChatInfo = SingleChatInfo(
                        BaseApp.instance(),
                        chatMessage
                    )

                    val media = rsp.optString("media")
                    // If the main activity class cannot be loaded, intent is null and the whole
                    // notification is skipped.
                    val intent = try {
                        Intent(
                            BaseApp.instance(),
                            Class.forName(BaseAppHelper.mainActivityClassName())
                        )
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                    if (null != intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        val bundle = Bundle()
                        // With a message route, the route, message id and callback parameter are
                        // all passed to the main activity; without one, only the default route is
                        // passed.
                        if (!TextUtils.isEmpty(chatMessage.route())) {
                            bundle.putString("route", chatMessage.route())
                            intent.putExtras(bundle)

                            intent.putExtra(
                                "message_id",
                                chatInfo.messageId()
                            )
                            intent.putExtra(
                                "call_back_param",
                                chatMessage.callbackParam()
                            )
                        } else {
                            bundle.putString(
                                "route", BaseAppHelper.defaultRoute()
                            )
                            intent.putExtras(bundle)
                        }

                        // msgId().toInt() serves as both the notification id and the PendingIntent
                        // request code, so different messages keep separate intents; the Long is
                        // cut to its low 32 bits, e.g. 4294967297 becomes 1. The content fills
                        // both text fields, and title falls back to it.
                        NotifyUtils.showNotificationWithImageUrl(
                            BaseApp.instance(),
                            media,
                            BaseApp.appConfig().notifyLargeIcon(),
                            BaseApp.instance()
                                .getString(R.string.app_name),
                            chatMessage.msgId().toInt(),
                            chatMessage.content(),
                            PendingIntent.getActivity(
                                BaseApp.instance(),
                                chatMessage.msgId().toInt(),
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            ),
                            title,
                            chatMessage.content(),
                            chatInfo.avatarUrl(),
                            true
                        )
                    }

                }
            }
            30006 -> {
                LogEx.log("====push receive 30006$rsp")

                // A null payload throws here, and fromJson throws when "shareoption" is absent.
                // With no current activity the dialog is dropped.
                val bean = PushNewUserShareBean.fromJson(rsp!!)
                BaseApp.currentActivity?.let { page ->
                    NewUserShareDlg.show(page, bean)
                }
            }
            11003 -> {
                // A non-empty route is opened in a queued popup slot of priority 302; otherwise
                // the "img" picture is shown full screen in the same slot.
                val route = rsp!!.optString("route")
                if (!TextUtils.isEmpty(route)) {
                    PopupManager.instance().enqueue(302) { activity, _ ->
                        RouterConstants.openRoute(activity, route, Param())
                    }
                } else {
                    PopupManager.instance().enqueue(302) { activity, _ ->
                        val message = PictureMessageContent()
                            .parse(rsp.optString("img"))
                        val pics = ArrayList<Picture>()
                        pics.add(message.toPicture(BaseApp.instance()))
                        ShowBigPictureActivity.open(activity, pics, 0)
                    }
                }
            }
            7005, 7006 -> {
                if (RendaVelBaseActivity.getFrontActivity() !is WebViewActivity) {
                    // 7005 maps to prize type 0 and 7006 to type 1, and the whole payload is
                    // passed as a string; nothing opens while a web view is in front.
                    val prizeType = if (nPushType == 7005) {
                        0
                    } else {
                        1
                    }
                    val param = Param()
                    param.put("method", "prizeDialog")
                    param.put("prize_dialog_type", prizeType)
                    param.put("prize_dialog_content", rsp.toString())
                    RouterConstants.openRoute(
                        RendaVelBaseActivity.getFrontActivity(),
                        "/junior_star_coin/my_starcoin/dialog",
                        param
                    )
                }
            }
            8003 -> {
                rsp?.run {
                    val autoAppointments = AutoAppointment.parseList(this)
                    // An empty list queues nothing. One appointment gets the single dialog,
                    // several get the list dialog, and both call the popup listener when
                    // dismissed.
                    if (!autoAppointments.isEmpty()) {
                        PopupManager.instance().enqueue(302) { activity, listener ->
                            if (autoAppointments.size == 1) {
                                AutoAppointmentDialog(activity, autoAppointments[0]) {
                                    listener.onDismiss()
                                }.show()
                            } else {
                                AutoMoreAppointmentDialog(activity, autoAppointments) {
                                    listener.onDismiss()
                                }.show()
                            }
                        }
                    }
                }
            }
            5500 -> {
                rsp?.let {
                    // The alert takes its title and content from the payload; the button result is
                    // passed to handleAlertStatus, which decides whether the popup queue is
                    // released.
                    PopupManager.instance().enqueueEntity(false, 204) { activity, listener ->
                        SimpleAlert.Builder(activity)
                            .setShowCloseButton(false)
                            .setTitle(it.optString("title"))
                            .setMessage(it.optString("content"))
                            .setConfirmText("Do it now")
                            .setCancelText("OK")
                            .setShowCloseButton(true)
                            .setListener { clicked ->
                                handleAlertStatus(activity, it, listener, clicked)
                            }.show()
                    }
                }
            }

            30012 -> {
                PopupManager.instance().enqueueEntity(false, 301) { activity, _ ->
                    val mHandler = Handler()
                    // Waits 2000 ms after the popup slot is granted before showing the bind
                    // dialog; the no-argument Handler posts to the looper of the thread that
                    // created it.
                    mHandler.postDelayed({
                        showBindStudyPlanDialog(rsp, activity)
                    }, 2000)
                }
            }
            30008, 30011 -> {
                val activity = RendaVelBaseActivity.getFrontActivity()
                if (null != activity) {
                    // Navigation happens only when a front activity exists and the router is
                    // ready; otherwise the push is dropped, not queued.
                    if (RouterConstants.isReady()) {
                        val router = rsp!!.optString("router")
                        val param = Param()
                        RouterConstants.openRoute(activity, router, param)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Shows nothing when the payload is null.
     */
    private fun showBindStudyPlanDialog(data: JSONObject?, activity: Activity) {
        data?.let {
            val dlg = BindStudyPlanDlg(activity, it)
            dlg.show()
        }
    }

    private fun handleAlertStatus(
        activity: Activity,
        rsp: JSONObject,
        listener: OnDialogDismiss,
        clicked: SimpleAlert.SimpleAlertStatus
    ) {
        // A confirm whose route fails to open calls onDismiss, as does every other button result,
        // so PopupManager is told the alert is finished.
        if (clicked == SimpleAlert.SimpleAlertStatus.kConfirm) {
            val router = rsp.optString("router")
            val param = Param()
            if (RouterConstants.openRoute(activity, router, param).isSuccess()) {
                //跳转成功，暂不弹下一个弹窗
            } else {
                listener.onDismiss()
            }
        } else {
            listener.onDismiss()
        }
    }
}
