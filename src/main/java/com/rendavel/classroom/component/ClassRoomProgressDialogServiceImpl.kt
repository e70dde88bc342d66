/*
 * Shows a modal dialog described by a JSON object and reports which control closed it as an "idx"
 * value passed to onClose. showDialog reads the title, content, close-view flag, button labels,
 * auto-dismiss seconds and outside-tap behaviour from the JSON. It then replaces any dialog still
 * held in the dialog property and wires each view through a view holder before showing it. A
 * CountDownTimer started after show() dismisses the dialog when it runs out. The dismiss listener
 * cancels that timer and clears the property, so the timer block and the listener share the
 * captured countDownTimer variable.
 */
package com.rendavel.classroom.component

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.ClassRoomProgressDialogService
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.dialog.IDialog

import org.json.JSONObject

@Route(
    path = "/classroom/class/progress/dialog"
)
class ClassRoomProgressDialogServiceImpl : ClassRoomProgressDialogService {
    /**
     * Holds the dialog currently on screen; only showDialog assigns it, and the dismiss listener
     * resets it to null.
     */
    var dialog: RendaVelDialog? = null
        private set

    override fun init(context: Context?) {}
    override fun showDialog(
        activity: Activity,
        data: JSONObject,
        onClose: (Param) -> Unit
    ) {
        val title = data.optString("title")
        val content = data.optString("content")
        val showClose = data.optBoolean("close")
        // optInt falls back to 5 when the key is missing or not a number, so a dialog without
        // countDownTime closes itself after 5 seconds; a value of 0 or below turns the timer off.
        val countDownTime = data.optInt(
            "countDownTime",
            5
        )
        val cancelOnTouchOutside = data.optBoolean("cancelOnTouchOutside")
        val btns = ArrayList<String>()

        val btnsValue = data.optJSONArray("btns")
        // Labels are copied in order, and each entry is cast to String; only the first two ever
        // reach the button views.
        if (btnsValue != null && btnsValue.length() > 0) {
            val length = btnsValue.length()
            for (index in 0 until length) {
                val btnText = btnsValue[index] as String
                btns.add(btnText)
            }
        }

        // Declared before the dialog is built so the timer block and the dismiss listener below
        // capture the same variable.
        var countDownTimer: CountDownTimer? = null
        // The previous dialog is dismissed before the property points at the new one, so the
        // property holds at most one dialog from this service.
        dialog?.dismiss(true)
        dialog = object : RendaVelDialog(activity, R.layout.k) {}
        dialog!!
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ConstraintLayout>(R.id.r) {
                override fun onGetView(dialog: RendaVelDialog?, container: ConstraintLayout) {
                    container.setOnClickListener {
                        // Taps here close the dialog only when cancelOnTouchOutside is true, and
                        // they report idx 0, the same result as the close view.
                        if (cancelOnTouchOutside) {
                            dialog?.dismiss(true)
                            val pResult = Param()
                            pResult.put("idx", 0)
                            onClose(pResult)
                        }
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.F) {
                override fun onGetView(dialog: RendaVelDialog?, frameLayout: FrameLayout) {
                    // consumes clicks so they do not reach the outer container
                    frameLayout.setOnClickListener {

                    }
                }

            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.H) {
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    view.setVisibility(
                        if (showClose) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    )
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                        val pResult = Param()
                        pResult.put("idx", 0)
                        onClose(pResult)
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.h2) {
                override fun onGetView(dialog: RendaVelDialog?, tvTitle: TextView) {
                    // optString returns an empty string for a missing key, so an absent title
                    // hides this view instead of showing blank text.
                    tvTitle.setVisibility(if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE)
                    tvTitle.text = title
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.H1) {
                override fun onGetView(dialog: RendaVelDialog?, tvContent: TextView) {
                    tvContent.setVisibility(if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE)
                    tvContent.text = content
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.i) {
                override fun onGetView(dialog: RendaVelDialog?, btnLeft: TextView) {
                    // With labels [A, B], this view shows A and reports idx 1, while the right
                    // view shows B and reports idx 2. With a single label [A], this view is hidden
                    // and the right view shows A and reports idx 1. With no labels, both views are
                    // hidden.
                    if (btns.size > 0) {
                        if (btns.size == 1) {
                            btnLeft.setVisibility(View.GONE)
                        } else {
                            btnLeft.setVisibility(View.VISIBLE)
                            btnLeft.text = btns[0]
                        }
                    } else {
                        btnLeft.setVisibility(View.GONE)
                    }
                    btnLeft.setOnClickListener {
                        dialog?.dismiss(true)
                        val pResult = Param()
                        pResult.put("idx", 1)
                        onClose(pResult)
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.j) {
                override fun onGetView(dialog: RendaVelDialog?, btnRight: TextView) {
                    if (btns.size >= 1) {
                        btnRight.setVisibility(View.VISIBLE)
                        if (btns.size == 1) {
                            btnRight.text = btns[0]
                        } else {
                            btnRight.text = btns[1]
                        }
                    } else {
                        btnRight.setVisibility(View.GONE)
                    }
                    btnRight.setOnClickListener {
                        dialog?.dismiss(true)
                        val pResult = Param()
                        // idx follows the number of labels, not the view's position, so a lone
                        // button still reports 1.
                        if (btns.size == 1) {
                            pResult.put("idx", 1)
                        } else {
                            pResult.put("idx", 2)
                        }
                        onClose(pResult)
                    }
                }
            })
            .setWindowBackgroundP(0.7f)
            .show()
        // The timer ticks once a second and does no work on each tick; on finish it only dismisses
        // the dialog, so onClose is not called for a timed-out dialog.
        if (countDownTime > 0) {
            countDownTimer = object : CountDownTimer(1000L * countDownTime, 1000L) {
                override fun onTick(l: Long) {}
                override fun onFinish() {
                    dialog?.dismiss(true)
                }
            }
            countDownTimer?.start()
        }
        // Cancelling here stops the timer of a closed dialog from firing later, and clearing the
        // property lets the next showDialog skip the dismiss step.
        dialog?.setOnByDialogDismissListener(IDialog.OnDismissListener { iDialog: IDialog? ->
            if (countDownTimer != null) {
                countDownTimer?.cancel()
                countDownTimer = null
            }
            dialog = null
        })
    }
}
