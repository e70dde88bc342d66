/*
 * Loads the pending-order state through OrderModel and publishes a top card through LiveData. When
 * an unexpired order allows a countdown, a runnable on the main-looper handler re-renders the
 * countdown subtitle every second. Once the deadline passes, it reloads the order. The response
 * handler and the runnable share route and expireTime, and loadOrderCard and onCleared both cancel
 * any queued tick first.
 */
package com.rendavel.home.common.viewmodel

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

class HomepageOrderCardViewModel : RendaVelViewModel() {

    private val cardData: MutableLiveData<TopCardData> = MutableLiveData<TopCardData>()
    private var route = ""
    /**
     * Deadline in epoch seconds; it is multiplied by 1000 before being compared with
     * System.currentTimeMillis.
     */
    private var expireTime = 0L

    private val refreshInterval = 1000L

    /**
     * A main-looper handler keeps each tick on the main thread, where LiveData.value may be set.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each tick first removes its own pending posts so only one stays queued. Before the deadline
     * it styles the countdown inside R.string.v (16sp absolute size under style one or two,
     * R.color.u otherwise) and schedules itself one second later. After the deadline it calls
     * loadOrderCard and publishes the R.string.u title with an empty subtitle. Every tick
     * publishes a card with showCountdown true.
     */
    private val mOrderLeftTimeCount = object : Runnable {
        override fun run() {
            handler.removeCallbacks(this)
            var reminder: CharSequence = ""
            var buttonText: String = BaseApp.getApplication().getString(R.string.u)
            val currentTime = System.currentTimeMillis()
            if (expireTime * 1000 > currentTime) {
                buttonText = BaseApp.getApplication().getString(R.string.w)
                val countdown = formatLeftTime(currentTime, expireTime)
                reminder = BaseApp.getApplication().getString(R.string.v, countdown)
                when {
                    UIStyleController.instance.isStyleOne() -> {
                        reminder = SpanUtils.applyAbsoluteSize(
                            reminder.indexOf(countdown),
                            countdown.length,
                            reminder.toString(),
                            AndroidPlatformUtil.spToPx(
                                16f, BaseApp.getApplication())
                        )
                    }
                    UIStyleController.instance.isStyleTwo() -> {
                        reminder = SpanUtils.applyAbsoluteSize(
                            reminder.indexOf(countdown),
                            countdown.length,
                            reminder.toString(),
                            AndroidPlatformUtil.spToPx(
                                16f, BaseApp.getApplication())
                        )
                    }
                    else -> {
                        reminder = SpanUtils.applyColor(
                            reminder.indexOf(countdown),
                            countdown.length,
                            reminder.toString(),
                            ResourcesUtils.getColor(BaseApp.getApplication(), R.color.u)
                        )
                    }
                }
                handler.postDelayed(this, refreshInterval)
            } else {
                // loadOrderCard cancels ticks and hands OrderModel a new callback; the card below
                // is still published meanwhile.
                loadOrderCard()
            }
            cardData.value = TopCardData(
                title = buttonText,
                subTitle = reminder,
                buttonText = BaseApp.getApplication().getString(R.string.D),
                route = route,
                cardType = 1,
                deadline = expireTime,
                showCountdown = true
            )
        }
    }

    /**
     * Days come from TimeUtil.getDaysBetween, while hours, minutes and seconds come from the
     * absolute difference with whole days removed. Example: a difference of 93,784,000 ms leaves
     * 7,384 s, that is 2 h, 3 min, 4 s; with a day count of 1 the hour part is 26. Values above 1
     * use strings y, A and C, while 0 and 1 use x, z and B.
     */
    private fun formatLeftTime(startTimeMs: Long, endTimeSec: Long): String {
        val endTimeMs = endTimeSec * 1000

        var leftTime = ""
        val days = TimeUtil.getDaysBetween(endTimeMs, startTimeMs).toInt()
        val diffMs = Math.abs(endTimeMs - startTimeMs)

        val totalSeconds = diffMs % (1000 * 60 * 60 * 24) / 1000
        val hours = totalSeconds / 3600
        // The hour part is left out only when there are no days and under one hour; minutes and
        // seconds are always appended.
        if (days > 0 || hours >= 1) {
            val totalHoursLeft = days * 24 + hours

            leftTime += if (totalHoursLeft > 1) {
                BaseApp.getApplication()?.getString(R.string.y, totalHoursLeft) ?: ""
            } else {
                BaseApp.getApplication()?.getString(R.string.x, totalHoursLeft) ?: ""
            }
        }

        val minutes = (totalSeconds % 3600) / 60
        leftTime += if (minutes > 1) {
            BaseApp.getApplication()?.getString(R.string.A, minutes) ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.z, minutes) ?: ""
        }

        val seconds = ((totalSeconds % 3600) % 60).toInt()

        leftTime += if (seconds > 1) {
            BaseApp.getApplication()?.getString(R.string.C, seconds) ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.B, seconds) ?: ""
        }

        return leftTime
    }

    fun getLiveData(): LiveData<TopCardData> {
        return cardData
    }

    /**
     * Only a successful reply with an ent object changes the card; otherwise nothing is published.
     * With pending orders the route is stored. Countdownstatus 1 gives a static R.string.w card
     * without starting ticks, an unexpired deadline starts ticking, and a past deadline gives a
     * static R.string.u card. With no pending orders the default card is published.
     */
    private fun onOrderCardResponse(task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data?.optJSONObject("ent")
            if (ent != null) {
                val pendingCount = ent.optInt("curriordercn")
                if (pendingCount > 0) {
                    // This local shadows the field, which is updated only when ticking starts.
                    val expireTime = ent.optLong("curriorderexpire", 0)
                    route = ent.optString("route")
                    if (ent.optInt("countdownstatus") == 1) {
                        cardData.value = TopCardData(
                            title = BaseApp.getApplication().getString(R.string.w),
                            subTitle = "",
                            buttonText = BaseApp.getApplication().getString(R.string.D),
                            route = route,
                            cardType = 1,
                            deadline = expireTime,
                            showCountdown = false
                        )
                        return
                    }
                    if (expireTime * 1000 > System.currentTimeMillis()) {
                        this.expireTime = expireTime
                        // The first tick runs on the next pass of the main loop, not inside this
                        // call.
                        handler.post(mOrderLeftTimeCount)
                    } else {
                        cardData.value = TopCardData(
                            title = BaseApp.getApplication().getString(R.string.u),
                            subTitle = "",
                            buttonText = BaseApp.getApplication().getString(R.string.D),
                            route = route,
                            cardType = 1,
                            deadline = expireTime,
                            showCountdown = false
                        )
                    }
                } else {
                    cardData.value = TopCardData.getDefault()
                }
            }
        }
    }

    /**
     * Queued ticks are cancelled before OrderModel is handed the reply callback, so a stale
     * countdown stops until that reply arrives.
     */
    fun loadOrderCard() {
        handler.removeCallbacks(mOrderLeftTimeCount)
        OrderModel(null) { task: HttpTask -> onOrderCardResponse(task) }
    }

    /**
     * Removing the runnable keeps it from firing, and rescheduling itself, after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        handler.removeCallbacks(mOrderLeftTimeCount)
        super.onCleared()
    }

}
