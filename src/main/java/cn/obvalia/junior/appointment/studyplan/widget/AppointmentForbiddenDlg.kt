/*
 * Builds a confirmation dialog from the given layout. The content text has each case-insensitive
 * match of colorTextItem wrapped in a colored font tag before it is parsed as HTML. The confirm
 * button runs clickListener only when the checkbox is ticked.
 */
package cn.obvalia.junior.appointment.studyplan.widget

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.obvalia.junior.appointment.R
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AppointmentForbiddenDlg(
    activity: Activity, content: String,
    colorTextItem: String, color: String,
    clickListener: () -> Unit
)
    : RendaVelDialog(activity, R.layout.appointment_dialog_forbidden_appointment) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                // Because the match ignores case, content "Rules" with colorTextItem "rules" comes
                // out as a colored "rules", in colorTextItem's casing.
                view.text = Html.fromHtml(
                    content.replace(
                        colorTextItem,
                        "<font color='$color'>$colorTextItem</font>", true
                    )
                )
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.btnConfirm) {
            override fun onGetView(dlg: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // A null dialog or missing checkbox counts as unchecked, so clickListener is
                    // skipped.
                    val isCheck = dlg?.findViewById<CheckBox>(R.id.radioPrivacyPolicy)?.isChecked
                            ?: false
                    if (isCheck) {
                        clickListener()
                    }
                    // The dialog is dismissed whether or not the box was checked.
                    this@AppointmentForbiddenDlg.dismiss(false)

                    SensorsDataAutoTrackHelper.F(it)
                }
            }
        })
    }
}
