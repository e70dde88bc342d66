/*
 * Draws a three-step track of preview, class and practice, each with a step icon, a cover image
 * and a Lottie view, joined by two lines. setStepNodes passes each list item to setStepView, which
 * records a state per step in previewStatus, classStatus or practiceStatus and fills that step's
 * views. Those states then choose the line backgrounds and decide whether the class box is
 * re-anchored with a ConstraintSet when preview or practice is absent. The child views are found
 * in onFinishInflate, which must run before setStepNodes. Nothing here resets the three state
 * fields, so they carry over between calls.
 */
package cn.obvalia.common.advertise.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import cn.obvalia.common.advertise.R
import cn.obvalia.common.advertise.model.FinishClassStatusItem

import com.airbnb.lottie.LottieAnimationView
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.ext.playLottieFromUrl

class FinishClassProgressView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.h, this)
    }

    private lateinit var imgStepOne: ImageView
    private lateinit var imgPreview: ImageView
    private lateinit var lottiePreview: LottieAnimationView
    private lateinit var viewLineOne: View

    private lateinit var imgStepTwo: ImageView
    private lateinit var imgClass: ImageView
    private lateinit var lottieClass: LottieAnimationView
    private lateinit var viewLineTwo: View

    private lateinit var imgStepThree: ImageView
    private lateinit var imgPractice: ImageView
    private lateinit var lottiePractice: LottieAnimationView

    // 各步骤状态：0 无数据，1 status 为 0，2 其他 status
    private var previewStatus = 0
    private var classStatus = 0
    private var practiceStatus = 0

    private lateinit var container: ConstraintLayout // e
    private lateinit var flPreview: FrameLayout // j
    private lateinit var flClass: FrameLayout // h
    private lateinit var flAnchor: FrameLayout // i

    override fun onFinishInflate() {
        super.onFinishInflate()
        container = findViewById<ConstraintLayout>(R.id.e)!!
        flPreview = findViewById<FrameLayout>(R.id.j)!!
        flClass = findViewById<FrameLayout>(R.id.h)!!
        flAnchor = findViewById<FrameLayout>(R.id.i)!!

        imgStepOne = findViewById<ImageView>(R.id.u)!!
        imgStepTwo = findViewById<ImageView>(R.id.w)!!
        imgStepThree = findViewById<ImageView>(R.id.v)!!

        lottiePreview = findViewById<LottieAnimationView>(R.id.J)!!
        lottieClass = findViewById<LottieAnimationView>(R.id.H)!!
        lottiePractice = findViewById<LottieAnimationView>(R.id.I)!!

        imgPreview = findViewById<ImageView>(R.id.p)!!
        imgClass = findViewById<ImageView>(R.id.k)!!
        imgPractice = findViewById<ImageView>(R.id.o)!!

        viewLineOne = findViewById<View>(R.id.i0)!!
        viewLineTwo = findViewById<View>(R.id.k0)!!
    }

    /**
     * A null or empty URL leaves the static drawable i in the Lottie view. Otherwise the view is
     * set to repeat without end and the URL is passed to playLottieFromUrl.
     */
    private fun loadLottie(view: LottieAnimationView, lottie: String?) {
        if (lottie.isNullOrEmpty()) {
            view.setImageResource(R.drawable.i)
        } else {
            view.repeatCount = ValueAnimator.INFINITE
            view.playLottieFromUrl(lottie)
        }
    }

    /**
     * Routes one item to its step by type: 1 is preview, 2 is class and 3 is practice. Other types
     * and null items change nothing. Status 0 gives state 1, step icon n and the static drawable h
     * in place of an animation. Any other status gives state 2, icon e and the item's Lottie. Both
     * branches load item.conver into the step's cover image, and a later item of the same type
     * overwrites an earlier one.
     */
    private fun setStepView(item: FinishClassStatusItem?) {
        if (item == null) {
            return
        }

        if (item.status == 0) {
            when (item.type) {
                1 -> {
                    previewStatus = 1
                    imgStepOne.setImageResource(R.drawable.n)

                    lottiePreview.setImageResource(R.drawable.h)
                    ImageLoadUtil.getImageLoader().displayImage(item.conver, imgPreview)
                }
                2 -> {
                    classStatus = 1
                    imgStepTwo.setImageResource(R.drawable.n)

                    lottieClass.setImageResource(R.drawable.h)
                    ImageLoadUtil.getImageLoader().displayImage(item.conver, imgClass)
                }
                3 -> {
                    practiceStatus = 1
                    imgStepThree.setImageResource(R.drawable.n)

                    lottiePractice.setImageResource(R.drawable.h)
                    ImageLoadUtil.getImageLoader().displayImage(item.conver, imgPractice)
                }
            }
        } else {
            when (item.type) {
                1 -> {
                    previewStatus = 2
                    imgStepOne.setImageResource(R.drawable.e)

                    ImageLoadUtil.getImageLoader().displayImage(item.conver, imgPreview)
                    loadLottie(lottiePreview, item.lottie)
                }
                2 -> {
                    classStatus = 2
                    imgStepTwo.setImageResource(R.drawable.e)

                    ImageLoadUtil.getImageLoader().displayImage(item.conver, imgClass)
                    loadLottie(lottieClass, item.lottie)
                }
                3 -> {
                    practiceStatus = 2
                    imgStepThree.setImageResource(R.drawable.e)

                    ImageLoadUtil.getImageLoader().displayImage(item.conver, imgPractice)
                    loadLottie(lottiePractice, item.lottie)
                }
            }
        }

    }

    /**
     * Every item is applied before the lines and layout are decided, because both read the states
     * the whole list leaves behind.
     */
    fun setStepNodes(list: ArrayList<FinishClassStatusItem>?) {
        if (!list.isNullOrEmpty()) {
            visibility = View.VISIBLE
            for (item in list) {
                setStepView(item)
            }

            // 线的处理
            if (classStatus == 2) {
                // A line gets background m only when the class step and its neighbour both have
                // state 2; for example, class 2, preview 1 and practice 2 give line one l and line
                // two m.
                if (previewStatus == 2) {
                    viewLineOne.setBackgroundResource(R.drawable.m)
                } else {
                    viewLineOne.setBackgroundResource(R.drawable.l)
                }

                if (practiceStatus == 2) {
                    viewLineTwo.setBackgroundResource(R.drawable.m)
                } else {
                    viewLineTwo.setBackgroundResource(R.drawable.l)
                }
            } else {
                // With the class step missing or at state 1, both lines get l whatever state the
                // neighbours have.
                viewLineOne.setBackgroundResource(R.drawable.l)
                viewLineTwo.setBackgroundResource(R.drawable.l)
            }

            // 动态修改样式
            val classParams = flClass.layoutParams
            // The cast requires flClass's parent to be a ConstraintLayout. Width and height are
            // saved first because ConstraintSet.clear below drops the size along with every other
            // constraint on flClass.
            val marginParams = classParams as ConstraintLayout.LayoutParams
            val width = marginParams.width
            val height = marginParams.height
            // With both neighbours missing, their views and both lines are hidden, and the class
            // box is pinned to the container's left, right and top so it stands alone.
            if (previewStatus == 0 && practiceStatus == 0) { // 预习、练习都没有
                imgPreview.visibility = View.GONE
                lottiePreview.visibility = View.GONE
                viewLineOne.visibility = View.GONE
                imgStepOne.visibility = View.GONE

                imgPractice.visibility = View.GONE
                lottiePractice.visibility = View.GONE
                viewLineTwo.visibility = View.GONE
                imgStepThree.visibility = View.GONE

                val set = ConstraintSet()
                set.clone(container)
                set.clear(flClass.id)
                set.constrainWidth(flClass.id, width)
                set.constrainHeight(flClass.id, height)
                set.setHorizontalWeight(flClass.id, 1.0f)
                set.connect(
                    flClass.id,
                    ConstraintSet.LEFT,
                    container.id,
                    ConstraintSet.LEFT
                )
                set.connect(
                    flClass.id,
                    ConstraintSet.RIGHT,
                    container.id,
                    ConstraintSet.RIGHT
                )
                set.connect(
                    flClass.id,
                    ConstraintSet.TOP,
                    container.id,
                    ConstraintSet.TOP
                )

                set.applyTo(container)
                // Returning here keeps the practiceStatus == 0 block below, which would also
                // match, from re-anchoring flClass to the hidden flPreview.
                return

            } else if (previewStatus == 0) { // 没有预习
                // With only preview missing, flClass runs from the container's left edge to the
                // left edge of the view with id R.id.i, the same id flAnchor was found by.
                imgPreview.visibility = View.GONE
                lottiePreview.visibility = View.GONE
                viewLineOne.visibility = View.GONE
                imgStepOne.visibility = View.GONE

                val set = ConstraintSet()
                set.clone(container)
                set.clear(flClass.id)
                set.constrainWidth(flClass.id, width)
                set.constrainHeight(flClass.id, height)
                set.setHorizontalWeight(flClass.id, 1.0f)
                set.connect(
                    flClass.id,
                    ConstraintSet.LEFT,
                    container.id,
                    ConstraintSet.LEFT
                )
                set.connect(
                    flClass.id,
                    ConstraintSet.RIGHT,
                    R.id.i,
                    ConstraintSet.LEFT
                )
                set.connect(flClass.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP)

                set.applyTo(container)
            }

            if (practiceStatus == 0) { // 没有练习
                // This block runs only when preview is present, so flClass runs from flPreview's
                // right edge to the container's right. When preview and practice are both present,
                // no branch runs and flClass keeps its current constraints.
                imgPractice.visibility = View.GONE
                lottiePractice.visibility = View.GONE
                viewLineTwo.visibility = View.GONE
                imgStepThree.visibility = View.GONE

                val set = ConstraintSet()
                set.clone(container)
                set.clear(flClass.id)
                set.constrainWidth(flClass.id, width)
                set.constrainHeight(flClass.id, height)
                set.setHorizontalWeight(flClass.id, 1.0f)
                set.connect(flClass.id, ConstraintSet.LEFT, flPreview.id, ConstraintSet.RIGHT)
                set.connect(
                    flClass.id,
                    ConstraintSet.RIGHT,
                    container.id,
                    ConstraintSet.RIGHT
                )
                set.connect(
                    flClass.id,
                    ConstraintSet.TOP,
                    container.id,
                    ConstraintSet.TOP
                )

                set.applyTo(container)
            }

        } else {
            // The state fields keep whatever values earlier calls left.
            visibility = View.GONE
        }
    }
}
