/*
 * Shows a pop-up sheet, anchored below a given view, for picking a start and end time held in
 * seconds, where 0 means unset. The init block registers view holders that place the content and
 * arrow from the anchor's on-screen position and wire the time texts and the confirm and clear
 * controls. Tapping a time text sets selectionMode and notifies the listener. Any time later
 * passed to selectTime is applied to the bound that the mode names, after an order check, and the
 * texts are refreshed. Confirm reports both values and dismisses.
 */
package cn.obvalia.talk.module.selectteacher.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout

import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.talk.R

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * 时间选择弹框
 * 时间单位为秒
 */
class PopUpTimeSelectSheet(activity: Activity, arrowAtBottom: Int, gravity: Int, marginOffset: Int,
                           startTime: Long, endTime: Long, timeView: FrameLayout, listener: OnPopupTimeSelected?)
    : RendaVelDialog(activity, R.layout.dlg_popup_time_select_sheet) {

    /**
     * Assigned only when the text_clear holder binds, so updateTimeTexts changes nothing on screen
     * before that.
     */
    private var startTimeView: TextView? = null
    private var endTimeView: TextView? = null
    /**
     * Both fields start from the constructor values and change through selectTime or the clear
     * control; confirm reports whatever they hold.
     */
    private var startTime: Long = startTime
    private var endTime: Long = endTime

    // 100 选择开始时间，200 选择结束时间
    private var selectionMode: Int = 0

    init {
        // Tapping the full-screen outer layout closes the sheet.
        addViewHolder(object : ViewHolder<ConstraintLayout>(R.id.layoutOutSide) {
            override fun bindView(dialog: RendaVelDialog?, view: ConstraintLayout) {
                view.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })


        addViewHolder(object : ViewHolder<LinearLayout>(R.id.layoutContent) {
            override fun bindView(dialog: RendaVelDialog?, view: LinearLayout) {
                val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                val location = IntArray(2)
                timeView.getLocationOnScreen(location)
                // Shifts the content left of the anchor's x by the height_20 dimension.
                layoutParams.leftMargin = location[0] - activity.resources.getDimension(R.dimen.height_20).toInt()
                // The content is placed below timeView using its on-screen top plus its height
                // plus a small gap, so it sits in screen coordinates like the x position.
                layoutParams.topMargin = location[1] + timeView.height + activity.resources.getDimension(R.dimen.height_8).toInt()
            }
        })

        addViewHolder(object : ViewHolder<ImageView>(R.id.img_bottom_arrow) {
            override fun bindView(dialog: RendaVelDialog?, view: ImageView) {
                // Only the bottom arrow has its own holder, so the top arrow is looked up here and
                // shown or hidden as the opposite of the bottom one.
                val topArrow = dialog?.findView(R.id.img_top_arrow) as ImageView?
                val layoutParams: ConstraintLayout.LayoutParams?
                if (arrowAtBottom == 1) {
                    view.visibility = View.VISIBLE
                    topArrow?.visibility = View.GONE
                    layoutParams = view.layoutParams as ConstraintLayout.LayoutParams?
                } else {
                    view.visibility = View.GONE
                    topArrow?.visibility = View.VISIBLE
                    layoutParams = topArrow?.layoutParams as ConstraintLayout.LayoutParams?
                }

                layoutParams?.run {
                    // Same base as the content's top margin: the on-screen top plus the height.
                    val location = IntArray(2)
                    timeView.getLocationOnScreen(location)
                    // Unlike the content, no extra gap is added, so the arrow sits just under the
                    // anchor, above the content.
                    topMargin = location[1] + timeView.height
                    when (gravity) {
                        // Only the margins for the chosen side are set; the other side keeps its
                        // layout values.
                        Gravity.LEFT, Gravity.START -> {
                            marginStart = marginOffset
                            leftMargin = marginOffset
                        }
                        Gravity.RIGHT, Gravity.END -> {
                            marginEnd = marginOffset
                            rightMargin = marginOffset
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
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.text_clear) {
            override fun bindView(dialog: RendaVelDialog?, view: TextView) {
                startTimeView = dialog?.findView(R.id.text_start_time) as TextView?
                endTimeView = dialog?.findView(R.id.text_end_time) as TextView?

                startTimeView?.setOnClickListener {
                    // The mode decides which bound the next selectTime call changes.
                    selectionMode = 100
                    listener?.onTimeCleared()
                }

                endTimeView?.setOnClickListener {
                    selectionMode = 200
                    listener?.onTimeCleared()
                }

                // Runs after both text views are looked up, so the constructor times are shown as
                // soon as the sheet binds.
                updateTimeTexts()

                val confirm = dialog?.findView(R.id.text_confirm) as TextView?
                confirm?.setOnClickListener {
                    // Passes the current values as they are, so an unset bound arrives as 0.
                    listener?.onTimeRangeSelected(startTime, endTime)
                    dialog?.dismiss(true)
                }

                // The clear control empties both bounds but leaves selectionMode as it was.
                view.setOnClickListener {
                    startTime = 0
                    endTime = 0
                    startTimeView?.text = ""
                    endTimeView?.text = ""
                }
            }

        })

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setDimAmount(0f)
        // Defaults to picking the start time until a time text is tapped.
        selectionMode = 100
    }

    private fun updateTimeTexts() {
        // Zero is shown as blank. Other values are scaled from seconds by 1000 before formatting,
        // e.g. 90 becomes 90000.
        if (startTime == 0L) {
            startTimeView?.text = ""
        } else {
            startTimeView?.text = GeneralTimeUtil.formatTime(startTime * 1000)
        }

        if (endTime == 0L) {
            endTimeView?.text = ""
        } else {
            endTimeView?.text = GeneralTimeUtil.formatTime(endTime * 1000)
        }
    }

    /**
     * 选择时间
     */
    fun selectTime(time: Long) {
        when (selectionMode) {
            100 -> {
                // Rejects a start later than a set end. For example, with endTime 500 a start of
                // 600 fails, because 500 lies in 1 until 600, while 500 itself is accepted. With
                // endTime 0 any start passes.
                if (endTime in 1L until time) {
                    RendavelToastUtils.show(R.string.popup_select_time_too_large)
                    return
                }
                startTime = time
                updateTimeTexts()
            }
            200 -> {
                // An equal value is accepted. When startTime is 0, any non-negative end passes.
                if (time < startTime) {
                    RendavelToastUtils.show(R.string.popup_select_time_too_small)
                    return
                }
                endTime = time
                updateTimeTexts()
            }
        }
    }


    /**
     * onTimeCleared fires when either time text is tapped. onTimeRangeSelected fires only on
     * confirm.
     */
    interface OnPopupTimeSelected {
        /**
         * 开始或结束时间被点击
         */
        fun onTimeCleared()

        /**
         * startTime 秒、endTime 秒
         */
        fun onTimeRangeSelected(startTime: Long, endTime: Long)
    }

    companion object {
        /**
         * Limits an annotated value to the two selection modes, checked at source level only.
         */
        @IntDef(100, 200)
        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.FIELD)
        private annotation class SelectTimeIdentity
    }
}
