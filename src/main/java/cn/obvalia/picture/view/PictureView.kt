/*
 * A square grid cell that shows one picture's thumbnail with a selection cover on top, plus a
 * check flag when the option asks for confirmation and a type icon when the option is not for
 * images. bindPicture attaches a picture and either shows a bitmap from the shared ThumbnailCache
 * or asks the loader for one, with this view as listener. onThumbnailLoaded stores each result in
 * the cache and shows it only if the view is still bound to that picture. Clicks on the cell and
 * on the check flag go to the OnFlagClick listener with the picture and position from the latest
 * bind.
 */
package cn.obvalia.picture.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.model.ThumbnailCache
import cn.obvalia.picture.utils.AsyncThumbnailLoader
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.picture.Picture

/**
 * The lint check is suppressed because the constructor takes extra arguments, so this view can
 * only be created in code and cannot be inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
class PictureView(
    context: Context,
    private val mOption: SelectLocalPictureOption,
    private val _thumbnailLoader: AsyncThumbnailLoader,
) : FrameLayout(context), AsyncThumbnailLoader.AsyncThumbnailLoaderListener {

    /**
     * The listener and position are replaced on every bindPicture call, and the click lambdas read
     * them at click time, so a recycled cell reports its current binding.
     */
    private var flagClickListener: OnFlagClick? = null
    private val imageView: ImageView = ImageView(context)
    private val selectedView: ImageView = ImageView(context)
    private var checkView: View? = null
    private var iconView: ImageView? = null

    var picture: Picture? = null
        private set

    /**
     * Stays -1 until the first bindPicture call.
     */
    private var position: Int = -1

    init {
        imageView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView)
        selectedView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        selectedView.setImageResource(R.drawable.picture_selected_cover)
        selectedView.visibility = INVISIBLE
        addView(selectedView)
        if (mOption.bNeedConfirmSelect) {
            checkView = ImageView(context)
            checkView?.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                val space: Int = resources.getDimensionPixelSize(R.dimen.picture_check_margin)

                // The check flag sits one margin step from the top and end edges, with three steps
                // left free on its start and bottom sides.
                setMargins(space * 3, space, space, space * 3)

                gravity = Gravity.END or Gravity.TOP
            }
            checkView?.setBackgroundResource(R.drawable.picture_check_flag)
            addView(checkView)
        }
        if (!mOption.bIsSelectImage) {
            iconView = ImageView(context)
            iconView!!.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.BOTTOM
            }
            iconView!!.setImageResource(R.drawable.picture_type_flag)
            addView(iconView)
        }
        // checkView is null when confirmation is off, so in that case only the whole-cell click
        // below is wired.
        checkView?.setOnClickListener {
            flagClickListener?.onFlagClick(this, picture, position)
        }
        setOnClickListener {
            flagClickListener?.onPictureClick(this, picture, position)
        }
    }

    /**
     * The cache is keyed by width and path, so a loaded bitmap is stored even if this view has since
     * been rebound. It is shown only when the bound picture still matches both width and path.
     */
    override fun onThumbnailLoaded(tag: Any, bitmap: Bitmap?) {
        if (bitmap != null) {
            // The tag is the Picture that bindPicture passed as the first argument to
            // loadThumbnail, which is why this cast holds.
            val picture = tag as Picture
            ThumbnailCache.put(cacheKey(picture), bitmap)
            val current = this.picture
            if (current != null && current.width == picture.width) {
                if (this.picture?.path == picture.path) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    fun bindPicture(picture: Picture?, selected: Boolean, listener: OnFlagClick?, position: Int) {
        // A picture counts as the same image when both width and path match, and an old and new
        // value that are both null also count as the same.
        val sameImage =
            this.picture?.width == picture?.width && this.picture?.path == picture?.path
        this.flagClickListener = listener
        this.position = position

        // For the same image only the selection state changes, so the shown bitmap is kept and no
        // new load starts.
        if (sameImage) {
            setPictureViewSelected(selected)
            return
        }

        // The pending load for the previous picture is cancelled before the field changes;
        // onThumbnailLoaded still checks width and path in case a result arrives anyway.
        _thumbnailLoader.cancelLoad(this.picture)
        this.picture = picture

        // With no picture, the cell shows the placeholder and hides both the cover and the check
        // flag.
        if (picture == null) {
            imageView.setImageResource(R.drawable.picture_placeholder)
            selectedView.visibility = INVISIBLE
            checkView?.visibility = INVISIBLE
            return
        }

        val bitmap = ThumbnailCache.get(cacheKey(picture))
        if (bitmap == null) {
            // On a cache miss the old bitmap is cleared, so a reused cell does not show the
            // previous picture while the new one loads.
            imageView.setImageDrawable(null)
        } else {
            imageView.setImageBitmap(bitmap)
        }
        if (bitmap == null) {
            _thumbnailLoader.loadThumbnail(
                picture,
                mOption.bIsSelectImage,
                picture.width,
                picture.path,
                this
            )
        }
        checkView?.visibility = VISIBLE
        setPictureViewSelected(selected)
    }

    private fun cacheKey(picture: Picture): Long =
        (picture.width.toLong() shl 32) or (picture.path.hashCode().toLong() and 0xffffffffL)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height follows the content width so the cell stays square.
        val specSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        // With a width of 300 and 10 px padding on every side, w is 280 and the height spec is
        // exactly 300. The coercion keeps w from going negative when the padding is wider than the
        // spec.
        val w: Int = (specSize - this.paddingLeft - this.paddingRight).coerceAtLeast(0)
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                (w + this.paddingTop + this.paddingBottom),
                MeasureSpec.EXACTLY
            )
        )
    }

    fun setPictureViewSelected(selected: Boolean) {
        selectedView.visibility = if (selected) VISIBLE else GONE
        checkView?.isSelected = selected
    }

    interface OnFlagClick {
        fun onPictureClick(view: PictureView, picture: Picture?, position: Int)
        fun onFlagClick(view: PictureView, picture: Picture?, position: Int)
    }

}
