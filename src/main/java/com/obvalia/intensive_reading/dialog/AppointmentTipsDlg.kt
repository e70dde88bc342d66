/*
 * Shows a simple tips dialog whose text view displays the given content. Two separate controls, a
 * text view and an image, both close it.
 */
package com.obvalia.intensive_reading.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.intensive_reading.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class AppointmentTipsDlg {
    companion object {
        fun showDialog(activity: Activity, content: String?) {
            // Unlike the message dialog, no cancel flags are set here, so back-press and
            // outside-touch behaviour is whatever the base dialog uses by default.
            object : RendaVelDialog(activity, R.layout.i) {}
                .addViewHolder(object : ViewHolder<TextView>(R.id.Y0) {
                    override fun onGetView(dialog: RendaVelDialog?, tvContent: TextView) {
                        // A null content leaves the text view empty, since TextView shows null as
                        // an empty string.
                        tvContent.text = content
                    }

                }).addViewHolder(object : ViewHolder<TextView>(R.id.X0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.setOnClickListener {
                            dialog?.dismiss(true)
                        }
                    }

                }).addViewHolder(object : ViewHolder<ImageView>(R.id.N) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        view.setOnClickListener {
                            dialog?.dismiss(true)
                        }
                    }

                }).show()
        }
    }
}
