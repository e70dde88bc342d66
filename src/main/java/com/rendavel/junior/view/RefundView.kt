/*
 * Shows a refund or top-up notice card with an optional head image, a button that opens a route,
 * and an optional per-second countdown in the title. setMakeupAmount fills the card and, when a
 * countdown is wanted, queues the first message one second later on a new handler. Each message
 * carries the text in its bundle and the position in arg1, the same values updateCountDown takes.
 * When the count reaches zero, the stored finish callback runs. Callers can stop pending ticks
 * with cancelCountDown.
 */
package com.rendavel.junior.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable

import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.JuniorHomeViewRefundBinding
import com.obvalia.image.glide.ImageLoaderImpl
import com.rendavel.junior.model.MakeupAmount
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 退款
 */
class RefundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var binding: JuniorHomeViewRefundBinding? = null

    private var countDownSeconds = 0L
    private var countDownHandler: Handler? = null
    private var countDownFinishCallback: (() -> Unit)? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.junior_home_view_refund,
            this,
            true
        )
        // Corner radius 0 with no offset gives a square card with a 4dp shadow on every side.
        ShadowDrawable.Builder(this@RefundView)
            .setColor(ResourcesUtils.getColor(context, R.color.white)) //背景色
            .setCornerRadius(0) //背景圆角
            .setShadowColor(ResourcesUtils.getColor(context, R.color.black_10)) //阴影颜色
            .setShadowRadius(AutoSizeUtils.dp2px(context, 4f)) //阴影半径 (no offset: shadow on every side)
            .apply()
    }

    /**
     * Formats countDownSeconds before decrementing. For example, 3725 becomes 01:02:05, and hours
     * of 100 or more print as-is with no truncation.
     */
    fun updateCountDown(
        position: Int,
        text: String?,
    ) {
        val hour = if (countDownSeconds / 3600L < 10L) "0${(countDownSeconds / 3600L)}" else "${(countDownSeconds / 3600L)}"
        val minute: String = if ((countDownSeconds % 3600) / 60 < 10L) "0${((countDownSeconds % 3600) / 60)}" else "${((countDownSeconds % 3600) / 60)}"
        val second: String = if (countDownSeconds % 60L < 10L) "0${(countDownSeconds % 60L)}" else "${(countDownSeconds % 60L)}"

        // Only position 1 writes the ticking text into the title. Any other position still counts
        // down and fires the finish callback without updating the title.
        if (position == 1) {
            binding?.tvRefundTitle?.let {
                it.text = String.format("%s %s:%s:%s", text, hour, minute, second)
            }
        }

        // Any queued tick is cleared before a new one is scheduled, so at most one message is
        // pending at a time.
        countDownSeconds--
        countDownHandler?.removeCallbacksAndMessages(null)
        if (countDownSeconds > 0L) {
            val message = Message()
            val bundle = Bundle()
            bundle.putString("text", text)
            message.data = bundle
            message.arg1 = position
            countDownHandler?.sendMessageDelayed(message, 1000)
        } else {
            countDownFinishCallback?.invoke()
        }
    }

    fun setMakeupAmount(makeupAmount: MakeupAmount, onCountDownFinish: () -> Unit) {
        // A null showcountdown counts as false, so the plain text is shown without a countdown.
        if (makeupAmount.showcountdown == true) {
            countDownFinishCallback = onCountDownFinish
            // Ticks already queued on any earlier handler are cleared before it is replaced.
            cancelCountDown()
            countDownHandler = CountDownSecondHandler(this)
            // A null countdownsecond becomes 0, and 0 stays 0. The first tick then decrements it
            // to -1 and fires the finish callback immediately.
            countDownSeconds = makeupAmount.countdownsecond?.toLong() ?: 0L
            // The first tick arrives after a one-second delay, so one second is taken off up
            // front. For example, 10 becomes 9, and the first tick shows 00:00:09.
            if (countDownSeconds >= 1L) {
                countDownSeconds -= 1L
            }
            val message = Message()
            val bundle = Bundle()
            bundle.putString("text", makeupAmount.text)
            message.data = bundle
            // A null position becomes 0, so the title is never updated by the ticks.
            message.arg1 = makeupAmount.position ?: 0
            countDownHandler?.sendMessageDelayed(message, 1000L)
        } else {
            binding?.tvRefundTitle?.text = makeupAmount.text
        }
        if (!TextUtils.isEmpty(makeupAmount.headimg)) {
            binding?.ivRefundGift?.visibility = View.VISIBLE
            ImageLoaderImpl.instance
                .displayImage(makeupAmount.headimg, binding?.ivRefundGift)
        } else {
            binding?.ivRefundGift?.visibility = View.GONE
        }

        binding?.tvRefundButton?.text = makeupAmount.buttontitle
        // The click listener is only set when route is non-empty. Otherwise any listener left from
        // an earlier call is removed.
        if (!TextUtils.isEmpty(makeupAmount.route)) {
            binding?.tvRefundButton?.setOnClickListener {
                // Casts the context to Activity, so the button only works when this view is hosted
                // directly by an Activity context.
                RouterConstants.openRoute(context as Activity, makeupAmount.route ?: "", Param())
                UMAnalyticsHelper.onEvent(
                    context,
                    "Home_Kid_Page",
                    "点击退款或者补差提示UI_${makeupAmount.type}"
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            binding?.tvRefundButton?.setOnClickListener(null)
        }
    }

    /**
     * Only removes queued messages. The handler and the finish callback are kept, and nothing
     * restarts the count.
     */
    fun cancelCountDown() {
        countDownHandler?.removeCallbacksAndMessages(null)
    }
}
