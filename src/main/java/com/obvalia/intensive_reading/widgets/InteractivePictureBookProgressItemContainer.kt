/*
 * Binds progress entries into day tiles, up to this layout's child count, and sets the explain,
 * title and content texts. The number of bound entries picks one of two sets of view ids: one for
 * four or fewer, one for more. Any failure is caught and printed, such as a child that is not a
 * day tile, and the views not yet reached keep their old content.
 */
package com.obvalia.intensive_reading.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvalia.intensive_reading.R
import org.json.JSONArray

/**
 * 课程体验课容器
 * */
class InteractivePictureBookProgressItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 绑定体验课课程进度
     * @param interactiveProgressList JSONArray 进度列表
     * @param explain String 说明
     * @param title String 标题
     * @param content String 内容
     */
    fun bindProgress(
        interactiveProgressList: JSONArray?,
        explain: String,
        title: String,
        content: String
    ) {
        try {
            if (interactiveProgressList == null) return
            // The cap is this layout's own child count, not the inner container's. With 3 children
            // and 7 entries, count is 3, so the four-or-fewer ids are used.
            val count = kotlin.math.min(this.childCount, interactiveProgressList.length())
            val languageContainer =
                findViewById<LinearLayout>(if (count <= 4) R.id.n else R.id.s)!!
            //进度赋值
            for (i in 0 until count) {
                // If the chosen container has fewer than count children, this returns null and the
                // cast throws; the catch below handles it.
                val child = languageContainer.getChildAt(i)
                (child as InteractivePictureBookExperienceItemLayout).bindData(
                    interactiveProgressList.optJSONObject(
                        i
                    )
                )
            }
            // The same threshold picks the text ids, so the texts land in the same layout variant
            // as the tiles.
            val explainId = if (count <= 4) R.id.v else R.id.l0
            val titleId = if (count <= 4) R.id.u else R.id.k0
            val contentId = if (count <= 4) R.id.t else R.id.j0
            findViewById<TextView>(explainId)?.text = explain
            findViewById<TextView>(titleId)?.text = title
            findViewById<TextView>(contentId)?.text = content
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }
}
