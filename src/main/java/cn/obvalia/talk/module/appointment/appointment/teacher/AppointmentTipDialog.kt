/*
 * Shows a dialog that lists the given tag tips vertically, with two controls, ivX and tvOk, that
 * both close it the same way. Each view is set up through a holder added in init, whose onGetView
 * callback receives the dialog and the view with its id.
 */
package cn.obvalia.talk.module.appointment.appointment.teacher

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.talk.R
import com.obvalia.base.appointment.module.TagTip
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class AppointmentTipDialog(activity: Activity, val tagTips: ObservableArrayList<TagTip>) : RendaVelDialog(activity, R.layout.dialog_appointment_tip) {

    init {
        addViewHolder(object : ViewHolder<ImageView>(R.id.ivX) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener { dialog?.dismiss(true) }
            }
        })

        // Same dismiss call as ivX, so both controls close the dialog identically.
        addViewHolder(object : ViewHolder<TextView>(R.id.tvOk) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener { dialog?.dismiss(true) }
            }
        })

        addViewHolder(object :ViewHolder<RecyclerView>(R.id.recyclerViewTip) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                // The default LinearLayoutManager orientation is vertical.
                view.layoutManager = LinearLayoutManager(activity)
                val tipList = ObservableArrayList<TagTip>()
                view.adapter = AppointmentDialogTipAdapter(activity, tipList)
                // Tips are copied into a separate list after the adapter is attached, so later
                // changes to tagTips do not reach this list.
                tipList.addAll(tagTips)
            }

        })
    }

}
