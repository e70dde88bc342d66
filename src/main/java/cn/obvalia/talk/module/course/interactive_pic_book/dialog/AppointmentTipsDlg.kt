/*
 * Presents a tips overlay on the activity's decor view. Its agree text and its close icon both
 * just detach it, and neither passes a result back. show reuses an instance already attached under
 * the tips id, or inflates and adds one, and then replaces its text, so repeated calls update one
 * overlay instead of stacking new ones. A no-op click handler on the root absorbs taps on the
 * backdrop.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.dialog

import android.app.Activity
import android.content.Context
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R

class AppointmentTipsDlg : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @RequiresApi
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)


    private lateinit var tvContent: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // setTips writes into this field, so show works only with an instance inflated from the
        // layout that holds this id.
        tvContent = findViewById(R.id.tv_pic_book_tips_content)
        // Agree and close behave the same way: each hands the view to AutoClickHelper and then
        // removes the overlay, and the caller is told nothing.
        findViewById<TextView>(R.id.tv_pic_book_tips_agree).setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onClick(view)
                dismiss()
            }
        })

        findViewById<ImageView>(R.id.img_pic_book_tips_close).setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onClick(view)
                dismiss()
            }
        })

        setOnClickListener(ConsumeClickListener)
    }

    fun dismiss() {
        if (parent != null && parent is ViewGroup){
            (parent as ViewGroup).removeView(this)
        }
    }

    private fun setTips(tips: String?){
        tvContent.text = tips
    }

    // Swallows clicks so they do not reach the views behind the dialog
    private object ConsumeClickListener: OnClickListener{
        @AutoClick
        override fun onClick(v: View?) {
            AutoClickHelper.onClick(v)
        }
    }

    companion object {
        fun show(activity: Activity, tips: String?): AppointmentTipsDlg{
            val li = LayoutInflater.from(activity)
            // Inflating with attachToRoot set to false takes layout params from the decor view
            // without attaching; the apply block adds a fresh instance exactly once.
            val dlg = ((activity.window.decorView as FrameLayout)
                    .findViewById<View>(R.id.dlg_pic_book_tips) as? AppointmentTipsDlg) ?: (li.inflate(R.layout.dlg_appointment_picbook_tips,activity.window.decorView as ViewGroup,false) as AppointmentTipsDlg).apply {
                (activity.window.decorView as FrameLayout).addView(this)
            }

            dlg.setTips(tips)
            return dlg
        }
    }

}
