/*
 * Builds a modal dialog from a Param payload whose keys "title", "content", "countdown", "tip" and
 * "buttons" drive one ViewHolder per view, all registered in the constructor. When "countdown" is
 * positive, the content view starts a CountDownTimer that rewrites the text every second with a
 * minute:second string and dismisses the dialog when it runs out. Button clicks close the dialog
 * first and then pass a 1-based index to buttonClick. The dismiss listener cancels the timer so it
 * stops ticking once the dialog is gone.
 */
package com.rendavel.classroom.dialog

import android.app.Activity
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.rendavel.classroom.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

import org.json.JSONObject

class TeacherAbnormalDialog(
    val activity: Activity,
    val param: Param?,
    val buttonClick: (index: Int) -> Unit
) :
    RendaVelDialog(activity, com.rendavel.classroom.R.layout.x) {

    /**
     * Parsed once at construction from the "buttons" JSON array, before the init block runs; its
     * size decides which button views show and which index each click reports.
     */
    private val buttons: Array<String> = parseButtons(param?.toJson())
    /**
     * Kept as a field so the dismiss listener can cancel it; it stays null when no countdown was
     * requested.
     */
    private var timer: CountDownTimer? = null

    init {
        addViewHolder(object : ViewHolder<TextView>(com.rendavel.classroom.R.id.Q1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val title = param?.getString("title")
                // Hidden when the title is null or empty, so a payload without "title" leaves no
                // blank header.
                view.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
                view.text = title
            }
        })

        addViewHolder(object : ViewHolder<TextView>(com.rendavel.classroom.R.id.O1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val content = param?.getString("content")
                // A null param or a countdown of 0 takes the static-text branch below.
                val countdown = param?.getInt("countdown") ?: 0
                if (countdown > 0) {
                    // The total length is countdown seconds in milliseconds, ticking every second;
                    // for example, a countdown of 90 runs for 90000 ms.
                    timer = object : CountDownTimer(1000 * countdown.toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            Handler(Looper.getMainLooper()).post {
                                // With millisUntilFinished 75000, time is 75, minute 1 and second
                                // 15, giving "1:15"; 65000 gives "1:05", because seconds below 10
                                // are zero-padded and minutes are not.
                                val time = millisUntilFinished / 1000
                                val minute = time / 60
                                val second = time % 60
                                var minuteStr = minute.toString()
                                var secondStr = second.toString()

                                if (second < 10) secondStr = "0$second"
                                val timeStr = "$minuteStr:$secondStr"
                                var text: String? = null
                                if (content != null) {
                                    // Content is used as a format string with the time string as
                                    // its only argument.
                                    text = String.format(content, timeStr)
                                }
                                // Colors the first occurrence of timeStr in the formatted text; if
                                // content is null, text is null and the start falls back to 0.
                                view.text = SpanUtils.applyColor(
                                    text?.indexOf(timeStr) ?: 0,
                                    timeStr.length, text,
                                    ResourcesUtils.getColor(activity, R.color.u)
                                )
                            }
                        }

                        override fun onFinish() {
                            // Dismissing here also fires the dismiss listener, which clears the
                            // timer.
                            dismiss(true)
                        }

                    }
                    timer?.start()
                } else {
                    // Without a countdown, the content is shown unformatted.
                    view.text = content
                }
            }
        })

        addViewHolder(object : ViewHolder<TextView>(com.rendavel.classroom.R.id.P1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val tip = param?.getString("tip")
                view.visibility =
                    if (TextUtils.isEmpty(tip)) View.GONE else View.VISIBLE
                view.text = tip
            }
        })

        addViewHolder(object : ViewHolder<View>(com.rendavel.classroom.R.id.E0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                // The button container is hidden when the payload has no buttons.
                view.visibility = if (buttons.isEmpty()) View.GONE else View.VISIBLE
            }
        })

        addViewHolder(object : ViewHolder<TextView>(com.rendavel.classroom.R.id.M1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // This view shows only when there are at least two buttons, and it then carries
                // buttons[0] and reports index 1.
                if (buttons.size > 1) {
                    view.text = buttons[0]
                    view.visibility = View.VISIBLE
                    view.setOnClickListener {
                        onFirstButtonClick(this@TeacherAbnormalDialog, it)
                    }
                } else {
                    view.visibility = View.GONE
                }
            }
        })

        addViewHolder(object : ViewHolder<TextView>(com.rendavel.classroom.R.id.N1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // With one button this view is the sole button; with two it is the second. For any
                // other count its text is not set here, but the click listener still is.
                if (buttons.size == 1) {
                    view.text = buttons[0]
                } else if (buttons.size == 2) {
                    view.text = buttons[1]
                }
                view.setOnClickListener {
                    onSecondButtonClick(this@TeacherAbnormalDialog, it)
                }

            }
        })

        // Back-key and outside-touch cancelling both follow "backDismiss", which defaults to false
        // when the key is absent; only a null param makes them true.
        setCancelAble(param?.getBoolean("backDismiss", false) ?: true)
        setCancelableOutSide(param?.getBoolean("backDismiss", false) ?: true)
        setOnByDialogDismissListener { dialog ->
            timer?.cancel()
            timer = null
        }
    }

    private fun onFirstButtonClick(dialog: TeacherAbnormalDialog, view: View?) {
        // The dialog is closed before the callback runs.
        dialog.close()
        dialog.buttonClick(1)
    }

    private fun onSecondButtonClick(dialog: TeacherAbnormalDialog, view: View?) {
        dialog.close()
        // One button reports 1, and two buttons report 2; any other count closes the dialog
        // without a callback.
        if (dialog.buttons.size == 1) {
            dialog.buttonClick(1)
        } else if (dialog.buttons.size == 2) {
            dialog.buttonClick(2)
        }
    }

    /**
     * Each array element becomes its toString() text; a null object or a missing "buttons" array
     * yields an empty array.
     */
    private fun parseButtons(jsonObject: JSONObject?): Array<String> {
        val jsonButtons = jsonObject?.optJSONArray("buttons")
        return if (jsonButtons != null) {
            Array(jsonButtons.length()) {
                jsonButtons.opt(it).toString()
            }
        } else {
            arrayOf()
        }
    }

    fun close() {
        dismiss(true)
    }
}
