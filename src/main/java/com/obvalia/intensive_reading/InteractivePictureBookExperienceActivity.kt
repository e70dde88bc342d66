/*
 * Shows the reading-experience progress for one kid from extras set by start. initData reads the
 * kid id, three texts and a JSON array of items, and accepts the screen only when the id is
 * non-zero and the array parses. initViews then shows one of two progress views, chosen by item
 * count, and hands it the array and texts. Back closes the screen, and the schedule button opens
 * the schedule list for the same kid.
 */
package com.obvalia.intensive_reading

import android.content.Context
import android.content.Intent
import cn.cydevex.ui.ViewUtil
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookExperienceBinding
import org.json.JSONArray

class InteractivePictureBookExperienceActivity: InteractivePictureBookBaseActivity<IntensiveReadingActivityInteractivePictureBookExperienceBinding>() {

    private var kidId: Long = 0L
    private var itemArray: JSONArray? = null

    private var explain: String = ""
    private var titleText: String = ""
    private var content: String = ""

    override fun getLayoutResId(): Int = R.layout.intensive_reading_activity_interactive_picture_book_experience

    override fun hideStatusBar(): Boolean {
        return true
    }

    override fun showBlackStatusBar(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        // A missing "kid" extra gives 0L, which initData's result treats as invalid.
        kidId = intent.getLongExtra("kid", 0L)
        explain = intent?.getStringExtra("explain") ?: ""
        titleText = intent?.getStringExtra("title") ?: ""
        content = intent?.getStringExtra("content") ?: ""

        // If parsing throws, for example on a missing or malformed "item" extra, the error is
        // printed and itemArray stays null, so initData returns false.
        try {
            itemArray = JSONArray(intent.getStringExtra("item"))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return kidId != 0L && itemArray != null
    }

    /**
     * With 4 items the compact view is shown; with 5 the other view is shown. Only the chosen view
     * is made visible, and only it is bound.
     */
    override fun initViews() {
        // Up to four items use the compact view, more use the other one
        if (itemArray?.length()!! <= 4) {
            ViewUtil.setVisible(true, mBindingView.viewExperienceFew)
            mBindingView.viewExperienceFew.bindProgress(itemArray, explain, titleText, content)
        } else {
            ViewUtil.setVisible(true, mBindingView.viewExperienceMany)
            mBindingView.viewExperienceMany.bindProgress(itemArray, explain, titleText, content)
        }
    }

    override fun registerListeners() {
        mBindingView.imgBack.setOnClickListener {
            finish()
        }
        mBindingView.btnSchedule.setOnClickListener {
            InteractivePictureBookScheduleListActivity.start(this, kidId, 0L)
        }
    }

    companion object {

        /**
         * items is stored as a string and parsed back with JSONArray in initData, so it must hold
         * a JSON array. Null texts are read back as empty strings.
         */
        fun start(context: Context, kidId: Long, items: String, explain: String?, title: String?, content: String?) {
            val intent = Intent(context, InteractivePictureBookExperienceActivity::class.java)
            intent.putExtra("kid", kidId)
            intent.putExtra("item", items)
            intent.putExtra("explain", explain)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }

    }

}
