/*
 * Loads the image whose URL is the dialog's title, then resizes the R.id.t1 view to the bitmap's
 * proportions, sets its corners from R.dimen.o and displays the image; a failed load or missing
 * bitmap changes nothing.
 */
package com.obvalia.talk.baseui.dialog

import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.utils.dialog.widget.BYCornerImageView

class NormTeleTextSemiarcDialogImageHolder protected constructor() : ViewHolder<BYCornerImageView>(R.id.t1) {

    lateinit var dialog: NormTeleTextSemiarcDialog

    override fun onGetView(dialog: RendaVelDialog?, view: BYCornerImageView) {
        val url = this.dialog.getTitle()
        ImageLoadUtil.getImageLoader().loadImage(url) { ret, bitmap, _ ->
            if (ret && bitmap != null) {
                val w = bitmap.width
                val h = bitmap.height
                // Deferring to post reads view.width on the UI thread after pending layout.
                view.post {
                    // keep the bitmap's aspect ratio at the view's current width
                    val imageHeight = view.width * h / w
                    view.layoutParams?.apply {
                        this.width = view.width
                        this.height = imageHeight
                    }
                    // Reassigning the params makes the view apply the changed size.
                    view.layoutParams = view.layoutParams
                    val radius =
                        this.dialog.getActivity()!!.resources.getDimension(R.dimen.o).toInt()
                    view.setCorners(radius, radius, 0, 0)
                    ImageLoadUtil.getImageLoader().displayImage(url, view)
                }
            }
        }
    }
}
