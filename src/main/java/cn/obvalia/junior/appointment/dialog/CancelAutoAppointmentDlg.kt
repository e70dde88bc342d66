/*
 * Builds the cancel-auto-booking dialog from view holders that each bind one view. cancelType can
 * be set only inside the class and decides the title, whether the option group and tip appear, and
 * whether the reminder appears. The two option buttons toggle and write their state into shared
 * Ref.BooleanRef flags. The confirm holder dismisses the dialog and passes both flags to affirm,
 * while the close holder only dismisses. Every lateinit field of a holder must be set before
 * onGetView runs.
 */
package cn.obvalia.junior.appointment.dialog

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.obvalia.junior.appointment.R
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import kotlin.jvm.internal.Ref

/**
 * 取消自动预约弹出框
 */
class CancelAutoAppointmentDlg protected constructor(
) : RendaVelDialog(null, 0) {

    /**
     * Starts at 0; holders read it through their dialog field.
     */
    var cancelType: Int = 0
        private set


    /**
     * 取消自动预约弹出框的类型，取值 1~4
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
    annotation class CancelAutoType {
        companion object
    }


    class AffirmViewHolder : ViewHolder<TextView>(0) {
        lateinit var affirm: (Boolean, Boolean) -> Unit
        lateinit var isChecked1: Ref.BooleanRef
        lateinit var isChecked2: Ref.BooleanRef
        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
            view.setOnClickListener {
                dialog?.dismiss(true)
                // The dialog is dismissed before affirm runs, and affirm receives the values the
                // option holders last wrote into the shared refs.
                affirm(isChecked1.element, isChecked2.element)
                SensorsDataAutoTrackHelper.E(it)
            }
        }
    }

    class CloseViewHolder : ViewHolder<TextView>(0) {
        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
            view.setOnClickListener {
                dialog?.dismiss(true)
                SensorsDataAutoTrackHelper.E(it)
            }
        }
    }

    class HiddenViewHolder: ViewHolder<TextView>(0) {
        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
            view.visibility = View.GONE
        }
    }


    class SecondOptionViewHolder : ViewHolder<RadioButton>(0) {
        lateinit var dialog: CancelAutoAppointmentDlg
        lateinit var isChecked1: Ref.BooleanRef
        lateinit var isChecked2: Ref.BooleanRef
        override fun onGetView(dialog: RendaVelDialog?, view: RadioButton) {
            // Seeds the shared flag from the button's initial checked state before any click.
            isChecked2.element = view.isChecked
            view.setOnClickListener {
                // The new state is the inverse of the stored flag, so a checked button goes back
                // to unchecked on the next click (flag true, view set false, flag false).
                view.isChecked = !isChecked2.element
                isChecked2.element = view.isChecked

                // The reminder shows only for type 2 with at least one option checked. The
                // nullable parameter dialog locates the view, and this.dialog supplies cancelType.
                dialog?.findViewById<TextView>(R.id.tvRenind)?.visibility = if (this.dialog.cancelType == 2 && (isChecked1.element || isChecked2.element))View.VISIBLE else View.GONE

                SensorsDataAutoTrackHelper.E(it)
            }
        }
    }

    class FirstOptionViewHolder : ViewHolder<RadioButton>(0) {
        lateinit var dialog: CancelAutoAppointmentDlg
        lateinit var isChecked1: Ref.BooleanRef
        lateinit var isChecked2: Ref.BooleanRef
        override fun onGetView(dialog: RendaVelDialog?, view: RadioButton) {
            isChecked1.element = view.isChecked
            view.setOnClickListener {
                // Mirrors the second option's toggle, but it writes isChecked1.
                view.isChecked = !isChecked1.element
                isChecked1.element = view.isChecked

                dialog?.findViewById<TextView>(R.id.tvRenind)?.visibility = if (this.dialog.cancelType == 2 && (isChecked1.element || isChecked2.element))View.VISIBLE else View.GONE

                SensorsDataAutoTrackHelper.E(it)
            }
        }
    }

    class GroupViewHolder : ViewHolder<Group>(0) {
        lateinit var dialog: CancelAutoAppointmentDlg
        override fun onGetView(dialog: RendaVelDialog?, view: Group) {
            // Types 1 and 4 hide the group; 0, 2 and 3 show it.
            view.visibility = if (this.dialog.cancelType == 1 || this.dialog.cancelType == 4) View.GONE else View.VISIBLE
        }
    }

    class TipViewHolder : ViewHolder<TextView>(0) {
        lateinit var dialog: CancelAutoAppointmentDlg
        lateinit var text: String
        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
            // Text is set only for type 3; for other types the view is hidden and its text is left
            // as it was.
            if (this.dialog.cancelType == 3) {
                view.text = text
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }


    class TitleViewHolder : ViewHolder<TextView>(0) {
        lateinit var activity: Activity
        lateinit var dialog: CancelAutoAppointmentDlg
        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
            // Types 3 and 4 each get their own title; 2 and all other values, including 0 and 1,
            // use title2.
            view.text = if (this.dialog.cancelType == 3) {
                activity.getString(R.string.cancel_auto_appointment_title)
            } else if (this.dialog.cancelType == 2){
                activity.getString(R.string.cancel_auto_appointment_title2)
            } else if (this.dialog.cancelType == 4) {
                activity.getString(R.string.cancel_auto_appointment_title_within_24)
            } else {
                activity.getString(R.string.cancel_auto_appointment_title2)
            }
        }

    }
}
