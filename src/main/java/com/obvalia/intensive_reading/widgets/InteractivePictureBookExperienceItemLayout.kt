/*
 * Fills one day tile of a trial course from a JSON object. The title "第N天" comes from "content",
 * the finished icon from "isfinish", and the month-day label from "stamp", which is in seconds.
 * The title background depends on whether the stamp falls on today and whether that day is
 * finished. View references are resolved in onFinishInflate, so bindData only works on an instance
 * inflated from XML once inflation has finished.
 */
package com.obvalia.intensive_reading.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.ViewUtil
import com.obvalia.intensive_reading.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 绘本课程体验课视图
 */
class InteractivePictureBookExperienceItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in onFinishInflate; because of !!, a layout without one of these ids throws there.
     */
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDate: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivIcon = findViewById<ImageView>(R.id.p)!!
        tvTitle = findViewById<TextView>(R.id.q)!!
        tvDate = findViewById<TextView>(R.id.o)!!
    }

    /**
     * 绑定数据
     * @param data 数据
     */
    fun bindData(data: JSONObject?) {
        // Null data leaves the tile unchanged, including its visibility.
        if (data == null) {
            return
        }
        //时间戳
        val stamp = data.optLong("stamp") * 1000
        val isFinish = data.optBoolean("isfinish")
        val timeCalendar = Calendar.getInstance()
        timeCalendar.timeInMillis = stamp
        //标题
        tvTitle.text = "第" + data.optInt("content") + "天"
        //完成课程状态
        ivIcon.visibility = if (isFinish) View.VISIBLE else View.GONE
        // 体验课时间
        tvDate.text = SimpleDateFormat("MM月dd日").format(timeCalendar.time)
        //今日已上课   显示第几天的背景图片
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date(stamp)
        val timeTemp = dateFormat.format(date)
        val todayTemp = dateFormat.format(Calendar.getInstance().time)
        // Both dates are yyyy-MM-dd strings in the default time zone, so "today" means the same
        // calendar day, not within 24 hours. Backgrounds: today and finished uses b, today and
        // unfinished uses c, another day and finished uses a, another day and unfinished has none.
        if (TextUtils.equals(todayTemp, timeTemp)) { //今天
            if (isFinish) { //今天上过课
                tvTitle.background = resources.getDrawable(R.drawable.b)
            } else {
                tvTitle.background = resources.getDrawable(R.drawable.c)
            }

        } else {
            if (isFinish) { //已上过课
                tvTitle.background = resources.getDrawable(R.drawable.a)
            } else {
                tvTitle.background = null
            }
        }

        // The tile becomes visible only after a non-null bind.
        ViewUtil.setVisible(true, this)
    }
}
