/*
 * Manages a floating ad button placed over a Fragment's root view or an Activity's root view.
 * createFloatingButton builds a tagged button unless there is no context or the activity asks to
 * hide it. attachFloatingView adds that button at the size and offset given by FloatingViewConfig,
 * and skips the add if the container already holds a view with the same tag. The tag is the only
 * key for finding and removing the button later, so callers must pass the same tag each time.
 * setViewLayoutParams makes the button draggable and snaps it into bounds when a drag ends.
 */
package cn.obvalia.common.advertise.helper

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cn.cydevex.ResourcesUtils
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import com.obvalia.talk.baseui.utils.ViewMoveUtil
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton
import com.obvalia.utils.AndroidPlatformUtil
import cn.cydevex.ui.UiUtil

object FloatingAdvertiseViewHelper {

    // 根据attachView的类型，找到本地需要挂载的容器
    private fun findContainer(attachView: Any): ViewGroup? {
        // A Fragment's view is null before its view is created, and a root that is not a ViewGroup
        // gives null too, so every caller quietly does nothing in those cases.
        return when (attachView) {
            is Fragment -> attachView.view as? ViewGroup
            is Activity -> UiUtil.getRootView(attachView)
            else -> null
        }
    }

    // 将浮标按钮挂载到本地容器上
    fun attachFloatingView(attach: Any, view: View, viewConfig: FloatingViewConfig) {
        val tag = view.tag
        val oldView = findFloatingButton(attach, tag)
        if (oldView != null) {
            // 已经挂载过该按钮了，不重复挂载
            return
        }

        val container = findContainer(attach) ?: return

        // A ConstraintLayout needs its own params so the constraints below can take effect; the
        // MATCH_PARENT sizes are only placeholders and are replaced right away.
        val layoutParams =
            if (container is androidx.constraintlayout.widget.ConstraintLayout) {
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            } else {
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        layoutParams.height = viewConfig.height
        layoutParams.width = viewConfig.width
        layoutParams.topMargin = viewConfig.maxX
        layoutParams.leftMargin = viewConfig.maxY
        // These constraints tie the view to the parent's top-left corner, so the margins act as an
        // offset from that corner.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.run {
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        container.addView(view, layoutParams)
    }

    fun createFloatingButton(context: Context?, tag: Any): CommonAdFloatingButton? {
        if (context == null) {
            return null
        }
        // Only Activity contexts are checked, so any other non-null context always gets a button.
        if (context is Activity && RendaVelBaseActivity.shouldHideFloatingButton(context)) {
            // 当前activity需要隐藏招财猫按钮
            return null
        }
        val button = CommonAdFloatingButton(context)
        button.tag = tag
        return button
    }

    // 按attach的类型，在对应的容器中查找当前floating button
    fun findFloatingButton(attach: Any, tag: Any): CommonAdFloatingButton? {
        // findViewWithTag searches the whole subtree, not only the direct children.
        return findContainer(attach)?.findViewWithTag(tag)
    }

    // 按attach&tag，在对应的容器中移除当前floating button
    fun removeFloatingView(attach: Any, tag: Any) {
        // removeView only removes a direct child, which is where attachFloatingView places the
        // button.
        findContainer(attach)?.removeView(findFloatingButton(attach, tag))
    }

    // 给招财猫动态设置边界以防超出屏幕或者拖到一半
    fun setViewLayoutParams(context: Context, view: View) {
        // Nothing happens while the button is dragged; bounds are applied only when the drag ends.
        ViewMoveUtil.Builder(view)
            .setMarginDirection("LeftTop")
            .setMarginChangeListener(object : ViewMoveUtil.OnMarginChangeListener {
                override fun onMarginChanged(left: Int, top: Int, right: Int, bottom: Int) {}

                override fun onMarginChangeEnded(leftMargin: Int, topMargin: Int, right: Int, bottom: Int) {
                    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams?
                    layoutParams?.apply {
                        // The top margin is clamped between dimen s and the screen's long side
                        // minus dimen n; a value inside that range keeps the margin the drag
                        // already set.
                        val minTop = ResourcesUtils.getDimension(context, R.dimen.s).toInt()
                        val maxTop = (AndroidPlatformUtil.getScreenLongSide(context)
                                - ResourcesUtils.getDimension(context, R.dimen.n).toInt())
                        if (topMargin > maxTop) {
                            this.topMargin = maxTop
                        } else if (topMargin < minTop) {
                            this.topMargin = minTop
                        }
                        val margin = ResourcesUtils.getDimension(context, R.dimen.k).toInt()
                        // The button snaps to the nearer side. For example, with a short side of
                        // 1080, a view width of 150 and margin 30, a left margin of 600 becomes
                        // 1080 - 150 - 30 = 900, and a left margin of 400 becomes 30.
                        if (leftMargin > AndroidPlatformUtil.getScreenShortSide(context) / 2) {
                            this.leftMargin = AndroidPlatformUtil.getScreenShortSide(context) -
                                    view.width - margin
                        } else {
                            this.leftMargin = margin
                        }
                        // Setting the layout params again makes the view lay out with the adjusted
                        // margins.
                        view.layoutParams = this
                    }
                }
            })
            .build()
    }
}
