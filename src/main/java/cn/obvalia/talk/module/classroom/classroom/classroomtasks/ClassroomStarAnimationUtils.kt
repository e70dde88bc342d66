package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.animation.Animation
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.cydevex.util.image.Util
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView
import cn.obvalia.talk.module.classroom.classroom.widgets.ClassroomStarView
import cn.obvalia.talk.module.classroom.utils.AnimationUtil

/**
 * Utility object for handling star reward animations in the classroom
 */
object ClassroomStarAnimationUtils {
    
    /**
     * Create a star ImageView for animation
     */
    private fun createStarView(context: Context): ImageView {
        val imageView = ImageView(context)
        imageView.setImageDrawable(Util.getDrawable(context, R.mipmap.icon_reward_star_big))
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        imageView.layoutParams = params
        return imageView
    }
    
    /**
     * Animate star to current user's star view
     */
    private fun startGloriaStarAnimationToStarView(
        context: Context,
        starContainerRlv: ViewGroup,
        rootView: ViewGroup?,
        userView: ClassRoomUserView,
        starView: ClassroomStarView,
        starCount: Int
    ) {
        // Throws if the star view has no next point; the point is offset by the container's
        // position to land in root coordinates.
        val target = starView.getNextStarPoint()
        val x = starContainerRlv.left + target!!.x
        val y = starContainerRlv.top + target.y
        val targetPoint = Point(x, y)
        
        val imageView = createStarView(context)
        // With a null root the star is never attached, but the animation and its end callback are
        // still started.
        rootView?.addView(imageView)
        
        AnimationUtil.animateStarsToPoint(context, targetPoint, imageView, object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            
            override fun onAnimationEnd(animation: Animation?) {
                // Hidden, then detached from the root once the current frame has been drawn.
                imageView.visibility = View.GONE
                rootView?.post { rootView.removeView(imageView) }
                // The count is applied only when the flying star arrives, so the displayed total
                // lags until the animation ends.
                starView.setStars(starCount)
                starView.playStarAnimation()
                userView.setStarCount(starCount)
            }
            
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }
    
    /**
     * Animate star to user view for other users
     */
    private fun startGloriaStarAnimationToUserView(
        context: Context,
        userView: ClassRoomUserView,
        rootView: ViewGroup?,
        starCount: Int,
        targetPoint: Point
    ) {
        val imageView = createStarView(context)
        rootView?.addView(imageView)
        
        AnimationUtil.animateStarsToPoint(context, targetPoint, imageView, object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            
            override fun onAnimationEnd(animation: Animation?) {
                imageView.visibility = View.GONE
                rootView?.post { rootView.removeView(imageView) }
                userView.setStarCount(starCount)
                userView.playStarAnimation()
            }
            
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }
    
    /**
     * Play star animation for the given user and update stars
     * @param context Context
     * @param userView User view to update
     * @param baStars Star view of the current user
     * @param starContent Container of star view
     * @param rootView View group that holds the animated star
     * @param point Target point for animation (for other users)
     * @param starCount Total star count
     * @param animated Whether to animate or set directly
     */
    fun updateStars(
        context: Context,
        userView: ClassRoomUserView,
        baStars: ClassroomStarView,
        starContent: ViewGroup,
        rootView: ViewGroup?,
        point: Point,
        starCount: Int,
        animated: Boolean
    ) {
        // Counts only ever increase: an equal or lower starCount is ignored for every user.
        if (userView.user.getId() == AppInstances.getAccount().getUserId()) {
            // current user
            if (starCount > userView.getStarCount()) {
                if (animated) {
                    // current user with animation
                    startGloriaStarAnimationToStarView(context, starContent, rootView, userView, baStars, starCount)
                } else {
                    // current user direct update
                    baStars.setStars(starCount)
                    userView.setStarCount(starCount)
                }
            }
        } else {
            // other users
            if (userView.getStarCount() >= starCount) {
                return
            }
            
            if (animated) {
                // other users with animation
                startGloriaStarAnimationToUserView(context, userView, rootView, starCount, point)
            } else {
                // other users direct update
                userView.setStarCount(starCount)
            }
        }
    }
}
