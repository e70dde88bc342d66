/*
 * Loads the current order through OrderModel and publishes a SingaporeMathOrder to orderLiveData
 * for observers to render. If the order has a future deadline and a countdownstatus of 0, a
 * main-looper runnable rebuilds the countdown text once per second. When the deadline passes, the
 * runnable calls updateSingaporeMathOrder again to reload. onCleared removes any pending tick.
 */
package com.rendavel.singaporemath.viewmodel

import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils

import androidx.lifecycle.MutableLiveData

import com.rendavel.junior.home.R
import com.rendavel.junior.model.OrderModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

class SingaporeMathOrderViewModel : RendaVelViewModel() {
    val orderLiveData = MutableLiveData<SingaporeMathOrder>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Deadline in epoch seconds, which is why every comparison multiplies it by 1000. It is set
     * only just before the countdown is posted.
     */
    private var deadline = 0L
    /**
     * Route from the last successful response, reused by every tick.
     */
    private var route: String = ""
    private val refreshInterval = 1000L

    // Refreshes the countdown until the order deadline passes, then reloads the order
    private val mOrderLeftTimeCount: Runnable = object : Runnable {
        override fun run() {
            // Dropping any queued copy keeps at most one tick pending, even if the runnable was
            // posted again.
            handler.removeCallbacks(this)
            var content = BaseApp.M()!!.getString(R.string.current_order_count)
            var sub: CharSequence = ""
            val currentTime = System.currentTimeMillis()
            val deadLineMillis = deadline * 1000
            if (deadLineMillis > currentTime) {
                content = BaseApp.M()!!.getString(R.string.current_order_count_new_title)
                val deadlineTime = formatLeftTime(currentTime, deadline)
                val subContent: String =
                    BaseApp.M()!!.getString(R.string.current_order_count_new_subtitle, deadlineTime)
                // indexOf finds where the formatted time sits inside the subtitle, so the span
                // covers exactly that text.
                val start = subContent.indexOf(deadlineTime)
                val length = deadlineTime.length
                sub = SpanUtils.k(
                    start,
                    length,
                    subContent,
                    AndroidPlatformUtil.S(16f, BaseApp.M()!!)
                )
                // The runnable reschedules itself only while the deadline is still ahead.
                handler.postDelayed(this, refreshInterval)
            } else {
                // On expiry the reload starts, but this tick still publishes the plain title with
                // an empty subtitle until the response arrives.
                updateSingaporeMathOrder()
            }
            orderLiveData.m(
                SingaporeMathOrder(
                    content,
                    sub,
                    BaseApp.M().getString(R.string.current_order_pay_1),
                    route
                )
            )
        }
    }

    private fun formatLeftTime(currentTime: Long, deadline: Long): String {
        val deadlineTime = deadline * 1000
        val days = TimeUtil.d(deadlineTime, currentTime)
        // The absolute difference is taken modulo one day, leaving the sub-day remainder in
        // seconds, and whole days enter only through days. Example: a 3,725,000 ms gap gives 3725
        // s. If days is 0, that produces 1 hour (singular), 125 s leaves 2 minutes (plural), and 5
        // seconds (plural).
        var seconds = Math.abs(deadlineTime - currentTime) % DateUtils.DAY_IN_MILLIS / 1000
        var content: String
        val hours: String = if (days > 0 || seconds >= 3600) {
            val hourCount = days * 24 + seconds / 3600
            // Counts above 1 use the plural resource, while 0 and 1 use the singular.
            if (hourCount > 1) {
                BaseApp.M()?.getString(R.string.current_order_deadline_hours, hourCount)
            } else {
                BaseApp.M()?.getString(R.string.current_order_deadline_hour, hourCount)
            }
        } else {
            ""
        } ?: ""
        // 计算分钟
        seconds %= 3600
        val minutes = seconds / 60
        content = if (minutes > 1) {
            BaseApp.M()?.getString(R.string.current_order_deadline_minutes, minutes)
        } else {
            BaseApp.M()?.getString(R.string.current_order_deadline_minute, minutes)
        } ?: ""
        content = hours + content
        // 计算秒
        val leftSeconds = (seconds % 60).toInt()
        content += if (leftSeconds > 1) {
            BaseApp.M()?.getString(R.string.current_order_deadline_seconds, leftSeconds)
        } else {
            BaseApp.M()?.getString(R.string.current_order_deadline_second, leftSeconds)
        } ?: ""
        return content

    }

    /**
     * Cancels any running countdown before requesting fresh data, so an old deadline stops
     * ticking.
     */
    fun updateSingaporeMathOrder() {
        handler.removeCallbacks(mOrderLeftTimeCount)
        OrderModel(null) { task ->
            if (task.b.a) {
                task.b.d?.run {
                    val order = optJSONObject("ent")
                    // Only an "ent" object with a positive curriordercn counts as a current order.
                    if (order != null && order.optInt("curriordercn") > 0) {
                        val orderDeadline = order.optLong("curriorderexpire", 0)
                        route = order.optString("route")
                        // A status of 0 with a future deadline starts the countdown, and a status
                        // of 0 with a past deadline shows the plain count title. Any other status
                        // shows the new title without a countdown.
                        if (order.optInt("countdownstatus") == 0) {
                            if (orderDeadline * 1000 > System.currentTimeMillis()) {
                                deadline = orderDeadline
                                handler.post(mOrderLeftTimeCount)
                            } else {
                                orderLiveData.m(
                                    SingaporeMathOrder(
                                        BaseApp.M().getString(R.string.current_order_count),
                                        buttonText = BaseApp.M().getString(R.string.current_order_pay_1),
                                        route = route
                                    )
                                )
                            }
                        } else {
                            orderLiveData.m(
                                SingaporeMathOrder(
                                    BaseApp.M().getString(R.string.current_order_count_new_title),
                                    buttonText = BaseApp.M().getString(R.string.current_order_pay_1),
                                    route = route
                                ))
                        }
                        // Returning here skips the empty state below.
                        return@OrderModel
                    }
                }
            }
            // Reached on a failed request, a missing payload or "ent", or a curriordercn of 0 or
            // less. Empty strings are published so observers get a blank state.
            orderLiveData.m(SingaporeMathOrder("", buttonText = "", route = ""))
        }
    }

    override fun onCleared() {
        // Prevents ticks from firing and publishing after the ViewModel is cleared.
        handler.removeCallbacks(mOrderLeftTimeCount)
        super.onCleared()
    }

}
