/*
 * Shows a prompt line and a button inside a frame, looking up the child views after inflation. A
 * Runnable countdown writes a default prompt. While the deadline, held in seconds since the epoch,
 * is still ahead, it swaps in a remaining-time text from buildCountdownText and reposts itself
 * every refreshInterval milliseconds on the prompt view. setTextButton styles the button and shows
 * or hides the whole view by a flag. Detaching from the window removes the pending countdown.
 */
package cn.obvalia.talk.module.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R

import com.obvalia.utils.TimeUtil

import kotlin.math.abs

class WeChatBindView : FrameLayout {
    private lateinit var rlBindViewOnly: View
    private lateinit var textWeChatBindPrompt: TextView
    private lateinit var textButton: TextView

    // 倒计时时间
    private var deadline: Long = 0
    // 刷新间隔
    private var refreshInterval: Long = 0
    // 操作倒计时任务
    private var countdownTask = object : Runnable {
        override fun run() {
            // Removing its own pending callback first keeps a single repost chain alive even if
            // run is called again while one is queued.
            textWeChatBindPrompt.removeCallbacks(this)
            if (context == null) {
                return
            }

            // 1.先显示默认提示
            textWeChatBindPrompt.text = context.getString(R.string.current_order_count)
            // 2.未到截止时间则显示倒计时，并按刷新间隔继续更新
            val now = System.currentTimeMillis()
            // deadline is scaled from seconds to milliseconds before comparing it with the clock.
            // Once the deadline has passed, the default text stays and no repost happens.
            if (deadline * 1000 > now) {
                textWeChatBindPrompt.text = context.getString(R.string.current_order_count_new, buildCountdownText(now, deadline))
                textWeChatBindPrompt.postDelayed(this, refreshInterval)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // 格式化剩余时间
    private fun buildCountdownText(now: Long, deadline: Long): String {
        val deadlineInMilliSeconds = deadline * 1000
        var text = ""
        // 差天数
        val differDays = TimeUtil.daysBetween(deadlineInMilliSeconds, now)
        // 差秒数（不足一天的部分）
        val differSeconds = (abs(deadlineInMilliSeconds - now) % (24 * 60 * 60 * 1000L)) / 1000

        // 小于1小时则只显示分和秒
        if (differDays > 0 || differSeconds >= 3600) {
            val hours = differDays * 24 + differSeconds / 3600
            // Values of 0 and 1 use the singular string; only values above 1 use the plural one.
            text += if (hours > 1) {
                context.getString(R.string.current_order_deadline_hours, hours)
            } else {
                context.getString(R.string.current_order_deadline_hour, hours)
            }
        }

        // 显示分和秒
        val minutes = differSeconds % 3600 / 60
        text += if (minutes > 1) {
            context.getString(R.string.current_order_deadline_minutes, minutes)
        } else {
            context.getString(R.string.current_order_deadline_minute, minutes)
        }
        val seconds = (differSeconds % 3600 % 60).toInt()
        text += if (seconds > 1) {
            context.getString(R.string.current_order_deadline_seconds, seconds)
        } else {
            context.getString(R.string.current_order_deadline_second, seconds)
        }

        return text
    }

    // 设置按钮样式，并根据参数控制显示
    private fun setTextButton(newUserConnect: Int) {
        textButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // The cast assumes the button sits in a LinearLayout; a null layoutParams skips the
        // sizing.
        val textButtonLayoutParams =
                textButton.layoutParams as LinearLayout.LayoutParams?
        if (textButtonLayoutParams != null) {
            textButtonLayoutParams.width = ResourcesUtils.getDimension(context, R.dimen.space_70).toInt()
            textButtonLayoutParams.height = ResourcesUtils.getDimension(context, R.dimen.height_30).toInt()
            textButtonLayoutParams.gravity = Gravity.CENTER
            textButtonLayoutParams.marginEnd = ResourcesUtils.getDimension(context, R.dimen.space_15).toInt()
        }

        if (newUserConnect == 1) {
            textButton.text = context.getString(R.string.current_order_pay)
            rlBindViewOnly.visibility = View.VISIBLE
            this.visibility = View.VISIBLE
        } else {
            rlBindViewOnly.visibility = View.GONE
            this.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the countdown from posting further updates after the view leaves the window.
        this.textWeChatBindPrompt.removeCallbacks(countdownTask)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        rlBindViewOnly = findViewById(R.id.rl_bind_view_only)
        textWeChatBindPrompt = findViewById(R.id.text_we_chat_bind_prompt)
        textButton = findViewById(R.id.text_button)
    }
}
