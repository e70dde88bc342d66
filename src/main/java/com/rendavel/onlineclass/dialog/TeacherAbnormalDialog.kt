/*
 * Builds a dialog from param with a title, content text, tip and up to two buttons, and can count
 * down and then dismiss itself. Button labels are parsed from the "buttons" array of param?.m()
 * before the init block registers one view holder per view, so every holder sees the same labels.
 * A positive "countdown" starts a timer whose ticks rewrite the content with the remaining m:ss
 * highlighted. Clicks close the dialog and then report 1 or 2 through buttonClick, and dismissing
 * stops any running timer.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.module.classroom.classroom.R

import com.obvalia.log.Param
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.dialog.IDialog

import org.json.JSONObject

class TeacherAbnormalDialog(
    val activity: Activity,
    val param: Param?,
    val buttonClick: (result: Int) -> Unit
) : RendaVelDialog(activity, R.layout.h) {

    /**
     * Declared above init so the labels exist before any view holder reads them; a missing param
     * or array gives an empty array.
     */
    private val buttons: Array<String> = parseButtons(param?.m())
    /**
     * Set only by the content holder when a countdown runs, and cancelled and cleared on dismiss
     * so it stops ticking.
     */
    private var countDownTimer: CountDownTimer? = null

    init {
        addViewHolder(object : ViewHolder<TextView>(R.id.f0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val title = param?.k("title")
                view.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
                view.text = title
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.d0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val content = param?.k("content")
                val countdown = param?.e("countdown") ?: 0
                // A missing or non-positive countdown shows the content unchanged and starts no
                // timer.
                if (countdown <= 0) {
                    view.text = content
                    return
                }
                // Counts in whole seconds, e.g. countdown 90 runs for 90000 ms with a tick every
                // 1000 ms, and dismisses the dialog at the end.
                countDownTimer = object : CountDownTimer(1000 * countdown.toLong(), 1000L) {
                    override fun onFinish() {
                        dismiss(true)
                    }

                    override fun onTick(co: Long) {
                        // The text update is posted to the main looper, where view changes must
                        // happen.
                        Handler(Looper.getMainLooper()).post {
                            updateCountDownText(co, content, view, this@TeacherAbnormalDialog)
                        }
                    }
                }
                countDownTimer?.start()
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.e0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val tip = param?.k("tip")
                view.visibility = if (TextUtils.isEmpty(tip)) View.GONE else View.VISIBLE
                view.text = tip
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.H) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.visibility = if (buttons.isEmpty()) View.GONE else View.VISIBLE
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.b0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // This left button appears only with two or more labels, shows the first one and
                // reports 1.
                if (buttons.size <= 1) {
                    view.visibility = View.GONE
                } else {
                    view.text = buttons[0]
                    view.visibility = View.VISIBLE
                    view.setOnClickListener {
                        closeDialog()
                        buttonClick.invoke(1)
                    }
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.c0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // With ["A"] this button shows "A" and reports 1; with ["A","B"] it shows "B" and
                // reports 2; other counts keep the layout's text, and the click only closes the
                // dialog.
                if (buttons.size == 1) {
                    view.text = buttons[0]
                } else if (buttons.size == 2) {
                    view.text = buttons[1]
                }
                view.setOnClickListener {
                    closeDialog()
                    when {
                        buttons.size == 1 -> {
                            buttonClick.invoke(1)
                        }
                        buttons.size == 2 -> {
                            buttonClick.invoke(2)
                        }
                    }
                }
            }
        })

        // The same backDismiss value controls cancelling by back press and by touching outside;
        // without a param both stay enabled.
        setCancelAble(param?.d("backDismiss", false) ?: true)
        setCancelableOutSide(param?.d("backDismiss", false) ?: true)
        setOnByDialogDismissListener {
            cancelCountDown(it)
        }
    }

    private fun cancelCountDown(dialog: IDialog?) {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // Shows the remaining time as m:ss inside the content and highlights it.
    private fun updateCountDownText(
        co: Long,
        content: String?,
        view: TextView,
        dialog: TeacherAbnormalDialog
    ) {
        // Example: 65000 ms left gives sec 65, min 1 and sec2 5, so timeStr is "1:05".
        val sec = (co / 1000)
        val min = sec / 60
        val sec2 = sec % 60
        val timeStr = "$min:" + if(sec2 < 10) {
            "0${sec2}"
        } else {
            "${sec2}"
        }
        val contentStr = if(content != null) {
            // content is used as a format string, so the time appears where it holds a placeholder
            // such as %s.
            String.format(content, timeStr)
        } else {
            null
        }
        // The highlight starts where the time text appears; with no content it starts at index 0.
        val index = contentStr?.indexOf(timeStr) ?: 0
        val span = SpanUtils.f(index, timeStr.length,
        contentStr, ResourcesUtils.a(dialog.activity, R.color.f))
        view.text = span
    }

    private fun parseButtons(loader: JSONObject?): Array<String> {
        val btns = loader?.optJSONArray("buttons")
        if (btns == null) {
            return arrayOf()
        } else {
            val arr = Array(btns.length()) { "" }
            for (i in arr.indices) {
                // Each entry is turned into its text, so a number such as 1 becomes "1".
                arr[i] = btns.opt(i).toString()
            }
            return arr
        }
    }

    fun closeDialog() {
        this.dismiss(true)
    }
}
