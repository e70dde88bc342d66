/*
 * Shows a time-selection dialog placed under an anchor view, with an arrow that points at it. The
 * dialog hands each nested ViewHolder its view through onGetView, and each holder wires that one
 * view. DismissHolder closes the dialog on a tap. AnchorPositionHolder and ArrowHolder set margins
 * from the anchor's screen position. ButtonsHolder links the cancel, confirm and clear controls to
 * OnPopupTimeSelected and writes the sheet's selectedTime and timeView directly. Their lateinit
 * fields must be assigned before onGetView runs, or reading them throws.
 */
package cn.obvalia.junior.appointment.selectteacher.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.junior.appointment.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class PopUpTimeSelectSheet protected constructor(activity: Activity?, layoutResId: Int) :
    RendaVelDialog(activity, layoutResId) {

    /**
     * Seconds since the epoch; 0 means no time is chosen, and refreshTime then shows empty text.
     */
    private var selectedTime = 0L
    /**
     * Null until ButtonsHolder finds R.id.K1, so refreshTime changes nothing before that.
     */
    private var timeView: TextView? = null

    /**
     * 底部时间选择弹窗点击回调
     */
    interface OnPopupTimeSelected {

        /**
         * 取消
         */
        fun onCancel()

        /**
         * 确定
         * @param selected 时间戳，单位为秒
         */
        fun onConfirm(selected: Long)
    }


    class DismissHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<ConstraintLayout>(0) {

        override fun onGetView(dialog: RendaVelDialog?, view: ConstraintLayout) {
            view.setOnClickListener {
                // Tapping anywhere on the bound ConstraintLayout closes the dialog.
                dialog?.dismiss(true)
            }
        }
    }

    class AnchorPositionHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<LinearLayout>(0) {
    
        /**
         * 锚点
         */
        lateinit var anchorLayout: FrameLayout
        lateinit var activity: Activity

        override fun onGetView(dialog: RendaVelDialog?, view: LinearLayout) {
            // The cast assumes the LinearLayout's parent is a ConstraintLayout; any other parent
            // makes it throw ClassCastException.
            val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            val viewPosition = intArrayOf(0, 0)
            anchorLayout.getLocationOnScreen(viewPosition)
            // getLocationOnScreen fills [x, y]; getDimension gives pixels, truncated by toInt. For
            // example, an anchor at x=300 with R.dimen.a of 24px gives a left margin of 276.
            layoutParams.leftMargin =
                viewPosition[0] - activity.resources.getDimension(R.dimen.a).toInt()
            // Top margin is the anchor's on-screen top plus its height, placing the popup below the
            // anchor in screen coordinates like the x position, plus a fixed dimension.
            layoutParams.topMargin = viewPosition[1] + anchorLayout.height +
                    activity.resources.getDimension(R.dimen.b).toInt()
        }
    }

    class ArrowHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<ImageView>(0) {
    
        /**
         * 锚点
         */
        lateinit var anchorLayout: FrameLayout

        /**
         * 箭头模式
         */
        var showMode: Int = 0

        /**
         * 箭头方向
         */
        var gravity: Int = 0

        /**
         * 水平偏移
         */
        var offset: Int = 0

        override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
            // Two arrows exist: this holder's view and R.id.f0. When showMode is 1 the holder's
            // view shows and f0 hides; any other value does the reverse. The margins below go to
            // whichever arrow is visible.
            val arrowBottom = dialog?.findViewById<ImageView>(R.id.f0)
            val layoutParams: ConstraintLayout.LayoutParams?
            if (showMode == 1) {
                view.visibility = View.VISIBLE
                arrowBottom?.visibility = View.GONE
                layoutParams = view.layoutParams as ConstraintLayout.LayoutParams?
            } else {
                view.visibility = View.GONE
                arrowBottom?.visibility = View.VISIBLE
                layoutParams = arrowBottom?.layoutParams as ConstraintLayout.LayoutParams?
            }
            layoutParams?.run {
                val arrowPosition = intArrayOf(0, 0)
                anchorLayout.getLocationOnScreen(arrowPosition)
                // The arrow's top sits on the anchor's bottom edge in screen coordinates; an
                // anchor at y=500 that is 80px tall gives 580.
                val arrowY = arrowPosition[1] + anchorLayout.height

                topMargin = arrowY
                // Both start/left or end/right are set so the offset holds in either layout
                // direction. Any other gravity zeroes all four margins, which also clears offsets
                // from an earlier binding.
                when {
                    gravity == Gravity.START || gravity == Gravity.LEFT -> {
                        marginStart = offset
                        leftMargin = offset
                    }
                    gravity == Gravity.END || gravity == Gravity.RIGHT -> {
                        marginEnd = offset
                        rightMargin = offset
                    }
                    else -> {
                        marginEnd = 0
                        rightMargin = 0
                        marginStart = 0
                        leftMargin = 0
                    }
                }
            }
        }
    }

    class ButtonsHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<TextView>(0) {

        var listener: OnPopupTimeSelected? = null

        lateinit var sheet: PopUpTimeSelectSheet

        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
            // Stores the R.id.K1 text on the sheet so that refreshTime and the clear action can
            // reach it; tapping that text reports onCancel and does not dismiss.
            sheet.timeView = dialog?.findViewById(R.id.K1)
            sheet.timeView?.setOnClickListener {
                listener?.onCancel()
            }
            // Shows the current selectedTime as soon as the text view is known.
            sheet.refreshTime()
            dialog?.findViewById<TextView>(R.id.B1)?.setOnClickListener {
                // Reports selectedTime in seconds, which is 0 if nothing was picked or it was
                // cleared, then closes the dialog.
                listener?.onConfirm(sheet.selectedTime)
                dialog.dismiss(true)
            }
            //清除
            view.setOnClickListener {
                // Clearing resets to 0 and blanks the text, the same state refreshTime shows for
                // 0.
                sheet.selectedTime = 0L
                sheet.timeView?.run {
                    val text = ""
                    setText(text)
                }
            }
        }
    }

    private fun refreshTime() {
        if (selectedTime == 0L) {
            timeView?.run {
                val textAlias = ""
                setText(textAlias)
            }
            return
        }
        // Seconds are multiplied by 1000 for milliseconds, so 90 becomes 90000.
        timeView?.setText(GeneralTimeUtil.formatDateTime(selectedTime * 1000L))

    }
}
