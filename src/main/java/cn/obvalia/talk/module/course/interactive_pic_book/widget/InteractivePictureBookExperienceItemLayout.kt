/*
 * Renders one day of a day-by-day reading course. The view finds its three children once inflated.
 * bindData turns a JSON entry into a day title, a finish icon, a month-day date and a title
 * background chosen by whether the day is today and whether it is finished.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.ViewUtil
import cn.obvalia.talk.AppResources
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 第x天体验阅读课程条目 view
 */
class InteractivePictureBookExperienceItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in onFinishInflate, so calling bindData before inflation would make these
     * lateinit fields throw.
     */
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDate: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivIcon = findViewById(AppResources.Id.experience_item_icon)
        tvTitle = findViewById(AppResources.Id.experience_item_title)
        tvDate = findViewById(AppResources.Id.experience_item_date)
    }

    fun bindData(obj: JSONObject?) {
        if (obj != null) {
            // The stamp is in seconds, and multiplying by 1000 gives the milliseconds that
            // Calendar and Date expect; a missing stamp yields 0.
            val stamp = 1000 * obj.optLong("stamp")
            val isFinish = obj.optBoolean("isfinish")

            val targetCalendar = Calendar.getInstance()
            targetCalendar.timeInMillis = stamp

            // For content 3 the title reads 第3天, and a missing content gives 第0天.
            tvTitle.text = "第" + obj.optInt("content") + "天"
            ivIcon.visibility = if (isFinish) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvDate.text = SimpleDateFormat("MM月dd日").format(targetCalendar.time)

            val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var stampDate = df.format(Date(stamp))
            val today = Calendar.getInstance()
            // Today is detected by comparing both instants as yyyy-MM-dd strings, so any time on
            // the same calendar day matches. There are four cases: today and finished, today and
            // unfinished, another day and finished, and otherwise no background.
            if (TextUtils.equals(df.format(today.time),stampDate)) {
                if (isFinish) {
                    //今天
                    tvTitle.background = resources.getDrawable(AppResources.ImageRes.bg_circle_fee967_with_border)
                } else {
                    tvTitle.background = resources.getDrawable(AppResources.ImageRes.bg_circle_ff775d_none_solid)
                }
            } else if (isFinish) {
                tvTitle.background = resources.getDrawable(AppResources.ImageRes.bg_circle_fee967_none_border)
            } else {
                tvTitle.background = null
            }
            ViewUtil.setEnabled(true, this)
        }
    }
}
