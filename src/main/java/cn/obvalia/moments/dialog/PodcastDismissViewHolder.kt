/*
 * Binds a view so that clicking it closes its dialog: the listener calls dismiss(true) and does
 * nothing when the dialog reference is null.
 */
package cn.obvalia.moments.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class PodcastDismissViewHolder(id: Int):RendaVelDialog.Companion.ViewHolder<View>(id) {

    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener {
            onDismissClick(dialog, it)
        }
    }

    private fun onDismissClick(dialog: RendaVelDialog?, view: View) {
        dialog?.dismiss(true)
    }
}
