/*
 * A cancelable dialog that shows the renew text and, on confirm, opens the renew route. Its init
 * block reports a display event, adds the view holders and calls show(). So constructing an
 * instance displays it and reports the event once for that instance.
 */
package cn.obvalia.junior.afterclass.dialog

import android.app.Activity
import android.widget.TextView

import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.model.RenewInfo

import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.utils.Util

class OrderRemindRenewDialog(val activity: Activity, val renewInfo: RenewInfo) :
        RendaVelDialog(activity, R.layout.dialog_order_remind_renew) {
    init {
        // Reported in init before show(), so each constructed dialog counts as one display.
        UMAnalyticsHelper.reportBuriedEvent(activity, false, 1,
                Util.toJsonString("third_party_analytics_name",
                        "上课记录页面_上课记录页面" + "续费弹窗展示统计"),
                "1.2_A514329_page.2_Default_area.2_A3370107_ele")

        addViewHolder(object : ViewHolder<TextView>(R.id.tv_title){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = renewInfo.content
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.tv_confirm) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    onConfirmClicked(dialog)
                }
            }

            private fun onConfirmClicked(dialog: RendaVelDialog?) {
                val route = renewInfo.route
                // With a route, the dialog navigates and then dismisses with false; without one,
                // it only dismisses, with true.
                if (route != null) {
                    RouterConstants.openRoute(activity, route)
                    dialog?.dismiss(false)
                } else {
                    dialog?.dismiss(true)
                }
            }

        }).setCancelAble(true).show()

    }
}
