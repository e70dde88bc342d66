/*
 * Declares a full-screen overlay that lists appointment records in a five-column grid, with a
 * close icon that removes it from its parent. Views are bound once inflation finishes. The
 * companion dismiss looks for an attached instance under the progress id in the activity's decor
 * view, removes it, and reports whether one was found. The root's own click handler keeps taps on
 * the backdrop from reaching the screen below.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.dialog

import android.app.Activity
import android.content.Context
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.course.interactive_pic_book.model.AppointmentRecord
import cn.obvalia.talk.module.course.interactive_pic_book.AppointmentRecordAdapter

class AppointmentProgressDlg : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @RequiresApi
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)


    private lateinit var titleText: TextView
    private lateinit var ruleText: TextView
    private lateinit var ruleTitleText: TextView
    private lateinit var ruleDividerText: TextView
    private lateinit var gridAppointmentRecords: GridView

    /**
     * Every lateinit field is set here, so the view must come from a layout holding all five ids
     * before any other method touches them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleText = findViewById(R.id.text_title)
        ruleText = findViewById(R.id.text_rule)
        ruleTitleText = findViewById(R.id.text_rule_title)
        ruleDividerText = findViewById(R.id.text_rule_divider)
        gridAppointmentRecords = findViewById(R.id.grid_appointment_records)
        findViewById<ImageView>(R.id.img_close).setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onClick(view)
                dismiss()
            }
        })

        // STRETCH_COLUMN_WIDTH spreads the leftover width over the five columns, so the cells fill
        // the row instead of leaving a gap at its end.
        gridAppointmentRecords.numColumns = 5
        gridAppointmentRecords.stretchMode = GridView.STRETCH_COLUMN_WIDTH

        // Registering a listener also makes the root clickable, and that is what stops taps
        // outside the content from falling through.
        setOnClickListener(ConsumeClickListener)
    }

    fun dismiss() {
        if (parent != null && parent is ViewGroup){
            (parent as ViewGroup).removeView(this)
        }
    }

    /**
     * Each call builds a new adapter and replaces the old one, so the grid shows only the latest
     * list.
     */
    private fun setRecords(records: ArrayList<AppointmentRecord>){
        val adapter = AppointmentRecordAdapter(context)
        adapter.setRecords(records)
        gridAppointmentRecords.adapter = adapter
    }

    // Swallows clicks so they do not reach the views behind the dialog
    private object ConsumeClickListener: OnClickListener{
        @AutoClick
        override fun onClick(v: View?) {
            AutoClickHelper.onClick(v)
        }
    }

    companion object {
        fun dismiss(activity: Activity) : Boolean{
            return removeFromWindow(activity)
        }

        private fun removeFromWindow(activity: Activity) : Boolean{
            (activity.window.decorView as FrameLayout).findViewById<View>(R.id.view_appointment_progress)?.let {
                (it as? AppointmentProgressDlg)?.let {dlg->
                    dlg.dismiss()
                    return true
                }
            }
            // This is reached when nothing with the progress id is attached or when the view found
            // is of another type.
            return false
        }
    }

}
