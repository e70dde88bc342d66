/*
 * Builds and fills one list row for an order, picking its layout from the pad flag and the active
 * UI style. The chosen data-binding class is wrapped in JuniorOrderAbsenceHolderBinding, whose
 * getters may return null, so every view access in bind is null-guarded. bind writes the title,
 * lesson, homework label and images, and wires clicks to handlers in the companion object that
 * receive this holder. Homework clicks go through routeTo, which prefers the owner's fragment
 * transactor, while AI entrance and playback clicks always open routes through RouterConstants on
 * the context cast to an Activity.
 */
package cn.obvalia.junior.afterclass.order.items

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordGlobalBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordPadBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordSingaporeBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordSinologyBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordTrainingBinding
import cn.obvalia.junior.afterclass.order.JuniorOrderItemProvider
import cn.obvalia.junior.afterclass.order.model.JuniorOrder

import com.rendavel.rating.model.OrderType
import com.rendavel.rating.model.VideoStatus
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil

import java.util.Locale

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

class JuniorOrderAbsenceHolder(
    private val mContext: Context,
    parent: ViewGroup, private val isPad: Boolean
) : JuniorOrderItemProvider {

    /**
     * The pad flag is checked first, so a pad always gets the pad layout whatever the style.
     * Otherwise the first matching style among one, two, six and seven wins, and any other style
     * gets the default layout.
     */
    private val binding: JuniorOrderAbsenceHolderBinding = if (isPad) {
        JuniorOrderAbsenceHolderBinding(DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(mContext), R.layout.after_class_item_absence_record_pad,
            parent, false) as AfterClassItemAbsenceRecordPadBinding)
    } else if (UIStyleController.isStyleOne()) {
        JuniorOrderAbsenceHolderBinding(DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(mContext), R.layout.after_class_item_absence_record_global,
            parent, false) as AfterClassItemAbsenceRecordGlobalBinding)
    } else if (UIStyleController.isStyleTwo()) {
        JuniorOrderAbsenceHolderBinding(DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(mContext), R.layout.after_class_item_absence_record_singapore,
            parent, false) as AfterClassItemAbsenceRecordSingaporeBinding)
    } else if (UIStyleController.isStyleSix()) {
        JuniorOrderAbsenceHolderBinding(
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(mContext), R.layout.after_class_item_absence_record_sinology,
                parent, false
            ) as AfterClassItemAbsenceRecordSinologyBinding
        )
    } else if (UIStyleController.isStyleSeven()) {
        JuniorOrderAbsenceHolderBinding(
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(mContext), R.layout.after_class_item_absence_record_training,
                parent, false
            ) as AfterClassItemAbsenceRecordTrainingBinding
        )
    } else {
        JuniorOrderAbsenceHolderBinding(DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(mContext), R.layout.after_class_item_absence_record,
            parent, false) as AfterClassItemAbsenceRecordBinding)
    }

    /**
     * The root view carries this holder as its tag. If the layout has a record container, it gets
     * a white background with a 10 dp shadow and rounded corners: 20 dp for styles one and two, 12
     * dp for all others.
     */
    init {
        binding.root.setTag(this)
        binding.getRecordContainer()?.apply {
            with(
                ShadowDrawable.Builder(this)
                    .setColor(ResourcesUtils.getColor(mContext, R.color.white))
                    .setShadowColor(ResourcesUtils.getColor(mContext, R.color.colorRecordShadow))
                    .setShadowRadius(
                        AutoSizeUtils.dp2px(
                            mContext,
                            10f
                        )
                    )
            ) {
                setCornerRadius(
                    AutoSizeUtils.dp2px(
                        mContext, if (UIStyleController.isStyleOne() || UIStyleController.isStyleTwo()) 20f else 12f
                    )
                ).apply()
            }

        }
    }

    /**
     * Does nothing when there is neither a route nor a positive exerciseId. A positive exerciseId
     * takes precedence, so an order with exerciseId 5 and a non-empty route opens the classroom,
     * not the route.
     */
    private fun handleHomework(order: JuniorOrder) {
        if (TextUtils.isEmpty(order.homeworkRoute) && order.exerciseId <= 0) {
            return
        }
        if (order.exerciseId > 0) {
            openClassroom(order)
            return
        }
        val route = order.homeworkRoute
        routeTo(route, Param())
    }

    private fun openClassroom(order: JuniorOrder?) {
        order ?: return

        val param = Param()
        param.put("lessonId", order.lessonId)
        param.put("homeworkId", order.exerciseId)
        param.put("position", 3)
        param.put("classroomType", 3)
        routeTo("/classroom/service/open/classroom", param)
    }

    /**
     * It uses the transactor only when the context is a FragmentTransactorOwner and its transactor
     * is non-null, wrapping that result with an empty JSONObject. Otherwise mContext must be an
     * Activity for the cast to succeed.
     */
    private fun routeTo(url: String, param: Param): RouteResult {
        if (mContext is FragmentTransactorOwner) {
            mContext.fragmentTransactor.apply {
                if (this != null) {
                    return RouteResult(this.transactActivity(url, param), JSONObject())
                }
            }
        }

        return RouterConstants.openRoute(mContext as Activity, url, param)
    }

    override fun getItemView(): View {
        return binding.root
    }

    /**
     * Test lessons never count as having homework. Any other order has homework whenever
     * homeworktype is non-zero.
     */
    private fun hasHomework(order: JuniorOrder): Boolean {
        if (order.orderType == OrderType.kTestLesson) {
            return false
        }

        return order.homeworktype != 0
    }

    /**
     * There are three outcomes: homeworktype 0 shows the "none" text, a finished homework shows
     * the label with "done" in parentheses on a second line, and an unfinished one shows "undo" in
     * parentheses in the highlight color. For the unfinished case, type 3 uses the in-homework
     * label and every other type uses the feedback label.
     */
    private fun setHomeworkText(view: TextView?, order: JuniorOrder) {
        view ?: return

        var text = if (order.homeworktype == 0) {
            mContext.getString(R.string.afterclass_homework_none)
        } else if (order.isHomeworkFinished) {
            String.format(
                "%s\n(%s)",
                mContext.getString(R.string.afterclass_video_cls_feedback),
                mContext.getString(R.string.afterclass_homework_done)
            )
        } else {
            val question = mContext.getString(R.string.afterclass_homework_undo)
            val temp = String.format(
                "%s\n(%s)",
                mContext.getString(if (order.homeworktype == 3) R.string.afterclass_in_homework else R.string.afterclass_video_cls_feedback),
                question
            )
            // Starting one character early and adding two to the length makes the color cover the
            // parentheses too. For "Label\n(Q)", "Q" is at index 7, so the span starts at 6 with
            // length 3 and colors "(Q)".
            val start = temp.indexOf(question) - 1
            val spanLength = question.length + 2
            SpanUtils.applyColor(
                start,
                spanLength,
                temp, mContext.getColor(R.color.colorAfterClassHomeworkFinish)
            )
        }

        view.text = text
    }

    /**
     * isSelected, isEditable, tag, position and abTestConfig are not read here. Listeners are set
     * on every bind, so a reused row always acts on the most recently bound order.
     */
    override fun bind(
        order: JuniorOrder, isSelected: Boolean,
        isEditable: Boolean, tag: String?, position: Int, abTestConfig: String
    ) {
        // formatScheduleDate yields a format pattern that receives "weekday HH:mm" as one
        // argument, and levelName is put in front. When the pattern is empty, the title text is
        // left as it was.
        ScheduleTimeUtils.formatScheduleDate(order.startTime).apply {
            if (isNotEmpty()) {
                binding.getTitleView()?.text = String.format(
                    Locale.getDefault(), "%s %s",
                    order.levelName,
                    String.format(
                        this,
                        "${ScheduleTimeUtils.getWeekdayName(
                            mContext,
                            order.startTime
                        )} ${
                            TimeUtil.formatTime(
                                order.startTime,
                                "HH:mm"
                            )
                        }"
                    )
                )
            }
        }

        binding.getLessonView()?.text = order.coursetitle

        // The AI entrance view is shown only when aiEntrance is non-empty, though its click
        // listener is attached either way.
        binding.getCourseView()?.apply {
            visibility = if (TextUtils.isEmpty(order.aiEntrance)) View.GONE else View.VISIBLE
            setOnClickListener {
                onAiEntranceClick(order, this@JuniorOrderAbsenceHolder, it)
            }
        }

        // The homework text goes into the duration view, not the tag view. This happens only when
        // the tag view exists and the order has homework.
        binding.getTagView()?.run {
            visibility = if (hasHomework(order)) {
                setHomeworkText(binding.getDurationView(), order)
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // The time view is the inverse of the tag view: it is hidden when there is homework and
        // shown otherwise.
        binding.getTimeView()?.apply {
            visibility = if (hasHomework(order)) View.GONE else View.VISIBLE
        }

        // A tap on the status icon is replayed as a tap on the time view, so both lead to the
        // playback handler. If there is no time view, the tap does nothing.
        binding.getStatusIcon()?.apply {
            setOnClickListener {
                forwardClick(this@JuniorOrderAbsenceHolder, it)
            }
        }

        binding.getTimeView()?.apply {
            setOnClickListener {
                onPlaybackClick(order, this@JuniorOrderAbsenceHolder, it)
            }
        }

        binding.getDurationView()?.apply {
            setOnClickListener {
                onHomeworkClick(this@JuniorOrderAbsenceHolder, order, it)
            }
        }

        // This view shows order.courseWareUrl with rounded corners, while the avatar view below
        // shows the teacher image with a placeholder.
        binding.getTeacherAvatar()?.apply {
            ImageLoadUtil.getImageLoader().displayRoundedBitmap(
                order.courseWareUrl, this,
                ResourcesUtils.getDimension(mContext, R.dimen.course_ware_corner_radius).toInt()
            )
        }

        binding.getAvatarView()?.apply {
            ImageLoadUtil.getImageLoader()
                .displayCircleImage(
                    order.teacher?.avatarUrl(),
                    this, R.drawable.headportrait_80
                )
        }
    }

    companion object {

        /**
         * Role is "leo" for kid category 3. Otherwise it is "mia" when the app's sdkAppId equals
         * that one literal id, and "lulu" in every other case. This route skips routeTo, so it
         * never uses the fragment transactor.
         */
        private fun onAiEntranceClick(
            order: JuniorOrder, holder: JuniorOrderAbsenceHolder,
            v: View
        ) {

            val param = Param()
            param.put("secid", order.sectionId)
            param.put("lessonid", order.lessonId)
            param.put("kid", order.courseId)
            param.put("hide_close_button", 1)
            param.put("rendavel_fullscreen", 1)
            param.put("role",
                if (KidDefinition.getKidCategory(
                        order.courseId
                    ) == 3) "leo" else if (BaseApp.getInstance().sdkAppId == "palfih-global") "mia" else "lulu")
            param.put("scene", KidDefinition.getKidLevel(order.courseId, false))

            RouterConstants.openRoute(
                holder.mContext as Activity,
                order.aiEntrance, param
            )

        }

        /**
         * Delegates to the time view's listener, so the status icon behaves exactly like tapping
         * the playback time view.
         */
        private fun forwardClick(
            holder: JuniorOrderAbsenceHolder, view: View) {
            holder.binding.getTimeView()?.performClick()
        }

        /**
         * The classroom opens in playback mode only once videoStatus is kSuccess, and any other
         * status shows the "processing" toast. peerAvatar becomes an empty string when there is no
         * teacher, and classroomType is 1 only when classType is 1, otherwise 0.
         */
        private fun onPlaybackClick(
            order: JuniorOrder, holder: JuniorOrderAbsenceHolder,
            v: View) {
            if (order.videoStatus == VideoStatus.kSuccess) {
                val param = Param()
                param.put("lessonId", order.lessonId)
                param.put("roomId", order.roomId)
                param.put("orderId", order.orderId)
                param.put("playback", true)
                param.put("classroomVersion", order.classType)
                param.put("rtcVersion", order.rtcVersion)
                param.put("courseName", order.courseName)
                param.put("peerAvatar",
                    if (order.teacher == null) "" else order.teacher.avatarUrl())
                param.put("classroomType", if (order.classType != 1) 0 else 1)
                RouterConstants.openRoute(
                    holder.mContext as Activity,
                    "/classroom/service/open/classroom", param
                )
            } else {
                RendavelToastUtils.showLongRes(R.string.afterclass_video_processing)
            }
        }

        /**
         * Defers to the holder's handleHomework, so the choice between classroom and route and its
         * transactor-first routing are made there.
         */
        private fun onHomeworkClick(
            holder: JuniorOrderAbsenceHolder,
            order: JuniorOrder, v: View) {
            holder.handleHomework(order)
        }
    }
}
