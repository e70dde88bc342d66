/*
 * Shows an interactive picture book experience page from intent extras: a kid id, a JSON array of
 * items, and explain, title and content text. initData parses the items and succeeds only when kid
 * is nonzero and parsing gave an array. initViews then fills one of two progress containers
 * depending on the item count, and the reserve button opens the schedule list for the same kid.
 */
package cn.obvalia.talk.module.course.interactive_pic_book

import android.content.Context
import android.content.Intent
import android.view.View
import cn.cydevex.ui.ViewHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.course.interactive_pic_book.widget.InteractivePictureBookProgressItemContainer
import org.json.JSONArray

class InteractivePictureBookExperienceActivity : BaseActivity() {
    /**
     * Readable from outside but assigned only from the intent in initData.
     */
    var kid: Long = 0
        private set
    var items: JSONArray? = null
    private lateinit var fourDayContainer: InteractivePictureBookProgressItemContainer
    private lateinit var sixDayContainer: InteractivePictureBookProgressItemContainer
    private var explain: String = ""
    private var title: String = ""
    private var content: String = ""

    override val layoutResId: Int = R.layout.activity_interactive_picture_book_experience

    override fun initData(): Boolean {
        kid = this.intent.getLongExtra("kid", 0)
        // Missing strings become empty rather than null, so the containers always receive non-null
        // text.
        explain = this.intent.getStringExtra("explain") ?: ""
        title = this.intent.getStringExtra("title") ?: ""
        content = this.intent.getStringExtra("content") ?: ""
        // A missing or unparsable item extra leaves items null, which makes initData return false.
        try {
            items = JSONArray(this.intent.getStringExtra("item"))
        } catch (e: Throwable) {

        }
        return (0L != kid && null != items)
    }

    override fun initViews() {
        fourDayContainer = this.findViewById(R.id.experience_four_container)
        sixDayContainer = this.findViewById(R.id.experience_six_container)
        // For example, 4 items go to the four-day container, while 5 or 6 go to the six-day
        // container; the unused container keeps its layout visibility.
        if (items!!.length() <= 4) {
            ViewHelper.setVisible(true, fourDayContainer)
            fourDayContainer.setData(items, explain, title, content)
        } else {
            ViewHelper.setVisible(true, sixDayContainer)
            sixDayContainer.setData(items, explain, title, content)
        }
    }

    override fun registerListeners() {
        findViewById<View>(R.id.img_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.btn_reserve).setOnClickListener {
            // Opens the schedule list for this kid, passing 0 as the second value.
            InteractivePictureBookScheduleListActivity.start(this, kid, 0)
        }
    }

    override fun hideStatusBar(): Boolean {
        return true
    }

    override fun showBlackStatusBar(): Boolean {
        return false;
    }

    companion object {
        /**
         * Items travel as a JSON string and are parsed back into a JSONArray in initData.
         */
        fun start(context: Context, kid: Long, items: String, explain: String?, title: String?, content: String?) {
            val intent = Intent(context, InteractivePictureBookExperienceActivity::class.java)
            intent.putExtra("kid", kid)
            intent.putExtra("item", items)
            intent.putExtra("explain", explain)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }
}
