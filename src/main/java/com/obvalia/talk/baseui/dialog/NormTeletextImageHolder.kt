/*
 * Sizes and shows the dialog's header image. The image is first loaded to learn its bitmap size.
 * Then the view's height is set to keep the bitmap's aspect ratio at the view's current width, the
 * top corners are rounded, and the same URL is displayed into the view.
 */
package com.obvalia.talk.baseui.dialog

import android.graphics.Bitmap
import android.view.ViewGroup
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.dialog.widget.BYCornerImageView

class NormTeletextImageHolder internal constructor() :
    RendaVelDialog.Companion.ViewHolder<BYCornerImageView>(R.id.ivImage) {

    lateinit var dialog: NormTeletextDialog

    override fun onGetView(dialog: RendaVelDialog?, view: BYCornerImageView) {
        val requestedUrl = this.dialog.imageUrl
        ImageLoadUtil.getImageLoader()
            .loadImage(requestedUrl) { isSuccess: Boolean, bitmap: Bitmap?, originalUrl: String? ->
                onImageLoaded(view, this.dialog, requestedUrl, isSuccess, bitmap, originalUrl)
            }
    }

    private fun onImageLoaded(
        view: BYCornerImageView,
        dialog: NormTeletextDialog,
        requestedUrl: String?,
        isSuccess: Boolean,
        bitmap: Bitmap?,
        loadedUrl: String?
    ) {
        // A failed load or a missing bitmap leaves the view at its layout size with no image
        // displayed.
        if (!isSuccess || bitmap == null) {
            return
        }
        val width: Int = bitmap.width
        val height: Int = bitmap.height
        // Posting moves the sizing onto the view's UI queue, behind pending work such as layout,
        // so view.width can be read there.
        view.post { fitImageToWidth(view, height, width, dialog, requestedUrl) }
    }

    // 按图片宽高比根据控件宽度调整高度
    private fun fitImageToWidth(
        view: BYCornerImageView,
        height: Int,
        width: Int,
        dialog: NormTeletextDialog,
        requestedUrl: String?
    ) {
        val imageWidth: Int = view.width
        // Example: a view 600 px wide and a 1200 by 800 bitmap give 600 * 800 / 1200 = 400 px;
        // multiplying before dividing keeps integer precision.
        val imageHeight: Int = imageWidth * height / width
        val layoutParams: ViewGroup.LayoutParams? = view.layoutParams
        layoutParams?.width = imageWidth
        layoutParams?.height = imageHeight
        view.layoutParams = layoutParams
        val radius: Int = dialog.activity.resources.getDimension(R.dimen.dialog_corner_radius).toInt()
        view.setCorners(radius, radius, 0, 0)
        ImageLoadUtil.getImageLoader().displayImage(requestedUrl, view)
    }
}
