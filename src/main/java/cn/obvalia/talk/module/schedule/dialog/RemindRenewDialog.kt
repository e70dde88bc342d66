/*
 * Shows a renewal reminder built from a RenewInfo, configuring the dlg_remind_renew views in its
 * init block through ViewHolder subclasses whose b overrides each bind one view id. The title
 * highlights the remaining count, the body shows renewInfo.text, the close and cancel controls
 * call d(true), and the confirm button routes to renewInfo.route when one is present.
 */
package cn.obvalia.talk.module.schedule.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.module.schedule.model.RenewInfo

import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class RemindRenewDialog(val activity: Activity, val renewInfo: RenewInfo) :
    RendaVelDialog(activity, R.layout.dlg_remind_renew) {

    init {
        this.c(object : ViewHolder<ImageView>(R.id.ivClose) {
            override fun b(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener {
                    dialog?.d(true)
                }

            }

        }).c(object : ViewHolder<TextView>(R.id.tvTitle) {
            // Suppresses the lint check that format arguments match the placeholders of
            // renew_title.
            @SuppressLint("StringFormatMatches")
            override fun b(dialog: RendaVelDialog?, view: TextView) {
                val title = activity.getString(R.string.renew_title, renewInfo.leftNum)
                // indexOf finds the first case-sensitive match; a formatted title such as "only 3
                // left" with leftNum 3 gives start 5 and length 1. An earlier occurrence of the
                // same digits would be highlighted instead, and a missing one passes -1.
                val highLightText = renewInfo.leftNum.toString()
                view.text =  SpanUtils.d(
                    title.indexOf(highLightText, 0, false),
                    highLightText.length,
                    title,
                    ResourcesUtils.a(activity, R.color.c_ff5532)
                )
            }
        }).c(object : ViewHolder<TextView>(R.id.tvContent1) {
            override fun b(dialog: RendaVelDialog?, view: TextView) {
                view.text = renewInfo.text
            }

        }).c(object : ViewHolder<TextView>(R.id.btnCancel) {
            override fun b(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    dialog?.d(true)
                }
            }

        }).c(object : ViewHolder<TextView>(R.id.btnConfirm) {
            override fun b(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    // Does nothing when route is null, and this listener never calls d, so the
                    // dialog is not closed here.
                    renewInfo.route?.let {
                        RouterConstants.g(activity, it)
                    }
                }
            }

        })
    }
}
