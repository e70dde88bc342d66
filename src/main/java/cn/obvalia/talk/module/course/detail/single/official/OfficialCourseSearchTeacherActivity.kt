/*
 * Lets the user search the teachers of one course and, when a serial number is supplied, pick one
 * of them. start packs the course id, a classroom profile and the serial number into the intent.
 * initData reads them back, treating missing longs as 0, and builds a TeacherList for the course.
 * Typing in the search bar sends the same keyword to both the list and the adapter. A selection is
 * wrapped in an EventMessage carrying the teacher, course id and serial number, and tapping a
 * profile opens it through MemberProfileNavigator.
 */
package cn.obvalia.talk.module.course.detail.single.official

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import b.a.a.c_2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.model.CourseEvent
import cn.obvalia.talk.module.course.model.TeacherList
import cn.obvalia.talk.utils.navigation.MemberProfileNavigator
import com.obvalia.classroom.ClassRoomUser
import com.obvalia.talk.baseui.widgets.SearchBar
import com.obvalia.talk.profile.model.UserProfile
import com.obvalia.utils.EventMessage
import java.io.Serializable

class OfficialCourseSearchTeacherActivity: BaseActivity() {
    companion object Launcher {
        fun start(context: Activity, courseId: Long, profile: ClassRoomUser?, serialNo: Long) {
            val intent = Intent(context, OfficialCourseSearchTeacherActivity::class.java)
            intent.putExtra("course_id", courseId)
            // A null profile passes this cast, but a non-null one must implement Serializable or a
            // ClassCastException is thrown.
            intent.putExtra("profile", profile as Serializable?)
            intent.putExtra("serial_no", serialNo)
            context.startActivity(intent)
        }
    }

    private lateinit var searchBar: SearchBar

    private lateinit var qvTeachers: QueryListView
    private lateinit var teacherList: TeacherList
    private lateinit var teacherAdapter: TeacherAdapter
    /**
     * 0 means "not provided" for both longs, because getLongExtra falls back to it when the extra
     * is absent.
     */
    private var courseId: Long = 0
    private var serialNo: Long = 0
    private var profile: ClassRoomUser? = null

    override fun getLayoutResId(): Int {
        return R.layout.activtiy_official_course_search_teacher
    }

    override fun initData(): Boolean {
        courseId = intent.getLongExtra("course_id", 0)
        teacherList = TeacherList(courseId)
        // Reads back the object stored by start; a missing or null extra leaves profile null.
        profile = intent.getSerializableExtra("profile") as ClassRoomUser?
        serialNo = intent.getLongExtra("serial_no", 0)
        return true
    }

    override fun getViews() {
        // The base class's navigation bar must be a SearchBar here, or this cast throws.
        searchBar = mNavBar as SearchBar
        qvTeachers = findViewById(R.id.qvTeachers)
    }

    override fun initViews() {
        searchBar.setHint(getString(R.string.servicer_search_teacher_hint))

        teacherAdapter = TeacherAdapter(this, teacherList, profile, object : TeacherAdapter.TeacherAdapterListener{
            override fun onSelectTeacher(item: UserProfile?): Boolean {
                val eventMessage = EventMessage(CourseEvent.kEventSelectTeacher)
                // The event carries courseId and serialNo along with the teacher, so the receiver
                // gets all three values in one message.
                eventMessage.setData(TeacherSelectedEvent(item, courseId, serialNo))
                c_2.a().d(eventMessage)
                return true
            }

            override fun onShowProfile(item: UserProfile?) {
                // item must be a ClassRoomUser or null, otherwise the cast throws.
                MemberProfileNavigator.openProfile(this@OfficialCourseSearchTeacherActivity, item as ClassRoomUser?)
            }
        })
        // Selection is only offered when a serial number was passed in
        teacherAdapter.setSelectMode(serialNo != 0L)
        // The list view and the adapter are bound to the same teacherList instance that the search
        // calls below act on.
        qvTeachers.setLoaderAdapter(teacherList, teacherAdapter)
        qvTeachers.loadFirstPage()
        qvTeachers.setLoadMoreOnLastItemVisible(true)
    }

    override fun registerListeners() {
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // TextUtils.isEmpty treats null and zero-length text alike, so both go to the else
                // branch.
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.drawable.close)
                    // Each change searches with the whole current text, not just the characters
                    // that changed.
                    teacherList.search(s.toString())
                    teacherAdapter.setKeyword(s.toString())
                } else {
                    // Empty text sets the right image to resource 0 and sends an empty keyword to
                    // both list and adapter, mirroring the branch above.
                    searchBar.setRightImageResource(0)
                    teacherList.search("")
                    teacherAdapter.setKeyword("")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        searchBar.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                // The click is passed to AutoClickHelper.trackClick before the input is cleared.
                AutoClickHelper.trackClick(v)
                searchBar.clearInput()
            }
        })
    }
}
