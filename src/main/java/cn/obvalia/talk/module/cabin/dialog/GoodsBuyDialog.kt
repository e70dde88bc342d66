/*
 * Shows a purchase confirmation over an activity with the goods image and its cost, and reports
 * the user's answer. The launcher reuses or inflates the overlay in the window's decor view,
 * resets its hiding flag and listener, binds the image and cost and fades it in. The confirm
 * button reports true. The close button, a touch outside the dialog frame or dismissIfShown
 * reports false. Each of these then calls dismiss, which acts only while the overlay is showing,
 * drops the listener and removes the view after a fade-out.
 */
package cn.obvalia.talk.module.cabin.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.utils.widgets.CornerImageView
import cn.cydevex.ResourceUtils

class GoodsBuyDialog: FrameLayout, View.OnClickListener {

    interface Listener {
        fun onResult(result: Boolean)
    }

    companion object Launcher {
        fun show(activity: Activity, cost: Int, bitmap: Bitmap, listener: Listener) {
            val inflater = LayoutInflater.from(activity)
            val frame = activity.window.decorView as FrameLayout
            var view = frame.findViewById<GoodsBuyDialog>(R.id.viewGoodsBuyDialog)
            if (view == null) {
                view = inflater.inflate(R.layout.view_goods_buy_dlg, frame,
                        false) as GoodsBuyDialog
                frame.addView(view)
            }

            view.setHiding(false)
            view.setListener(listener)
            view.bindGoods(cost, bitmap)
            // Clearing the animator listener keeps a fade-out that is still running from removing
            // this reused view when it ends.
            view.animate().setListener(null)
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(300).start()
        }
        fun dismissIfShown(activity: Activity): Boolean {
            val frame = activity.window.decorView as FrameLayout
            val view = frame.findViewById<GoodsBuyDialog>(R.id.viewGoodsBuyDialog)
            if (view != null) {
                // False is reported before dismiss clears the listener; a closing overlay already
                // has a null listener and reports nothing.
                view.listener?.onResult(false)
                view.dismiss()
                return true
            }
            return false
        }
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)

    private lateinit var imvImage: CornerImageView
    private lateinit var tvCost: TextView
    private lateinit var btnConfirm: Button
    private lateinit var alertDlgFrame: View
    private lateinit var imgClose: ImageView

    /**
     * True until show opens the overlay, so dismiss on a closed or closing overlay does nothing.
     */
    private var hiding: Boolean = true
    private var listener: Listener? = null

    private fun setHiding(hiding: Boolean) {
        this.hiding = hiding
    }

    private fun dismiss() {
        if (!hiding) {
            hiding = true
            // Cleared before the fade so taps or outside touches during the fade-out report
            // nothing further.
            listener = null
            animate().alpha(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Once faded, the overlay leaves its parent if it still has one, so the next
                    // show inflates a fresh view.
                    super.onAnimationEnd(animation)
                    (parent as? ViewGroup)?.removeView(this@GoodsBuyDialog)
                }
            }).start()
        }
    }

    private fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imvImage = findViewById(R.id.imvImage)
        imgClose = findViewById(R.id.img_close)
        tvCost = findViewById(R.id.tvCost)
        btnConfirm = findViewById(R.id.btnConfirm)
        alertDlgFrame = findViewById(R.id.alertDlgFrame)
        btnConfirm.setOnClickListener(this)
        imgClose.setOnClickListener(this)
        // The corner size goes to the first two of the four radii and zero to the other two.
        val corner = ResourceUtils.getDimension(context, R.dimen.space_20).toInt()
        imvImage.setCornerRadii(corner, corner, 0, 0)
    }

    // A touch outside the dialog frame cancels the purchase
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the down event is checked: its raw coordinates are tested against the frame's
        // visible rectangle, and a press outside it reports false and dismisses.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val outRect = Rect()
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            alertDlgFrame.getGlobalVisibleRect(outRect)
            if (!outRect.contains(x, y)) {
                listener?.onResult(false)
                dismiss()
            }
        }
        // Consuming every event keeps touches that reach the overlay from falling through to the
        // activity's views beneath it.
        return true
    }

    @AutoClick
    override fun onClick(view: View?) {
        AutoClickHelper.onClick(view)
        when (view?.id) {
            R.id.btnConfirm -> {
                // Confirm reports true before dismiss clears the listener.
                listener?.onResult(true)
                dismiss()
            }

            R.id.img_close -> {
                listener?.onResult(false)
                dismiss()
            }
        }
    }

    private fun bindGoods(cost: Int, bitmap: Bitmap) {
        tvCost.text = cost.toString()
        // The width comes from a fixed dimension and the height keeps the bitmap's aspect ratio.
        // For example, with a width of 550 px and an 800 by 400 bitmap, 400 × 550 / 800 gives a
        // height of 275.
        var imageWith = ResourceUtils.getDimension(context, R.dimen.space_275)
        val imageHeight = bitmap.height * imageWith / bitmap.width
        imvImage.layoutParams = RelativeLayout.LayoutParams(imageWith.toInt(), imageHeight.toInt())
        imvImage.setImageBitmap(bitmap)
    }
}
