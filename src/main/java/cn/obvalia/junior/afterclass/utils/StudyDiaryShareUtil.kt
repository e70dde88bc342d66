/*
 * Shares a lesson's growth-diary or assessment image to WeChat for one order and logs analytics at
 * each step. A share-button press checks for WeChat, then runs at once or is queued through
 * PopupManager when needPopup is set. The share image is fetched and loaded into shareModule, then
 * either offered in a message dialog or, when dialogs are disabled, shared straight to WeChat
 * moments. shareModule reports each result to onShareReturn, which logs analytics and asks the
 * server for share coins; a coin grant leads to an advertise popup or an invite dialog that can
 * share a second image. shareSource, messageIndex and inviteDialogShown carry state between these
 * steps, so they only hold meaningful values after the earlier calls have run.
 */
package cn.obvalia.junior.afterclass.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import cn.cydevex.ui.widget.XCProgressHUD
import cn.weldalor.im.picture.PictureMessageContent
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.dialog.StudyDiaryShareInviteDlg
import cn.obvalia.junior.afterclass.dialog.StudyDiaryShareMessageDlg
import cn.obvalia.junior.afterclass.model.OrderDialogBean
import cn.obvalia.junior.afterclass.model.ShareCoinSuccessInfo
import cn.obvalia.junior.afterclass.operation.ConsumptionLevelOperation
import cn.obvalia.junior.afterclass.operation.JuniorOrderOperation
import cn.obvalia.junior.afterclass.order.model.JuniorOrder

import com.rendavel.rating.model.OrderType
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.advertise.AdvertisePopUpDlg
import com.obvalia.baselogic.advertise.model.Advertise
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.storage.AppKeyValueStore

import de.greenrobot.event.EventBus

import org.json.JSONObject

/**
 * 这里封装所有分享相关的内容
 * 包括一些成长日记的校验
 */
class StudyDiaryShareUtil(private val context: Context,
                          private var order: JuniorOrder?,
                          private val umengId: String,
                          private val needPopup: Boolean = false) : OnShareReturnListener {

    companion object

    /**
     * Source code returned with the share image. At 0 the analytics events use their generic
     * names; any other value is prefixed into the name, so source 3 logs "3分享成功".
     */
    private var shareSource = 0
    /**
     * Index the user picked in the message dialog. After a successful share it becomes the middle
     * part of the event name, so index 2 on a phone gives the suffix _2_0.
     */
    private var messageIndex = 0
    /**
     * True from the moment the invite dialog opens until its next share result or a decline, so
     * onShareReturn counts that result as an invite share rather than a diary share.
     */
    private var inviteDialogShown = false

    /**
     * Passed to requestGrowthDiaryShareInfo and embedded in the coin analytics event name; it
     * stays 0 unless setExtraCoin is called.
     */
    private var extraCoin = 0

    private var notifyEnabled = false

    /**
     * The constructor's context must be an Activity, or this cast throws during construction.
     * Registering this object as the listener routes each share result from this module into
     * onShareReturn.
     */
    private var shareModule: ViewModuleShare = ViewModuleShare(context as Activity, ViewModuleShare.WXMediaType.kImage)
        .apply {
            setShareReturnListener(this@StudyDiaryShareUtil)
        }

    /**
     * Defaults to true. When false, the message dialog is replaced by a direct share and the
     * invite dialog is never shown.
     */
    private var dialogEnabled = true

    fun getOrder(): JuniorOrder? {
        return order
    }

    fun isNeedPopup(): Boolean {
        return needPopup
    }

    fun isDialogEnabled(): Boolean {
        return dialogEnabled
    }

    fun getExtraCoin(): Int {
        return extraCoin
    }

    fun getUmengId(): String {
        return umengId
    }

    /**
     * True only for an assessment order with a non-empty taskRoute for which RouterConstants.route
     * returns true. A null order gives false because the first comparison fails. The result sets
     * the assessment flag, 1 or 0, sent with the share image request.
     */
    fun isAssessmentTaskRoute(): Boolean {
        return this.order?.orderType == OrderType.kAssessment && !TextUtils.isEmpty(this.order?.taskRoute) && RouterConstants.route(order?.taskRoute
                ?: "")
    }

    fun setOrder(order: JuniorOrder?) {
        this.order = order
    }

    fun setDialogEnabled(enabled: Boolean) {
        this.dialogEnabled = enabled
    }

    override fun onShareClick(type: Int) {
    }

    /**
     * A failed share does nothing. A successful one logs either the invite-dialog events, clearing
     * the flag, or the diary events, and in both cases then asks the server for the share coin.
     * order must be non-null here, or the assertion throws.
     */
    override fun onShareReturn(success: Boolean, type: Int) {
        if (success) {
            if (inviteDialogShown) {
                inviteDialogShown = false
                if (type == SocialType.kWeiXinCircle.value) {
                    UMAnalyticsHelper.onEvent(context, umengId, "分享弹框朋友圈成功")
                } else {
                    UMAnalyticsHelper.onEvent(context, umengId, "分享弹框微信成功")
                }
            } else {
                if (order!!.orderType == OrderType.kAssessment) {
                    UMAnalyticsHelper.onEvent(context, umengId, "单测测评分享成功")
                } else {
                    UMAnalyticsHelper.onEvent(context, umengId, "分享成长日记成功")
                }
                UMAnalyticsHelper.onEvent(context, umengId, "成长日记视频分享_图片")
                // The event logged depends on whether the message dialog's shared message list is
                // non-empty. The suffix is the picked index followed by 1 on tablets and 0
                // otherwise.
                if (StudyDiaryShareMessageDlg.messages.isEmpty()) {
                    UMAnalyticsHelper.onEvent(context, umengId, "正常分享成功")
                } else {
                    UMAnalyticsHelper.onEvent(context, umengId, "带文案分享成功_" + messageIndex + "_" +
                            if (AndroidPlatformUtil.isTablet(context)) 1 else 0)
                }
                if (shareSource != 0) {
                    UMAnalyticsHelper.onEvent(context, umengId, "${shareSource}分享成功")
                } else {
                    UMAnalyticsHelper.onEvent(context, umengId, "分享成功")
                }
            }
            // The callback reports whether this share earned coins, and the detailed coin info is
            // requested only when it did.
            JuniorOrderOperation.requestShareWeeklyCoin(context, order!!.orderId, object : JuniorOrderOperation.OnNotifyShareSuccess {
                override fun onResult(gotCoin: Boolean) {
                    if (gotCoin) {
                        UMAnalyticsHelper.onEvent(context, umengId, "分享成功获得星币")
                        if (order!!.orderType == OrderType.kAssessment) {
                            UMAnalyticsHelper.onEvent(context, umengId, "单测测评分享成功（带星币）")
                        } else {
                            UMAnalyticsHelper.onEvent(context, umengId, "分享成长日记成功（带星币）")
                        }
                        if (order!!.orderType == OrderType.kFreeTrial) {
                            UMAnalyticsHelper.onEvent(context, umengId, "试听课分享成功获得星币")
                        } else {
                            UMAnalyticsHelper.onEvent(context, umengId, "正式课分享成功获得星币")
                        }

                        // The fourth numeric argument is passed as 0L, and extraCoin is widened to
                        // Long.
                        JuniorOrderOperation.requestGrowthDiaryShareInfo(context, AccountImpl.getImpl().accountIdNumber,
                                order!!.orderId, order!!.lessonId, 0L, getExtraCoin().toLong(), object : ConsumptionLevelOperation.OnGetApplyAuditionStatus<ShareCoinSuccessInfo> {
                            override fun onSuccess(data: ShareCoinSuccessInfo) {
                                UMAnalyticsHelper.onEvent(context, umengId, "${shareSource}_分享得星币_${getExtraCoin()}")
                                // All three jump fields must be non-empty, though only the phone
                                // image and the URL go into the advertise JSON. When they are, the
                                // advertise popup replaces the invite dialog, and the early return
                                // skips the invite dialog after posting the same kShareStar event.
                                if (!TextUtils.isEmpty(data.jumpimage) &&
                                        !TextUtils.isEmpty(data.jumpimagepad) && !TextUtils.isEmpty(data.jumpurl)) {
                                    val advertiseJson = JSONObject()
                                    advertiseJson.put("url", data.jumpimage)
                                    advertiseJson.put("route", data.jumpurl)
                                    val advertise = Advertise()
                                    advertise.parse(advertiseJson)
                                    AdvertisePopUpDlg(context as Activity,
                                            advertise, AdvertisePopUpDlg.OnAdvertiseClick { }).show()
                                    EventBus.getDefault().post(Event(OrderEventType.kShareStar))
                                    return
                                }
                                // With needPopup set, the invite dialog waits in the PopupManager
                                // queue with the same arguments as the share dialog, and the queue
                                // supplies the activity and the dismiss callback. Otherwise it
                                // opens on the constructor's activity with no dismiss callback.
                                if (isNeedPopup()) {
                                    PopupManager
                                            .getInstance()
                                            .enqueueHomepageOnly(false, 302) { activity, dismiss -> showShareInviteDialog(activity!!, dismiss, data) }
                                } else {
                                    showShareInviteDialog(context as Activity, null, data)
                                }
                                EventBus.getDefault().post(Event(OrderEventType.kShareStar))
                            }

                            // A failed info request is only logged, but kShareStar is still posted
                            // as on success. The no-coin branch below posts nothing.
                            override fun onFailure(message: String) {
                                LogEx.debug("====onGetApplyAuditionStatusFail  $message")
                                EventBus.getDefault().post(Event(OrderEventType.kShareStar))
                            }
                        })
                    } else {
                        if (order!!.orderType == OrderType.kFreeTrial) {
                            UMAnalyticsHelper.onEvent(context, umengId, "试听课分享成功没有获得星币")
                        } else {
                            UMAnalyticsHelper.onEvent(context, umengId, "正式课分享成功没有获得星币")
                        }
                    }

                }
            })
        }
    }
    fun setNotifyEnabled(enabled: Boolean) {
        this.notifyEnabled = enabled
    }

    fun setExtraCoin(coin: Int) {
        this.extraCoin = coin
    }
    /**
     * Entry point for the share button. Without WeChat installed, the only results are a toast and
     * an analytics event.
     */
    fun onShareButtonClicked() {
        val islegal = WeiXinHelper.isWeChatInstalled(context)
        if (islegal) {
            UMAnalyticsHelper.onEvent(context, umengId, "分享成长日记点击")
            if (order?.orderType == OrderType.kFreeTrial) {
                UMAnalyticsHelper.onEvent(context, umengId, "试听课分享按钮点击")
            } else {
                UMAnalyticsHelper.onEvent(context, umengId, "正式课分享按钮点击")
            }
            // Inside the queued lambda, order is asserted non-null when the queue runs the lambda,
            // not at click time, so a later setOrder changes which order is shared.
            if (needPopup) {
                PopupManager
                        .getInstance()
                        .enqueueHomepageOnly(false, 302) { activity: Activity?, dismiss: OnDialogDismiss? ->
                            showStudyDiaryShareDialog(order!!.orderId, activity!!, dismiss)
                        }
            } else {
                showStudyDiaryShareDialog(order!!.orderId, context as Activity, null)
            }
        } else {
            RendavelToastUtils.showLongRes(R.string.wechat_not_installed)
            UMAnalyticsHelper.onEvent(context, umengId, if (order?.orderType == OrderType.kFreeTrial) {
                "分享点击-试听课没装微信"
            } else {
                "分享点击-正式课没装微信"
            })
        }
    }

    /**
     * 显示分享弹框
     * dialogEnabled 为 false 时不弹
     */
    private fun showShareInviteDialog(activity: Activity, dismiss: OnDialogDismiss?, info: ShareCoinSuccessInfo) {
        // With dialogs disabled, dismiss is invoked at once and nothing is shown.
        if (!dialogEnabled) {
            dismiss?.onDismiss()
            return
        }
        UMAnalyticsHelper.onEvent(context, umengId, "分享弹框弹出")
        // Set before the dialog opens so that a share started from it is counted as an invite
        // share in onShareReturn.
        inviteDialogShown = true
        StudyDiaryShareInviteDlg.show(activity, info.coincnt, info.extra, info.color, object : StudyDiaryShareInviteDlg.OnDismiss {
            override fun onShare(share: Boolean, type: SocialType?) {
                if (share) {
                    // The invite share uses info.image, fetched through the image loader. The HUD
                    // is dismissed whatever the outcome, and nothing is shared if loading fails or
                    // no platform type is given.
                    ImageLoadUtil.imageLoader
                            .loadImage(info.image) { loaded, bitmap, _ ->
                                XCProgressHUD.dismiss(activity)
                                if (loaded && bitmap != null) {
                                    // shareModule is reconfigured with the new image's cache path
                                    // and bitmap, which overwrites the diary image set earlier.
                                    shareModule.setLocalImagePath(ImageLoadUtil.imageLoader.getCachePath(info.image))
                                    shareModule.setMediaType(ViewModuleShare.WXMediaType.kImage)
                                    shareModule.setWebShareContent("", "", "", bitmap, "")
                                    type?.let {
                                        shareModule.shareTo(it)
                                    }
                                    if (type == SocialType.kWeiXinCircle) {
                                        UMAnalyticsHelper.onEvent(context, umengId, "分享弹框朋友圈")
                                    } else {
                                        UMAnalyticsHelper.onEvent(context, umengId, "分享弹框微信")
                                    }
                                }
                            }
                } else {
                    // Declining clears the flag, so the next share result is counted as a diary
                    // share again.
                    inviteDialogShown = false
                    dismiss?.onDismiss()
                }
            }
        })
    }

    /**
     * 显示成长日记分享的弹框
     */
    private fun showStudyDiaryShareDialog(orderId: Long, activity: Activity, dismiss: OnDialogDismiss?) {
        // Shows the HUD and requests the share image. Each branch below either dismisses the HUD
        // once loading ends or fails, or hands that step to the message dialog.
        val assessment = if (isAssessmentTaskRoute()) 1 else 0
        XCProgressHUD.show(activity)
        JuniorOrderOperation.requestShareImage(context, assessment, order!!.lessonId, orderId, order!!.studentId, object : JuniorOrderOperation.OnGetShareImage {
            override fun onImageLoaded(image: PictureMessageContent, source: Int, dialogIndex: Int) {
                ImageLoadUtil.imageLoader.loadImage(image.getOriginUrl()) { loaded, bitmap, _ ->
                    if (loaded && bitmap != null) {
                        // Saved only after the bitmap loads, so a failed load keeps the previous
                        // source for later analytics.
                        shareSource = source

                        if (shareSource == 0) {
                            UMAnalyticsHelper.onEvent(context, umengId, "分享按钮点击")
                        } else {
                            UMAnalyticsHelper.onEvent(context, umengId, "${shareSource}分享点击")
                        }
                        shareModule.setLocalImagePath(ImageLoadUtil.imageLoader.getCachePath(image.getOriginUrl()))
                        shareModule.setMediaType(ViewModuleShare.WXMediaType.kImage)
                        shareModule.setWebShareContent("", "", "", bitmap, "")
                        // With dialogs on, the share messages are fetched first, and the HUD stays
                        // visible until showShareMessageDialog opens. With dialogs off, the image
                        // goes straight to WeChat moments.
                        if (isDialogEnabled()) {
                            JuniorOrderOperation.requestShareMessages(context, orderId) { messages -> showShareMessageDialog(activity, bitmap, dialogIndex, dismiss, messages) }
                        } else {
                            XCProgressHUD.dismiss(activity)
                            shareModule.shareTo(SocialType.kWeiXinCircle)
                            // Stores the launch time of the share in milliseconds under this key;
                            // the message dialog's share path stores it the same way.
                            AppKeyValueStore.putLong("showstudydiarydlg", System.currentTimeMillis())
                            dismiss?.onDismiss()
                        }
                    } else {
                        XCProgressHUD.dismiss(activity)
                        dismiss?.onDismiss()
                    }
                }
            }

            /**
             * 显示带有文案分享提示框
             */
            private fun showShareMessageDialog(activity: Activity, bitmap: Bitmap, dialogIndex: Int, dismiss: OnDialogDismiss?, messages: ArrayList<OrderDialogBean>) {
                // The dialog opens even when the list is empty; only the popup analytics event
                // depends on there being messages.
                if (messages.isNotEmpty()) {
                    UMAnalyticsHelper.onEvent(context, umengId, "文案弹框弹出")
                }
                XCProgressHUD.dismiss(activity)
                // Passes a copy of the list, together with the bitmap and the dialogIndex from the
                // image response.
                StudyDiaryShareMessageDlg.show(activity,
                        0,
                        ArrayList(messages),
                        bitmap, dialogIndex,
                        object : StudyDiaryShareMessageDlg.OnDismiss {
                            override fun onResult(share: Boolean, index: Int) {
                                if (share) {
                                    // Kept for the analytics event name logged when onShareReturn
                                    // later reports success.
                                    messageIndex = index
                                    if (order!!.orderType == OrderType.kFreeTrial) {
                                        UMAnalyticsHelper.onEvent(context, umengId, "试听课点击复制文案并分享按钮")
                                    } else {
                                        UMAnalyticsHelper.onEvent(context, umengId, "正式课点击复制文案并分享按钮")
                                    }
                                    shareModule.shareTo(SocialType.kWeiXinCircle)
                                    AppKeyValueStore.putLong("showstudydiarydlg", System.currentTimeMillis())
                                } else {
                                    // Only a declined dialog calls dismiss here; the share path
                                    // does not call it.
                                    dismiss?.onDismiss()
                                }
                            }
                        })
            }

            // A failed image request hides the HUD, invokes dismiss and shows the server's message
            // as a long toast.
            override fun onImageFailed(message: String) {
                XCProgressHUD.dismiss(activity)
                dismiss?.onDismiss()
                RendavelToastUtils.showLongToast(message)
            }
        })
    }

}
