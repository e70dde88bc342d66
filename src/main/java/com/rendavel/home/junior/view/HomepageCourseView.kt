/*
 * Renders a homepage card with course entries parsed from a JSON payload, a homework reminder
 * block and a list of video courses. onBindingData shows the card only for
 * AppointmentAndCourseData and passes its JSON to bindData. bindData rebuilds the course list and
 * adapter, fills teacher details for antiforgetfulgroups records from the user map, and decides
 * whether homework is available. The homework block shows only when two flags agree:
 * homeworkAvailable, set by each bindData, and homeworkVisible, set by setHomeworkVisible, and
 * either call re-applies them. hasCourse is read at the end of bindData, so it must be assigned
 * first, while setVideoCourse fills its own list on its own.
 */
package com.rendavel.home.junior.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.R
import com.rendavel.home.databinding.HomepageViewCourseBinding
import com.rendavel.home.junior.adapter.HomepageCourseAdapter
import com.rendavel.home.junior.adapter.HomepageVideoCourseAdapter
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.CurriculumInfo
import com.rendavel.home.junior.model.VideoCourseEntity
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.BaseDataView
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

class HomepageCourseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseDataView(context, attrs) {
    /**
     * Inflated with attachToParent true, so the layout becomes this view's child and every binding
     * field can be used from init onward.
     */
    private val binding = DataBindingUtil.inflate<HomepageViewCourseBinding>(
        LayoutInflater.from(context),
        R.layout.homepage_view_course,
        this,
        true
    )

    /**
     * 课程回调方法，true：有课；false：无课
     * 若需要获取结果，需在调用bindData前执行该设置
     */
    var hasCourse: ((hasCourse: Boolean) -> Unit)? = null

    /**
     * 作业模块是否可见
     */
    private var homeworkVisible = true

    /**
     * 最近一次 bindData 是否有可展示的作业
     */
    private var homeworkAvailable = false

    /**
     * Gives the homework container its card background and shadow; 10 and 20 are dp values
     * converted to pixels for the current screen by AutoSizeUtils.
     */
    init {
        ShadowDrawable.Builder(binding.rlHomeworkContainer)
            .setColor(ResourcesUtils.getColor(context, R.color.card_background))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.card_shadow))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))
            .apply()
    }

    /**
     * Any other payload, null included, hides the whole card and leaves what was bound before
     * unchanged.
     */
    override fun onBindingData(data: Any?) {
        if (data is AppointmentAndCourseData) {
            visibility = VISIBLE
            bindData(data.curriculumInfo, data.isOfficialStudent)
        } else {
            visibility = GONE
        }
    }

    /**
     * ent holds the course arrays and exercise info, and ext holds the user map; a null data gives
     * an empty list, no homework and a false hasCourse result.
     */
    fun bindData(data: JSONObject?, isOfficialStudent: Boolean) {
        val ent = data?.optJSONObject("ent")
        val ext = data?.optJSONObject("ext")
        val curriculumInfos = ObservableArrayList<CurriculumInfo>()
        // Null when ext or userinfos is absent; otherwise one MemberInfo is parsed from each
        // nested object, and the keys themselves are not kept.
        val memberInfos = ext?.optJSONObject("userinfos")?.let { users ->
            val members = arrayListOf<MemberInfo>()
            val names = users.keys()
            while (names.hasNext()) {
                val key = names.next()
                members.add(MemberInfo().fromJson(users.optJSONObject(key)))
            }
            members
        }

        // A new layout manager and adapter are attached on every call, so the previous list and
        // click handler are replaced rather than updated.
        binding.recyclerCourseContainer.apply {
            layoutManager = LinearLayoutManager(context)
            // The callback gets an adapter position and reads the matching entry from
            // curriculumInfos, the same list the adapter was built with.
            adapter = HomepageCourseAdapter(context, curriculumInfos) { index ->
                val cuInfo = curriculumInfos[index]
                val kid = cuInfo?.kid
                val teaid = curriculumInfos[index]?.teaid
                val sid = curriculumInfos[index]?.sid
                val stype = curriculumInfos[index]?.stype
                val ctype = curriculumInfos[index]?.ctype
                val fixedforbid = curriculumInfos[index]?.fixedforbid ?: false
                val fixedforbidalert = curriculumInfos[index]?.fixedforbidalert
                val k12Grade = curriculumInfos[index]?.k12Grade
                val subKids = curriculumInfos[index]?.subKids

                // An entry flagged fixedforbid only shows its alert text as a toast; otherwise its
                // ids, grade, sub ids and lesson counts go into Param, and the appointment route
                // is opened with the context, passed as null when it is not an Activity.
                if (fixedforbid) {
                    RendavelToastUtils.showShortToast(fixedforbidalert)
                } else {
                    val params = Param()
                    params.put("method", "fixedCourseAppointment")
                    params.put("kid", kid)
                    params.put("k12grade", k12Grade)
                    params.put("subids", subKids.toString())
                    params.put("teaid", teaid)
                    params.put("sid", sid)
                    params.put("stype", stype)
                    params.put("ctype", ctype)
                    // A missing title is sent as an empty string, and missing lesson counts are
                    // sent as 0.
                    params.put(
                        "coursename",
                        curriculumInfos[index]?.curriculumtitle ?: ""
                    )
                    params.put(
                        "totallesson",
                        curriculumInfos[index]?.totallessonnum ?: 0
                    )
                    params.put(
                        "leftlesson", curriculumInfos[index]?.leftlessonnum ?: 0
                    )

                    RouterConstants.openRoute(
                        context as? Activity,
                        "/junior_appointment/service/appointment/course",
                        params
                    )
                }
            }
            isNestedScrollingEnabled = false
        }

        curriculumInfos.clear()
        // Display order follows these three passes: major entries, then minor entries, then
        // antiforgetfulgroups; each array element is cast to JSONObject, so a non-object element
        // throws.
        ent?.optJSONArray("majorcurriculuminfo")?.let { majorCurriculumInfos ->
            for (i in 0 until majorCurriculumInfos.length()) {
                curriculumInfos.add(
                    CurriculumInfo.parse(
                        "major",
                        majorCurriculumInfos.get(i) as JSONObject
                    )
                )
            }
        }

        ent?.optJSONArray("minorcurriculuminfo")?.let { minorCurriculumInfos ->
            for (i in 0 until minorCurriculumInfos.length()) {
                curriculumInfos.add(
                    CurriculumInfo.parse(
                        "minor",
                        minorCurriculumInfos.get(i) as JSONObject
                    )
                )
            }
        }

        // Each group is parsed as a minor entry; a record whose teacherId matches a MemberInfo id
        // takes its name, avatar, sign and title, and an unmatched record keeps its parsed values.
        ent?.optJSONArray("antiforgetfulgroups")?.let {
            it.forEachJsonItem { record ->
                if (record is JSONObject) {
                    CurriculumInfo.parse("minor", record).let { cuInfo ->
                        cuInfo.antiForgotRecords?.let { cRecords ->
                            cRecords.forEach { cRecord ->
                                memberInfos?.firstOrNull { it.id == cRecord.teacherId }
                                    ?.let {
                                        cRecord.teacherName = it.displayName
                                        cRecord.teacherAvatar = it.avatar
                                        cRecord.teacherSign = it.getSignOrDefault(context)
                                        cRecord.teacherTitle = it.title
                                    }
                            }
                        }
                        // A group is added only when its record list is non-null and non-empty; a
                        // group with zero records is dropped.
                        cuInfo.antiForgotRecords?.isNotEmpty()?.let {
                            if (it) {
                                curriculumInfos.add(cuInfo)
                            }
                        }
                    }
                }
            }
        }

        // 获取作业待完成数及作业跳转路由
        val homeworkUnFinishNum = ent?.optJSONObject("exerciseinfo")?.optInt("unfinishnum")
        // optInt gives 0 when unfinishnum is absent, while a missing exerciseinfo leaves both
        // values null.
        val jumpRoute = ent?.optJSONObject("exerciseinfo")?.optString("jumproute")

        // 当有作业时，显示作业模块
        if ((homeworkUnFinishNum ?: 0) > 0 && isOfficialStudent) {
            // Homework counts only for an official student with at least one unfinished item; a
            // count of 3 sets availability, while 0 or a non-official student clears it.
            homeworkAvailable = true
            val content = context.getString(
                R.string.homework_unfinished_count,
                homeworkUnFinishNum
            )
            val numStr = homeworkUnFinishNum.toString()
            // Highlights the first occurrence of the count in the formatted text; with a count of
            // 3, start is the index of the first "3" in content and the span length is 1.
            val start = content.indexOf(numStr)
            binding.tvHomeworkTip.text = SpanUtils.applyColor(
                start,
                numStr.length,
                content,
                ResourcesUtils.getColor(context, R.color.homework_highlight)
            )

            binding.rlHomeworkContainer.setOnClickListener {
                // 查看全部，作业详情页
                navigateTo(context, "/junior_homework/homeworkactivity/homework")
            }

            // The jumproute from the payload is used only when it is non-empty and the context is
            // an Activity; otherwise the general homework page opens.
            binding.tvGoFinish.setOnClickListener {
                // 跳转到对应“去完成”路由
                val route =
                    if (jumpRoute.isNullOrEmpty() || context !is Activity) {
                        "/junior_homework/homeworkactivity/homework"
                    } else {
                        jumpRoute
                    }
                navigateTo(context, route)
            }
        } else {
            homeworkAvailable = false
        }
        // Re-applies the caller's visibility choice to the newly computed availability.
        setHomeworkVisible(homeworkVisible)

        hasCourse?.let { callback ->
            val hasCourseList = binding.recyclerCourseContainer.adapter?.itemCount ?: 0 > 0
            val hasAppointedCourse = binding.rlHomeworkContainer.visibility == View.VISIBLE
            callback(hasCourseList || hasAppointedCourse)
        }
    }

    /**
     * 设置作业模块是否可见
     */
    fun setHomeworkVisible(visible: Boolean) {
        // Storing the flag lets the next bindData apply it again; visible true with no available
        // homework still hides the container.
        homeworkVisible = visible
        if (visible && homeworkAvailable) {
            binding.rlHomeworkContainer.visibility = VISIBLE
        } else {
            binding.rlHomeworkContainer.visibility = GONE
        }
    }

    /**
     * 设置视频课程
     */
    fun setVideoCourse(courseList: List<VideoCourseEntity>) {
        // Visibility is decided from the unfiltered input, while the adapter receives only entries
        // whose pageUrl is non-empty.
        if (courseList.isEmpty()) binding.recyclerVideoCourse.visibility = GONE
        else binding.recyclerVideoCourse.visibility = VISIBLE

        val llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerVideoCourse.layoutManager = llm
        val adapter = HomepageVideoCourseAdapter(
            context = context,
            lists = ObservableArrayList<VideoCourseEntity>().apply {
                courseList.filter { !TextUtils.isEmpty(it.pageUrl) }.forEach { add(it) }
            }
        )
        binding.recyclerVideoCourse.adapter = adapter
        // As with the course list, nested scrolling is off, so scrolling is left to the parent.
        binding.recyclerVideoCourse.isNestedScrollingEnabled = false
    }
}
