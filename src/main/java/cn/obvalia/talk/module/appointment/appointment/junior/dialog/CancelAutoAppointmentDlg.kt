/*
 * Builds and immediately shows a two-option confirmation dialog whose layout depends on type. Each
 * view holder binds one view from the layout. The two option buttons share two local flags,
 * isChecked1 and isChecked2, through their click closures. The confirm button later reads those
 * same flags and passes them to affirm.
 */
package cn.obvalia.talk.module.appointment.appointment.junior.dialog

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.obvalia.talk.R
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

/**
 * type selects the variant: 3 adds a content line showing s, 1 hides the second option, and 2
 * enables the reminder text. affirm receives the first and second option states, in that order.
 */
class CancelAutoAppointmentDlg(
    activity: Activity,
    val type: Int,
    affirm: (Boolean, Boolean) -> Unit,
    s: String? = null
) : RendaVelDialog(activity, R.layout.dlg_cancel_auto_appontment) {

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class CancelAutoType {
        companion object
    }

    init {
        // These locals live only in the closures below, so each option's state is read back from
        // them rather than from the views.
        var isChecked1 = false
        var isChecked2 = false

        addViewHolder(object : ViewHolder<TextView>(R.id.tvTitle) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Only type 3 gets the first title string; every other value falls through to the
                // second one.
                view.text = when (type) {
                    3 -> activity.getString(R.string.cancel_auto_appointment_title)
                    else -> activity.getString(R.string.cancel_auto_appointment_title2)
                }

            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.tvContent) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                when (type) {
                    3 -> {
                        // s can be null here, since it defaults to null and is assigned as is.
                        view.text = s
                        view.visibility = View.VISIBLE
                    }
                    else -> view.visibility = View.GONE
                }
            }
        }).addViewHolder(object : ViewHolder<Group>(R.id.groupSelecter2) {
            override fun onGetView(dialog: RendaVelDialog?, view: Group) {
                view.visibility = if (type == 1) View.GONE else View.VISIBLE
            }
        }).addViewHolder(object : ViewHolder<RadioButton>(R.id.ivSelecter1) {
            override fun onGetView(dialog: RendaVelDialog?, view: RadioButton) {
                // The initial flag copies the inflated state. In the click listener below, a
                // RadioButton click can only check, never uncheck. Inverting the stored flag makes
                // the button a toggle: false becomes true, then true becomes false.
                isChecked1 = view.isChecked
                view.setOnClickListener {
                    view.isChecked = !isChecked1
                    isChecked1 = view.isChecked
                    // The reminder shows only for type 2 while at least one option is checked.
                    dialog?.findViewById<TextView>(R.id.tvRenind)?.visibility = if (type == 2 && (isChecked1 || isChecked2)) View.VISIBLE else View.GONE
                    SensorsDataAutoTrackHelper.F(it)
                }
            }
        }).addViewHolder(object : ViewHolder<RadioButton>(R.id.ivSelecter2) {
            override fun onGetView(dialog: RendaVelDialog?, view: RadioButton) {
                isChecked2 = view.isChecked
                view.setOnClickListener {
                    view.isChecked = !isChecked2
                    isChecked2 = view.isChecked
                    dialog?.findViewById<TextView>(R.id.tvRenind)?.visibility = if (type == 2 && (isChecked1 || isChecked2)) View.VISIBLE else View.GONE
                    SensorsDataAutoTrackHelper.F(it)
                }
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.tvRenind) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The reminder starts hidden and only becomes visible through the option click
                // handlers.
                view.visibility = View.GONE
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.tvDialogueButtonCancel) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    // Cancel only dismisses, so affirm is never called on this path.
                    dialog?.dismiss(true)
                    SensorsDataAutoTrackHelper.F(it)
                }

            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.tvDialogueButtonNormal) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    // The dialog is dismissed before affirm runs, and affirm receives the last
                    // toggled flags.
                    dialog?.dismiss(true)
                    affirm(isChecked1, isChecked2)
                    SensorsDataAutoTrackHelper.F(it)
                }
            }
        }).show()
    }


}
