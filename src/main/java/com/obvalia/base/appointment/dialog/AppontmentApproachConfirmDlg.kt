/*
 * Shows a confirmation dialog for an upcoming appointment, with the teacher's avatar, a
 * highlighted advisor line and the appointment time. Its confirm button counts down before it
 * becomes usable. Binding that button stores it, resets the counter to 3 and posts countDownTask
 * on a main-looper handler. Each tick either shows the remaining seconds with the button disabled,
 * or, once the counter reaches zero, restores the plain label, background and enabled state; every
 * tick then reposts itself one second later. The dismiss listener removes the pending task, which
 * ends the loop.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.R
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.utils.dialog.IDialog

class AppontmentApproachConfirmDlg {
    /**
     * Set when the confirm button is bound, so the runnable can update it on each tick.
     */
    private var countDownView: TextView? = null
    private var buttonText: String = ""

    private val intervalMillis: Long = 1 * 1000

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Example: ticks show (3), (2), (1), then the plain label about three seconds after the first
     * post. After that the counter keeps going below zero.
     */
    private var remainingSeconds  = 3

    private val countDownTask: Runnable = object : Runnable {
        override fun run() {
            // Clearing any pending copy first keeps a single chain of ticks, even if the task was
            // posted again while one was still queued.
            handler.removeCallbacks(this)

            if (remainingSeconds > 0) {
                countDownView?.text = "${buttonText}(${remainingSeconds})"
                countDownView?.setEnabled(false)
            } else {
                countDownView?.text = buttonText
                countDownView?.setBackgroundResource(R.drawable.c)
                countDownView?.setEnabled(true)
            }

            // The decrement and repost happen on every tick, including after zero. The loop stops
            // only through removeCallbacks in onDialogDismiss.
            remainingSeconds--
            handler.postDelayed(this, intervalMillis)
        }
    }

    /**
     * Inserts the nickname into the advisor string, then colours the first occurrence of the
     * nickname in the result.
     */
    fun buildColoredText(activity: Context): CharSequence {
        val teacherNickName = activity.getString(R.string.G)
        val educationAdvisor = activity.getString(R.string.F,teacherNickName)
        val spanUtils: SpannableString  = SpanUtils.applyColor(
            educationAdvisor.indexOf(teacherNickName),
            teacherNickName.length,
            educationAdvisor,
            ResourcesUtils.getColor(activity, R.color.b)
        )
        return spanUtils
    }

    fun show(
        context: Context?, info: MemberInfo?, appontmentTime: String, clickListener: () -> Unit
    ) {
        // context is cast to Activity here and inside the holders, so show must be given an
        // Activity.
        val dialog = object : RendaVelDialog(
            context as Activity,
            R.layout.d
        ) {}
            .addViewHolder(object : ViewHolder<TextView>(R.id.C) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = (context as Activity).getString(R.string.a)
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.w) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = buildColoredText(context)
                }
            })
            .addViewHolder(object : ViewHolder<ImageView>(R.id.A) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    ImageLoadUtil.getImageLoader()
                        .displayCircleImage(info?.avatar, view, R.drawable.f)
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.v) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = appontmentTime
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.c) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                    }
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.d) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    countDownView = view
                    // Reset on each bind, so a reused instance starts a fresh three-second count.
                    remainingSeconds = 3
                    buttonText = (context as Activity).getString(R.string.U)
                    handler.post(countDownTask)
                    view.setOnClickListener{
                        clickListener()
                        dialog?.dismiss(true)
                    }
                }

            })
        dialog.show()
        // Stops the countdown whenever the dialog reports dismissal, so the handler no longer
        // touches the stored button.
        dialog.setOnByDialogDismissListener {
            onDialogDismiss(it)
        }
    }

    private fun onDialogDismiss(dialog: IDialog) {
        handler.removeCallbacks(countDownTask)
    }
}
