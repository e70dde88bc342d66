/*
 * Renders the homepage course section: a list of bookable curricula and, when homework is
 * unfinished, a homework card with a highlighted count. bindData takes an AppointmentAndCourseData
 * and passes its JSON to setData. setData rebuilds the adapter, parses the major and then the
 * minor curriculum arrays from "ent", and sets up the card and its two click targets. It publishes
 * whether anything is shown through hasData and hands each call's data to the appointment service.
 * The app flavor fixes the layout variant at construction.
 */
package com.rendavel.junior.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.adapter.HomepageCourseAdapter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.HomepageViewCourseBinding
import com.rendavel.junior.home.databinding.HomepageViewCourseGlobalBinding
import com.rendavel.junior.model.AppointmentAndCourseData
import com.rendavel.junior.model.CurriculumInfo
import com.belrano.baselogic.base.BaseApp
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.SingleClassAppointmentUtilsService
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.BaseDataView
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

class HomepageCourseView : BaseDataView {

    /**
     * Holds a HomepageViewCourse wrapped around whichever generated binding was inflated, so the
     * code below reads the same fields for both layouts; initBinding assigns it from the
     * constructor.
     */
    private lateinit var binding: HomepageViewCourse
    /**
     * Read once per instance from the app flavor; it picks the layout and decides whether the
     * homework card gets a shadow background.
     */
    private val isGlobal = TextUtils.equals(BaseApp.instance().flavorName(), "palfih-global")
    /**
     * Set at the end of each setData call: true when the list has items or the homework card is
     * visible.
     */
    val hasData = MutableLiveData<Boolean>()

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initBinding(context)
    }

    private fun initBinding(context: Context?) {
        // Inflating with attachToRoot true makes the chosen layout a child of this view.
        binding = if (isGlobal) {
            (DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context), R.layout.homepage_view_course_global, this, true
            ) as HomepageViewCourseGlobalBinding).let { HomepageViewCourse(it) }
        } else {
            (DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context), R.layout.homepage_view_course, this, true
            ) as HomepageViewCourseBinding).let { HomepageViewCourse(it) }
        }

        if (isGlobal) {
            binding.homeworkContainer.let {
                ShadowDrawable.Builder(it).setBackgroundColor(
                    ResourcesUtils.getColor(context, R.color.white)
                ).setShadowColor(ResourcesUtils.getColor(context, R.color.c_d1d9e6_40)).setShadowRadius(
                    AutoSizeUtils.dp2px(context, 10f)
                ).setShapeRadius(
                    AutoSizeUtils.dp2px(context, 20f)
                ).build()
            }
        }
    }

    /**
     * Anything other than AppointmentAndCourseData, including null, hides the view without
     * changing its contents.
     */
    override fun bindData(obj: Any?) {
        var shouldShowBinding = obj is AppointmentAndCourseData
        if (shouldShowBinding) {
            obj as AppointmentAndCourseData
            setData(obj.courseData, obj.showUnfinishedNum)
        }
        visibility = if (shouldShowBinding) View.VISIBLE else View.GONE
    }

    // Fills the curriculum list from "ent" and shows the homework card when homework is unfinished.
    fun setData(data: JSONObject?, showUnfinishedNum: Boolean) {
        val ent = data?.optJSONObject("ent")
        val items = ObservableArrayList<CurriculumInfo>()
        // Each call makes a new list and adapter; the lambda receives a position in items.
        val homepageCourseAdapter = HomepageCourseAdapter(
            context, items
        ) {
            val curr = items[it]
            val curriculumId = curr?.curriculumId
            val lessonId = curr?.lessonId
            val intentionId = curr?.intentionId
            val isTrial = curr?.isTrial
            val bizType = curr?.bizType
            // A disabled entry shows its disableRes toast instead of booking. If ARouter finds no
            // appointment service, a tap does nothing.
            val disable = curr?.disable ?: false
            val disableRes = curr?.disableRes
            if (disable) {
                RendavelToastUtils.showToast(disableRes)
            } else {
                (ARouter.getInstance().build("/talk/service/single_class_appointment_utils")
                    .navigation() as? SingleClassAppointmentUtilsService)?.appointCourse(
                    context, curriculumId, intentionId, lessonId, isTrial, bizType
                )
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = homepageCourseAdapter
        binding.recyclerView.isNestedScrollingEnabled = false
        items.clear()
        // Major entries are added before minor ones, each tagged by the first argument to parse.
        // An element that is not a JSONObject makes the cast throw.
        ent?.optJSONArray("majorcurriculuminfo")?.let {
            if (it.length() > 0) {
                for (i in 0 until it.length()) {
                    items.add(
                        CurriculumInfo.parse(
                            "major", it.get(i) as JSONObject
                        )
                    )
                }
            }
        }
        ent?.optJSONArray("minorcurriculuminfo")?.let {
            if (it.length() > 0) {
                for (i in 0 until it.length()) {
                    items.add(
                        CurriculumInfo.parse(
                            "minor", it.get(i) as JSONObject
                        )
                    )
                }
            }
        }
        // This is null when ent or exerciseinfo is missing, and optInt gives 0 for a missing key,
        // so in both cases the card stays hidden. optString returns an empty string for a missing
        // jumproute, which sends the do-homework tap to the fallback route.
        val unfinishedNum = ent?.optJSONObject("exerciseinfo")?.optInt("unfinishnum")
        val routeUrl = ent?.optJSONObject("exerciseinfo")?.optString("jumproute")
        if ((unfinishedNum ?: 0) > 0 && showUnfinishedNum) {
            binding.homeworkContainer.visibility = View.VISIBLE
            // Example: with 12 unfinished, needFindText is "12", startIndex is where "12" first
            // occurs in the formatted string, and its length 2 is passed as the second value to
            // highlightText.
            val needFindText = unfinishedNum.toString()
            val fullText = context.getString(
                R.string.homework_card_unfinished_count, unfinishedNum
            )
            val startIndex = fullText.indexOf(needFindText)
            val endIndex = needFindText.length
            binding.myHomeworkText.text = SpanUtils.highlightText(
                startIndex, endIndex, fullText, ResourcesUtils.getColor(context, R.color.c_ff5532)
            )
            // The card itself always opens the homework route, while the do-homework text prefers
            // jumproute through onHomeworkClick.
            binding.homeworkContainer.setOnClickListener {
                ARouter.getInstance().build("/junior_homework/homeworkactivity/homework").navigation()
            }
            binding.doHomeworkText.setOnClickListener {
                onHomeworkClick(
                    routeUrl, this
                )
            }
        } else {
            binding.homeworkContainer.visibility = View.GONE
        }

        // Computed after both the list and the card are settled, so hasData observers see the
        // final state for this data.
        val hasContent = (binding.recyclerView.adapter?.itemCount ?: 0) > 0 || binding.homeworkContainer.visibility == View.VISIBLE
        hasData.value = hasContent

        (ARouter.getInstance().build("/talk/service/single_class_appointment_utils")
            .navigation() as? SingleClassAppointmentUtilsService)?.updateCourseData(data)

    }

    @SensorsDataInstrumented
    private fun onHomeworkClick(routeUrl: String?, homepageView: HomepageCourseView) {
        // RouterConstants.navigate is used only with a non-empty route and an Activity context;
        // otherwise the fixed homework route opens.
        if (!TextUtils.isEmpty(routeUrl) && homepageView.context is Activity) {
            RouterConstants.navigate(homepageView.context as Activity, routeUrl!!)
        } else {
            ARouter.getInstance().build("/junior_homework/homeworkactivity/homework").navigation()
        }
    }
}
