/*
 * Plays the star reward effects in the classroom. updateStars acts only when a user's star count
 * rises. For the current account, a star flies to the next slot of the star bar; for any other
 * user, it flies to a given point. Without resetToOriginal, the count is set with no animation.
 * Each flight adds a temporary star image to the animation layer, waits for its layout, plays six
 * loaded steps one after another, then plays a zoom combined with an 800 ms move to the target.
 * When the flight ends, the image is removed and the counts are updated. Two further helpers chain
 * animations on any view: scaleAnimationStar plays three steps once, and startPromptAnimation
 * repeats a two-step pair.
 */
package com.rendavel.classroom.old.classroomtasks

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.rendavel.classroom.R
import com.rendavel.classroom.old.widgets.ClassRoomUserView
import com.rendavel.classroom.old.widgets.ClassroomStarView
import com.obvalia.account.AccountImpl
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil

/**
 *  物件对象的动画效果
 */
object ClassroomStarAnimationUtils {

    /**
     * Each star is a new view centred in its RelativeLayout parent; that centre is the starting
     * position the flight offsets are measured from.
     */
    private fun createStarView(context: Context): ImageView {
        val imageView = ImageView(context)
        val drawable = BitmapUtil.loadDrawable(context, R.mipmap.e)
        imageView.setImageDrawable(drawable)

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        imageView.layoutParams = params
        return imageView
    }

    private fun startGloriaStarAnimationToStarView(
        context: Context,
        starContent: ViewGroup,
        animationLayer: ViewGroup?,
        userView: ClassRoomUserView,
        starView: ClassroomStarView,
        starCount: Int
    ) {
        // nextStarPoint is relative to starContent, so starContent's left/top convert it into
        // starContent's parent coordinates. The !! makes a null point throw.
        val p = starView.nextStarPoint
        val point = Point(starContent.left + p!!.x, starContent.top + p.y)
        val starImage = createStarView(context)
        animationLayer?.addView(starImage)
        transactionAnimationStar(context, point, starImage, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // The star is hidden, then removed from the layer once the current frame is drawn.
            override fun onAnimationEnd(animation: Animation) {
                starImage.visibility = View.GONE
                animationLayer?.post { animationLayer.removeView(starImage) }
                // The star bar is updated only after the flight lands, and the user view's count
                // is updated after that.
                starView.setStars(starCount)
                starView.refresh()
                userView.setStarCount(starCount)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    private fun startGloriaStarAnimationToUserView(
        context: Context,
        userView: ClassRoomUserView,
        animationLayer: ViewGroup?,
        starCount: Int,
        point: Point
    ) {
        val starImage = createStarView(context)
        animationLayer?.addView(starImage)
        transactionAnimationStar(context, point, starImage, object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {

            }

            // After landing, only the user view's own count and star display change; no star bar
            // is involved.
            override fun onAnimationEnd(animation: Animation) {
                starImage.visibility = View.GONE
                animationLayer?.post { animationLayer.removeView(starImage) }
                userView.setStarCount(starCount)
                userView.refreshStarView()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })
    }

    private fun transactionAnimationStar(
        context: Context,
        point: Point,
        starImage: ImageView,
        listener: Animation.AnimationListener?
    ) {
        // Offsets need the star's measured size and position, so the whole sequence waits for a
        // layout pass in which the width is non-zero.
        starImage.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 星星视图完成布局后才能计算位移
                if (starImage.width != 0) {
                    // The listener is removed so the sequence starts only once.
                    // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older releases
                    // use the deprecated name.
                    if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                        starImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        starImage.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }

                    // These six steps play in this order before the flight, each started from the
                    // previous one's end callback.
                    val list = ArrayList<Animation>()
                    list.add(AnimationUtils.loadAnimation(context, R.anim.a))
                    list.add(AnimationUtils.loadAnimation(context, R.anim.c))
                    list.add(AnimationUtils.loadAnimation(context, R.anim.d))
                    list.add(AnimationUtils.loadAnimation(context, R.anim.e))
                    list.add(AnimationUtils.loadAnimation(context, R.anim.f))
                    list.add(AnimationUtils.loadAnimation(context, R.anim.g))
                    val zoomAnimation = AnimationUtils.loadAnimation(context, R.anim.h)
                    // Aims the star's centre at the target. Example: target (500,300) with a 40x40
                    // star at left 300, top 200 gives endX 480 and a move of 180, and endY 280 and
                    // a move of 80.
                    val endX = point.x - starImage.width / 2
                    val endY = point.y - starImage.height / 2
                    val offsetEndX = endX - starImage.left
                    val offsetEndY = endY - starImage.top
                    val translationAnimation = TranslateAnimation(
                        0f, offsetEndX.toFloat(),
                        0f, offsetEndY.toFloat()
                    )
                    translationAnimation.duration = 800

                    // false lets the zoom and the move each keep their own interpolator, while
                    // running together.
                    val animationSet = AnimationSet(false)
                    animationSet.addAnimation(zoomAnimation)
                    animationSet.addAnimation(translationAnimation)
                    // Only the final set reports to the caller's listener, so its end callback
                    // fires once, when the star arrives.
                    animationSet.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            listener?.onAnimationStart(animation)
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            listener?.onAnimationEnd(animation)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                            listener?.onAnimationRepeat(animation)
                        }

                    })

                    val nextAnimationListener = object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}

                        override fun onAnimationEnd(animation: Animation?) {
                            // Each step is found by its position in the list, and the next one is
                            // started; after the sixth, the combined zoom and move set runs.
                            val index = list.indexOf(animation)
                            if (index + 1 < list.size) {
                                list[index + 1].setAnimationListener(this)
                                starImage.startAnimation(list[index + 1])
                            } else {
                                starImage.startAnimation(animationSet)
                            }
                        }

                        override fun onAnimationRepeat(p0: Animation?) {
                        }
                    }

                    list[0].setAnimationListener(nextAnimationListener)
                    starImage.startAnimation(list[0])
                }
            }
        })
    }

    /**
     * 播放动画，相应处理
     */
    fun updateStars(
        context: Context,
        userView: ClassRoomUserView,
        baStars: ClassroomStarView,
        starContent: ViewGroup,
        animationLayer: ViewGroup?,
        point: Point,
        starCount: Int,
        resetToOriginal: Boolean
    ) {
        // Only increases are animated or applied; an equal or lower count is ignored on both
        // branches.
        if (userView.user.id == AccountImpl.getImpl().accountIdNumber) {
            if (starCount > userView.starCount) {
                // resetToOriginal false updates the count directly with no flying star.
                if (resetToOriginal) {
                    startGloriaStarAnimationToStarView(
                        context,
                        starContent,
                        animationLayer,
                        userView,
                        baStars,
                        starCount
                    )
                } else {
                    baStars.setStars(starCount)
                    userView.setStarCount(starCount)
                }
            }
        } else {
            if (userView.starCount < starCount) {
                if (resetToOriginal) {
                    // For another user, the star flies to the caller-supplied point instead of the
                    // star bar.
                    startGloriaStarAnimationToUserView(context, userView, animationLayer, starCount, point)
                } else {
                    userView.setStarCount(starCount)
                }
            }
        }

    }

    /**
     * Plays the three loaded steps i, j, b on the view once, each step started from the previous
     * one's end callback.
     */
    fun scaleAnimationStar(context: Context?, view: View) {
        val list = ArrayList<Animation>()
        list.add(AnimationUtils.loadAnimation(context, R.anim.i))
        list.add(AnimationUtils.loadAnimation(context, R.anim.j))
        list.add(AnimationUtils.loadAnimation(context, R.anim.b))

        val listener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                val index = list.indexOf(animation)
                // After the last step, nothing more is started, so the view stays wherever that
                // step leaves it.
                if (index + 1 < list.size) {
                    list[index + 1].setAnimationListener(this)
                    view.startAnimation(list[index + 1])
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        }

        list[0].setAnimationListener(listener)
        view.startAnimation(list[0])
    }

    /**
     * A null context or view means no animation.
     */
    fun startPromptAnimation(context: Context?, view: View?, playTimes: Int) {
        if (context == null || view == null) {
            return
        }
        val list = ArrayList<Animation>()
        list.add(AnimationUtils.loadAnimation(context, R.anim.k))
        list.add(AnimationUtils.loadAnimation(context, R.anim.l))

        val listener = object : Animation.AnimationListener {
            // times counts completed rounds starting from 1, so a playTimes of 1 or less plays k
            // then l only once.
            private var times = 1

            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                var index = list.indexOf(animation) + 1
                if (index >= list.size) {
                    // A new round restarts at the first step only while rounds remain; otherwise
                    // the index stays past the end and the chain stops below.
                    if (times < playTimes) {
                        times++
                        index = 0
                    }
                }
                // Stops after the last step of the final round, e.g. playTimes 2 plays k, l, k, l.
                if (index >= list.size) {
                    return
                }

                list[index].setAnimationListener(this)
                view.startAnimation(list[index])
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        }
        list[0].setAnimationListener(listener)
        view.startAnimation(list[0])
    }
}
