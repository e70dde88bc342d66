/*
 * Shows one in-class prompt dialog at a time, built from a JSON payload with an optional title,
 * content, close icon and up to two buttons. Each view holder binds one view of the layout, and
 * the user's choice reaches onClose as an "idx" value in a Param. The single currentDialog field
 * is shared state: a new call dismisses the previous dialog first, an optional countdown dismisses
 * the current dialog when it runs out, and the dismiss listener cancels that countdown and clears
 * the field.
 */
package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.obvalia.talk.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.ClassRoomProgressDialogService
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

import org.json.JSONObject

/**
 * 课堂内小流程弹窗
 */
@Route(path = "/class/progress/dialog")
class ClassRoomProgressDialogServiceImpl: ClassRoomProgressDialogService {

    companion object

    override fun init(context: Context?) {

    }

    /**
     * Holds the dialog now showing, or null; it is replaced on each showDialog call and cleared by
     * the dismiss listener.
     */
    var currentDialog: RendaVelDialog? = null
    override fun showDialog(activity: Activity, data: JSONObject, onClose: (obj: Param) -> Unit) {
        data.apply {
            val title = optString("title")
            val content = optString("content")
            val close = optBoolean("close")
            // Seconds before auto-dismiss, 5 when the key is absent; zero or a negative value
            // disables the countdown.
            val countDownTime = optInt("countDownTime", 5)
            val cancelOnTouchOutside = optBoolean("cancelOnTouchOutside")
            val buttons = ArrayList<String>()
            val btnsArray = optJSONArray("btns")
            if (btnsArray != null && btnsArray.length() > 0) {
                for (i in 0 until btnsArray.length()) {
                    // Every entry must be a string, since the cast fails on any other JSON type;
                    // entries past the second are stored but never shown.
                    buttons.add(btnsArray[i] as String)
                }
            }
            var timer: CountDownTimer? = null
            // Dismiss the earlier dialog first so only one prompt stays on screen.
            currentDialog?.dismiss(true)
            currentDialog = object : RendaVelDialog(activity, R.layout.dialog_classroom_progress_dialog) {}
            currentDialog!!.addViewHolder(object : ViewHolder<ConstraintLayout>(R.id.container) {
                override fun bind(dialogInteface: RendaVelDialog?, container: ConstraintLayout) {
                    container.setOnClickListener {
                        // Tapping the container closes the dialog only when cancelOnTouchOutside
                        // is true, and it reports idx 0 just as the close icon does.
                        if (cancelOnTouchOutside) {
                            dialogInteface?.dismiss(true)
                            onClose(Param().apply { put("idx", 0) })
                        }
                    }
                }

            }).addViewHolder(object : ViewHolder<FrameLayout>(R.id.frameLayout) {
                override fun bind(dialogInteface: RendaVelDialog?, frameLayout: FrameLayout) {
                    // Setting a listener makes the frame clickable, so taps on it are consumed
                    // there rather than passing to views behind it.
                    frameLayout.setOnClickListener {
                        //占位布局
                    }
                }

            }).addViewHolder(object : ViewHolder<View>(R.id.imgClose) {
                override fun bind(dialogInteface: RendaVelDialog?, view: View) {
                    view.setVisibility(if (close) View.VISIBLE else View.GONE)
                    view.setOnClickListener {
                        dialogInteface?.dismiss(true)
                        onClose(Param().apply { put("idx", 0) })
                    }
                }

            }).addViewHolder(object : ViewHolder<TextView>(R.id.tvTitle) {
                override fun bind(dialogInteface: RendaVelDialog?, tvTitle: TextView) {
                    tvTitle.setVisibility(if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE)
                    tvTitle.text = title
                }

            }).addViewHolder(object : ViewHolder<TextView>(R.id.tvContent) {
                override fun bind(dialogInteface: RendaVelDialog?, tvContent: TextView) {
                    tvContent.setVisibility(if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE)
                    tvContent.text = content
                }

            }).addViewHolder(object : ViewHolder<TextView>(R.id.btnLeft) {
                override fun bind(dialogInteface: RendaVelDialog?, btnLeft: TextView) {
                    // The left button appears only with two or more buttons and shows buttons[0];
                    // with a single button it stays hidden, so the lone button sits on the right.
                    if (buttons.size > 0) {
                        if (buttons.size == 1) {
                            btnLeft.setVisibility(View.GONE)
                        } else {
                            btnLeft.setVisibility(View.VISIBLE)
                            btnLeft.text = buttons[0]
                        }
                    } else {
                        btnLeft.setVisibility(View.GONE)
                    }
                    btnLeft.setOnClickListener {
                        dialogInteface?.dismiss(true)
                        onClose(Param().apply { put("idx", 1) })
                    }
                }

            }).addViewHolder(object : ViewHolder<TextView>(R.id.btnRight) {
                override fun bind(dialogInteface: RendaVelDialog?, btnRight: TextView) {
                    if (buttons.size >= 1) {
                        btnRight.setVisibility(View.VISIBLE)
                        if (buttons.size == 1) {
                            btnRight.text = buttons[0]
                        } else {
                            btnRight.text = buttons[1]
                        }
                    } else {
                        btnRight.setVisibility(View.GONE)
                    }
                    btnRight.setOnClickListener {
                        dialogInteface?.dismiss(true)
                        // The right button reports idx 1 when it is the only button, otherwise idx
                        // 2; for example, btns ["No","Yes"] gives No=1 and Yes=2, while ["OK"]
                        // gives OK=1.
                        onClose(Param().apply {
                            if (buttons.size == 1) {
                                put("idx", 1)
                            } else {
                                put("idx", 2)
                            }
                        })
                    }
                }

            }).setDimAmount(0.7f).show()
            if (countDownTime > 0) {
                // For example, countDownTime 5 runs for 5000 ms with one-second ticks that do
                // nothing.
                timer = object : CountDownTimer(countDownTime * 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    // This acts on whichever dialog the field holds when time runs out, and it
                    // does not call onClose, so the caller receives no index for an auto-dismiss.
                    override fun onFinish() {
                        currentDialog?.dismiss(true)
                    }

                }
                timer?.start()
            }
            // Registered after show(); it cancels the countdown so the countdown cannot dismiss a
            // later dialog, then clears the field for the next call.
            currentDialog?.setOnDismissListener {
                timer?.cancel()
                timer = null
                currentDialog = null
            }
        }
    }
}
