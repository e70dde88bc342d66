/*
 * Turns payment messages into outcomes on the looper of the thread that creates it: what 1 holds a
 * raw result string whose status either starts an order-status check or becomes a localized error,
 * and what 2 reports its text as an error. orderIdProvider and checkSheetStatus must be set before
 * a message arrives.
 */
package com.obvalia.pay.pay.operation

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.obvalia.pay.pay.model.PayResult
import com.obvalia.utils.AndroidPlatformUtil
import java.lang.ref.WeakReference

class AliPayMsgHandler : Handler() {

    lateinit var orderIdProvider: () -> Long

    lateinit var checkSheetStatus: PayOperation.OnCheckSheetStatus

    var targetView: View? = null

    var activityRef: WeakReference<Activity>? = null

    override fun handleMessage(msg: Message) {
        // With no activity reference, or a cleared one, the message is dropped, so no callback
        // fires and targetView is not re-enabled.
        val activity = activityRef?.get() ?: return
        when (msg?.what) {
            1 -> {

                val payResult = PayResult(msg.obj as String)
                val resultCode = payResult.getResultStatus()
                //对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                targetView?.isClickable = true
                // targetView was re-enabled just above for every status; only 9000 goes on to the
                // order check, which reads the order id through orderIdProvider at this moment.
                if (TextUtils.equals(resultCode, "9000")) {
                    PayOperation.checkOrderStatus(activity,
                        1, orderIdProvider(), 1, checkSheetStatus
                    )
                } else {
                    when (resultCode) {
                        "6001" -> {
                            checkSheetStatus.onError(if (AndroidPlatformUtil.isChineseLanguage())
                                "用户取消" else
                                "Cancelled")
                            return
                        }

                        "6002" -> {
                            checkSheetStatus.onError(if (AndroidPlatformUtil.isChineseLanguage())
                                "网络错误" else
                                "Network Error")
                            return
                        }

                        "8000" -> {
                            checkSheetStatus.onError(if (AndroidPlatformUtil.isChineseLanguage())
                                "支付结果确认中" else
                                "Confirming")
                            return
                        }

                        else -> {
                            // Unrecognized statuses show the memo from the result when it has
                            // text, else a generic failure message.
                            if (TextUtils.isEmpty(payResult.getMemo())) {
                                checkSheetStatus.onError(if (AndroidPlatformUtil.isChineseLanguage())
                                    "支付失败" else
                                    "Failed")
                            } else {
                                checkSheetStatus.onError(payResult.getMemo())
                            }
                            return
                        }
                    }
                }
            }
            2 -> {
                // msg.obj is appended by string concatenation, so a null obj shows as "null";
                // targetView is left untouched on this path.
                checkSheetStatus.onError(
                    (if (AndroidPlatformUtil.isChineseLanguage())
                        "检查结果为："
                    else
                        "Result :") + msg.obj
                )
            }
        }
    }

}
