/*
 * Routes a payment request into a pay sheet: parseData stores the request fields in a per-thread
 * snapshot, and a later startService on the same thread takes that snapshot and clears it. It then
 * checks the activity through the injected gate and hands a filled PaySheetBuilder to the injected
 * starter. The RouteResult is returned at once, and the sheet's later error or result reaches its
 * callback as a success flag plus a JSON object with "msg".
 */
package com.obvalia.pay.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.pay.pay.model.PaySheetBuilder
import com.obvalia.pay.pay.operation.PayOperation
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject

@Route(path = "/pay/service/start/paysheet")
class PayService(
    private val paySheetStarter: PaySheetStarter,
    private val payActivityGate: PayActivityGate,
) : RendaVelProvider() {

    /**
     * The no-argument constructor wires the starter to PayOperation.startPay and the gate to
     * isPayActivityUsable, while the primary constructor accepts other implementations of both.
     */
    constructor(): this(
        PaySheetStarter { activity: Activity?, builder: PaySheetBuilder, listener: PayOperation.OnCheckSheetStatus ->
            PayOperation.startPay(activity, builder, listener)
        },
        PayActivityGate { activity -> isPayActivityUsable(activity) },
    )

    /**
     * Being a ThreadLocal, the snapshot only carries over when parseData and startService run on
     * the same thread; any other thread falls back to the empty snapshot.
     */
    private val pendingSnapshot = ThreadLocal<PayRequestSnapshot>()

    override fun parseData(data: Param) {
        // Each call overwrites this thread's snapshot, so two parseData calls before one
        // startService keep only the second request.
        pendingSnapshot.set(
            PayRequestSnapshot(
                payMethod = data.getInt("paymethod"),
                channel = data.getInt("channel"),
                payType = data.getInt("paytype"),
                amount = data.getInt("amount"),
                payContext = data.getString("paycontext", ""),
                saleOrderId = data.getString("saleorderId", ""),
                currency = data.getString("currency", ""),
                foreignCurrencyAmount = data.getString("foreign_currency_amount", ""),
                appId = data.getString("app_id", ""),
                paySrc = data.getInt("paysrc", -1),
            )
        )
    }

    override fun startService(activity: Activity?): RouteResult {
        val snapshot = pendingSnapshot.get() ?: PayRequestSnapshot.empty()
        // The snapshot is consumed before the gate check, so a rejected activity still discards
        // the request, and a repeated startService gets the empty snapshot.
        pendingSnapshot.remove()

        // 边界检查：Activity 为空或已销毁时不启动支付
        if (!payActivityGate.accepts(activity)) {
            return RouteResult(false)
        }
        // The result exists before the sheet starts so the listener below can reach
        // result.callback, which is read only when the sheet reports back; a null callback drops
        // the report.
        val result = RouteResult(true, JSONObject(), true)
        val orderInfo = PayOperation.OrderInfo(
            0L, snapshot.payContext
        )
        orderInfo.setPayParam(snapshot.saleOrderId)
        // activity!! relies on the gate having rejected null just above.
        paySheetStarter.startSheet(
            activity!!,
            PaySheetBuilder(
                snapshot.payType,
                snapshot.payMethod,
                orderInfo,
                snapshot.amount
            )
                .setBuilderChannel(snapshot.channel)
                .setBuilderAppId(snapshot.appId)
                .setBuilderReceiver(0L)
                .setBuilderCurrency(snapshot.currency)
                .setBuilderPaySrc(snapshot.paySrc)
                .setBuilderForeignAmount(snapshot.foreignCurrencyAmount),
            object : PayOperation.OnCheckSheetStatus {
                // Errors always report false, and a null message becomes "".
                override fun onError(s: String?) {
                    val jsonObject = JSONObject()
                    jsonObject.put("msg", s ?: "")
                    result.callback?.invoke(false, jsonObject)
                }

                // The sheet's own success flag is passed through, with a null message mapped to
                // "".
                override fun onResult(isPaySuccess: Boolean, s: String?) {
                    val jsonObject = JSONObject()
                    jsonObject.put("msg", s ?: "")
                    result.callback?.invoke(isPaySuccess, jsonObject)
                }
            })
        return result
    }

}

fun isPayActivityUsable(activity: Activity?): Boolean = checkActivityUsable(activity)

/**
 * Usable only when present, not finishing and not destroyed, e.g. (true, false, true) gives false.
 */
fun isActivityStateUsable(hasActivity: Boolean, isFinishing: Boolean, isDestroyed: Boolean): Boolean =
    hasActivity && !isFinishing && !isDestroyed

private fun checkActivityUsable(activity: Activity?): Boolean {
    // Null returns before isFinishing or isDestroyed is touched.
    if (activity == null) {
        return false
    }
    return isActivityStateUsable(true, activity.isFinishing, activity.isDestroyed)
}
