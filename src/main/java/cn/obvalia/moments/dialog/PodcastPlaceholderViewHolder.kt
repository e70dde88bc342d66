/*
 * Registers a view id with a dialog while binding nothing to it, because onGetView is empty.
 */
package cn.obvalia.moments.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class PodcastPlaceholderViewHolder(id: Int):RendaVelDialog.Companion.ViewHolder<View>(id) {

    override fun onGetView(dialog: RendaVelDialog?, view: View) {

    }

}
