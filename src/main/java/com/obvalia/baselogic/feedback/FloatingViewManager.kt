/*
 * Adds the feedback icon and its close button as two ImageViews on an activity's decor view,
 * anchored bottom-right by margins, and removes them again. Dragging changes the icon's right and
 * bottom margins, and on release the icon snaps to one side. clampPosition keeps both views inside
 * the decor bounds and places the close button directly above the icon. Positions are read from
 * and saved to FloatIconConfig, and a per-activity layout listener re-clamps on size changes.
 * Views and listeners are kept in weak maps keyed by activity so that removeForActivity and
 * removeAll can detach them.
 */
package com.obvalia.baselogic.feedback

import android.app.Activity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.ResourcesUtils
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil
import java.util.WeakHashMap

class FloatingViewManager : IFloatingViewManager {

    /**
     * Per activity, first is the icon and second is the close button.
     */
    private val floatingViews = WeakHashMap<Activity, Pair<View, View>>()
    /**
     * Decor-view listeners added by addFloatingIcon; they are removed together with the views.
     */
    private val layoutListeners = WeakHashMap<Activity, View.OnLayoutChangeListener>()

    fun show(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Looking up the icon id prevents a second icon when onResumed fires again for the same
        // activity.
        val existing = findFloatingIcon(activity)
        if (existing != null) {
            return
        }
        if (FloatingFeedbackManager.canShow()) {
            addFloatingIcon(activity)
        }
    }

    /**
     * Runs when the user closes the icon or when the fetch yields no URLs. It detaches views and
     * listeners from every tracked activity.
     */
    fun removeAll() {
        layoutListeners.forEach { (activity, listener) ->
            if (activity != null && listener != null) {
                getDecorGroup(activity).removeOnLayoutChangeListener(listener)
            }
        }
        layoutListeners.clear()
        floatingViews.forEach { (activity, pair) ->
            if (activity != null) {
                getDecorGroup(activity).removeView(pair.first)
                getDecorGroup(activity).removeView(pair.second)
            }
        }
        floatingViews.clear()
    }

    fun removeForActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        val views = floatingViews[activity]
        if (views != null) {
            getDecorGroup(activity).removeView(views.first)
            getDecorGroup(activity).removeView(views.second)
        }
        // Both map entries are dropped even when no views were tracked, so a later show starts
        // fresh.
        floatingViews.remove(activity)
        layoutListeners.remove(activity)?.let { listener ->
            getDecorGroup(activity).removeOnLayoutChangeListener(listener)
        }
    }

    private fun addFloatingIcon(activity: Activity) {
        val icon = ImageView(activity)
        ImageLoadUtil.getImageLoader().displayImage(FloatingFeedbackManager.getIconUrl(), icon)
        icon.setOnClickListener {
            onIconClicked(activity, icon)
        }
        // This id is what findFloatingIcon looks for to detect an icon that is already present.
        icon.id = R.id.t
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        // A stored 0 falls back to a dimension resource. FloatIconConfig returns 0 only if 0 was
        // saved, since its defaults are 200 and 100.
        val initialBottom =
            if (FloatIconConfig.getPosY() != 0) FloatIconConfig.getPosY()
            else ResourcesUtils.getDimension(activity, R.dimen.a).toInt()
        val initialRight =
            if (FloatIconConfig.getPosX() != 0) FloatIconConfig.getPosX()
            else ResourcesUtils.getDimension(activity, R.dimen.c).toInt()
        lp.bottomMargin = initialBottom
        lp.rightMargin = initialRight
        lp.height = getIconSize(activity)
        lp.width = ResourcesUtils.getDimension(activity, R.dimen.f).toInt()
        getDecorGroup(activity).addView(icon, lp)

        val close = ImageView(activity)
        close.id = R.id.s
        close.setImageResource(R.mipmap.m)
        close.setOnClickListener { v ->
            onCloseClicked(v)
        }
        val closeLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        closeLp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        // The close button sits directly above the icon. Its bottom margin is the icon's plus the
        // icon size, for example 200 + 120 = 320 px when the size resource is 120 px.
        closeLp.bottomMargin = lp.bottomMargin + getIconSize(activity)
        closeLp.rightMargin = lp.rightMargin
        closeLp.height = ResourcesUtils.getDimension(activity, R.dimen.b).toInt()
        closeLp.width = ResourcesUtils.getDimension(activity, R.dimen.b).toInt()
        getDecorGroup(activity).addView(close, closeLp)

        // Stored before clamping and before the listener is added, so that onLayoutChanged can
        // find the pair.
        floatingViews[activity] = Pair(icon, close)
        attachTouchListener(activity, icon, close)
        // restoreSaved true applies the saved edge, or snaps to the nearer side if no edge has
        // been saved.
        clampWhenLaidOut(activity, icon, close, true)
        // Guards against adding a second layout listener for the same activity.
        if (!layoutListeners.containsKey(activity)) {
            val listener =
                View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    onLayoutChanged(activity, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                }
            layoutListeners[activity] = listener
            getDecorGroup(activity).addOnLayoutChangeListener(listener)
        }
    }

    /**
     * If the parent has no size yet, clamping waits for the first global layout with a non-zero
     * size; the listener then removes itself.
     */
    private fun clampWhenLaidOut(
        activity: Activity,
        view: View,
        close: View,
        restoreSaved: Boolean,
    ) {
        val parent = view.parent as? ViewGroup ?: return
        if (parent.width > 0 && parent.height > 0) {
            clampPosition(activity, view, close, restoreSaved)
        } else {
            parent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (parent.width > 0 && parent.height > 0) {
                        parent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        clampPosition(activity, view, close, restoreSaved)
                    }
                }
            })
        }
    }

    private fun clampPosition(
        activity: Activity,
        view: View,
        close: View,
        restoreSaved: Boolean,
    ) {
        // Keeps the right margin in [margin, maxRight] and the bottom margin in [minBottom,
        // maxBottom], then moves the close button to match. For example, a parent 1080 wide, an
        // icon 150 wide and a margin of 20 give a maxRight of 910.
        val parent = view.parent as? ViewGroup ?: return
        val parentWidth = parent.width
        val parentHeight = parent.height
        if (parentWidth <= 0 || parentHeight <= 0) {
            return
        }

        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val margin = ResourcesUtils.getDimension(activity, R.dimen.k).toInt()
        val minBottom = ResourcesUtils.getDimension(activity, R.dimen.s).toInt()
        // coerceAtLeast keeps each upper bound at or above its lower bound on small parents,
        // because coerceIn throws when max is less than min.
        val maxBottom = (parentHeight - ResourcesUtils.getDimension(activity, R.dimen.n).toInt())
            .coerceAtLeast(minBottom)
        val viewWidth = getViewWidth(view).coerceAtLeast(1)
        val maxRight = (parentWidth - viewWidth - margin).coerceAtLeast(margin)

        if (restoreSaved) {
            // A flag of 1 puts the right margin at its minimum, so the icon sits at the right
            // edge. A flag of 0 puts it at maxRight, so the icon sits at the left edge.
            when (FloatIconConfig.getEdgeFlag()) {
                1 -> {
                    lp.rightMargin = margin
                }

                0 -> {
                    lp.rightMargin = maxRight
                }

                else -> {
                    // With no saved flag, the icon snaps by its center and the result is saved, so
                    // later calls take the fixed branches. For example, a parent of 1080, a width
                    // of 150 and a right margin of 100 give centerX = 905. That is not below 540,
                    // so the margin becomes the minimum.
                    val currentRight = lp.rightMargin.coerceIn(margin, maxRight)
                    val centerX = parentWidth - currentRight - viewWidth + viewWidth / 2
                    val edgeRight = centerX < parentWidth / 2
                    lp.rightMargin = if (edgeRight) maxRight else margin
                    FloatIconConfig.setEdgeFlag(edgeRight)
                    FloatIconConfig.setPosX(lp.rightMargin)
                }
            }
        } else {
            // During a drag the position is only clamped, never snapped.
            lp.rightMargin = lp.rightMargin.coerceIn(margin, maxRight)
        }

        lp.bottomMargin = lp.bottomMargin.coerceIn(minBottom, maxBottom)
        view.layoutParams = lp

        val closeLp = close.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        closeLp.rightMargin = lp.rightMargin
        closeLp.bottomMargin = lp.bottomMargin + getIconSize(activity)
        close.layoutParams = closeLp
    }

    private fun findFloatingIcon(activity: Activity): View? {
        return activity.findViewById(R.id.t)
    }

    /**
     * Falls back to the layout width before the first layout, and to 0 if neither is known;
     * clampPosition raises 0 to 1.
     */
    private fun getViewWidth(view: View): Int {
        val measuredWidth = view.width
        if (measuredWidth > 0) {
            return measuredWidth
        }
        val lp = view.layoutParams
        if (lp != null && lp.width > 0) {
            return lp.width
        }
        return 0
    }

    private fun onIconClicked(activity: Activity, v: View) {
        RouterConstants.openRoute(activity, FloatingFeedbackManager.getSkipUrl())
    }

    private fun onCloseClicked(view: View) {
        // Hides the icon on all activities, not only this one.
        FloatingFeedbackManager.dismiss()
    }

    // Re-clamps the icon whenever the decor view changes size
    private fun onLayoutChanged(
        activity: Activity,
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val width = right - left
        val height = bottom - top
        val oldWidth = oldRight - oldLeft
        val oldHeight = oldBottom - oldTop
        // Moves without a size change are ignored. A size change re-clamps with restoreSaved so
        // that the saved edge is applied again.
        if (width != oldWidth || height != oldHeight) {
            val pair = floatingViews[activity] ?: return
            clampPosition(activity, pair.first, pair.second, restoreSaved = true)
        }
    }

    private fun attachTouchListener(
        activity: Activity,
        view: View,
        close: View,
    ) {
        // Drag state captured by the listener lambda, one set per icon.
        var totalDx = 0f
        var totalDy = 0f
        var lastX = 0f
        var lastY = 0f
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    totalDx = 0f
                    totalDy = 0f
                    lastX = event.rawX
                    lastY = event.rawY
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Raw screen coordinates keep the icon's own movement out of the deltas.
                    // Because the icon is anchored bottom-right, moving the finger right or down
                    // decreases the margins.
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    totalDx += dx
                    totalDy += dy
                    val lp = v.layoutParams as? ViewGroup.MarginLayoutParams ?: return@setOnTouchListener false
                    lp.rightMargin -= dx.toInt()
                    lp.bottomMargin -= dy.toInt()
                    v.layoutParams = lp
                    clampPosition(activity, view, close, false)
                    lastX = event.rawX
                    lastY = event.rawY
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Movement under 10 px on both axes counts as a tap and is forwarded as a
                    // click, and the event is then left unconsumed.
                    if (Math.abs(totalDx) < 10f && Math.abs(totalDy) < 10f) {
                        v.performClick()
                        return@setOnTouchListener false
                    }
                    val parentView = view.parent as? ViewGroup
                    val screenWidth = parentView?.width ?: AndroidPlatformUtil.getScreenShortSide(activity)
                    val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return@setOnTouchListener true
                    val margin = ResourcesUtils.getDimension(activity, R.dimen.k).toInt()
                    val viewWidth = getViewWidth(view)
                    val maxRight = (screenWidth - viewWidth - margin).coerceAtLeast(margin)
                    // Snap on release. With a width of 1080, an icon of 150, a right margin of 800
                    // and a margin of 20, centerX = 205. That is below 540, so the right margin
                    // becomes 910 and the icon goes to the left edge.
                    val centerX = screenWidth - lp.rightMargin - viewWidth + viewWidth / 2
                    val edgeRight = centerX < screenWidth / 2
                    lp.rightMargin = if (edgeRight) maxRight else margin
                    view.layoutParams = lp
                    clampPosition(activity, view, close, false)
                    // Saved after clamping so that the stored margins are within bounds.
                    savePosition(lp.bottomMargin, lp.rightMargin, edgeRight)
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    private fun savePosition(posY: Int, posX: Int, edgeRight: Boolean) {
        FloatIconConfig.setPosY(posY)
        FloatIconConfig.setPosX(posX)
        FloatIconConfig.setEdgeFlag(edgeRight)
    }

    private fun getDecorGroup(activity: Activity): ViewGroup {
        // Attaching to the window's decor view keeps the icon above the activity's content.
        return activity.window.decorView as ViewGroup
    }

    private fun getIconSize(activity: Activity): Int {
        return ResourcesUtils.getDimension(activity, R.dimen.g).toInt()
    }

    companion object {

        /**
         * A single shared instance created on first use; FloatingFeedbackManager makes every add
         * and removal through it.
         */
        val instance: FloatingViewManager by lazy { FloatingViewManager() }
    }
}
