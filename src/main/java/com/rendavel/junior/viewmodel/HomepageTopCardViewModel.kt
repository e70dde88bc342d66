/*
 * Picks and publishes the home page top card through cardLiveData. The choices are a pending-order
 * card, a task-center card, a warm-up video card, or an empty card. updateTopCardData starts a
 * chain of requests: the order query first, then a student-level check leading to the star-coin
 * and headline requests or straight to next-class info. Any failed or empty step falls through to
 * next-class info, which ends with TopCardData.getEmpty(). While an order deadline lies ahead,
 * countdownRunnable reposts itself each second on the main-thread handler and refetches once the
 * deadline passes. The callback is removed before each fetch and in onCleared, so one countdown
 * runs at a time.
 */
package com.rendavel.junior.viewmodel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.cydevex.ResourcesUtils
import com.rendavel.junior.home.R
import com.rendavel.junior.model.OrderModel
import com.rendavel.junior.model.TopCardData
import com.belrano.baselogic.base.AppHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

class HomepageTopCardViewModel : RendaVelViewModel() {
    private val titleLiveData = MutableLiveData<String>()

    private val cardLiveData = MutableLiveData<TopCardData>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Expiry in seconds, taken from curriorderexpire; it is set only just before the countdown
     * starts.
     */
    private var deadline: Long = 0

    /**
     * Order route kept so that every countdown tick can rebuild the card with it.
     */
    private var route = ""

    private val countdownInterval = 1000L

    private val countdownRunnable = object : Runnable {
        override fun run() {
            // Drops any queued copy, so an immediate post from updateTopCardData and this
            // runnable's own delayed repost cannot both be pending.
            handler.removeCallbacks(this)
            var currTitle = BaseApp.instance()!!.getString(R.string.current_order_count)
            val currSubtitle: CharSequence
            val now = System.currentTimeMillis()
            // deadline is in seconds, so it is scaled to milliseconds before comparing with the
            // clock.
            if (deadline * 1000 > now) {
                currTitle = BaseApp.instance()!!.getString(R.string.current_order_count_new_title)
                val deadlineText = formatDeadline(now, deadline)
                val countdownText = BaseApp.instance()!!.getString(
                    R.string.current_order_count_new_subtitle,
                    deadlineText
                )
                // One product flavor enlarges the remaining-time text to 16sp; all others color it
                // instead.
                currSubtitle = if (TextUtils.equals(
                        BaseApp.appConfig().productFlavor(), "palfih-global"
                    )
                ) {
                    // The span starts where deadlineText sits inside the formatted subtitle and
                    // covers only that text.
                    SpanUtils.getSizedText(
                        countdownText.indexOf(deadlineText),
                        deadlineText.length,
                        countdownText,
                        AndroidPlatformUtil.spToPx(16f, BaseApp.instance()!!)
                    )
                } else {
                    SpanUtils.getColoredText(
                        countdownText.indexOf(deadlineText),
                        deadlineText.length,
                        countdownText,
                        ResourcesUtils.getColor(BaseApp.instance()!!, R.color.c_ff6646)
                    )
                }
                // The next tick is scheduled only while the deadline is still ahead, which ends
                // the loop on its own.
                handler.postDelayed(this, countdownInterval)
            } else {
                // Once the deadline has passed, the order is queried again; this tick still
                // publishes the plain title with an empty subtitle.
                updateTopCardData()
                currSubtitle = ""
            }
            cardLiveData.value = TopCardData(
                currTitle,
                currSubtitle,
                BaseApp.instance()!!.getString(R.string.current_order_pay_1),
                route, 1
            )
        }

    }

    fun getTitleData(): MutableLiveData<String> {
        return titleLiveData
    }

    fun getCardData(): MutableLiveData<TopCardData> {
        return cardLiveData
    }

    override fun onCleared() {
        handler.removeCallbacks(countdownRunnable)
        super.onCleared()
    }

    fun updateTopCardData() {
        // Stops a running countdown so that an old deadline cannot keep overwriting the card while
        // the new response is pending.
        handler.removeCallbacks(countdownRunnable)
        OrderModel(
            null
        ) {
            if (it.result.success) {
                val ret: JSONObject? = it.result.data
                ret?.let {
                    val ent = ret.optJSONObject("ent")
                    ent?.let {
                        val count = ent.optInt("curriordercn")
                        //有待支付订单就显示
                        if (count > 0) {
                            val status = ent.optLong("curriorderexpire")
                            route = ent.optString("route")
                            // A countdownstatus of 1 shows the new title with no timer, and
                            // deadline is left untouched.
                            if (ent.optInt("countdownstatus") == 1) {
                                val currTitle =
                                    BaseApp.instance()!!
                                        .getString(R.string.current_order_count_new_title)
                                cardLiveData.value = TopCardData(
                                    currTitle,
                                    "",
                                    BaseApp.instance()!!
                                        .getString(R.string.current_order_pay_1),
                                    route, 1
                                )
                                return@OrderModel
                            }

                            // Both sides are in seconds; for example, an expiry 90 seconds away
                            // starts the countdown, whose first tick runs at once.
                            if (status > System.currentTimeMillis() / 1000) {
                                deadline = status
                                handler.post(countdownRunnable)
                            } else {
                                val currTitle = BaseApp.instance()
                                    .getString(R.string.current_order_count)
                                cardLiveData.value = TopCardData(
                                    currTitle,
                                    "",
                                    BaseApp.instance()
                                        .getString(R.string.current_order_pay_1),
                                    route,
                                    1
                                )
                            }
                            // Returning here keeps the student-level path from replacing the order
                            // card.
                            return@OrderModel
                        }
                    }
                }
            }
            // Reached on a failed request, a missing ent, or no pending orders.
            checkStudentLevel()
        }
    }

    private fun checkStudentLevel() {
        SSLevelStudentChecker.check {
            if (it) {
                fetchStarCoins()
            } else {
                fetchNextClassInfo()
            }
        }
    }

    private fun fetchStarCoins() {
        // 有待领取任务时展示任务中心卡片，否则展示下节课信息
        HttpTaskBuilder("/cottage/todocenter/starcntcoin/v2")
            .setListener { task ->
                onStarCoinsResponse(task)
            }
            .setSilent(true)
            .setTimeout(10)
            .execute()
    }

    private fun onStarCoinsResponse(task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.apply {
                val taskCnt = optInt("taskcnt")
                val starCnt = optInt("starcnt")
                // The task-center card needs at least one task; starCnt is passed on only to build
                // its subtitle.
                if (taskCnt > 0) {
                    fetchHeadline(starCnt)
                    return
                }
            }
        }
        fetchNextClassInfo()
    }

    private fun fetchHeadline(starCnt: Int) {
        HttpTaskBuilder("/cottage/todocenter/headline/get")
            .setListener { task ->
                onHeadlineResponse(starCnt, task)
            }
            .setSilent(true)
            .execute()
    }

    private fun onHeadlineResponse(
        starCnt: Int,
        task: HttpTask
    ) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.apply {
                // For starCnt 3 the text is "您有 {ICON} +3 待领取"; the placeholder starts at index 3
                // and ends at 9, and that range becomes the star image.
                val title: CharSequence = if (starCnt > 0) {
                    val starDesc = "您有 {ICON} +${starCnt} 待领取"
                    val start = "{ICON}".let {
                        starDesc.indexOf(it)
                    }
                    SpanUtils.getImageText(
                        BaseApp.instance(),
                        starDesc,
                        start,
                        start + "{ICON}".length,
                        R.drawable.icon_star_60
                    )
                } else {
                    BaseApp.instance().getString(R.string.task_center_title)
                }
                // The headline desc is the title, the star text is the subtitle, the button text
                // is empty, and the route opens the task center as type 2.
                cardLiveData.value = TopCardData(
                    optString("desc"),
                    title,
                    "",
                    RendaVelAppUrlSuffix.kTaskCenter.value(),
                    2
                )
                return
            }
        }
        fetchNextClassInfo()
    }

    private fun fetchNextClassInfo() {
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/next/classroom/info")
            .addParam("stuid", AppHelper.account().id())
            .setListener { task ->
                onNextClassInfo(task)
            }
            .setSilent(true)
            .execute()
    }

    private fun onNextClassInfo(task: HttpTask) {
        if (task.result.success) {
            val ret: JSONObject? = task.result.data
            ret?.let {
                val ent = ret.optJSONObject("ent")
                ent?.let {
                    val warmUp = ent.optJSONObject("auditionwarmupinfo")
                    val warmUpVideoUrl: String = warmUp?.optString("videourl") ?: ""
                    // Only a non-empty warm-up video URL yields a card, with that URL used as its
                    // route.
                    if (!TextUtils.isEmpty(warmUpVideoUrl)) {
                        cardLiveData.value = TopCardData(
                            BaseApp.instance()!!.getString(R.string.junior_home_try_warm_up),
                            "",
                            BaseApp.instance()!!
                                .getString(R.string.junior_home_try_warm_up_watch), warmUpVideoUrl, 3
                        )
                        return
                    }
                }
            }
        }
        // Every other outcome publishes the empty card, so no earlier card is left showing.
        cardLiveData.value = TopCardData.getEmpty()
    }

    // deadline 以秒为单位，返回剩余的 时/分/秒 文案
    private fun formatDeadline(now: Long, deadline: Long): String {
        val deadlineMillis = deadline * 1000
        val day = TimeUtil.daysBetween(deadlineMillis, now)
        // Keeps only the part of the gap within one day, in seconds; whole days come from the day
        // count instead.
        var time = (Math.abs(deadlineMillis - now) % 86400000L / 1000)
        // The hour segment appears only when at least a day or an hour remains, and it folds full
        // days into hours; with a day count of 0 and 7503 seconds left, hour is 2.
        var result = if (day > 0 || time >= 3600L) {
            val hour = day * 24 + time / 3600
            if (hour > 1) {
                BaseApp.instance()?.getString(R.string.current_order_deadline_hours, hour)
                    ?: ""
            } else {
                BaseApp.instance()?.getString(R.string.current_order_deadline_hour, hour)
                    ?: ""
            }
        } else {
            ""
        }

        // Removes the hours, so that 7503 leaves 303 seconds, which gives 5 minutes and then 3
        // seconds.
        time %= 3600
        val minutes = time / 60
        // The minute segment is always added, even at zero; only counts above 1 use the plural
        // resource, so 0 and 1 both take the singular form.
        result += if (minutes > 1) {
            BaseApp.instance()
                ?.getString(R.string.current_order_deadline_minutes, minutes) ?: ""
        } else {
            BaseApp.instance()?.getString(R.string.current_order_deadline_minute, minutes)
                ?: ""
        }

        val seconds = (time % 60).toInt()
        result += if (seconds > 1) {
            BaseApp.instance()?.getString(R.string.current_order_deadline_seconds, seconds)
                ?: ""
        } else {
            BaseApp.instance()?.getString(R.string.current_order_deadline_second, seconds) ?: ""
        }

        return result
    }
}
