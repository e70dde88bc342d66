/*
 * Shows a full-screen overlay that fans up to four item views out around a bitmap copy of a tapped
 * view, then animates them back and removes itself. The companion show() finds or inflates the
 * menu in the activity's decor view, fetches item data, and on the first non-empty result adds the
 * menu and calls showMenu. showMenu stacks the items at the anchor's center and picks one angle
 * per item. After 50 ms it reveals the content and runs animateExpand. angles, radius and
 * readyToCollapse are shared by expand and collapse.
 */
package com.obvalia.learning.chart.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import cn.cydevex.ResourcesUtils
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.learning.chart.R
import com.obvalia.learning.chart.model.LearnAboutInfo
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import me.jessyan.autosize.utils.AutoSizeUtils
import kotlin.math.cos
import kotlin.math.sin

class CircleMenu : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Its global visible rect decides which down-touches count as outside; it becomes visible only
     * in showMenu's delayed block.
     */
    private lateinit var constraintContentCircleMenu: View
    private lateinit var ivCenter: ImageView
    /**
     * Sets the radius and the items' starting point; falls back to parentView when the lookup
     * finds nothing.
     */
    private var anchorView: View? = null

    /**
     * These four lists are parallel: index i in each refers to the same item slot, in the order
     * onFinishInflate adds them, and angles[i] drives that slot.
     */
    private val iconViews = arrayListOf<ImageView>()
    private val arrowViews = arrayListOf<ImageView>()
    private val labelViews = arrayListOf<TextView>()
    private val itemLayouts = arrayListOf<ConstraintLayout>()

    /**
     * One angle in degrees per shown item, with y growing downward on screen, so 240 points
     * up-left and -60 up-right; its size is the number of items shown.
     */
    private val angles = arrayListOf<Int>()

    /**
     * Set only 500 ms after an expansion starts; a dismiss before then skips the collapse
     * animation but still removes the menu.
     */
    private var readyToCollapse: Boolean = false

    /**
     * Travel distance in pixels, recomputed in showMenu before each expansion.
     */
    private var radius = 100

    /**
     * Moves each item by the opposite of the expansion offset from where it now is; for angle 0
     * and radius 190 an item moves 190 px left.
     */
    private fun animateCollapse() {
        if (readyToCollapse) {
            for (i in 0 until angles.size) {
                val pos = PointF()
                val angle: Int = angles[i]
                Log.d("CircleMenu", "angle=${angle}")

                pos.x =
                    -cos(Math.toRadians(angle.toDouble())).toFloat() * radius + itemLayouts[i].x
                pos.y =
                    -sin(Math.toRadians(angle.toDouble())).toFloat() * radius + itemLayouts[i].y

                Log.d("CircleMenu", "$pos")

                val animationTranslateX = ObjectAnimator.ofFloat(
                    itemLayouts[i],
                    "translationX",
                    itemLayouts[i].x,
                    pos.x
                )
                val animationTranslateY = ObjectAnimator.ofFloat(
                    itemLayouts[i],
                    "translationY",
                    itemLayouts[i].y,
                    pos.y
                )

                val animSet = AnimatorSet()
                animSet.setDuration(500)
                animSet.play(animationTranslateX).with(animationTranslateY)
                animSet.start()
            }
        }
        // Cleared even when no animation ran, so a second dismiss does not move the items again.
        readyToCollapse = false;

    }

    /**
     * The !! on each lookup makes inflation fail at once if any id is missing; every list ends
     * with exactly four entries.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        constraintContentCircleMenu = findViewById<View>(R.id.b)!!

        iconViews.add(findViewById<ImageView>(R.id.O)!!)
        iconViews.add(findViewById<ImageView>(R.id.Q)!!)
        iconViews.add(findViewById<ImageView>(R.id.W)!!)
        iconViews.add(findViewById<ImageView>(R.id.U)!!)

        arrowViews.add(findViewById<ImageView>(R.id.P)!!)
        arrowViews.add(findViewById<ImageView>(R.id.R)!!)
        arrowViews.add(findViewById<ImageView>(R.id.X)!!)
        arrowViews.add(findViewById<ImageView>(R.id.V)!!)

        labelViews.add(findViewById<TextView>(R.id.q0)!!)
        labelViews.add(findViewById<TextView>(R.id.r0)!!)
        labelViews.add(findViewById<TextView>(R.id.y0)!!)
        labelViews.add(findViewById<TextView>(R.id.x0)!!)


        itemLayouts.add(findViewById<ConstraintLayout>(R.id.e0)!!)
        itemLayouts.add(findViewById<ConstraintLayout>(R.id.f0)!!)
        itemLayouts.add(findViewById<ConstraintLayout>(R.id.h0)!!)
        itemLayouts.add(findViewById<ConstraintLayout>(R.id.g0)!!)

        ivCenter = findViewById<ImageView>(R.id.K)!!
    }

    private fun onContentClick(view: View) {
        dismiss()
    }

    /**
     * Status 0 shows the item's lock toast instead of opening its route; the click event is logged
     * and the menu dismissed in both cases.
     */
    private fun onItemClick(
        learnAboutInfoList: List<LearnAboutInfo>,
        position: Int,
        activity: FragmentActivity,
        view: View
    ) {
        if (learnAboutInfoList[position].status == 0) {
            RendavelToastUtils.showShortToast("${learnAboutInfoList[position].locktoast}")
        } else {
            RouterConstants.openRoute(activity, learnAboutInfoList[position].route, Param())
        }
        UMAnalyticsHelper.onEvent(
            activity,
            "LessonPath",
            learnAboutInfoList[position].clickevent
        )
        dismiss()
    }

    /**
     * Does nothing for a null list. Otherwise the center image copies parentView and is placed at
     * its screen position so it covers it. The items are stacked at the anchor's center before the
     * posted expansion runs.
     */
    fun showMenu(
        activity: FragmentActivity,
        learnAboutInfoList: List<LearnAboutInfo>?,
        parentView: View
    ) {
        if (learnAboutInfoList != null) {
            ivCenter.setImageBitmap(snapshotView(parentView))
            anchorView = parentView.findViewById(R.id.z)
            if (anchorView == null) {
                anchorView = parentView
            }
            // Angles (in degrees) at which the items fan out around the center view
            angles.clear()
            // Lists longer than four use only their first four entries; a list of one leaves
            // angles empty, so the content appears with no items.
            if (learnAboutInfoList.size >= 4) {
                angles.add(180)
                angles.add(240)
                angles.add(-60)
                angles.add(0)
            } else if (learnAboutInfoList.size == 3) {
                angles.add(225)
                angles.add(270)
                angles.add(315)
            } else if (learnAboutInfoList.size == 2) {
                angles.add(242)
                angles.add(298)
            }

            for (i in 0 until angles.size) {
                // The arrow turns 90 degrees past the item's angle, e.g. 180 gives 270.
                arrowViews[i].rotation = angles[i].toFloat() + 90
            }

            val location = intArrayOf(0, 0)
            parentView.getLocationOnScreen(location)

            // Below Android M, devices with a cutout report an offset by the status bar height
            ivCenter.translationX = location[0].toFloat() - if (AndroidPlatformUtil.isSdkAtLeast(
                    Build.VERSION_CODES.M
                )
            ) 0 else if (DeviceUtils.hasCutoutOnLegacy(context)) AndroidPlatformUtil.getStatusBarHeight(
                context
            ) else 0
            ivCenter.translationY = location[1].toFloat()

            // E.g. an anchor 200 px wide, with 30 dp at 3 px per dp, gives 100 + 90 = 190 px.
            radius = (anchorView!!.width / 2 + AutoSizeUtils.dp2px(context, 30f))

            // The posted block runs after the rest of showMenu, so animateExpand reads the
            // starting translations set in the loop below.
            ivCenter.postDelayed({
                constraintContentCircleMenu.visibility = View.VISIBLE
                animateExpand()
            }, 50)

            // Slots without an angle are GONE, so leftover items from a longer list stay hidden.
            for (i in 0 until itemLayouts.size) {
                if (i < angles.size) {
                    itemLayouts[i].visibility = View.VISIBLE
                } else {
                    itemLayouts[i].visibility = View.GONE
                }
            }

            val itemViewLoc = intArrayOf(0, 0)
            anchorView?.getLocationOnScreen(itemViewLoc)
            for (i in 0 until angles.size) {
                Log.d("CircleMenu", "===learnAboutInfoList[i].icon=${learnAboutInfoList[i].icon}")
                ImageLoadUtil.getImageLoader()
                    .displayImage(learnAboutInfoList[i].icon, iconViews[i])
                itemLayouts[i].setOnClickListener { view ->
                    onItemClick(
                        learnAboutInfoList,
                        i,
                        activity,
                        view
                    )
                }

                // Status 2 gets one label color, any other status the second.
                if (learnAboutInfoList[i].status == 2) {
                    labelViews[i].setTextColor(ResourcesUtils.getColor2(context, R.color.b))
                } else {
                    labelViews[i].setTextColor(ResourcesUtils.getColor2(context, R.color.c))
                }

                labelViews[i].text = learnAboutInfoList[i].title

                // Centers a 70 dp item on the anchor: anchor left 300 px, width 200 px and 70 dp =
                // 210 px give 300 + 100 - 105 = 295. The same legacy cutout offset as the center
                // image is then subtracted; the halves are integer divisions.
                itemLayouts[i].translationX =
                    itemViewLoc[0].toFloat() + (anchorView!!.width / 2 - AutoSizeUtils.dp2px(
                        context,
                        70f
                    ) / 2) - if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.M)) 0 else if (DeviceUtils.hasCutoutOnLegacy(
                        context
                    )
                    ) AndroidPlatformUtil.getStatusBarHeight(context) else 0
                itemLayouts[i].translationY =
                    itemViewLoc[1].toFloat() + (anchorView!!.height / 2 - AutoSizeUtils.dp2px(
                        context,
                        70f
                    ) / 2)
            }

            // Taps on the content outside any item dismiss the menu; item layouts have their own
            // listeners.
            constraintContentCircleMenu.setOnClickListener { view -> onContentClick(view) }
        }
    }

    /**
     * Target is the current position plus (radius·cos, radius·sin); with angle 240 and radius 190,
     * an item moves about 95 px left and 165 px up.
     */
    private fun animateExpand() {
        for (i in 0 until angles.size) {
            val pos = PointF()

            val angle: Int = angles[i]
            Log.d("CircleMenu", "angle=${angle}")

            pos.x = cos(Math.toRadians(angle.toDouble())).toFloat() * radius + itemLayouts[i].x
            pos.y = sin(Math.toRadians(angle.toDouble())).toFloat() * radius + itemLayouts[i].y

            Log.d("CircleMenu", "$pos")

            val animationTranslateX = ObjectAnimator.ofFloat(
                itemLayouts[i],
                "translationX",
                itemLayouts[i].x,
                pos.x
            )
            val animationTranslateY = ObjectAnimator.ofFloat(
                itemLayouts[i],
                "translationY",
                itemLayouts[i].y,
                pos.y
            )

            val animSet = AnimatorSet()
            animSet.setDuration(500)
            animSet.play(animationTranslateX).with(animationTranslateY)
            animSet.start()
        }

        // The delay matches the 500 ms animation, so collapse runs only after the expansion has
        // had its full duration.
        ivCenter.postDelayed({
            readyToCollapse = true;
        }, 500)
    }

    /**
     * Returns an empty LiveData at once; it gets a value only when the request succeeds with a
     * non-empty list. No lifecycle owner is set on this request.
     */
    fun fetchLearnInfo(
        kid: Long, secId: Long, lessonId: Long
    ): MutableLiveData<List<LearnAboutInfo>> {
        val liveData = MutableLiveData<List<LearnAboutInfo>>()
        HttpTaskBuilder("/kidapi/kidlearnroadmap/lesson/learninfo/get")
            .putParam("kid", kid)
            .putParam("lessonid", lessonId)
            .putParam("secid", secId)
            .setListener { task ->
                handleLearnAboutResult(liveData, task)
            }
            .build()
        return liveData
    }

    /**
     * A failed request shows its error in a long toast and posts nothing, so observers never see
     * an empty or failed result.
     */
    private fun handleLearnAboutResult(
        liveData: MutableLiveData<List<LearnAboutInfo>>, task: HttpTask
    ) {
        val result = task.result
        if (result.success) {
            val list = LearnAboutInfo.parse(result.data)
            if (list.isNotEmpty()) {
                liveData.value = list
            }
        } else {
            RendavelToastUtils.showLongToast(result.errorMessage)
        }
    }

    /**
     * Removal waits 500 ms to match the collapse animation; the parent check lets a repeated
     * dismiss run once the view is already removed.
     */
    fun dismiss() {
        animateCollapse()
        ivCenter.postDelayed({
            val parentView = parent
            if (parentView is ViewGroup) {
                parentView.removeView(this)
            }
        }, 500)
    }

    /**
     * Compares raw screen coordinates with the content's global visible rect; a down-touch outside
     * it dismisses. Returning true for every event keeps touches from reaching views under the
     * overlay.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val rect = Rect()
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                constraintContentCircleMenu.getGlobalVisibleRect(rect)
                if (!rect.contains(x, y)) {
                    dismiss()
                }
            }
        }
        return true
    }

    /**
     * Changes the text view's color for the capture and copies the drawing cache into a new bitmap
     * so the copy outlives the cache. It then sets a second color. Returns null when no cache
     * could be built.
     */
    private fun snapshotView(targetView: View): Bitmap? {
        var stepNameTextView = targetView.findViewById<TextView>(R.id.s0)
        if(stepNameTextView != null) {
            stepNameTextView.setTextColor(ResourcesUtils.getColor2(context, R.color.e))
        }
        targetView.isDrawingCacheEnabled = true
        targetView.buildDrawingCache(true)
        val drawingCache: Bitmap? = targetView.drawingCache
        var bitmap: Bitmap? = null
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache)
            targetView.isDrawingCacheEnabled = false
        }
        stepNameTextView = targetView.findViewById<TextView>(R.id.s0)
        stepNameTextView?.setTextColor(ResourcesUtils.getColor2(context, R.color.a))
        return bitmap
    }

    companion object {

        /**
         * Looks up an attached menu by id in the decor view and dismisses it; returns whether one
         * was found.
         */
        private fun dismissIfShowing(activity: Activity): Boolean {
            val circleMenu: CircleMenu? =
                (activity.window.decorView as FrameLayout).findViewById<View>(R.id.a) as? CircleMenu
            if (null != circleMenu) {
                circleMenu.dismiss()
                return true
            }
            return false
        }

        fun dismiss(activity: Activity): Boolean {
            return dismissIfShowing(activity)
        }

        /**
         * Reuses a menu already attached to the decor view, else inflates one without attaching
         * it. The observer adds and shows the menu only while none is attached, so a show during
         * an open menu fetches data but neither re-shows nor duplicates it.
         */
        fun show(
            activity: FragmentActivity,
            kid: Long,
            secId: Long,
            lessonId: Long,
            centerView: View
        ) {
            var inflate = LayoutInflater.from(activity)
            val rootView = activity.window.decorView as FrameLayout
            var menu: CircleMenu? = rootView.findViewById<View>(R.id.a) as? CircleMenu
            if (menu == null) {
                menu = inflate.inflate(R.layout.t, rootView, false) as CircleMenu
            }
            val liveData =
                menu.fetchLearnInfo(kid, secId, lessonId)
            liveData.observe(activity) {
                val tempMenu = rootView.findViewById<View>(R.id.a)
                if (tempMenu == null) {
                    rootView.addView(menu)
                    menu?.showMenu(activity, it, centerView)
                }
            }
        }

    }

}
