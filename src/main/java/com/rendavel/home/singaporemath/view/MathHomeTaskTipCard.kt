/*
 * Home-page card that shows monthly class-task progress and a booking prompt, built from three
 * optional inputs. The layout is inflated once at construction. Each setter stores its input and
 * then redraws every section through one shared update, so the setters can be called in any order
 * and any number of times. Task rows appear only for positive targets, and the booking prompt
 * hides once a next lesson has a non-zero kid. Taps open the single-class booking route or web
 * pages for award lessons and study records.
 */
package com.rendavel.home.singaporemath.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.rendavel.home.R
import com.rendavel.home.databinding.MathHomeTaskTipCardBinding
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.singaporemath.model.ChangXueTask
import com.rendavel.home.singaporemath.model.DingKeXiaoTask
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.extension.getString
import com.obvalia.utils.helper.AppHelper

class MathHomeTaskTipCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in initView during construction, so it is ready before any setter runs.
     */
    private lateinit var viewBinding: MathHomeTaskTipCardBinding
    /**
     * These inputs stay null until their setters run, and null counts as no task or no next
     * lesson.
     */
    private var nextLessonInfo: RecentAppointment.Nextlessoninfo? = null
    private var changXueTask: ChangXueTask? = null
    private var dingKeXiaoTask: DingKeXiaoTask? = null

    init {
        initView()
    }

    private fun initView() {
        viewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.s, this, true
        )

        // In Singapore-math mode with a Chinese locale, the prompt is string g followed by string
        // h, with only the h part drawn at 15sp. Otherwise it is plain g. For example, if g has 6
        // characters, the size span starts at index 6 and covers h's length.
        viewBinding.f.run {
            text = if (AppHelper.getInstance(context).isSingaporeMath
                && AndroidPlatformUtil.isChineseLanguage()
            ) {
                val target = context.getString(R.string.h)
                val origin = context.getString(R.string.g) + target
                SpanUtils.applyAbsoluteSize(
                    origin.indexOf(target),
                    target.length,
                    origin,
                    AndroidPlatformUtil.spToPx(15f, context)
                )
            } else {
                this@MathHomeTaskTipCard.getString(R.string.g)
            }
            setOnClickListener {
                openAppointmentCourse(it)
            }
        }
    }


    /**
     * Recomputes every row from the stored fields only, so repeated calls give the same result.
     */
    private fun updateTaskViews() {
        // The ChangXueTask row shows only for a positive class total. A null task counts as 0 and
        // hides the row, so the non-null assertions inside run only with a task present. Example:
        // total 8 and current 3 gives 8 classes with 5 still needed.
        viewBinding.a.visibility = if ((changXueTask?.classtotalnum
                ?: 0) > 0
        ) {
            viewBinding.d.text =
                "本月畅学任务${changXueTask!!.classtotalnum}节，还需上课${changXueTask!!.classtotalnum - changXueTask!!.classcurrentnum}节"
            viewBinding.g.text = "即可获得赠课${changXueTask!!.awardnum}节"
            viewBinding.h.text = "详情"
            viewBinding.h.setOnClickListener { openGiveLessons(it) }
            VISIBLE
        } else {
            GONE
        }

        // Same rule for the DingKeXiaoTask row, keyed on targetnum. Remaining is targetnum minus
        // completenum, so 10 and 4 gives 6.
        viewBinding.b.visibility = if ((dingKeXiaoTask?.targetnum
                ?: 0) > 0
        ) {
            viewBinding.e.text =
                "本月定课消任务${dingKeXiaoTask!!.targetnum}节，还需上课${dingKeXiaoTask!!.targetnum - dingKeXiaoTask!!.completenum}节"
            viewBinding.j.text = "请注意安排课程，避免扣课"
            viewBinding.k.text = "详情"
            viewBinding.k.setOnClickListener { openStudyRecords(it) }
            VISIBLE
        } else {
            GONE
        }

        // View n follows row b and is shown only when b is visible.
        viewBinding.n.visibility = if (viewBinding.b.visibility == VISIBLE) {
            if (viewBinding.b.visibility == VISIBLE) {
                VISIBLE
            } else {
                GONE
            }
        } else {
            GONE
        }

        // Views i and m take the opposite state of row b and are shown only when b is hidden.
        val make = if (viewBinding.b.visibility != VISIBLE) {
            if (viewBinding.b.visibility != VISIBLE) {
                VISIBLE
            } else {
                GONE
            }
        } else {
            GONE
        }
        viewBinding.i.visibility = make
        viewBinding.m.visibility = make


        // Prompt f and view l stay visible when no next lesson is set, and hide only when that
        // lesson's kid is non-zero.
        var visibility = VISIBLE
        nextLessonInfo?.let {
            visibility =
                if (it.kid != 0L) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
        viewBinding.f.visibility = visibility
        viewBinding.l.visibility = visibility
    }

    fun setChangXueTask(task: ChangXueTask?) {
        this.changXueTask = task
        updateTaskViews()
    }

    fun setDingKeXiaoTask(task: DingKeXiaoTask?) {
        this.dingKeXiaoTask = task
        updateTaskViews()
    }

    fun setNextLessonInfo(lessonInfo: RecentAppointment.Nextlessoninfo?) {
        this.nextLessonInfo = lessonInfo
        updateTaskViews()
    }

    /**
     * Navigates only when hosted by a FragmentActivity; with any other context the tap does
     * nothing.
     */
    private fun openAppointmentCourse(view: View) {
        if (context is FragmentActivity) {
            val p = Param()
            p.put("method", "singleClassAppointment")
            RouterConstants.openRoute(
                context as FragmentActivity,
                "/junior_appointment/service/appointment/course",
                p
            )
        }
    }

    private fun openGiveLessons(view: View) {
        RouterConstants.openRoute(
            null,
            RendaVelShareUrlSuffix.getShareBaseUrl(true) + "/main/activity/givelessons/activity/"
        )

    }

    /**
     * Routed the same way as openGiveLessons, but to the study-record list.
     */
    private fun openStudyRecords(view: View) {
        RouterConstants.openRoute(
            null,
            RendaVelShareUrlSuffix.getShareBaseUrl(true) + "/kid/main/newstudy/recordlist"
        )

    }
}
