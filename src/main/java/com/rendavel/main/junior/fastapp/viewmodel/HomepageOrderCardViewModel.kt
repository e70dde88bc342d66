/*
 * Drives the home page order card by fetching the current order through OrderModel and turning the
 * response's "ent" object into a TopCardData on cardData. For an order that is still unexpired and
 * whose countdownstatus is not 1, onOrderResponse stores the expiry and starts a runnable on the
 * main looper. That runnable reposts itself each refreshIntervalMillis with a freshly formatted
 * remaining time, and once the expiry passes it calls requestOrder instead of reposting.
 * orderExpireTime and orderRoute are shared between the response handler and the ticker, and
 * requestOrder and onCleared both cancel pending ticks first.
 */
package com.rendavel.main.junior.fastapp.viewmodel

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.cydevex.ResourcesUtils

import com.rendavel.home.R
import com.rendavel.home.junior.model.OrderModel
import com.rendavel.home.junior.model.TopCardData
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

import kotlin.math.abs

class HomepageOrderCardViewModel : RendaVelViewModel() {

    /**
     * Set with .value, so it must be written on the main thread, which the main handler and the
     * response callback are expected to provide.
     */
    private val mutableCardData = MutableLiveData<TopCardData>()
    val cardData: LiveData<TopCardData> = mutableCardData

    // 订单过期时间，单位秒
    private var orderExpireTime: Long = 0L
    /**
     * Ticks are posted to the main looper so the runnable can assign mutableCardData.value
     * directly.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Route from the last response that had orders, reused in every tick's card; it stays empty
     * until such a response arrives.
     */
    private var orderRoute: String = ""
    private val refreshIntervalMillis = 1000L

    // 每秒刷新一次订单剩余时间，过期后重新请求订单
    private val orderLeftTimeCount = object : Runnable {
        override fun run() {
            // Clearing every pending copy of this runnable first means the repost at the end
            // leaves a single queued tick, even if it was posted more than once.
            mainHandler.removeCallbacks(this)
            val app = BaseApp.getApplication()!!
            var desText = app.getString(R.string.u)
            val nowTime = System.currentTimeMillis()
            var actionText: CharSequence = ""
            // The expiry is in seconds and is scaled to epoch millis before comparing, e.g.
            // 1700000000 becomes 1700000000000.
            if (orderExpireTime * 1000 > nowTime) {
                desText = app.getString(R.string.w)
                val timeText = formatCountdown(nowTime, orderExpireTime)
                // The span start is found by searching actionStr for timeText, which the format
                // argument inserted.
                val actionStr = app.getString(R.string.v, timeText)

                // Styles one and two enlarge the time text to 16sp, and any other style recolours
                // it with R.color.u instead.
                actionText = when {
                    UIStyleController.isStyleOne() -> {
                        SpanUtils.applyAbsoluteSize(
                            actionStr.indexOf(timeText),
                            timeText.length,
                            actionStr,
                            AndroidPlatformUtil.spToPx(16f, app)
                        )
                    }

                    UIStyleController.isStyleTwo() -> {
                        SpanUtils.applyAbsoluteSize(
                            actionStr.indexOf(timeText),
                            timeText.length,
                            actionStr,
                            AndroidPlatformUtil.spToPx(16f, app)
                        )
                    }

                    else -> {
                        SpanUtils.applyColor(
                            actionStr.indexOf(timeText),
                            timeText.length,
                            actionStr,
                            ResourcesUtils.getColor(app, R.color.u)
                        )
                    }
                }
                // The tick reschedules itself only while the order is unexpired.
                mainHandler.postDelayed(this, refreshIntervalMillis)
            } else {
                // On expiry it refetches the order, but a card with R.string.u and empty action
                // text is still published below.
                requestOrder()
            }

            // This is published on every tick, and the last argument is true here, while the cards
            // built in onOrderResponse pass false.
            mutableCardData.value = TopCardData(
                desText,
                actionText,
                app.getString(R.string.D),
                orderRoute,
                1,
                orderExpireTime,
                true
            )
        }
    }

    /**
     * Only a successful result with a non-null "ent" object changes the card, and anything else
     * leaves the last card in place.
     */
    private fun onOrderResponse(task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data?.optJSONObject("ent")
            if (ent != null) {
                // optInt yields 0 when the key is missing, which shows the default card.
                val orderCount = ent.optInt("curriordercn")
                if (orderCount > 0) {
                    // 有订单 跳订单页面 显示倒计时
                    val expireTime = ent.optLong("curriorderexpire", 0L)
                    orderRoute = ent.optString("route")

                    // Status 1 is checked before the expiry, so such a card shows R.string.w with
                    // no countdown and no ticker.
                    val countdownStatus = ent.optInt("countdownstatus")

                    if (countdownStatus == 1) {
                        // 进行中
                        mutableCardData.value = TopCardData(
                            BaseApp.getApplication()!!.getString(R.string.w),
                            "",
                            BaseApp.getApplication()!!.getString(R.string.D),
                            orderRoute,
                            1,
                            expireTime,
                            false
                        )
                    } else if (expireTime * 1000 > System.currentTimeMillis()) {
                        // 未过期
                        orderExpireTime = expireTime
                        // orderExpireTime must be assigned before posting, because the runnable
                        // reads it on each tick.
                        mainHandler.post(orderLeftTimeCount)
                    } else {
                        // 已过期
                        mutableCardData.value = TopCardData(
                            BaseApp.getApplication().getString(R.string.u),
                            "",
                            BaseApp.getApplication().getString(R.string.D),
                            orderRoute,
                            1,
                            expireTime,
                            false
                        )
                    }
                } else {
                    // 没有订单 展示默认卡片
                    mutableCardData.value = TopCardData.getDefault()
                }
            }
        }
    }

    /**
     * endTime is in seconds, and diffTime is the absolute gap reduced to its part within one day,
     * in seconds, with whole days added back as hours. For example, a gap of 3725000 ms gives
     * diffTime 3725, and with days 0 that is 1 hour (R.string.x), 2 minutes (R.string.A) and 5
     * seconds (R.string.C).
     */
    private fun formatCountdown(now: Long, endTime: Long): String {
        val expireTime = endTime * 1000
        val days = TimeUtil.getDaysBetween(expireTime, now)

        val diffTime = abs(expireTime - now) % (24 * 3600 * 1000) / 1000
        var remainTimeFormat = ""
        // The hours part is skipped when days is 0 and less than an hour remains, while minutes
        // and seconds are always appended.
        if (days > 0 || diffTime >= 3600) {
            val hours = days * 24 + diffTime / 3600
            // Values above 1 use R.string.y, while 0 and 1 use R.string.x, and minutes and seconds
            // follow the same split.
            if (hours > 1) {
                remainTimeFormat += BaseApp.getApplication()
                    ?.getString(R.string.y, hours) ?: ""
            } else {
                remainTimeFormat += BaseApp.getApplication()
                    ?.getString(R.string.x, hours) ?: ""
            }
        }

        val minutes = diffTime % 3600 / 60
        remainTimeFormat += if (minutes > 1) {
            BaseApp.getApplication()?.getString(R.string.A, minutes) ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.z, minutes) ?: ""
        }

        val seconds = (diffTime % 3600 % 60).toInt()
        remainTimeFormat += if (seconds > 1) {
            BaseApp.getApplication()?.getString(R.string.C, seconds) ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.B, seconds) ?: ""
        }

        return remainTimeFormat
    }


    /**
     * Pending ticks are stopped before refetching, so no countdown keeps running against a stale
     * expiry while the response is awaited.
     */
    fun requestOrder() {
        mainHandler.removeCallbacks(orderLeftTimeCount)

        OrderModel(null) { task ->
            onOrderResponse(task)
        }
    }

    /**
     * Removing pending ticks keeps the main handler from holding or running this runnable after
     * the model is cleared.
     */
    override fun onCleared() {
        mainHandler.removeCallbacks(orderLeftTimeCount)
        super.onCleared()
    }
}
