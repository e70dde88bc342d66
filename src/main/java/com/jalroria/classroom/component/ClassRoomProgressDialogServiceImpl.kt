/*
 * Builds and shows a prompt dialog from a JSON description: a title, content, an optional close
 * view, up to two buttons, a tap-outside behaviour and an auto-dismiss countdown. showDialog reads
 * every option first, dismisses any dialog still held in the dialog property, and wires each view
 * through chained view holders. After show() it starts the countdown and registers a dismiss
 * listener. Each user-driven close reports back through closeBlock with an "idx" value, while the
 * countdown closes the dialog without calling closeBlock. The dismiss listener is the one place
 * that cancels the timer and clears the held dialog.
 */
package com.jalroria.classroom.component

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalroria.classroom.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.ClassRoomProgressDialogService
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import kotlin.jvm.internal.Ref
import org.json.JSONObject

@Route(path = "/classroom/class/progress/dialog")
class ClassRoomProgressDialogServiceImpl : ClassRoomProgressDialogService {

    /**
     * Holds the dialog created by the latest showDialog call and is reset to null by its dismiss
     * listener. Outside code can read it but not assign it.
     */
    var dialog: RendaVelDialog? = null
        private set

    override fun init(context: Context?) {}

    override fun showDialog(
        activity: Activity,
        extra: JSONObject,
        closeBlock: (param: Param) -> Unit
    ) {
        val title = extra.optString("title", "")
        val content = extra.optString("content", "")
        val showClose = extra.optBoolean("close", false)
        // Defaults to 5 seconds when the key is absent. A value of zero or less skips the
        // countdown below entirely.
        val time = extra.optInt("countDownTime", 5)
        val canTouchOutSide = extra.optBoolean("cancelOnTouchOutside", false)
        val btnContents = mutableListOf<String>()
        // Each entry of "btns" is cast to String, so a non-string element throws
        // ClassCastException. The button holders below read only the first two entries.
        extra.optJSONArray("btns")?.apply {
            if (length() > 0) {
                val size = this.length()
                repeat(size) { index ->
                    val btnArray = this.get(index)
                    btnContents.add(btnArray as String)
                }
            }
        }
        // Closes a dialog left over from an earlier call before the property is overwritten, so
        // two dialogs are not shown at once.
        dialog?.dismiss(true)
        // A mutable holder, so the timer created after show() can be reached and cleared from the
        // dismiss-listener lambda.
        val countDownTimer = Ref.ObjectRef<CountDownTimer?>()
        dialog = object : RendaVelDialog(activity, R.layout.i) {}
        dialog?.addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<ConstraintLayout>(R.id.k) {
                override fun onGetView(dialog: RendaVelDialog?, view: ConstraintLayout) {
                    view.setOnClickListener {
                        // Tapping this view closes the dialog only when "cancelOnTouchOutside" was
                        // true. It reports idx 0, the same value as the close view.
                        if (canTouchOutSide) {
                            dialog?.dismiss(true)
                            val param = Param()
                            param.put("idx", 0)
                            closeBlock(param)
                        }
                    }
                }

            })?.addViewHolder(

            object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.t) {
                override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                    // The empty listener makes this view clickable, so taps on it are consumed
                    // here and are not handled by any clickable view beneath it.
                    view.setOnClickListener {

                    }
                }

            })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.u) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.isVisible = showClose
                view.setOnClickListener {
                    dialog?.dismiss(true)
                    val param = Param()
                    param.put("idx", 0)
                    closeBlock(param)
                }
            }

        })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.i1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.isVisible = !TextUtils.isEmpty(title)
                view.text = title
            }

        })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.S0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.isVisible = !TextUtils.isEmpty(content)
                view.text = content
            }

        })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.g) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Button layout depends on the count. With no entries both buttons are hidden.
                // With one entry this view is hidden and the label appears on the other button.
                // With two or more, btns[0] goes here and btns[1] on the other button. This view
                // always reports idx 1.
                if (btnContents.size > 0) {
                    if (btnContents.size == 1) {
                        view.isVisible = false
                    } else {
                        view.isVisible = true
                        view.text = btnContents[0]
                    }
                } else {
                    view.isVisible = false
                }
                view.setOnClickListener {
                    dialog?.dismiss(true)
                    val param = Param()
                    param.put("idx", 1)
                    closeBlock(param)
                }
            }

        })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.h) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                if (btnContents.size >= 1) {
                    view.isVisible = true
                    if (btnContents.size == 1) {
                        view.text = btnContents[0]
                    } else {
                        view.text = btnContents[1]
                    }
                } else {
                    view.isVisible = false
                }
                view.setOnClickListener {
                    dialog?.dismiss(true)
                    val param = Param()
                    // With one button, the single visible button reports idx 1. With two, this one
                    // reports idx 2. So idx is always the label's position in "btns" plus one.
                    if (btnContents.size == 1) {
                        param.put("idx", 1)
                    } else {
                        param.put("idx", 2)
                    }
                    closeBlock(param)
                }
            }

        })?.setWindowBackgroundP(0.7f)?.show()

        // Example: a "countDownTime" of 5 gives a 5000 ms timer with 1000 ms ticks. onTick does
        // nothing, and onFinish only closes the dialog.
        if (time > 0) {
            countDownTimer.element = object : CountDownTimer(time * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    dialog?.dismiss(true)
                }

            }
            countDownTimer.element?.start()
        }

        // Registered after show(). It cancels a pending timer so onFinish cannot fire for a dialog
        // that is already closed, then clears the holder and the property.
        dialog?.setOnByDialogDismissListener {
            countDownTimer.element?.cancel()
            countDownTimer.element = null
            dialog = null
        }
    }
}
