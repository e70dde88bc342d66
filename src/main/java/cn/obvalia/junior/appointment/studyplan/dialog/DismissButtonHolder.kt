/*
 * Makes the bound view dismiss its dialog when clicked, by calling dismiss(true) on it. If the
 * dialog passed in is null, the click does nothing.
 */
package cn.obvalia.junior.appointment.studyplan.dialog

import android.view.View

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class DismissButtonHolder(viewId: Int) : RendaVelDialog.Companion.ViewHolder<View>(viewId) {
    override fun onGetView(dialog: RendaVelDialog?, view: View) {
       view.setOnClickListener {
           dismissDialog(dialog,it)
       }
    }

    private fun dismissDialog(dialog: RendaVelDialog?, v: View) {
        dialog?.dismiss(true)
    }
}
