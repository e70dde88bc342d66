/*
 * Builds and drives one member's tile in an online classroom: an avatar, name, badges, tip text, a
 * video view and a draggable, rounded container that mirrors the member's state. The companion
 * create wires an avatar image, a rounded container and a drag view into a new instance, and only
 * after that do layout, style and drag calls reach those views. Callers then push layout JSON
 * through setLocationInfo or applyStyleAndLocation, which also rescale the overlay icons and text,
 * and push state JSON through updateViewState, which sets icon visibility, tips and the drag
 * position. The binding chosen at construction decides which overlay views exist, and each update
 * goes through null-safe access, so views absent from a layout are skipped.
 */
package com.rendavel.onlineclass.userview

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IntRange
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.ViewUtil
import cn.cydevex.ui.widget.CornerFrameLayout
import cn.obvalia.talk.module.classroom.classroom.R
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewSSBinding
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewSTBinding
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewTSBinding
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewTTBinding

import com.rendavel.classroom.base.model.DragAreaInfo
import com.rendavel.classroom.base.model.UserViewStyle
import com.rendavel.classroom.base.utils.AnimationUtil
import com.rendavel.onlineclass.classroom.listener.IUserInfoView
import com.rendavel.onlineclass.classroom.listener.TouchEventInterceptor
import com.rendavel.onlineclass.classroom.listener.VideoViewManager
import com.rendavel.onlineclass.classroom.model.LessonInfo
import com.rendavel.onlineclass.classroom.model.NetWorkStatus
import com.rendavel.onlineclass.router.ClassRoomRouterConstant
import com.rendavel.onlineclass.userview.base.ClassRoomUserViewBase
import com.rendavel.onlineclass.userview.base.ClassroomUserViewAnimationUtil
import com.rendavel.onlineclass.widgets.ClassRoomDragView
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class ClassRoomUserView(context: Context, userInfo: MemberInfo) : ClassRoomUserViewBase(context), View.OnClickListener,
    VideoViewManager, IUserInfoView {
    /**
     * Callback for the level icon shown by setChangeLevelClick; it receives the member this tile
     * shows, which may be null.
     */
    interface OnChangeLevelClick {
        fun onLevelClick(user: MemberInfo?)
    }

    /**
     * Wrapper over one of four inflated layouts, or an empty instance whose views are all null, so
     * every access below uses safe calls.
     */
    private var binding: ClassRoomUserViewBinding? = null
    /**
     * Rounded container that holds the avatar image; create sets it, and it is null before that.
     */
    private var cornerContainer: CornerFrameLayout? = null
    /**
     * Draggable wrapper set by create; it receives the video view and is moved by the position in
     * updateViewState.
     */
    private var dragView: ClassRoomDragView? = null
    /**
     * Must be set through setAllowAnimation before updateViewState will start the loading
     * animation for another member's video.
     */
    private var allowAnimation = false
    /**
     * Keeps the automatic loading animation to one start per instance, however many state updates
     * report video on.
     */
    private var autoOpened = false
    /**
     * Layout values saved by setLocationInfo so that relayout can reapply them;
     * applyStyleAndLocation does not update them.
     */
    private var layoutWidth = 0
    private var layoutHeight = 0
    private var layoutLeft = 0
    private var layoutTop = 0
    /**
     * Scale last applied to the overlay views; setZoomableViewScale divides by it to size margins,
     * padding and child sizes from their current values.
     */
    private var appliedScale = 1f
    /**
     * Makes sure only one draw listener is added to the name view.
     */
    private var marqueeListenerAdded = false
    /**
     * False only when the member is offline and is not the signed-in account; the signed-in user
     * counts as self even when offline.
     */
    val isSelfUser: Boolean
        get() = if (!isOnline && userInfo!!.id() != AccountHelper.account().userId()) {
            false
        } else {
            true
        }

    /**
     * Filled from the "online" key of each state update and read by isSelfUser.
     */
    private var isOnline = false
    private val isDragEnable: Boolean = dragView?.isDragEnable() == true

    val isDragLock: Boolean = dragView?.isDragLock() == true

    /**
     * When set, touches it wants to intercept are consumed before children see them.
     */
    private var eventInterceptor: TouchEventInterceptor? = null

    /**
     * True only when the last state had videoStatus 1 and the member was online.
     */
    override var showVideo = false

    /**
     * Set only by create; it gates the voice level icon updates and the visibility of the bottom
     * view.
     */
    private var enableVoice = false
    /**
     * Last video visibility that was reported, so a report is sent only when it changes; it starts
     * false, so a first update with no video sends nothing.
     */
    private var lastVideoViewValid = false
    /**
     * Reports video visibility for the signed-in user only, along with whether a video view is
     * attached.
     */
    private fun reportVideoViewState(show: Boolean) {
        val uid = userInfo?.id() ?: 0L
        if (uid != AccountHelper.account().userId()) {
            return
        }
        if (lastVideoViewValid == show) {
            return
        }
        lastVideoViewValid = show
        val param = Param()
        param.put("userId", uid)
        param.put("videoVisible", show)
        param.put("videoValid", videoView != null)
        TKLog.report("videoViewState", param)
    }

    /**
     * setUserInfo runs before the binding is inflated, so its view updates have no target here;
     * create calls it again once the binding and containers exist.
     */
    init {
        setUserInfo(userInfo)
        inflateBinding(context, null)
    }

    /**
     * Picks a layout from app type and member role: in the teacher app a member with role 2, an
     * admin or a special room gets the TT layout and anyone else gets TS; in the student app a
     * member without role 2, an admin or a special room gets SS, and a member with role 2 gets ST.
     */
    private fun inflateBinding(context: Context, attr: AttributeSet?) {
        // With no member held, an empty binding is used and no layout is inflated.
        binding = if (userInfo == null) {
            ClassRoomUserViewBinding()
        } else {
            if (BaseApp.isTeacherApp()) {
                if (userInfo!!.hasRole(2) || ClassRoomRouterConstant.isAdminUser(userInfo!!) || ClassRoomRouterConstant.isSpecialRoom(
                        userInfo!!.id()
                    )
                ) {
                    ClassRoomUserViewBinding.fromTT(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(context),
                            R.layout.online_class_room_user_view_t_t, this, true
                        ) as OnlineClassRoomUserViewTTBinding
                    )
                } else {
                    ClassRoomUserViewBinding.fromTS(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(context),
                            R.layout.online_class_room_user_view_t_s, this, true
                        ) as OnlineClassRoomUserViewTSBinding
                    )
                }
            } else {
                if (!userInfo!!.hasRole(2) || ClassRoomRouterConstant.isAdminUser(userInfo!!) || ClassRoomRouterConstant.isSpecialRoom(
                        userInfo!!.id()
                    )
                ) {
                    ClassRoomUserViewBinding.fromSS(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(
                                context
                            ), R.layout.online_class_room_user_view_s_s, this, true
                        ) as OnlineClassRoomUserViewSSBinding
                    )
                } else {
                    ClassRoomUserViewBinding.fromST(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(
                                context
                            ), R.layout.online_class_room_user_view_s_t, this, true
                        ) as OnlineClassRoomUserViewSTBinding
                    )
                }
            }
        }
        // Makes sure binding is non-null after inflation.
        if (binding == null) {
            binding = ClassRoomUserViewBinding()
        }
    }

    /**
     * Reapplies the saved size and margins to this view and to the rounded container, for example
     * after a parent change has replaced its layout params.
     */
    fun relayout() {
        val layoutParams = FrameLayout.LayoutParams(layoutWidth, layoutHeight)
        layoutParams.leftMargin = layoutLeft
        layoutParams.topMargin = layoutTop
        this.layoutParams = layoutParams
        cornerContainer?.let {
            val containerLayoutParams = FrameLayout.LayoutParams(layoutWidth, layoutHeight)
            containerLayoutParams.leftMargin = layoutLeft
            containerLayoutParams.topMargin = layoutTop
            (cornerContainer as View).layoutParams = containerLayoutParams
        }
    }

    fun setStarCount(starCount: Int) {
        binding?.levelText?.text = starCount.toString()
    }

    /**
     * Returns the avatar center in window coordinates; for example a location of (100, 200) with
     * an 80 by 60 avatar gives (140, 230). With no avatar view both offsets stay 0.
     */
    fun getStarPoint(): Point {
        val point = Point()
        val location = IntArray(2)
        binding?.avatarView?.getLocationInWindow(location)
        point.x = location[0] + ((binding?.avatarView?.width ?: 0) shr 1)
        point.y = location[1] + ((binding?.avatarView?.height ?: 0) shr 1)
        return point
    }

    /**
     * Shows the nickname and the name container only for members without role 2, then refreshes
     * the bottom-view rules for the new member.
     */
    override fun setUserInfo(user: MemberInfo) {
        super.setUserInfo(user)
        setUserAvatar(user.avatar())
        if (!user.hasRole(2)) {
            binding?.nameView?.text = user.nickname()
            binding?.container?.visibility = View.VISIBLE
        }
        updateViewVisible()
    }

    /**
     * Keys missing from the JSON read as 0, and the zero values are still applied; only a log
     * warning marks them.
     */
    fun setLocationInfo(location: JSONObject?) {
        if (location == null) {
            return
        }
        val w = location.optInt("width")
        val h = location.optInt("height")
        val l = location.optInt("left")
        val t = location.optInt("top")
        // Sizes this view and rescales the overlays from the new width before the container and
        // drag view are updated.
        applyLayout(w, h, l, t)
        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.leftMargin = l
        layoutParams.topMargin = t
        (cornerContainer as View?)?.layoutParams = layoutParams
        layoutWidth = w
        layoutHeight = h
        layoutLeft = l
        layoutTop = t
        // The drag view stores this as its origin, so restore and reset return to it.
        dragView?.setOriginLayout(w, h, l, t)
        dragView?.refresh()
        val format = String.format(
            Locale.getDefault(),
            "setInitViewInfo uid: %d, location: %s",
            userInfo!!.id(), location.toString()
        )
        TKLog.info("classroom", format)
        // Values are ints, so the 0.1 checks catch a left or top of 0 or less; for example width
        // 120, height 90, left 0 logs a warning.
        if (w < 10 || h < 10 || l < 0.1 || t < 0.1) {
            val invalidStr = String.format(
                Locale.getDefault(),
                "setInitViewInfo invalid view uid: %d, location: %s",
                userInfo!!.id(), location.toString()
            )
            TKLog.warn("classroom", invalidStr)
        }
    }

    /**
     * Applies size, position and corner radius to this view, the rounded container and the drag
     * view together; nothing happens unless both arguments are present.
     */
    fun applyStyleAndLocation(location: JSONObject?, style: UserViewStyle?) {
        if (location == null) {
            return
        }
        if (style == null) {
            return
        }
        val width = location.optInt("width")
        val height = location.optInt("height")
        val left = location.optInt("left")
        val top = location.optInt("top")
        applyLayout(width, height, left, top)
        // borderRadius is in dp and is converted to pixels for the current display.
        cornerContainer?.setCornerSize(
            AndroidPlatformUtil.dpToPxExact(
                style.borderRadius.toDouble(),
                context
            ).toInt()
        )
        val cornerFrameLayoutParams = FrameLayout.LayoutParams(width, height)
        cornerFrameLayoutParams.leftMargin = left
        cornerFrameLayoutParams.topMargin = top
        (cornerContainer as View?)?.setLayoutParams(cornerFrameLayoutParams)
        val dragParams = FrameLayout.LayoutParams(width, height)
        dragParams.leftMargin = left
        dragParams.topMargin = top
        (dragView as View?)?.setLayoutParams(dragParams)
        dragView?.setCornerSize(
            AndroidPlatformUtil.dpToPxExact(
                style.borderRadius.toDouble(),
                context
            ).toInt()
        )
    }

    /**
     * Shows the level icon even when the listener is null; clicks then do nothing.
     */
    fun setChangeLevelClick(changeLevelClick: OnChangeLevelClick?) {
        binding?.cameraIcon?.visibility = View.VISIBLE
        binding?.cameraIcon?.setOnClickListener { v -> changeLevelClick?.onLevelClick(userInfo) }
    }

    /**
     * Admin members and special rooms hide every status overlay; for other members only the bottom
     * view is updated, shown for the signed-in account when voice is enabled.
     */
    private fun updateViewVisible() {
        if (isSpecialUser) {
            ViewUtil.setVisible(false, binding?.bottomView)
            ViewUtil.setVisible(false, binding?.badgeIcon)
            ViewUtil.setVisible(false, binding?.handIcon)
            ViewUtil.setVisible(false, binding?.idText)
            ViewUtil.setVisible(false, binding?.crownIcon)
            ViewUtil.setVisible(false, binding?.titleText)
        } else {
            ViewUtil.setVisible(isSelfUser && userInfo != null && userInfo!!.id() == AccountImpl.instance().userId() && enableVoice, binding?.bottomView)
        }
    }

    /**
     * A null or unknown status shows the lost-network icon; the badge becomes visible on each
     * call.
     */
    fun updateNetworkIcon(status: NetWorkStatus?) {
        val icon = binding?.badgeIcon ?: return
        icon.visibility = View.VISIBLE
        when (status) {
            NetWorkStatus.good -> icon.setImageResource(R.drawable.network_good)
            NetWorkStatus.bad -> icon.setImageResource(R.drawable.network_bad)
            else -> icon.setImageResource(R.drawable.network_lost)
        }
    }

    /**
     * Applies one member state snapshot; state keys that are missing read as false, 0 or empty.
     */
    fun updateViewState(
        state: JSONObject?,
        dragAreaInfo: DragAreaInfo,
        lessonInfo: LessonInfo?,
        isOldRobot: Boolean
    ) {
        // View updates must run on the main thread, so calls from other threads are posted there
        // with the same arguments.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { updateViewState(state, dragAreaInfo, lessonInfo, isOldRobot) }
            return
        }
        if (state == null) {
            return
        }
        isOnline = state.optBoolean("online")
        val color = state.optInt("color")
        val starCount = state.optInt("starcn")
        val isShowVideo = state.optInt("videoStatus") == 1
        val background = state.optBoolean("background")
        val forbidOperate = state.optBoolean("closeAudio")
        val closePaintbrush = state.optBoolean("closePaintbrush")
        val showStar = !state.optBoolean("hideStar")
        val errorMsg = state.optString("errorMsg")
        val autoOpenMsg = state.optString("autoOpenMsg")
        val tipMsg = state.optString("tip")
        val nextLesson = state.optString("nextLessonTip")
        val optJSONObject = state.optJSONObject("position")
        // The highlight marks an offline member or one with a tip.
        ViewUtil.setVisible(!isOnline || !TextUtils.isEmpty(tipMsg), binding?.highlightView)
        ViewUtil.setVisible(isShowVideo && isOnline, videoView)
        showVideo = isShowVideo && isOnline
        // The loading animation auto-starts only for another member's video, only once, only if
        // animation is allowed and stopAnimation has not run.
        if (showVideo && userInfo != null && userInfo!!.id() != AccountHelper.account().userId()) {
            if (!autoOpened && !isAnimatoStop && allowAnimation) {
                autoOpened = true
                startLinearAnimation()
            }
        }
        reportVideoViewState(showVideo)
        // In the student app the hand icon shows for the teacher or self when audio is closed,
        // while other members show the mic-closed icon instead.
        ViewUtil.setVisible(
            AppInstanceHelper.isStudentApp() && isTeacherOrSelf() && forbidOperate,
            binding?.handIcon
        )
        if (AppInstanceHelper.isStudentApp() && !isTeacherOrSelf() && forbidOperate) {
            binding?.micIconOld?.setImageResource(R.drawable.mic_close)
        } else {
            binding?.micIconOld?.setImageResource(R.drawable.mic_open)
        }
        if (AppInstanceHelper.isStudentApp() && !isTeacherOrSelf() && isOnline) {
            ViewUtil.setVisible(true, binding?.container)
        } else {
            ViewUtil.setVisible(false, binding?.container)
        }
        // The star icon holds the paintbrush state, shown only for other online non-teacher
        // members in the student app.
        if (AppInstanceHelper.isStudentApp() && !isTeacherOrSelf() && isOnline) {
            ViewUtil.setVisible(true, binding?.starIcon)
            if (closePaintbrush) {
                binding?.starIcon?.setImageResource(R.drawable.paintbrush_close)
            } else {
                binding?.starIcon?.setImageResource(R.drawable.paintbrush_open)
            }
        } else {
            ViewUtil.setVisible(false, binding?.starIcon)
        }
        binding?.levelText?.text = starCount.toString()
        ViewUtil.setVisible(showStar, binding?.levelText)
        ViewUtil.setVisible(showStar, binding?.avatarView)
        // Tip priority is autoOpenMsg, then nextLessonTip; with both empty the tip text is cleared
        // and hidden.
        var showMsg = !(TextUtils.isEmpty(nextLesson) && TextUtils.isEmpty(autoOpenMsg))
        if (!TextUtils.isEmpty(autoOpenMsg)) {
            updateTipView(showMsg, autoOpenMsg, R.color.auto_open_text, R.color.auto_open_bg)
        } else if (!TextUtils.isEmpty(nextLesson)) {
            updateTipView(showMsg, nextLesson, R.color.next_lesson_text, R.color.next_lesson_bg)
        } else {
            updateTipView(showMsg, "", R.color.tip_empty, R.color.tip_empty)
        }

        binding?.titleText?.text = tipMsg
        ViewUtil.setVisible(!TextUtils.isEmpty(tipMsg), binding?.titleText)
        // Remote positions are applied only outside the teacher app.
        if (dragView != null && !BaseApp.isTeacherApp()) {
            if (optJSONObject != null) {
                val x = optJSONObject.optDouble("x")
                val y = optJSONObject.optDouble("y")
                // A position of exactly (0, 0) returns the view to its origin layout.
                if (0.0 == x && 0.0 == y) {
                    dragView?.restore()
                } else {
                    dragView?.let {
                        if(it.canMove())
                        {
                            if (!it.isDragLock()) {
                                it.reset()
                            }
                            // The position points at the bottom center of the view
                            val hw: Int = it.width shr 1
                            // x and y are fractions of the drag area; for example area left 0, top
                            // 0, 1000 by 600, x 0.5, y 0.5 and a 200 by 300 view give hw 100, left
                            // 400 and top 300 minus 200, so 100.
                            ClassroomUserViewAnimationUtil.startValueAnimator(it,
                                (dragAreaInfo.left + dragAreaInfo.width * x - hw).toInt(),
                                (dragAreaInfo.top + dragAreaInfo.height * y - (it.height - hw)).toInt());
                        }
                    }
                }
            }
        }
        // The level icon is left as it was for old robots or when lesson info is missing.
        if (!isOldRobot && lessonInfo != null) {
            var show = false
            // The icon shows only in the student app, for other non-teacher members with a level
            // above 0; its image still tracks trial or formal.
            if ((AppInstanceHelper.isStudentApp()
                    && !isTeacherOrSelf()
                    && lessonInfo.userLevel > 0)
            ) {
                show = true
            }
            if (lessonInfo.isTrial) {
                binding?.cameraIcon?.setImageDrawable(
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.level_trial
                    )
                )
            } else {
                binding?.cameraIcon?.setImageDrawable(
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.level_formal
                    )
                )
            }
            ViewUtil.setVisible(show, binding?.cameraIcon)
        }
        // Runs last so the admin and special-room rules override visibility set above.
        updateViewVisible()
    }

    /**
     * Colors are resource ids resolved against this view's context.
     */
    private fun updateTipView(b: Boolean, msg: String, textColor: Int, bgColor: Int) {
        binding?.idText?.text = msg
        binding?.idText?.setBackgroundColor(ResourcesUtils.getColor(context, bgColor))
        binding?.idText?.setTextColor(ResourcesUtils.getColor(context, textColor))
        ViewUtil.setVisible(b, binding?.idText)
    }

    /**
     * Toggles the forbid-operate image; the icon's visibility is not changed here.
     */
    fun setShowForbidOperate(showForbidOperate: Boolean) {
        binding?.micIcon?.setImageResource(if (showForbidOperate) R.drawable.forbid_operate_on else R.drawable.forbid_operate_off)
    }

    /**
     * Shows the crown icon and routes its clicks to the given listener; layouts without it are
     * skipped.
     */
    fun setRotateCameraView(onChangeCameraRotateListener: View.OnClickListener) {
        if (binding?.crownIcon == null) return
        binding?.crownIcon?.visibility = View.VISIBLE
        binding?.crownIcon?.setOnClickListener(onChangeCameraRotateListener)
    }

    override fun setShowInfoView(show: Boolean) {
        ViewUtil.setVisible(show, binding?.borderView)
    }

    /**
     * Shows or hides the name container, avatar and level text together.
     */
    fun setShowStarCount(show: Boolean) {
        ViewUtil.setAllVisible(show, binding?.container, binding?.avatarView, binding?.levelText)
    }

    /**
     * Shows the flag icon and spins it with a linear interpolator so the speed stays even.
     */
    fun startLinearAnimation() {
        ViewUtil.setVisible(true, binding?.flagIcon)
        val animation = AnimationUtils.loadAnimation(context, R.anim.user_view_loading)
        val lin = LinearInterpolator()
        animation.interpolator = lin
        binding?.flagIcon?.startAnimation(animation)
    }

    fun startGroupAnimation() {
        binding?.container?.let { AnimationUtil.startAnimation(context, it) }
    }

    fun resetDragView() {
        dragView?.reset()
    }

    private var isAnimatoStop = false
    /**
     * Besides clearing the animation, it blocks any later automatic start from updateViewState.
     */
    fun stopAnimation() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isAnimatoStop = true
            binding?.flagIcon?.clearAnimation()
            ViewUtil.setVisible(false, binding?.flagIcon)
        } else {
            Handler(Looper.getMainLooper()).post { stopAnimation() }
        }
    }

    fun setUserNickName(text: CharSequence?) {
        binding?.nameView?.text = text
    }

    /**
     * Levels 0 to 3 pick an icon; other values and calls while voice is disabled leave it
     * unchanged. Each call launches on the main dispatcher, so it may be made from any thread.
     */
    fun setVoiceLevel(@IntRange level: Int) {
        if (enableVoice) {
            CoroutineScope(Dispatchers.Main).launch {
                when (level) {
                    0 -> {
                        binding?.giftIcon?.setImageResource(R.drawable.voice_level_0)
                    }

                    1 -> {
                        binding?.giftIcon?.setImageResource(R.drawable.voice_level_1)
                    }

                    2 -> {
                        binding?.giftIcon?.setImageResource(R.drawable.voice_level_2)
                    }

                    3 -> {
                        binding?.giftIcon?.setImageResource(R.drawable.voice_level_3)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Converts the dp radius to pixels for the rounded container and as the drag view's origin
     * corner, then refreshes the drag view even when no style is given.
     */
    override fun setUserViewStyle(style: UserViewStyle?) {
        super.setUserViewStyle(style)
        if (cornerContainer != null && style != null) {
            (cornerContainer as CornerFrameLayout).setCornerSize(
                AndroidPlatformUtil.dpToPxExact(
                    style.borderRadius.toDouble(),
                    context
                ).toInt()
            )
        }
        if (dragView != null && style != null) {
            dragView?.setOriginCornerSize(
                AndroidPlatformUtil.dpToPxExact(
                    style.borderRadius.toDouble(),
                    context
                ).toInt()
            )
        }
        dragView?.refresh()
    }

    /**
     * One draw listener, added on the first call, keeps selecting and focusing the name on each
     * draw so the marquee keeps scrolling.
     */
    fun setCountry(name: String, country: String?) {
        // Keep the name marquee running once the view is drawn
        if (!marqueeListenerAdded) {
            marqueeListenerAdded = true
            binding?.nameView?.viewTreeObserver?.addOnDrawListener {
                binding?.nameView?.isSelected = true
                binding?.nameView?.requestFocus()
            }
        }
        // A null country is formatted as the text "null".
        binding?.nameView?.text = String.format(Locale.getDefault(), "Name:%s,from:%s", name, country)
    }

    /**
     * A null view is ignored, so the previous video view is kept.
     */
    override fun setUpVideoView(videoView: View?) {
        if (videoView == null) return
        this.videoView = videoView
        dragView?.setVideoView(videoView)
    }

    /**
     * The signed-in member counts only in the student app; role 2 counts in either app.
     */
    fun isTeacherOrSelf(): Boolean {
        val user = userInfo ?: return false
        val resb = AppInstanceHelper.isStudentApp() && user.id() == AccountImpl.instance().userId()
        return resb || user.hasRole(2)
    }

    /**
     * The radius defaults to 10dp in pixels and the width to 2dp; ORing with Color.BLACK forces
     * full alpha, so 0x2C9EEC becomes 0xFF2C9EEC.
     */
    fun setStyleFromJson(context: Context, json: JSONObject?) {
        if (json == null) {
            return
        }
        val borderRadius = json.optInt("cornerRadius", AndroidPlatformUtil.dpToPx(10f, context))
        val borderColor = if (json.has("borderColor")) {
            Color.BLACK or json.optInt("borderColor")
        } else {
            Color.parseColor("#2C9EEC")
        }
        val borderWidth = if (json.has("borderWidth")) {
            json.optInt("borderWidth")
        } else {
            AndroidPlatformUtil.dpToPx(2f, context)
        }
        // The radius goes through setUserViewStyle, which converts it again as a dp value.
        setUserViewStyle(UserViewStyle(borderColor, borderWidth, borderRadius))
    }

    fun setAllowAnimation(allow: Boolean) {
        allowAnimation = allow
    }

    /**
     * Resets the name to the plain nickname, replacing any text set by setCountry.
     */
    fun setUserNameVisibility(visible: Boolean) {
        binding?.nameView?.text = userInfo?.nickname()
        ViewUtil.setVisible(visible, binding?.nameView)
    }

    /**
     * An interceptor that claims the event consumes it, so neither children nor the drag view
     * receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val interceptor = this.eventInterceptor
        if (interceptor != null) {
            if (interceptor.shouldIntercept(ev)) {
                interceptor.onIntercept(ev)
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setEventInterceptor(eventInterceptor: TouchEventInterceptor?) {
        this.eventInterceptor = eventInterceptor
    }

    /**
     * Forwards clicks to this view's own click handling.
     */
    override fun onClick(v: View?) {
        performClick()
    }

    /**
     * The subtitle view is the action button; a null function keeps it clickable with no effect.
     */
    fun setActionButton(showActionBtn: Boolean, function: (() -> Unit)?) {
        val actionBtn = binding?.subtitleText ?: return
        actionBtn.visibility = if (showActionBtn) View.VISIBLE else View.GONE
        actionBtn.setOnClickListener {
            function?.invoke()
        }
    }

    /**
     * Cancels animators through the shared utility on the main thread, posting there when detached
     * from another thread.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ClassroomUserViewAnimationUtil.cancelAllAnimators()
        } else {
            Handler(Looper.getMainLooper()).post { ClassroomUserViewAnimationUtil.cancelAllAnimators() }
        }
    }

    /**
     * Scales overlay elements by the ratio of the view width to 165dp. Example: a width of 330dp
     * gives 2.0, doubling icons and text sizes. Margins and padding are scaled by the change from
     * the last applied scale, so repeated calls do not compound them.
     */
    private fun setZoomableViewScale(scale: Float) {
        // Scales close to 1 leave the views unchanged
        if (scale > 0.95 && scale < 1.05) {
            // Returning here leaves appliedScale as it was, so the next scale is measured against
            // the last one applied.
            return
        }
        // For example applied 1.0 then scale 2.0 gives factor 2, turning a right margin of 20 into
        // 40; a later 1.5 gives 0.75, turning 40 into 30.
        val factor = scale / appliedScale
        appliedScale = scale
        binding?.giftIcon?.scaleX = scale
        binding?.giftIcon?.scaleY = scale
        binding?.overlayView?.scaleX = scale
        binding?.overlayView?.scaleY = scale
        (binding?.overlayView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.rightMargin = (it.rightMargin * factor).toInt()
            binding?.overlayView?.layoutParams = it
        }
        binding?.badgeIcon?.scaleX = scale
        binding?.badgeIcon?.scaleY = scale

        // Unit 2 is sp, and text sizes are set from fixed bases, so no factor is needed.
        binding?.nameView?.setTextSize(2, (12 * scale))
        binding?.idText?.setTextSize(2, (13 * scale))
        binding?.subtitleText?.setTextSize(2, (13 * scale))
        // The subtitle height is set to 24dp times the scale, converted to pixels.
        binding?.subtitleText?.height = AndroidPlatformUtil.dpToPx(24 * scale, context)
        binding?.subtitleText?.setPadding(
            ((binding?.subtitleText?.paddingLeft
                ?: 0) * factor).toInt(), 0,
            ((binding?.subtitleText?.paddingRight
                ?: 0) * factor).toInt(), 0
        )

        binding?.cameraIcon?.scaleX = scale
        binding?.cameraIcon?.scaleY = scale

        binding?.container?.scaleX = scale
        binding?.container?.scaleY = scale
        // TextView children get an absolute text size, while other children have their width and
        // height multiplied by the factor.
        binding?.container?.let { container ->
            for (i in 0 until container.childCount) {
                val childView = container.getChildAt(i)
                val lp = childView.layoutParams as? ViewGroup.MarginLayoutParams
                lp?.let {
                    it.marginStart = (it.marginStart * factor).toInt()
                }
                if (childView is TextView) {
                    childView.setTextSize(2, (11 * scale))
                }else if( lp!= null){
                    lp.width = (lp.width * factor).toInt()
                    lp.height = (lp.height * factor).toInt()
                }
                childView.layoutParams = lp
            }
        }
    }

    /**
     * Scale is width over 165dp in pixels; for example at density 2, 165dp is 330px, so a width of
     * 495 gives 1.5.
     */
    private fun applyLayout(w: Int, h: Int, l: Int, t: Int) {
        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.leftMargin = l
        layoutParams.topMargin = t
        this.layoutParams = layoutParams
        setZoomableViewScale(w * 1.0f / AndroidPlatformUtil.dpToPx(165F, context))
    }

    /**
     * True for admin members or members whose id is a special room; false when no member is held.
     */
    private val isSpecialUser: Boolean
        get() = userInfo?.let {
            ClassRoomRouterConstant.isAdminUser(it) || ClassRoomRouterConstant
                .isSpecialRoom(it.id())
        } ?: false

    companion object {
        /**
         * Wires a tile: a full-size ImageView inside the rounded container becomes the avatar,
         * both corners start at 10 pixels, and setUserInfo runs again once the binding and voice
         * flag are set.
         */
        fun create(
            context: Context,
            user: MemberInfo,
            avatarContainer: CornerFrameLayout,
            dragView: ClassRoomDragView,
            enableVoice: Boolean
        ): ClassRoomUserView {
            val userView = ClassRoomUserView(context, user)
            // Set before setUserInfo below, so the bottom-view rule sees the voice setting.
            userView.enableVoice = enableVoice
            val imageView = ImageView(context)
            imageView.layoutParams = FrameLayout.LayoutParams(-1, -1)
            avatarContainer.setCornerSize(10)
            avatarContainer.addView(imageView)
            dragView.setOriginCornerSize(10)
            userView.avatarView = imageView
            userView.cornerContainer = avatarContainer
            userView.dragView = dragView
            userView.setUserInfo(user)
            return userView
        }
    }
}
