/*
 * Defines a renewal-reminder dialog that reports an analytics event when it is constructed and
 * then binds its views from renewInfo through chained view holders. Each holder reads the nullable
 * renewInfo only when its view is bound. The count line highlights leftnum inside a formatted
 * string, and a content view shows renewInfo.content. Two controls just close the dialog, and the
 * route button opens renewInfo.route when there is one, otherwise it only closes the dialog.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.model.RenewInfo
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.utils.Util

class RemindRenewDialog(val activity: Activity, val renewInfo: RenewInfo?) :
    RendaVelDialog(activity, R.layout.h) {

    init {
        // Runs in init, so the event is reported on construction rather than on show. Its name
        // comes from the online config when that value is non-empty; otherwise the literal
        // fallback is used.
        UMAnalyticsHelper.reportBuriedEvent(
            activity,
            false,
            1,
            com.obvalia.baselogic.serverconfig.OnlineConfig.getInstance().getString("third_party_analytics_name")
                ?.takeIf { it.isNotEmpty() } ?: "单次预约_预约成功后续费弹窗展示统计", "1.2_A3370106_page.2_Default_area.2_A3370108_ele"
        )

        addViewHolder(object : ViewHolder<ImageView>(R.id.j) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener {
                    onCloseClick(dialog, it)
                }
            }

            private fun onCloseClick(dialog: RendaVelDialog?, it: View?) {
                dialog?.dismiss(true)
            }

        }).addViewHolder(object : ViewHolder<TextView>(R.id.C) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // leftnum is formatted into string e0, and index finds its first occurrence so
                // that only those characters are colored. For example, if the result were "left 3
                // times", index 5 and length 1 would color just "3". If leftnum's digits also
                // appear earlier in the string, that earlier match is colored instead.
                val string = activity.getString(R.string.e0, renewInfo?.leftnum)
                val index: Int =
                    string.indexOf(renewInfo?.leftnum.toString(), 0, false)

                val spString = SpanUtils.applyColor(
                    index,
                    renewInfo?.leftnum.toString().length,
                    string,
                    ResourcesUtils.getColor(activity, R.color.l)
                )
                view.text = spString
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.x) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // A null renewInfo or content leaves this view with no text.
                view.text = renewInfo?.content
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.c) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    onCloseClick(dialog, it)
                }
            }

            private fun onCloseClick(dialog: RendaVelDialog?, it: View?) {
                dialog?.dismiss(true)
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.d) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    onRouteClick(
                        this,
                        dialog,
                        it
                    )
                }
            }

            private fun onRouteClick(
                holder: ViewHolder<TextView>,
                dialog: RendaVelDialog?,
                it: View?
            ) {
                // Read at click time. When route is null the button acts like a close control.
                val route = renewInfo?.route
                if (route != null) {
                    RouterConstants.openRoute(
                        activity,
                        route
                    )
                    // Passes false here, unlike every other dismissal in these dialogs, which pass
                    // true.
                    dialog?.dismiss(false)
                } else {
                    dialog?.dismiss(true)
                }
            }
        })
    }

}
