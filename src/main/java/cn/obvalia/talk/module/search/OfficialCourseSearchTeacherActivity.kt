/*
 * Shows a paged, keyword-filtered list of teachers for one course and turns a tap on a teacher
 * into a selection event. initData reads the course id, serial number and optional current teacher
 * from the intent and builds the TeacherSearchList for that course. initViews wires that list and
 * the adapter into the QueryListView and loads the first page. Typing in the search bar pushes the
 * same keyword into both the list and the adapter. The course id and serial number travel
 * unchanged from the starter to the selection event.
 */
package cn.obvalia.talk.module.search

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.cydevex.BusEvent
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.model.CourseEvent
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseSelectTeacherActivity
import cn.obvalia.talk.module.course.detail.single.official.OfficialTeacherAdapter
import cn.obvalia.talk.module.profile.model.TeacherInfo
import cn.obvalia.talk.module.search.model.TeacherSearchList
import cn.obvalia.talk.utils.widgets.SearchBar

class OfficialCourseSearchTeacherActivity : BaseActivity() {

    private lateinit var searchBar: SearchBar
    private lateinit var qvTeachers:QueryListView
    private lateinit var teacherList: TeacherSearchList
    private lateinit var teacherAdapter: OfficialTeacherAdapter
    private val layoutResId = R.layout.activtiy_official_course_search_teacher

    /**
     * Both ids default to 0 when the starter did not pass the matching extra.
     */
    private var courseId:Long = 0
    private var serialNo:Long = 0
    private var profile: TeacherInfo? = null

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initData(): Boolean {
        courseId = intent.getLongExtra("course_id", 0)
        // initViews reads teacherList, and a lateinit property read before this assignment throws.
        teacherList = TeacherSearchList(courseId)
        // profile may be null when no current teacher was passed; it goes to the adapter as is.
        profile = intent.getSerializableExtra("profile") as TeacherInfo?
        serialNo = intent.getLongExtra("serial_no", 0)
        return true
    }

    override fun getViews() {
        // The nav bar is cast to SearchBar, so this throws ClassCastException if the layout's nav
        // bar is any other type.
        searchBar = mNavBar as SearchBar
        qvTeachers = this.findViewById(R.id.qvTeachers) as QueryListView
    }

    override fun initViews() {
        searchBar.setHint(getString(R.string.servicer_search_teacher_hint))
        teacherAdapter = OfficialTeacherAdapter(this, teacherList, profile, object:OfficialTeacherAdapter.OnTeacherSelectedListener{
            override fun onTeacherSelected(teacher: TeacherInfo){
                // The event carries a starter object built from the chosen teacher plus this
                // screen's courseId and serialNo, not the teacher alone.
                val event = BusEvent(CourseEvent.kEventSelectTeacher)
                val intent = OfficialCourseSelectTeacherActivity.OfficialSelectTeacherStarter(teacher, courseId, serialNo)
                event.setData(intent)
                a.a.a.c.a().d(event)
            }
        })

        // The same teacherList is given to the adapter and to the list view, so keyword changes
        // made on it reach both.
        qvTeachers.setup(teacherList, teacherAdapter)
        qvTeachers.refresh()
        qvTeachers.setLoadMoreOnLastItemVisible(true)
    }

    override fun registerListeners() {
        searchBar.addTextWatcher(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Non-empty text shows the clear icon and sets the keyword on list and adapter;
                // empty text clears the icon and resets both keywords to an empty string.
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.drawable.close)
                    teacherList.setKeyword(s.toString())
                    teacherAdapter.setKeyword(s.toString())
                } else {
                    searchBar.setRightImageResource(0)
                    teacherList.setKeyword("")
                    teacherAdapter.setKeyword("")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

        })

        searchBar.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                searchBar.updateBarBackground()
            }

        })
    }


    /**
     * Callers pass the current teacher or null plus the serial number, under the same keys
     * initData reads.
     */
    companion object OfficialCourseSearchStarter {
        fun start(context: Activity, courseId: Long, profile: TeacherInfo?, serialNo: Long) {
            val intent = Intent(context, OfficialCourseSearchTeacherActivity::class.java)
            intent.putExtra("course_id", courseId)
            intent.putExtra("profile", profile)
            intent.putExtra("serial_no", serialNo)
            context.startActivity(intent)
        }
    }
}
