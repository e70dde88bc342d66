/*
 * This routed service shows either a prize dialog or the star coin jar dialog through the popup
 * queue, chosen by the inherited method name. parseData copies the route parameters into the
 * private fields, and startService then reads those fields, so parseData must run first for a call
 * to see its own values. A prize dialog of type 0 is shown only after a server lookup confirms the
 * order status. Other prize types and the jar are queued directly. Every popup is queued with
 * enqueueHomepageOnly, and the queue's dismiss listener is handed to the dialog that gets shown.
 */
package com.obvalia.junior.starcoin.component

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.junior.starcoin.bean.PrizeDialogContent
import com.obvalia.junior.starcoin.constants.JuniorCoinSPConstants
import com.obvalia.junior.starcoin.dialog.PrizeDialog
import com.obvalia.junior.starcoin.dialog.StarCoinDialog
import com.obvalia.junior.starcoin.dialog.StarCoinDialogDismissListener
import com.obvalia.junior.starcoin.dialog.StarCoinPadDialog
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.AndroidPlatformUtil

@Route(name = "星币罐弹窗第一页", path = "/junior_star_coin/my_starcoin/dialog")
class StarCoinService : RendaVelProvider() {


    /**
     * This holds the raw JSON for the prize dialog, which is parsed into PrizeDialogContent only
     * in handlePrizeDialog.
     */
    private var prizeDialogContent: String = ""
    /**
     * The value stays -1 until parseData sets it. A value of 0 selects the order-check path in
     * handlePrizeDialog, and any other value shows the dialog directly.
     */
    private var prizeDialogType: Int = -1

    private var reason: String = ""
    private var voiceUrl: String = ""

    private var coinAmount: Int = 0
    private var coinNumber: Int = 0

    private fun showPrizeDialog(type: Int, content: PrizeDialogContent) {
        PopupManager.getInstance().enqueueHomepageOnly(false, 301) { activity, listener ->
            PrizeDialog.show(activity, type, content, listener)
        }
    }

    private fun handlePrizeDialog(json: String, type: Int) {
        // If Gson yields null for the payload, nothing is queued and no request is made.
        val content = Gson().fromJson(json, PrizeDialogContent::class.java) ?: return

        if (type == 0) {
            // Type 0 must first pass the stored-preference check keyed by the order id string, and
            // then the server is asked for that order before anything is shown.
            if (JuniorCoinSPConstants.canShowPrizeDialog(content.orderidstr)) {
                HttpTaskBuilder("/shopmall/order/get").apply {
                    // The order id string is sent to the server as a Long.
                    putParam("rootid", content.orderidstr?.toLong())
                    putParam("uid", AccountImpl.getImpl().getAccountIdNumber())
                    setListener {
                        val result = it.result
                        if (result.success) {
                            try {
                            // The status is read from data.ent.info.root.status. If any level is
                            // missing, coinStatus is null and the dialog is skipped. Parsing
                            // exceptions are printed and also skip the dialog.
                            result?.data?.apply {
                                val data1 = optJSONObject("ent")
                                val info = data1?.optJSONObject("info")
                                val root = info?.optJSONObject("root")
                                val coinStatus = root?.optInt("status")
                                // 订单状态为 0 时才弹出
                                if (coinStatus != null && coinStatus == 0) {
                                    showPrizeDialog(type, content)
                                }
                            }} catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }.build()
            }
        } else {
            // Non-zero types skip both the preference check and the request. This includes the
            // default -1, which is used when the parameter is absent.
            showPrizeDialog(type, content)
        }
    }


    /**
     * The values arrive as parameters rather than being read from the fields. The queued block
     * therefore captures these values and shows them even if parseData runs again before the queue
     * reaches this popup.
     */
    private fun showStarCoinJar(coinAmount: Int, coinNumber: Int, reason: String, voiceUrl: String) {
        PopupManager.getInstance().enqueueHomepageOnly(false, 301) { activity, listener ->
            if (activity !is FragmentActivity) {
                listener.onDismiss()
                return@enqueueHomepageOnly
            }

            val orientation = activity.resources.configuration.orientation
            // Large displays get the pad dialog and other displays get the phone dialog. Both
            // receive the same orientation, the same counts and an identical argument bundle.
            if (AndroidPlatformUtil.isLargeDisplay(activity)) {
                StarCoinPadDialog(orientation, coinAmount, coinNumber) { dialog ->
                    val bundle = Bundle()
                    // The argument keys are coinamount, cn, reason and voice. The URL read from
                    // the voiceurl parameter is stored under the key voice.
                    bundle.putInt("coinamount", coinAmount)
                    bundle.putInt("cn", coinNumber)
                    bundle.putString("reason", reason)
                    bundle.putString("voice", voiceUrl)
                    dialog.arguments = bundle
                    dialog.setDismissListener(object : StarCoinDialogDismissListener {
                        override fun onDismiss(isDismissed: Boolean) {
                            // The queue listener is called only when isDismissed is true. A report
                            // of false leaves it uncalled.
                            if (isDismissed) {
                                listener.onDismiss()
                            }
                        }
                    })
                    dialog.show(activity.supportFragmentManager, "starcoin")
                }
            } else {
                StarCoinDialog(orientation, coinAmount, coinNumber) { dialog ->
                    val bundle = Bundle()
                    bundle.putInt("coinamount", coinAmount)
                    bundle.putInt("cn", coinNumber)
                    bundle.putString("reason", reason)
                    bundle.putString("voice", voiceUrl)
                    dialog.arguments = bundle
                    dialog.setDismissListener(object : StarCoinDialogDismissListener {
                        override fun onDismiss(isDismissed: Boolean) {
                            if (isDismissed) {
                                listener.onDismiss()
                            }
                        }
                    })
                    dialog.show(activity.supportFragmentManager, "starcoin")
                }
            }
        }
    }

    /**
     * Missing keys fall back to empty strings, to -1 for the prize type and to 0 for both coin
     * counts.
     */
    override fun parseData(param: Param) {
        prizeDialogContent = param.getString("prize_dialog_content", "")

        reason = param.getString("reason", "")
        voiceUrl = param.getString("voiceurl", "")

        prizeDialogType = param.getInt("prize_dialog_type", -1)

        coinAmount = param.getInt("coinamount", 0)
        coinNumber = param.getInt("cn", 0)
    }

    override fun startService(activity: Activity?): RouteResult {
        // The prizeDialog method ignores the activity argument, because the dialog is later shown
        // in the activity that the popup queue supplies.
        if (method == "prizeDialog") {
            handlePrizeDialog(prizeDialogContent, prizeDialogType)
            return RouteResult(true)
        }
        // StarCoinJar requires the caller's activity to be a FragmentActivity. The activity later
        // supplied by the queue is checked again inside showStarCoinJar.
        if (method == "StarCoinJar" && activity is FragmentActivity) {
            showStarCoinJar(coinAmount, coinNumber, reason, voiceUrl)
            return RouteResult(true)
        }


        // Any other method name, or StarCoinJar without a FragmentActivity, returns an
        // unsuccessful result without queuing anything.
        return RouteResult(false)
    }
}
