/*
 * Shows a popup with a pointer arrow for choosing a start time and an end time. Tapping either
 * time field records which bound is being edited and asks the listener to open a picker. The host
 * then passes the chosen value back through selectTime, which checks it against the other bound
 * before storing and displaying it. Zero stands for an unset bound throughout. The listener is
 * assigned only by setArrowGravity, so taps reach the host only after that call; confirm reports
 * both bounds and hides the sheet.
 */
package cn.obvalia.talk.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.date.DateFormatter
import cn.obvalia.talk.AppResources

import com.obvalia.utils.toast.ToastUtil

class PopUpTimeSelectSheet: FrameLayout {

    companion object {
        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.FIELD)
        private annotation class SelectTimeIdentity
    }

    private lateinit var imgTopArrow: ImageView
    private lateinit var imgBottomArrow: ImageView
    private lateinit var textClear: TextView
    private lateinit var textConfirm: TextView
    private lateinit var textStartTime: TextView
    private lateinit var textEndTime: TextView

    private var listener: TimeSelectListener? = null
    /**
     * Zero means unset. A zero end bound never blocks a start time, and a zero start bound blocks
     * only negative end times.
     */
    private var startTime = 0L
    private var endTime = 0L
    // 100 while the start time is picked, 200 while the end time is picked
    @SelectTimeIdentity
    private var selectMode = 100

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(AppResources.Layout.dlg_popup_time_select_sheet, this)
    }

    /**
     * Lookups and click wiring live here, not in initView, so they run when the framework finishes
     * inflating this view from XML; every method below relies on these fields.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        imgBottomArrow = findViewById(AppResources.Id.img_bottom_arrow)
        imgTopArrow = findViewById(AppResources.Id.img_top_arrow)
        textStartTime = findViewById(AppResources.Id.text_start_time)
        textEndTime = findViewById(AppResources.Id.text_end_time)
        textClear = findViewById(AppResources.Id.text_clear)
        textConfirm = findViewById(AppResources.Id.text_confirm)

        textClear.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // Clearing leaves selectMode as it was, so the next selectTime still targets the
                // field tapped last.
                startTime = 0L
                endTime = 0L
                textStartTime.text = ""
                textEndTime.text = ""
            }
        })

        textConfirm.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // Unset bounds are reported as 0.
                listener?.onConfirm(startTime, endTime)
                // visibility resolves to the sheet itself, so the whole popup hides.
                visibility = View.GONE
            }
        })

        textStartTime.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                selectMode = 100
                listener?.onPickRequested()
            }
        })

        textEndTime.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                selectMode = 200
                listener?.onPickRequested()
            }
        })
    }

    /**
     * Applies a value from the host's picker to the bound that selectMode names; any other mode
     * value drops it silently.
     */
    fun selectTime(time: Long) {
        if (selectMode == 100) {
            // True only when an end bound is set and lies before time. Example: endTime 500 and
            // time 600 show the too-large toast and keep startTime, while endTime 0 accepts any
            // start.
            if (endTime in 1 until time) {
                ToastUtil.show(AppResources.StringRes.popup_select_time_too_large)
            } else {
                startTime = time
                updateTimeText()
            }
        } else if (selectMode == 200) {
            // Equal values pass, so start and end may coincide. Example: startTime 600 and time
            // 500 show the too-small toast.
            if (time < startTime) {
                ToastUtil.show(AppResources.StringRes.popup_select_time_too_small)
            } else {
                endTime = time
                updateTimeText()
            }
        }
    }

    /**
     * Refreshes both fields together, so changing one bound also rewrites the other's text from
     * its stored value.
     */
    private fun updateTimeText() {
        if (startTime == 0L) {
            textStartTime.text = ""
        } else {
            // Stored values are multiplied by 1000 before formatting, so a stored 1 reaches
            // DateFormatter as 1000.
            textStartTime.text = DateFormatter.format(startTime * 1000)
        }
        if (endTime == 0L) {
            textEndTime.text = ""
        } else {
            textEndTime.text = DateFormatter.format(endTime * 1000)
        }
    }

    // direction 1 shows the arrow below the sheet, anything else above it
    fun setArrowGravity(direction: Int, gravity: Int, margin: Int, listener: TimeSelectListener?) {
        // This is the sheet's only listener setter, so it replaces any earlier listener.
        this.listener = listener
        val params: LayoutParams?
        if (direction == 1) {
            imgBottomArrow.visibility = View.VISIBLE
            imgTopArrow.visibility = View.GONE
            params = imgBottomArrow.layoutParams as LayoutParams?
        } else {
            imgBottomArrow.visibility = View.GONE
            imgTopArrow.visibility = View.VISIBLE
            params = imgTopArrow.layoutParams as LayoutParams?
        }

        if (params != null) {
            params.gravity = if (direction == 1) gravity or Gravity.BOTTOM
            else gravity or Gravity.TOP
        }

        if (params == null) return
        // Matches the exact value as PopUpActionSheet does: combined gravity flags fall to else
        // and reset all four margins to 0.
        when (gravity) {
            Gravity.START, Gravity.LEFT-> {
                params.leftMargin = margin
                params.marginStart = margin
            }
            Gravity.RIGHT, Gravity.END-> {
                params.rightMargin = margin
                params.marginEnd = margin
            }
            else -> {
                params.leftMargin = 0
                params.marginStart = 0
                params.rightMargin = 0
                params.marginEnd = 0
            }
        }
    }

    interface TimeSelectListener {
        fun onPickRequested()

        fun onConfirm(startTime: Long, endTime: Long)
    }

}
