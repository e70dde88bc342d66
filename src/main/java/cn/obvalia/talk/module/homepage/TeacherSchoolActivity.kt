/*
 * Shows a queryable list of teacher-school entries from "/ugc/honorwall/school/list/v2", filtered
 * by a classify value taken from the intent. start() logs an analytics event and then opens the
 * screen with title and classify extras. initViews depends on the schoolList created in initData,
 * which it hands to both the adapter and the list view, and it uses the title extra for the nav
 * bar.
 */
package cn.obvalia.talk.module.homepage

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.homepage.model.TeacherSchoolList
import com.obvalia.preview.umeng.UMAnalyticsHelper

class TeacherSchoolActivity : BaseActivity() {

    private var schoolList: TeacherSchoolList? = null
    private var listView: QueryListView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_teacher_school
    }

    override fun getViews() {
        listView = findViewById<QueryListView>(R.id.qvClasses)
    }

    override fun initData(): Boolean {
        schoolList = TeacherSchoolList("/ugc/honorwall/school/list/v2")
        // Without a "classify" extra, for example when the screen is opened other than through
        // start(), classify defaults to 0.
        schoolList?.setClassify(intent.getIntExtra("classify", 0))
        return true
    }

    override fun initViews() {
        val title = intent.getStringExtra("title")
        // A null or empty title falls back to the teacher_school string, so start() with "" still
        // shows a heading.
        if (TextUtils.isEmpty(title)) {
            mNavBar?.setLeftText(getString(R.string.teacher_school))
        } else {
            mNavBar?.setLeftText(title)
        }

        val adapter = TeacherSchoolAdapter(this, schoolList)
        // The same schoolList drives both loader and adapter, so scrollToTop() (a reload) fills the adapter from
        // it.
        listView?.setQuery(schoolList, adapter)
        listView?.scrollToTop()
    }

    override fun registerListeners() {
    }

    companion object {
        fun start(context: Context, title: String, classify: Int) {
            // The analytics event is sent before the activity is started, so it counts launch
            // requests, not screens actually shown.
            UMAnalyticsHelper.reportEvent(context, "TeacherClass", "页面进入")
            val intent = Intent(context, TeacherSchoolActivity::class.java)
            intent.putExtra("classify", classify)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
