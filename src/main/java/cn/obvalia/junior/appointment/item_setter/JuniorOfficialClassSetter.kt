/*
 * Fills an appointment row holder for an official junior single class and wires up its click
 * targets. A caller builds the setter and calls bindData, which returns the same instance, then
 * bindClickListeners. bindData sets text, visibility, images and the badge listener, and
 * bindClickListeners attaches the cancel, enter, observe-or-preview and teacher handlers. The
 * canObserve flag is fixed in the constructor and read in two places: bindData uses it to pick the
 * status label, and the status tap uses it to choose between entering as a parent observer and
 * opening a preview. Most actions open a route through RouterConstants with a Param built from
 * singleClass fields.
 */
package cn.obvalia.junior.appointment.item_setter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.item_setter.view_utils.EnterButtonSetter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.module.SingleClass
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * Junior official class item setter.
 */
class JuniorOfficialClassSetter(
    private val context: Context,
    private val singleClass: SingleClass,
    private val holder: AppointmentViewItemHolder,
) {
    /**
     * True once the class is within three minutes of its start or has passed it.
     */
    private val canObserve: Boolean
    init {
        val currentTimeStamp = System.currentTimeMillis()
        val bufferTime = 3 * 60 * 1000 // 3 min buffer
        // singleClass.getStamp() is in seconds, so it is scaled to milliseconds; observing opens 3
        // minutes (180000 ms) before the start, e.g. a class at stamp 1000 s becomes observable
        // once the clock passes 820000 ms. Computed once at construction, so a setter kept past
        // that moment does not switch over by itself.
        canObserve = (singleClass.getStamp() * 1000 - bufferTime < currentTimeStamp)
    }

    /**
     * Each handler reads singleClass when tapped. The badge listener is set in bindData instead,
     * and only when an AI entrance exists.
     */
    fun bindClickListeners() {
        holder.lessonButton?.setOnClickListener { onCancelClick(it) }
        holder.enterButton?.setOnClickListener { onEnterClassroomClick(it) }
        holder.statusView?.setOnClickListener { onObserveOrPreviewClick(it) }
        holder.avatarView?.setOnClickListener { onTeacherInfoClick(it) }
    }

    /**
     * Later steps override earlier ones, so order matters. For example, the canObserve block runs
     * after the tpFlag block and rewrites statusView visibility.
     */
    fun bindData(): JuniorOfficialClassSetter {
        LogEx.error("官方少兒課程：JuniorOfficialClass")
        val servicerProfile = singleClass.getServicerProfile()
        // The hint text is cleared, not hidden, when the section type check fails, so a reused
        // holder drops stale text.
        holder.hintView?.text = if (singleClass.isSecTypeOne()) context.getString(R.string.y0) else ""
        // The badge label, the badge icon and the role sent in onCoursewareClick all branch first
        // on kid category 3, then on sdkAppId.
        if (!TextUtils.isEmpty(singleClass.getAiEntrance())) {
            holder.badgeView?.visibility = View.VISIBLE
            holder.badgeView?.text = when (KidDefinition.getKidCategory(singleClass.getKid())) {
                3 -> "学伴Leo"
                else -> context.getString(R.string.s0)
            }
            holder.badgeView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                when (KidDefinition.getKidCategory(singleClass.getKid())) {
                    // Category 3 gets its own icon. Other categories pick an icon by app id, with
                    // drawable i used for any id other than palfih-global.
                    3 -> R.drawable.j
                    else -> when (BaseApp.getInstance().sdkAppId) {
                        "palfih-global" -> R.drawable.k
                        else -> R.drawable.i
                    }
                }, 0, 0, 0
            )
            // onCoursewareClick's non-null assertion on the AI entrance relies on this listener
            // being set only after the isEmpty check has passed.
            holder.badgeView?.setOnClickListener { onCoursewareClick(it) }
        } else {
            holder.badgeView?.visibility = View.GONE
        }

        // tpFlag 0 shows the status view and hides the tag, and 1 does the reverse. Any other
        // value leaves both views as the holder had them.
        if (singleClass.getTpFlag() == 0) {
            holder.statusView?.visibility = View.VISIBLE
            holder.tagView?.visibility = View.GONE
        } else if (singleClass.getTpFlag() == 1) {
            holder.statusView?.visibility = View.GONE
            holder.tagView?.visibility = View.VISIBLE
        }

        // Once the class is observable, the status is visible with label S even when tpFlag is 1.
        // Before that, visibility follows tpFlag 0 again and label I0 is used.
        if (canObserve) {
            holder.statusView?.visibility = View.VISIBLE
            holder.statusView?.text = context.getString(R.string.S)
        } else {
            holder.statusView?.visibility = if (singleClass.getTpFlag() == 0) View.VISIBLE else View.GONE
            holder.statusView?.text = context.getString(R.string.I0)
        }

        // Without a profile, drawable k0 is set directly and the teacher name is hidden. With a
        // profile, k0 is only the placeholder while the circle image loads.
        if (servicerProfile == null) {
            holder.avatarView?.setImageResource(R.drawable.k0)
            holder.teacherView?.visibility = View.GONE
        } else {
            val imageLoader = ImageLoadUtil.getImageLoader()
            val avatarUrl = servicerProfile.getAvatar()
            val avatarView = holder.avatarView
            imageLoader.displayCircleImage(avatarUrl, avatarView, R.drawable.k0)
            holder.teacherView?.visibility = View.VISIBLE
            holder.teacherView?.text = servicerProfile.getDisplayName()
        }

        // A null or empty display title falls back to string J0.
        holder.courseNameView?.text = if (singleClass.getDisplayTitle().isNullOrEmpty()) context.getString(R.string.J0) else singleClass.getDisplayTitle()
        holder.titleView?.visibility = View.VISIBLE
        holder.titleView?.text = singleClass.getTrimmedTitle()
        holder.priceView?.visibility = View.VISIBLE
        holder.priceView?.setText(context.getString(R.string.K0))
        holder.priceView?.setBackgroundResource(R.drawable.O)
        holder.priceView?.setTextColor(ResourcesUtils.getColor(context, R.color.R))
        
        // Shared enter-button style helper
        val canEnter = singleClass.getLessonId() != 0L
        // Styling treats any lessonId other than 0 as enterable, while the tap handler requires
        // lessonId above 0. The two differ only for negative ids.
        EnterButtonSetter.applyEnterButtonStyle(context, holder.enterButton, canEnter)
        
        holder.lessonButton?.visibility = View.VISIBLE
        return this
    }

    /**
     * Opens the official kids cancel route with stamp and lessonid. The parent check defaults to
     * on when its stored key is absent. With the check on and an Activity context, the route opens
     * only when the dialog callback reports request code 0. Otherwise it opens directly.
     */
    private fun onCancelClick(view: View) {
        UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-取消预约点击")
        val isOpenParentCheck = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        val param = Param()
        param.put("stamp", singleClass.getStamp())
        param.put("lessonid", singleClass.getLessonId())
        if (isOpenParentCheck && context is Activity) {
            ParentCheckDlg().showDialog(context, true) { requestCode ->
                if (requestCode == 0) {
                    RouterConstants.openRoute(context as? Activity, "/reserve/cancel/official/kids/:stamp", param)
                }
            }
        } else {
            RouterConstants.openRoute(context as Activity, "/reserve/cancel/official/kids/:stamp", param)
        }
    }

    /**
     * Does nothing for lesson ids of zero or below. The log uses its own Param holding lessonid,
     * route and the open result.
     */
    private fun onEnterClassroomClick(view: View) {
        if (singleClass.getLessonId() > 0) {
            UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-进入教室按钮点击")
            val param = Param()
            param.put("lessonId", singleClass.getLessonId())
            param.put("courseType", CourseType.kSingleClass.code)

            val logParam = Param()
            logParam.put("lessonid", singleClass.getLessonId())
            logParam.put("route", "/classroom/service/classroom/builder")
            // The route is opened inside this put, so the classroom launches before TKLog records
            // the result.
            logParam.put("result", RouterConstants.openRoute(context as? Activity, "/classroom/service/classroom/builder", param).result)
            TKLog.logNamedParam("room_enter_click_reserve", logParam)
        }
    }

    /**
     * When canObserve is true, the tap enters the classroom as a parent, passing through the
     * parent check dialog unless that check is stored as off. Otherwise it acts as a preview.
     */
    private fun onObserveOrPreviewClick(view: View) {
        if (canObserve) {
            // Observe logic
            UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-监课按钮点击")
            val isOpenParentCheck = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
            if (isOpenParentCheck) {
                 ParentCheckDlg().showDialog(context as Activity, true) { requestCode ->
                     if (requestCode == 0) {
                         enterClassroom(context as Activity, singleClass.getLessonId())
                     }
                 }
            } else {
                enterClassroom(context as Activity, singleClass.getLessonId())
            }
        } else {
            // Preview logic
            UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-预习按钮点击")
            // A TP class only shows toast H0. Otherwise a non-empty word preview url is opened as
            // a route. If there is none, the courseware viewer opens with the lesson, preview,
            // review and courseware ids plus the kid.
            if (singleClass.isTp()) {
                RendavelToastUtils.showLongRes(R.string.H0)
            } else {
                if (!singleClass.getWordPreviewUrl().isNullOrEmpty()) {
                    RouterConstants.openRoute(context as Activity, singleClass.getWordPreviewUrl()!!)
                } else {
                     val param = Param()
                     param.put("lessonid", singleClass.getLessonId())
                     param.put("previewid", singleClass.getPreviewId())
                     param.put("reviewid", singleClass.getReviewId())
                     param.put("coursewareid", singleClass.getCoursewareId())
                     param.put("kid", singleClass.getKid())
                     RouterConstants.openRoute(context as Activity, "/courseware/view", param)
                }
            }
        }
    }

    /**
     * Does nothing when isCtypeOne is true or there is no profile. The profile service is looked
     * up through ARouter on each tap, and a null lookup is ignored.
     */
    private fun onTeacherInfoClick(view: View) {
        if (!singleClass.isCtypeOne()) {
            UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-老师信息点击")
            val profile = singleClass.getServicerProfile()
            if (profile != null) {
                val profileService = ARouter.getInstance().build("/app_common/service/profile")
                    .navigation() as? ProfileService
                profileService?.openProfile(context, profile, true)
            }
        }
    }

    /**
     * The role follows the same branches as the badge: leo for kid category 3, otherwise mia for
     * palfih-global and lulu for any other app id. The scene is the kid level.
     */
    private fun onCoursewareClick(view: View) {
        val activity = context as Activity
        val aiEntrance = singleClass.getAiEntrance()!!
        
        val param = Param()
        param.put("secid", singleClass.getSecId())
        param.put("lessonid", singleClass.getLessonId())
        param.put("kid", singleClass.getKid())
        param.put("hide_close_button", 1)
        param.put("rendavel_fullscreen", 1)
        param.put("role", when (KidDefinition.getKidCategory(singleClass.getKid())) {
            3 -> "leo"
            else -> when (BaseApp.getInstance().sdkAppId) {
                "palfih-global" -> "mia"
                else -> "lulu"
            }
        })
        param.put("scene", KidDefinition.getKidLevel(singleClass.getKid(), false))
        RouterConstants.openRoute(activity, aiEntrance, param)
    }

    /**
     * Unlike onEnterClassroomClick, this adds isParent and popupHighLight. It then logs this same
     * map after appending the route result, so the log holds every route param.
     */
    private fun enterClassroom(activity: Activity, lessonId: Long) {
        val param = Param()
        param.put("lessonId", lessonId)
        param.put("courseType", CourseType.kSingleClass.code)
        param.put("isParent", true)
        param.put("popupHighLight", true)
        val routeResult = RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param)
        param.put("result", routeResult.result)
        TKLog.logNamedParam("room_enter_click_reserve", param)
    }

    companion object
}
