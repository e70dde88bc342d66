/*
 * Builds and drives one participant's tile in an online classroom: it inflates one of four
 * layouts, then shows or hides its badges, tips, video and star score from status JSON pushed in
 * from outside. The companion create factory wires in the avatar container, the drag view and the
 * voice flag, then runs setUserInfo again so the user-dependent steps see the finished binding.
 * Location and style JSON set the tile's size and margins, and the width rescales the child views
 * relative to a 165dp tile. updateStatus, stopIntroAnimation and onDetachedFromWindow re-post
 * themselves to the main thread, so callers may invoke them from any thread.
 */
package com.rendavel.classroom.userview

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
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
import com.rendavel.classroom.R
import com.rendavel.classroom.base.model.DragAreaInfo
import com.rendavel.classroom.base.model.UserViewStyle
import com.rendavel.classroom.base.utils.AnimationUtil
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewSSBinding
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewSTBinding
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewTSBinding
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewTTBinding
import com.rendavel.classroom.listener.IUserInfoView
import com.rendavel.classroom.listener.TouchEventInterceptor
import com.rendavel.classroom.listener.VideoViewManager
import com.rendavel.classroom.model.LessonInfo
import com.rendavel.classroom.model.NetWorkStatus
import com.rendavel.classroom.router.ClassRoomRouterConstant
import com.rendavel.classroom.userview.base.ClassRoomUserViewBase
import com.rendavel.classroom.userview.base.ClassroomUserViewAnimationUtil
import com.rendavel.classroom.widgets.ClassRoomDragView
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

class ClassRoomUserView(context: Context, userInfo: MemberInfo) :
    ClassRoomUserViewBase(context), View.OnClickListener,
    VideoViewManager, IUserInfoView {

    /**
     * Set only by create, after the constructor has run, so the setUserInfo call from init always
     * sees false; it gates both the overlay view and setVoiceLevel.
     */
    private var voiceEnabled: Boolean = false
    /**
     * Wraps whichever of the four inflated layouts was chosen, so every view in it is nullable and
     * each access uses safe calls.
     */
    private var binding: ClassRoomUserViewBinding? = null

    /**
     * Video flag from the last status or setShowVideo; onFirstFrameReceived and getShowVideo read
     * it back.
     */
    private var showVideo2: Boolean = false
    /**
     * animationPlayed and animationStopped limit the intro hand animation to one run per view, and
     * none after stopIntroAnimation.
     */
    private var animationPlayed: Boolean = false
    private var animationStopped: Boolean = false
    private var canAnimate: Boolean = false
    /**
     * Last size and margins from setLocationInfo, which relayout reapplies; all are 0 until that
     * call.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var viewLeft: Int = 0
    private var viewTop: Int = 0
    /**
     * Scale last applied to the child views; setZoomableViewScale divides the new scale by it to
     * get the step factor.
     */
    private var appliedScale: Float = 1f
    private var marqueeListenerAdded = false
    private var lastVideoVisible = false
    private var online = false
    private var cornerFrame: CornerFrameLayout? = null
    private var dragView: ClassRoomDragView? = null
    private var eventInterceptor: TouchEventInterceptor? = null
    private val draggable: Boolean = dragView?.isDraggable ?: false

    /**
     * Read live from the drag view on each access, so it is false while no drag view is attached.
     */
    private val dragFixed: Boolean
        get() = dragView?.isExpanded ?: false

    interface OnChangeLevelClick {
        fun onChangeLevel(memberInfo: MemberInfo?)
    }

    /**
     * setUserInfo runs before initBinding, so its binding steps find a null binding and do nothing
     * here; create calls it again once the binding exists.
     */
    init {
        setUserInfo(userInfo)
        initBinding(context)
    }

    /**
     * Special users lose all six info views; for others only the overlay changes, shown just for
     * the signed-in user's own tile when voice is enabled and canControl holds.
     */
    private fun updateViewVisibility() {
        if (isSpecialUser()) {
            ViewUtil.setVisible(false, binding?.overlayView)
            ViewUtil.setVisible(false, binding?.crownIcon)
            ViewUtil.setVisible(false, binding?.starIcon)
            ViewUtil.setVisible(false, binding?.nameText)
            ViewUtil.setVisible(false, binding?.levelIcon)
            ViewUtil.setVisible(false, binding?.statusText)
            return
        }
        val visible = canControl && (userInfo?.id == AccountImpl.getImpl().accountIdNumber && voiceEnabled)
        ViewUtil.setVisible(visible, binding?.overlayView)
    }

    private fun isSpecialUser(): Boolean {
        val userInfo = userInfo ?: return false
        return ClassRoomRouterConstant.isAdmin(userInfo) || ClassRoomRouterConstant.isTestUser(userInfo.id)
    }

    /**
     * Chooses the layout from device type and user: on a tablet, category 2, admin or test users
     * get G and the rest F; on a phone, only category 2 users who are neither admin nor test get E
     * and all others D. With no user info an empty wrapper is used.
     */
    private fun initBinding(context: Context) {
        binding = userInfo?.let {
            var tempBinding: ClassRoomUserViewBinding? = null
            if (BaseApp.isTablet()) {
                if (it.isCate(2) || ClassRoomRouterConstant.isAdmin(it) || ClassRoomRouterConstant.isTestUser(it.id)
                ) {
                    tempBinding = ClassRoomUserViewBinding.fromTTBinding(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(context),
                            R.layout.G,
                            this,
                            true
                        ) as OnlineClassRoomUserViewTTBinding
                    )
                } else {
                    tempBinding = ClassRoomUserViewBinding.fromTSBinding(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(context),
                            R.layout.F,
                            this,
                            true
                        ) as OnlineClassRoomUserViewTSBinding
                    )
                }
            } else {
                if (it.isCate(2) && !ClassRoomRouterConstant.isAdmin(it) && !ClassRoomRouterConstant.isTestUser(it.id)
                ) {
                    tempBinding = ClassRoomUserViewBinding.fromSTBinding(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(context),
                            R.layout.E,
                            this,
                            true
                        ) as OnlineClassRoomUserViewSTBinding
                    )
                } else {
                    tempBinding = ClassRoomUserViewBinding.fromSSBinding(
                        DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(context),
                            R.layout.D,
                            this,
                            true
                        ) as OnlineClassRoomUserViewSSBinding
                    )
                }
            }
            tempBinding
        } ?: ClassRoomUserViewBinding()

    }

    /**
     * Logs only for the signed-in user's own tile, and only when the value differs from the last
     * one logged; since lastVideoVisible starts false, an initial false is never logged.
     */
    private fun reportVideoState(value: Boolean) {
        val uid = userInfo?.id ?: 0L
        if (uid == AccountHelper.account.accountIdNumber && lastVideoVisible != value) {
            lastVideoVisible = value
            val param = Param()
            param.put("userId", uid)
            param.put("videoVisible", value)
            param.put("videoValid", videoView != null)
            TKLog.logNamedParam("videoViewState", param)
        }
    }

    /**
     * Sizes and text sizes are set absolutely from scale, but margins, padding and child sizes are
     * multiplied by factor because they already hold the previous scaling. For example, after 0.8
     * is applied a margin of 10 is 8, and a later scale of 1.2 gives factor 1.5 and a margin of
     * 12.
     */
    private fun setZoomableViewScale(scale: Float) {
        if (scale > 0.95 && scale < 1.05) {
            // factors close to 1 are left unscaled
            return
        }
        // Factors in the skip band never update appliedScale, so the next scale outside it is
        // compared against the last one actually applied.
        val factor = scale / appliedScale
        appliedScale = scale
        binding?.signalIcon?.scaleX = scale
        binding?.signalIcon?.scaleY = scale
        binding?.footerView?.scaleX = scale
        binding?.footerView?.scaleY = scale
        val marginLayoutParams = binding?.footerView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (marginLayoutParams != null) {
            marginLayoutParams.rightMargin = (factor * marginLayoutParams.rightMargin).toInt()
            binding?.footerView?.layoutParams = marginLayoutParams
        }

        binding?.crownIcon?.scaleX = scale
        binding?.crownIcon?.scaleY = scale
        binding?.titleText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * scale)

        binding?.nameText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * scale)

        binding?.timeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * scale)
        binding?.timeText?.height = AndroidPlatformUtil.dpToPx(24 * scale, context)
        binding?.timeText?.setPadding(
            ((binding?.timeText?.paddingLeft ?: 0) * factor).toInt(),
            0,
            ((binding?.timeText?.paddingRight ?: 0) * factor).toInt(),
            0
        )
        binding?.cameraIcon?.scaleX = scale
        binding?.cameraIcon?.scaleY = scale
        binding?.container?.scaleX = scale
        binding?.container?.scaleY = scale

        // Inside the container, text children get an 11sp-based text size, while other children
        // have their width and height stepped by factor; every child's start margin is stepped.
        val viewGroup = binding?.container ?: return
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            val lp = child.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                lp.marginStart = (factor * lp.marginStart).toInt()
            }

            if (child is TextView) {
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11 * scale)
            } else if (lp != null) {
                lp.width = (factor * lp.width).toInt()
                lp.height = (factor * lp.height).toInt()
            }
            child.layoutParams = lp
        }
    }

    /**
     * Reuses nameText as a coloured tip banner; color and backgroundColor are resource ids
     * resolved here, not colour values.
     */
    private fun showTip(visible: Boolean, tip: String, color: Int, backgroundColor: Int) {
        binding?.nameText?.text = tip
        binding?.nameText?.setBackgroundColor(ResourcesUtils.getColor(context, backgroundColor))
        binding?.nameText?.setTextColor(ResourcesUtils.getColor(context, color))
        ViewUtil.setVisible(visible, binding?.nameText)
    }

    /**
     * The scale is the pixel width over 165dp in pixels; on a density where 165dp is 330px, a
     * 264px tile gives 0.8, and a 330px tile gives 1.0, which falls in the skip band.
     */
    private fun applyLayout(width: Int, height: Int, left: Int, top: Int) {
        val lp = FrameLayout.LayoutParams(width, height)
        lp.leftMargin = left
        lp.topMargin = top
        layoutParams = lp
        setZoomableViewScale(width * 1.0f / AndroidPlatformUtil.dpToPx(165f, context))
    }

    fun startGroupAnimation() {
        binding?.let {
            val viewGroup = it.container ?: return
            AnimationUtil.startAnimationChain(context, viewGroup)
        }
    }

    /**
     * Only asks the drag view to expand; with no drag view attached this does nothing.
     */
    fun resetDrag() {
        dragView?.requestExpand()
    }


    fun playIntroAnimation() {
        ViewUtil.setVisible(true, binding?.handIcon)
        val animation = AnimationUtils.loadAnimation(context, R.anim.m)
        animation.interpolator = LinearInterpolator()
        binding?.handIcon?.startAnimation(animation)
    }

    /**
     * Sets animationStopped before clearing, so a later updateStatus will not start the intro
     * again.
     */
    fun stopIntroAnimation() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post { stopIntroAnimation() }
            return
        }
        animationStopped = true
        binding?.handIcon?.clearAnimation()
        ViewUtil.setVisible(false, binding?.handIcon)
    }

    /**
     * Missing keys read as 0 through optInt. Unlike setLocationInfo, the values are not stored, so
     * a later relayout goes back to the last location info.
     */
    fun applyStyle(json: JSONObject?, style: UserViewStyle?) {
        if (json == null || style == null) {
            return
        }
        val width = json.optInt("width")
        val height = json.optInt("height")
        val left = json.optInt("left")
        val top = json.optInt("top")
        applyLayout(width, height, left, top)
        cornerFrame?.setCornerSize(AndroidPlatformUtil.pxToDp(style.borderRadius.toFloat(), context).toInt())
        // The tile, the corner frame and the drag view each get their own LayoutParams object with
        // the same size and margins.
        val lp2 = FrameLayout.LayoutParams(width, height)
        lp2.leftMargin = left
        lp2.topMargin = top
        cornerFrame?.layoutParams = lp2
        val lp3 = FrameLayout.LayoutParams(width, height)
        lp3.leftMargin = left
        lp3.topMargin = top
        dragView?.layoutParams = lp3
        dragView?.applyCornerSize(AndroidPlatformUtil.pxToDp(style.borderRadius.toFloat(), context).toInt())
    }

    /**
     * Applies one status snapshot to the tile; all work after the thread check runs on the main
     * thread, and a null json is ignored after the re-post.
     */
    fun updateStatus(
        json: JSONObject?, dragAreaInfo: DragAreaInfo,
        lessonInfo: LessonInfo?,
        ignoreLesson: Boolean
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                updateStatus(
                    json, dragAreaInfo, lessonInfo, ignoreLesson
                )
            }
            return
        }
        if (json == null) {
            return
        }
        // Stored because canControl reads it, which is why updateViewVisibility runs again at the
        // end of this method.
        online = json.optBoolean("online")
        json.optInt("color")
        val score = json.optInt("starcn")
        val videoStatus = json.optInt("videoStatus")
        val showVideo = videoStatus == 1
        json.optBoolean("background")
        val closeAudio = json.optBoolean("closeAudio")
        val closePaintbrush = json.optBoolean("closePaintbrush")
        val showStar = !json.optBoolean("hideStar")
        json.optString("errorMsg")
        val autoOpenMsg = json.optString("autoOpenMsg")
        val tip = json.optString("tip")
        val nextLessonTip = json.optString("nextLessonTip")
        val position = json.optJSONObject("position")
        // The body view covers the tile when the user is offline or when a tip is present.
        val shouldShowNonOnlineIcon = !online || !TextUtils.isEmpty(tip)
        ViewUtil.setVisible(shouldShowNonOnlineIcon, binding?.bodyView)

        ViewUtil.setVisible(showVideo && online, videoView)
        showVideo2 = showVideo && online

        // first animation when video on
        val otherUser = userInfo?.id?.let { it != AccountHelper.account.accountIdNumber } ?: false
        // The intro plays only for another user's tile, with video on, while canAnimate is set and
        // before it has played or been stopped.
        if (showVideo2 &&
            otherUser &&
            !animationPlayed && !animationStopped && canAnimate
        ) {
            animationPlayed = true
            playIntroAnimation()
        }
        reportVideoState(showVideo2)

        // All the helper-mode icons below depend on AppInstanceHelper being enabled; with it off,
        // the star icon, container and badge are hidden, and the mic icon uses V.
        val showCloseAudio = AppInstanceHelper.isAppHelperEnabled() && isSelfUser && closeAudio
        ViewUtil.setVisible(showCloseAudio, binding?.starIcon)
        val showForbiddenStar =
            AppInstanceHelper.isAppHelperEnabled() && !isSelfUser && closeAudio
        binding?.micIcon?.setImageResource(if (showForbiddenStar) R.drawable.U else R.drawable.V)
        val showStarIcon = AppInstanceHelper.isAppHelperEnabled() && !isSelfUser && online
        ViewUtil.setVisible(showStarIcon, binding?.container)
        val showStarStatusIcon = AppInstanceHelper.isAppHelperEnabled() && !isSelfUser && online
        if (showStarStatusIcon) {
            if (closePaintbrush) {
                binding?.badgeIcon?.setImageResource(R.drawable.Y)
            } else {
                binding?.badgeIcon?.setImageResource(R.drawable.Z)
            }
        }
        ViewUtil.setVisible(showStarStatusIcon, binding?.badgeIcon)
        binding?.scoreText?.text = score.toString()
        ViewUtil.setVisible(showStar, binding?.scoreText)
        ViewUtil.setVisible(showStar, binding?.borderIcon)

        // autoOpenMsg wins over nextLessonTip; when both are empty the banner is cleared and
        // hidden.
        val tipEmpty = TextUtils.isEmpty(nextLessonTip) && TextUtils.isEmpty(autoOpenMsg)
        if (!TextUtils.isEmpty(autoOpenMsg)) {
            showTip(!tipEmpty, autoOpenMsg, R.color.L, R.color.b)
        } else if (!TextUtils.isEmpty(nextLessonTip)) {
            showTip(!tipEmpty, nextLessonTip, R.color.E, R.color.A)
        } else {
            showTip(!tipEmpty, "", R.color.J, R.color.J)
        }
        binding?.statusText?.text = tip
        ViewUtil.setVisible(!TextUtils.isEmpty(tip), binding?.statusText)


        // Drag positioning applies only on phones. A position of exactly (0, 0) restores the drag
        // view; a missing x or y reads as NaN from optDouble, fails the zero test and goes to the
        // move branch.
        val dragView = dragView
        if (dragView != null && !BaseApp.isTablet()) {
            if (position != null) {
                val xRatio = position.optDouble("x")
                val yRatio = position.optDouble("y")
                if (0.0 == xRatio && 0.0 == yRatio) {
                    dragView.restore()
                } else {
                    // Moves only when the drag view holds a video view, expanding it first if
                    // needed.
                    if (dragView.hasVideoView()) {
                        if (!dragView.isExpanded) {
                            dragView.requestExpand()
                        }

                        // x centres the drag view on the ratio point; y puts that point half a
                        // width above its bottom edge. For an area at 0,0 of 1000 by 600, ratios
                        // 0.5 and 0.5, and a 200 by 260 view, x = 500 - 100 = 400 and y = 300 -
                        // (260 - 100) = 140.
                        val x = (dragAreaInfo.left + xRatio * dragAreaInfo.width - dragView.width / 2).toInt()
                        val y = (dragAreaInfo.top + yRatio * dragAreaInfo.height
                                - (dragView.height - dragView.width / 2)).toInt()
                        ClassroomUserViewAnimationUtil.startValueAnimator(
                            dragView,
                            x,
                            y
                        )
                    }
                }
            }
        }

        // With ignoreLesson set or no lesson info, the camera icon keeps its previous image and
        // visibility.
        if (!ignoreLesson && lessonInfo != null) {
            val showLevelIcon =
                AppInstanceHelper.isAppHelperEnabled() && !isSelfUser && lessonInfo.userLevel > 0
            if (lessonInfo.isTrial) {
                binding?.cameraIcon?.setImageDrawable(
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.i0
                    )
                )
            } else {
                binding?.cameraIcon?.setImageDrawable(
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.h0
                    )
                )
            }
            ViewUtil.setVisible(showLevelIcon, binding?.cameraIcon)
        }

        updateViewVisibility()
    }

    /**
     * An interceptor that claims the event gets it through handleTouch, and the children never see
     * it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (eventInterceptor?.onIntercept(ev) == true) {
            eventInterceptor?.handleTouch(ev)
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getShowVideo(): Boolean {
        return showVideo2
    }

    /**
     * Centre of the border icon in window coordinates; if the binding or icon is absent the result
     * is (0, 0).
     */
    val starPoint: Point
        get() {
            val point = Point()
            val loc = IntArray(2)
            binding?.borderIcon?.getLocationInWindow(loc)
            point.x = loc[0] + (binding?.borderIcon?.width ?: 0) / 2
            point.y = loc[1] + (binding?.borderIcon?.height ?: 0) / 2
            return point
        }


    val isDragFixed: Boolean
        get() = dragFixed

    /**
     * Category 2 users count as self even when helper mode is off or the id differs.
     */
    val isSelfUser: Boolean
        get() {
            val userInfo = userInfo ?: return false
            if (AppInstanceHelper.isAppHelperEnabled() && userInfo.id == AccountImpl.getImpl().accountIdNumber) {
                return true
            }
            return userInfo.isCate(2)
        }

    /**
     * Forwards clicks on any view that has this tile as its listener to the tile's own click
     * listener.
     */
    override fun onClick(v: View?) {
        performClick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the animators from ClassroomUserViewAnimationUtil, on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post { ClassroomUserViewAnimationUtil.cancelAllAnimators() }
            return
        }
        ClassroomUserViewAnimationUtil.cancelAllAnimators()
    }

    /**
     * False only when the user is offline and is not the signed-in account.
     */
    val canControl: Boolean
        get() {
            if (!online && userInfo!!.id != AccountHelper.account.accountIdNumber) {
                return false
            }
            return true
        }

    /**
     * Reapplies the size and margins stored by setLocationInfo to the tile and corner frame,
     * without rescaling and without touching the drag view.
     */
    fun relayout() {
        val lp = FrameLayout.LayoutParams(viewWidth, viewHeight)
        lp.leftMargin = viewLeft
        lp.topMargin = viewTop
        layoutParams = lp
        if (cornerFrame != null) {
            val lp2 = FrameLayout.LayoutParams(viewWidth, viewHeight)
            lp2.leftMargin = viewLeft
            lp2.topMargin = viewTop
            cornerFrame!!.layoutParams = lp2
        }
    }


    /**
     * Shows the camera icon, whose click reports the userInfo current at click time; a later
     * updateStatus with lesson info may hide it again.
     */
    fun setChangeLevelClick(onChangeLevelClick: OnChangeLevelClick?) {
        binding?.cameraIcon?.visibility = View.VISIBLE
        binding?.cameraIcon?.setOnClickListener { onChangeLevelClick?.onChangeLevel(userInfo) }
    }

    fun setEventInterceptor(eventInterceptor: TouchEventInterceptor?) {
        this.eventInterceptor = eventInterceptor
    }

    /**
     * Same layout as applyStyle, but it also stores the values for relayout and makes them the
     * drag view's origin before resetting it.
     */
    fun setLocationInfo(json: JSONObject?) {
        if (json == null) {
            return
        }
        val width = json.optInt("width")
        val height = json.optInt("height")
        val left = json.optInt("left")
        val top = json.optInt("top")
        applyLayout(width, height, left, top)
        val lp = FrameLayout.LayoutParams(width, height)
        lp.leftMargin = left
        lp.topMargin = top
        cornerFrame?.layoutParams = lp
        viewWidth = width
        viewHeight = height
        viewLeft = left
        viewTop = top

        dragView?.setOriginLayout(width, height, left, top)
        dragView?.resetLayout()

        TKLog.logMessage(
            "classroom",
            String.format(Locale.getDefault(), "setInitViewInfo uid: %d, location: %s", userInfo!!.id, json.toString())
        )
        // Flags sizes under 10px and left or top margins of 0 or less, since the values are whole
        // ints; a tile placed at left 0 is therefore reported too.
        if (!(viewWidth >= 10 && viewHeight >= 10 && viewLeft >= 0.1 && viewTop >= 0.1)) {
            TKLog.monitorMessage(
                "classroom",
                String.format(
                    Locale.getDefault(),
                    "setInitViewInfo invalid view uid: %d, location: %s",
                    userInfo!!.id,
                    json.toString()
                )
            )
        }
    }

    fun setRotateCameraView(onChangeCameraRotateListener: View.OnClickListener) {
        if (binding?.levelIcon != null) {
            binding?.levelIcon?.visibility = View.VISIBLE
            binding?.levelIcon?.setOnClickListener(onChangeCameraRotateListener)
        }
    }

    fun setShowForbidOperate(showForbidOperate: Boolean) {
        binding?.avatarIcon?.setImageResource(
            if (showForbidOperate) R.drawable.W else R.drawable.X
        )
    }

    override fun setShowInfoView(showInfoView: Boolean) {
        ViewUtil.setVisible(showInfoView, binding?.rootView)
    }

    fun setShowStarCount(showStarCount: Boolean) {
        ViewUtil.setVisibleAll(
            showStarCount, binding?.container,
            binding?.borderIcon, binding?.scoreText
        )
    }

    /**
     * Only records the flag; the video view's visibility changes on the next onFirstFrameReceived
     * or updateStatus.
     */
    override fun setShowVideo(showVideo: Boolean) {
        showVideo2 = showVideo
    }

    fun setStarCount(count: Int) {
        binding?.scoreText?.text = count.toString()
    }

    /**
     * The user's first video frame has come: the video view shows if the user's status has video on.
     */
    fun onFirstFrameReceived() {
        ViewUtil.setVisible(showVideo2, videoView)
    }

    /**
     * A null video view is ignored, and the previous one stays in place.
     */
    override fun setUpVideoView(videoView: View?) {
        if (videoView != null) {
            this.videoView = videoView
            dragView?.setVideoView(videoView)
        }
    }

    /**
     * Non-category-2 users get their display name as title and a visible container; for category 2
     * users both keep their current state.
     */
    override fun setUserInfo(user: MemberInfo) {
        super.setUserInfo(user)
        setUserAvatar(user.avatar)

        if (!user.isCate(2)) {
            binding?.titleText?.text = user.displayName
            binding?.container?.visibility = View.VISIBLE
        }
        updateViewVisibility()
    }

    /**
     * Resets the title to the display name, replacing any nickname or showNameFrom text.
     */
    fun setUserNameVisibility(showName: Boolean) {
        binding?.titleText?.text = userInfo?.displayName
        ViewUtil.setVisible(showName, binding?.titleText)
    }

    fun setUserNickName(nickName: CharSequence?) {
        binding?.titleText?.text = nickName
    }

    override fun setUserViewStyle(userViewStyle: UserViewStyle?) {
        super.setUserViewStyle(userViewStyle)
        if (cornerFrame != null && userViewStyle != null) {
            cornerFrame!!.setCornerSize(AndroidPlatformUtil.pxToDp(userViewStyle.borderRadius.toFloat(), context).toInt())
        }
        if (dragView != null && userViewStyle != null) {
            dragView!!.setOriginCornerSize(AndroidPlatformUtil.pxToDp(userViewStyle.borderRadius.toFloat(), context).toInt())
        }
        dragView?.resetLayout()
    }

    /**
     * Ignored unless voice is enabled; the icon change is posted to the main dispatcher, and a
     * level outside 0 to 3 leaves the icon as it was.
     */
    fun setVoiceLevel(@IntRange level: Int) {
        if (!voiceEnabled) {
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            binding?.let {
                when (level) {
                    0 -> it.signalIcon?.setImageResource(R.drawable.a0)
                    1 -> it.signalIcon?.setImageResource(R.drawable.b0)
                    2 -> it.signalIcon?.setImageResource(R.drawable.c0)
                    3 -> it.signalIcon?.setImageResource(R.drawable.d0)
                }
            }
        }
    }

    /**
     * The draw listener is added once and, on every draw, keeps the title selected and focused; a
     * null from is formatted as the text null.
     */
    fun showNameFrom(name: String, from: String?) {
        if (!marqueeListenerAdded) {
            marqueeListenerAdded = true
            binding?.titleText?.viewTreeObserver?.addOnDrawListener {
                binding?.titleText?.isSelected = true
                binding?.titleText?.requestFocus()
            }
        }
        binding?.titleText?.text = String.format(Locale.getDefault(), "Name:%s,from:%s", name, from)
    }

    /**
     * The context parameter is used here for the dp conversions instead of the view's own context.
     */
    fun setStyleFromJson(context: Context, styleConfig: JSONObject?) {
        if (styleConfig == null) {
            return
        }
        // Defaults are a 10dp corner and a 2dp border, both in pixels, with the fixed blue border
        // colour.
        val cornerSize = styleConfig.optInt("cornerRadius", AndroidPlatformUtil.dpToPx(10f, context))

        var color = Color.parseColor("#2C9EEC")
        if (styleConfig.has("borderColor")) {
            color = styleConfig.optInt("borderColor")
            // Forces full alpha onto the colour, so 0x336699 becomes 0xFF336699 and a colour given
            // without alpha is not transparent.
            color = color or -0x1000000
        }
        var width = AndroidPlatformUtil.dpToPx(2f, context)
        if (styleConfig.has("borderWidth")) {
            width = styleConfig.optInt("borderWidth")
        }

        val style = UserViewStyle(color, width, cornerSize)
        setUserViewStyle(style)
    }

    fun setCanAnimate(canAnimate: Boolean) {
        this.canAnimate = canAnimate
    }


    /**
     * Always makes the crown icon visible, even for special users whose updateViewVisibility hid
     * it; a null or unknown status uses g0.
     */
    fun setNetworkStatus(status: NetWorkStatus?) {
        binding?.let {
            val crownIcon = it.crownIcon ?: return
            crownIcon.visibility = View.VISIBLE
            when (status) {
                NetWorkStatus.good -> {
                    crownIcon.setImageResource(R.drawable.f0)
                }
                NetWorkStatus.bad -> {
                    crownIcon.setImageResource(R.drawable.e0)
                }
                else -> {
                    crownIcon.setImageResource(R.drawable.g0)
                }
            }
        }
    }

    /**
     * The click listener is set even when the view is hidden, and a null action makes clicks do
     * nothing.
     */
    fun setOnClickAction(isShow: Boolean, action: (() -> Unit)?) {
        binding?.timeText?.visibility = if (isShow) View.VISIBLE else View.GONE
        binding?.timeText?.setOnClickListener {
            action?.invoke()
        }
    }

    companion object {

        /**
         * Order matters: the constructor inflates the binding, then voiceEnabled and the three
         * views are attached, and setUserInfo runs last so the avatar and visibility steps see all
         * of them.
         */
        fun create(
            context: Context,
            user: MemberInfo,
            avatarContainer: CornerFrameLayout,
            dragView: ClassRoomDragView,
            voiceEnabled: Boolean
        ): ClassRoomUserView {
            val userView = ClassRoomUserView(context, user)
            userView.voiceEnabled = voiceEnabled
            // A full-size ImageView inside the avatar container becomes the tile's avatar view,
            // and the container and drag view start with a corner size of 10.
            val imageView = ImageView(context)
            imageView.layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            avatarContainer.setCornerSize(10)
            avatarContainer.addView(imageView)
            dragView.setOriginCornerSize(10)
            userView.avatarView = imageView
            userView.cornerFrame = avatarContainer
            userView.dragView = dragView
            userView.setUserInfo(user)
            return userView
        }
    }
}
