/*
 * Shows up to five lesson steps, each an icon and a label, with a connecting line on steps two to
 * five. The layout is inflated into this frame at construction and the child views are looked up
 * in onFinishInflate. setStepNodes then maps list indices 0 to 4 onto steps one to five through
 * bindStep, hiding every step the list does not reach.
 */
package cn.obvalia.common.advertise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.obvalia.common.advertise.R
import cn.obvalia.common.advertise.model.ClassGiftLessonProgress

class ClassGiftLessonProgressView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.d, this)
    }

    private lateinit var imgStepOne: ImageView
    private lateinit var tvStepOne: TextView
    private lateinit var imgStepTwo: ImageView
    private lateinit var tvStepTwo: TextView
    private lateinit var viewLineTwo: View

    private lateinit var imgStepThree: ImageView
    private lateinit var tvStepThree: TextView
    private lateinit var viewLineThree: View

    private lateinit var imgStepFour: ImageView
    private lateinit var tvStepFour: TextView
    private lateinit var viewLineFour: View

    private lateinit var imgStepFive: ImageView
    private lateinit var tvStepFive: TextView
    private lateinit var viewLineFive: View

    /**
     * All lateinit fields are set only here, and Android calls this only for a view inflated from
     * XML. On an instance built in code, setStepNodes would throw
     * UninitializedPropertyAccessException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        imgStepOne = findViewById<ImageView>(R.id.u)!!
        imgStepTwo = findViewById<ImageView>(R.id.w)!!
        imgStepThree = findViewById<ImageView>(R.id.v)!!
        imgStepFour = findViewById<ImageView>(R.id.t)!!
        imgStepFive = findViewById<ImageView>(R.id.s)!!

        tvStepOne = findViewById<TextView>(R.id.Z)!!
        tvStepTwo = findViewById<TextView>(R.id.b0)!!
        tvStepThree = findViewById<TextView>(R.id.a0)!!
        tvStepFour = findViewById<TextView>(R.id.Y)!!
        tvStepFive = findViewById<TextView>(R.id.X)!!

        viewLineTwo = findViewById<View>(R.id.k0)!!
        viewLineThree = findViewById<View>(R.id.j0)!!
        viewLineFour = findViewById<View>(R.id.h0)!!
        viewLineFive = findViewById<View>(R.id.g0)!!
    }

    /**
     * Shows or hides one step as a unit. A null progress hides the icon, the label and the line.
     * Otherwise all three become visible, the label takes progress.text and the icon is picked by
     * status. viewLine is null for step one.
     */
    private fun bindStep(
        progress: ClassGiftLessonProgress?,
        tvStep: TextView,
        imgStep: ImageView,
        viewLine: View?
    ) {
        if (progress != null) {
            imgStep.visibility = View.VISIBLE
            tvStep.visibility = View.VISIBLE
            viewLine?.visibility = View.VISIBLE
            tvStep.text = progress.text
            // Only status 1 selects drawable d; any other value, including 0, falls to drawable e.
            if (progress.status == 1) {
                imgStep.setImageResource(R.drawable.d)
            } else {
                imgStep.setImageResource(R.drawable.e)
            }
        } else {
            imgStep.visibility = View.GONE
            tvStep.visibility = View.GONE
            viewLine?.visibility = View.GONE
        }
    }

    fun setStepNodes(list: ArrayList<ClassGiftLessonProgress>?) {
        // A null or empty list hides the whole view.
        if (!list.isNullOrEmpty()) {
            visibility = View.VISIBLE
            // Each step takes list[i] only if the list is long enough; otherwise null hides it.
            // For example, a list of 3 fills steps one to three and hides steps four and five with
            // their lines. Items past index 4 are ignored.
            bindStep(if (list.size > 4) {
                list[4]
            } else {
                null
            }, tvStepFive, imgStepFive, viewLineFive)

            bindStep(if (list.size > 3) {
                list[3]
            } else {
                null
            }, tvStepFour, imgStepFour, viewLineFour)

            bindStep(if (list.size > 2) {
                list[2]
            } else {
                null
            }, tvStepThree, imgStepThree, viewLineThree)

            bindStep(if (list.size > 1) {
                list[1]
            } else {
                null
            }, tvStepTwo, imgStepTwo, viewLineTwo)

            // list[0] exists because the list was checked as non-empty, so step one is always
            // shown.
            bindStep(list[0], tvStepOne, imgStepOne, null)
        } else {
            visibility = View.GONE
        }
    }
}
