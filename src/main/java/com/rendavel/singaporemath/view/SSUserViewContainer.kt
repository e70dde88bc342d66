/*
 * Shows a home-page panel with either the next booked lesson or a prompt to book one, plus the
 * current course's lesson counts. The three-argument constructor gets SSUserViewViewModel from the
 * given store owner and calls refresh, which runs the view model's query. Results arrive through
 * two LiveData streams that are observed only while the view is attached: onChanged handles
 * appointments and curriculumObserver handles the course. The inflate listener is called after
 * each appointment update, or at once when no query runs, so the host learns when the panel has
 * content.
 */
package com.rendavel.singaporemath.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable

import com.rendavel.junior.home.R
import com.rendavel.junior.model.ClassRoomOption
import com.rendavel.junior.model.CurriculumInfo
import com.rendavel.junior.model.RecentAppointment
import com.rendavel.junior.view.AppointmentCardBigView
import com.rendavel.singaporemath.viewmodel.SSUserViewViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

import java.util.ArrayList

import me.jessyan.autosize.utils.AutoSizeUtils

class SSUserViewContainer : FrameLayout, IHomePageUserViewContainer, Observer<RecentAppointment> {

    private var suggestAppointmentLayout: ConstraintLayout? = null
    private var appointmentCard: AppointmentCardView? = null
    private var reserveButton: TextView? = null
    private var courseTitleView: TextView? = null
    private var courseRemainingView: TextView? = null
    /**
     * For a non-null curriculum it sets the title, then sets the lesson total and appends a
     * full-width comma plus the remaining count. The plural string is used only when a count is
     * above 1, so 0 and 1 take the singular form, and null counts show as 0. For example, total 10
     * and remaining 1 gives the plural total string, then "，", then the singular remaining string.
     */
    private val curriculumObserver = Observer<CurriculumInfo> { curriculum ->
        curriculum?.run {
            courseTitleView?.text = curriculumtitle
            val total = totallessonnum ?: 0
            val remaining = leftlessonnum ?: 0
            // The text must be set before the append calls, because setText replaces the previous
            // emission's text while append only adds to it.
            if (total > 1) {
                courseRemainingView?.text = context.resources.getString(R.string.class_course_lesson_counts,
                    total)
            } else {
                courseRemainingView?.text = context.resources.getString(R.string.class_course_lesson_count,
                    total)
            }
            if (remaining > 1) {
                courseRemainingView?.append( "，${context.resources.getString(R.string.class_course_lesson_lefts,
                    remaining)}")
            } else {
                courseRemainingView?.append( "，${context.resources.getString(R.string.class_course_lesson_left,
                    remaining)}")
            }

            // The listener is replaced on each emission, so the booking request carries the latest
            // curriculum's ids; before the first emission this class gives the button no listener.
            reserveButton?.setOnClickListener {
                val params = Param()
                params.put("method", "fixedCourseAppointment")
                params.put("kid", kid)
                params.put("teaid", teaid)
                params.put("sid", sid)
                params.put("stype", stype)
                params.put("ctype", ctype)
                RouterConstants.navigate(context as Activity,
                    "/junior_appointment/service/appointment/course", params)
            }
        }
    }

    private var inflateListener: IHomePageUserViewInflateListener? = null

    private var viewModel: SSUserViewViewModel? = null

    /**
     * Passing null attributes sends construction through the layout constructor, so views are
     * inflated and found before any view-model work.
     */
    private constructor(context: Context): this(context, null)

    /**
     * The order matters: this(context) inflates first, then the listener and view model are
     * stored, and refresh runs last so its callback or fallback finds the listener already set.
     */
    constructor(context: Context, viewModelStoreOwner: ViewModelStoreOwner,
                listener: IHomePageUserViewInflateListener) : this(context) {
        inflateListener = listener
        viewModel = RendaVelViewModel.getViewModel(BaseApp.instance(),
            viewModelStoreOwner, SSUserViewViewModel::class.java) as SSUserViewViewModel
        refresh()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.junior_singapore_sscontainer, this)

        suggestAppointmentLayout = findViewById(R.id.flSuggestAppointment)
        appointmentCard = findViewById<AppointmentCardView>(R.id.appointmentAndCourseCard)
        reserveButton = findViewById(R.id.textReserve)
        courseTitleView = findViewById(R.id.textCourseTitle)
        courseRemainingView = findViewById(R.id.textCourseRemaining)

        ShadowDrawable.Builder(findViewById<View>(R.id.llContactTeacher))
            .b(ResourcesUtils.getColor(context, R.color.white))
            .e(ResourcesUtils.getColor(context, R.color.c_d1d9e6_40))
            .f(AutoSizeUtils.dp2px(context, 10f)).g(AutoSizeUtils.dp2px(context, 20f)).a()
        ShadowDrawable.Builder(findViewById<View>(R.id.llAppointment))
            .b(ResourcesUtils.getColor(context, R.color.white))
            .e(ResourcesUtils.getColor(context, R.color.c_d1d9e6_40))
            .f(AutoSizeUtils.dp2px(context, 10f)).g(AutoSizeUtils.dp2px(context, 20f)).a()

        findViewById<View>(R.id.llContactTeacher).setOnClickListener {
            RouterConstants.openUrl(null,
                RendaVelShareUrlSuffix.getBaseUrl(false) + "/main/teacher/teachercode")
        }

        // This logs the tap with the lesson id, then opens the classroom route with that id and
        // the course type.
        appointmentCard?.setEnterClassroomListener(object : AppointmentCardBigView.EnterClassroomListener {
            override fun onEnterClassroom(option: ClassRoomOption) {
                val params = Param()
                params.put("lessonid", option.mClassId)
                TKLog.logEvent("room_enter_click_reserve", params)
                // Falls back to BaseApp.topActivity when the view's context is not an Activity.
                val activity = context as? Activity ?: BaseApp.topActivity
                val p = Param()
                p.put("lessonId", option.mClassId)
                p.put("courseType", option.mCourseType.value())
                RouterConstants.navigate(activity,
                    "/classroom/service/classroom/builder", p)
            }
        })
    }

    override fun getView(): View {
        return this
    }

    override fun refresh() {
        // When this chain yields null, for example when there is no view model, the listener is
        // told right away so the host is not left waiting for a result.
        viewModel?.queryBuilder()?.execute() ?: run {
            inflateListener?.onViewInflated()
        }
    }

    fun setPosters(posters: ArrayList<Poster>) {
    }

    /**
     * A null appointment changes no views but still notifies the listener. A missing next lesson,
     * or one whose kid is 0, shows the booking prompt in place of the card.
     */
    override fun onChanged(appointment: RecentAppointment?) {
        appointment?.run {
            if (this.nextlessoninfo == null || this.nextlessoninfo?.kid == 0L) {
                appointmentCard?.visibility = View.GONE
                suggestAppointmentLayout?.visibility = View.VISIBLE
                suggestAppointmentLayout?.setOnClickListener {
                    // The tap navigates only when the context is a FragmentActivity; otherwise it
                    // does nothing.
                    if (context is FragmentActivity) {
                        val params = Param()
                        params.put("method", "singleClassAppointment")
                        RouterConstants.navigate((context as FragmentActivity),
                            "/junior_appointment/service/appointment/course", params)
                    }
                }
            } else {
                suggestAppointmentLayout?.visibility = View.GONE
                appointmentCard?.visibility = View.VISIBLE
                appointmentCard?.setAppointmentData(this)
            }
        }
        inflateListener?.onViewInflated()
    }

    /**
     * observeForever is not tied to a lifecycle, so each registration here must be undone in
     * onDetachedFromWindow. On every attach the observers re-register, and LiveData then delivers
     * its latest value.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.appointmentData()?.observeForever(this)
        viewModel?.curriculumData()?.observeForever(curriculumObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel?.appointmentData()?.removeObserver(this)
        viewModel?.curriculumData()?.removeObserver(curriculumObserver)
    }
}
