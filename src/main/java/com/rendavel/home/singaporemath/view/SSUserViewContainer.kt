/*
 * Shows a home-page card with course progress, the next lesson, a recent appointment and task
 * tips, filled from an SSUserViewViewModel. The public constructor gets the view model from the
 * given ViewModelStoreOwner and calls refresh, which starts the home query and the free-lesson
 * load. While the view is in a window, four observers turn LiveData updates into view changes. The
 * inflate listener is told the view is ready either when an appointment update arrives or when
 * refresh has no query to start. Each curriculum update also asks the view model for subtask info
 * for that curriculum's kid.
 */
package com.rendavel.home.singaporemath.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.R
import com.rendavel.home.databinding.JuniorSingaporeSscontainerBinding
import com.rendavel.home.junior.model.ClassRoomOption
import com.rendavel.home.junior.model.CurriculumInfo
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.singaporemath.model.ChangXueTask
import com.rendavel.home.singaporemath.model.DingKeXiaoTask
import com.rendavel.home.singaporemath.viewmodel.SSUserViewViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import me.jessyan.autosize.utils.AutoSizeUtils

class SSUserViewContainer : FrameLayout, IHomePageUserViewContainer,
    Observer<RecentAppointment?> {


    /**
     * Delegates through the private one-argument constructor to the attrs constructor, so initView
     * has built viewBinding before the view model and listener are set.
     */
    constructor(
        context: Context,
        viewModelStoreOwner: ViewModelStoreOwner,
        listener: IHomePageUserViewInflateListener
    ) : this(context) {
        inflateListener = listener
        viewModel =
            RendaVelViewModel.get(
                BaseApp.getApplication(),
                viewModelStoreOwner,
                SSUserViewViewModel::class.java
            ) as SSUserViewViewModel
        // Must come after viewModel is assigned; if it ran earlier, both calls in refresh would
        // skip over the null view model.
        refresh()
    }

    private constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Assigned in initView during construction, so every observer and click handler can use it
     * without a null check.
     */
    private lateinit var viewBinding: JuniorSingaporeSscontainerBinding

    private var viewModel: SSUserViewViewModel? = null

    private var inflateListener: IHomePageUserViewInflateListener? = null

    /**
     * The elvis branch also runs when viewModel is null, so a container without a view model still
     * reports itself as inflated.
     */
    override fun refresh() {
        // Without a query to run, report the view as inflated right away
        viewModel?.buildHomeQuery()?.start() ?: inflateListener?.notifyInflated()
        viewModel?.loadFreeLessonInfo()
    }

    override fun getView(): View {
        return this
    }

    /**
     * A null appointment leaves both cards as they were, but the listener is still notified, so
     * inflation never waits on appointment data.
     */
    override fun onChanged(t: RecentAppointment?) {
        t?.run {
            viewBinding.taskTipCard.setNextLessonInfo(nextlessoninfo)
            viewBinding.appointmentCard.setAppointmentData(this)
        }
        inflateListener?.notifyInflated()
    }

    /**
     * observeForever is not tied to any lifecycle, so each registration here is paired with a
     * removal in onDetachedFromWindow; without that, the view model's LiveData would keep this
     * view and its observers referenced.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.getRecentAppointmentLiveData()?.observeForever(this)
        viewModel?.curriculumInfoLiveData?.observeForever(curriculumObserver)
        viewModel?.getChangXueTaskLiveData()?.observeForever(changXueObserver)
        viewModel?.getDingKeXiaoTaskLiveData()?.observeForever(dingKeXiaoObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel?.getRecentAppointmentLiveData()?.removeObserver(this)
        viewModel?.curriculumInfoLiveData?.removeObserver(curriculumObserver)
        viewModel?.getChangXueTaskLiveData()?.removeObserver(changXueObserver)
        viewModel?.getDingKeXiaoTaskLiveData()?.removeObserver(dingKeXiaoObserver)
    }


    private fun initView() {
        viewBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.q,
                this,
                true
            )

        // The second and third rows get the same rounded, shadowed background, with the dp sizes
        // converted to pixels for the current screen.
        ShadowDrawable.Builder(viewBinding.thirdRow)
            .setColor(ResourcesUtils.getColor2(context, R.color.z))
            .setShadowColor(ResourcesUtils.getColor2(context, R.color.m))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))
            .apply()

        ShadowDrawable.Builder(viewBinding.secondRow)
            .setColor(ResourcesUtils.getColor2(context, R.color.z))
            .setShadowColor(ResourcesUtils.getColor2(context, R.color.m))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))
            .apply()

        viewBinding.thirdRow.setOnClickListener(::openTeacherCode)

        // When a classroom is chosen on the appointment card, a click event with the lesson id is
        // logged first, and then the classroom builder route opens with the lesson id and the
        // course type code.
        viewBinding.appointmentCard.enterClassroomListener = (object : AppointmentCardBigViewMath.EnterClassroomListener {
            override fun onEnterClassroom(option: ClassRoomOption) {
                val logParam = Param()
                logParam.put("lessonid", option.mClassId)
                TKLog.logNamedParam(
                    "room_enter_click_reserve",
                    logParam
                )
                // Uses BaseApp.currentActivity when this view was built with a context that is not
                // an Activity.
                val activity = if (context is Activity) {
                    context as Activity
                } else {
                    BaseApp.currentActivity
                }
                val routeParam = Param()
                routeParam.put("lessonId", option.mClassId)
                routeParam.put("courseType", option.mCourseType.getCode())
                RouterConstants.openRoute(
                    activity,
                    "/classroom/service/classroom/builder",
                    routeParam
                )
            }
        })
    }

    /**
     * Sets the subtitle and composes the title from two counts, each choosing between two strings
     * by whether the count is above 1. For example, left 3 with leftSection 1 uses R.string.t and
     * then appends R.string.H. A null left counts as 0 and picks R.string.s. The title is set
     * first and then appended to, so each update replaces the previous text.
     */
    private val curriculumObserver = Observer<CurriculumInfo?> { t ->
        t?.run {
            viewBinding.subtitleText.text = t.curriculumtitle
            val left = t.leftlessonnum
            val leftSection = t.leftworthlesssections
            if ((left ?: 0) > 1) {
                viewBinding.titleText.text = context.resources.getString(R.string.t, left)
            } else {
                viewBinding.titleText.text = context.resources.getString(R.string.s, left)
            }
            if (leftSection > 1) {
                viewBinding.titleText.append(context.getString(R.string.G, leftSection))
            } else {
                viewBinding.titleText.append(context.getString(R.string.H, leftSection))
            }

            // The click handler captures the latest CurriculumInfo, so the route gets the course,
            // teacher, grade and lesson counts from the most recent update.
            viewBinding.noteText.setOnClickListener {
                val params = Param()
                params.put("method", "fixedCourseAppointment")
                params.put("kid", t.kid)
                params.put("teaid", t.teaid)
                params.put("sid", t.sid)
                params.put("stype", t.stype)
                params.put("ctype", t.ctype)
                params.put("k12grade", t.k12Grade)
                params.put("subids", t.subKids.toString())
                params.put("coursename", t.curriculumtitle)
                params.put("totallesson", t.totallessonnum)
                params.put("leftlesson", t.leftlessonnum)
                RouterConstants.openRoute(
                    context as Activity,
                    "/junior_appointment/service/appointment/course",
                    params
                )
            }
        }
        // Runs even for a null update, in which case kid 0 is passed.
        viewModel?.loadCurrentSubtaskInfo(t?.kid ?: 0L)
    }

    /**
     * Passes nulls through, so the task tip card also gets updates that carry no task.
     */
    private val dingKeXiaoObserver = Observer<DingKeXiaoTask?> { t ->
        viewBinding.taskTipCard.setDingKeXiaoTask(t)
    }


    private val changXueObserver = Observer<ChangXueTask?> { t ->
        viewBinding.taskTipCard.setChangXueTask(t)
    }

    companion object {

        /**
         * Opens the teacher-code web page under the share base URL, with no Activity passed.
         */
        private fun openTeacherCode(view: View) {
            RouterConstants.openWebUrl(
                null,
                RendaVelShareUrlSuffix.getShareBaseUrl(false) +
                        "/main/teacher/teachercode"
            )
        }
    }

    fun setPosters(posters: ArrayList<Poster>) {
        //DO NOTHING
    }

}
