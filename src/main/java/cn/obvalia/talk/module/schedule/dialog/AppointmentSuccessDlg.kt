/*
 * Builds and shows a result dialog from the fix-appointment-success layout. It has a title, two
 * content lines, a close icon, a cancel button and a confirm button. Every exit path calls
 * function once and then dismisses the dialog. ivClose and btnCancel pass false, and btnConfirm
 * passes true. When twoButtons is false, the confirm button is hidden and the cancel button is
 * relabelled, so false becomes the only possible outcome. For example, with twoButtons=false,
 * tapping the relabelled button reports false, the same value a close tap reports.
 */
package cn.obvalia.talk.module.schedule.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.obvalia.talk.R

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AppointmentSuccessDlg {
    companion object {
        /**
         * activity is cast to Activity at once, so any other Context type throws here.
         */
        fun show(activity: Context, title: String, content1: String, content2: String, twoButtons: Boolean, function: (Boolean) -> Unit) {
            object : RendaVelDialog(activity as Activity, R.layout.appointment_dialog_fix_appointment_success) {}
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvTitle) {
                        override fun bindView(dlg: RendaVelDialog?, tvTitle: TextView) {
                            tvTitle.text = title
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent1) {
                        override fun bindView(dlg: RendaVelDialog?, tvContent1: TextView) {
                            tvContent1.text = content1
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent2) {
                        override fun bindView(dlg: RendaVelDialog?, tvContent2: TextView) {
                            tvContent2.text = content2
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivClose) {
                        override fun bindView(dlg: RendaVelDialog?, ivClose: ImageView) {
                            ivClose.setOnClickListener {
                                function.invoke(false)
                                dlg?.dismiss(true)
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnCancel) {
                        override fun bindView(dlg: RendaVelDialog?, btnCancel: TextView) {
                            btnCancel.setOnClickListener {
                                function.invoke(false)
                                dlg?.dismiss(true)
                            }
                            // The listener above is still attached after the relabel, so in
                            // single-button mode this button keeps reporting false.
                            if (!twoButtons) {
                                btnCancel.text = "完成预约"
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnConfirm) {
                        override fun bindView(dlg: RendaVelDialog?, btnConfirm: TextView) {
                            btnConfirm.setOnClickListener {
                                function.invoke(true)
                                dlg?.dismiss(true)
                            }
                            // The button is hidden with GONE rather than INVISIBLE, so it also
                            // gives up its space in the layout. Its listener stays attached but
                            // cannot be reached while the view is not shown.
                            if (!twoButtons) {
                                btnConfirm.visibility = View.GONE
                            }
                        }
                    }).show()
        }
    }

}
