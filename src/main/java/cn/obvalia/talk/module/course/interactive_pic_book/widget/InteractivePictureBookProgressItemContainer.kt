/*
 * Fills a day-by-day course panel from a JSON array. setData picks either the four-item or the
 * six-item layout group. It hands each array entry to the matching
 * InteractivePictureBookExperienceItemLayout child and writes the three strings into that group's
 * text views.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.obvalia.talk.AppResources
import org.json.JSONArray

/**
 * 第x天体验课程容器 view
 */
class InteractivePictureBookProgressItemContainer(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    fun setData(array: JSONArray?, explain: String, title: String, content: String) {
        if (array != null) {
            try {
                // The count is capped by this container's own child count, not by the chosen
                // group's. With 7 entries and 5 direct children, min is 5 and the six-item group
                // is used.
                val min = Math.min(childCount, array.length())
                val experienceContainer: LinearLayout = findViewById(if (min <= 4) {
                    AppResources.Id.experience_four_item_container
                } else {
                    AppResources.Id.experience_six_item_container
                })
                for (i in 0 until min) {
                    val childAt = experienceContainer.getChildAt(i)
                    (childAt as InteractivePictureBookExperienceItemLayout).bindData(array.optJSONObject(i))
                }
                val tvExplain: TextView? = findViewById(if (min <=4) {
                    AppResources.Id.four_title
                } else {
                    AppResources.Id.six_title
                })
                val tvTitle: TextView? = findViewById(if (min <= 4) {
                    AppResources.Id.four_rule
                } else {
                    AppResources.Id.six_rule
                })
                val tvContent: TextView? = findViewById(if (min <= 4) {
                    AppResources.Id.four_content
                } else {
                    AppResources.Id.six_content
                })
                // explain goes to the *_title view and title to the *_rule view; views absent from
                // the layout are skipped by the safe calls.
                tvExplain?.text = explain
                tvTitle?.text = title
                tvContent?.text = content
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
