/*
 * Draws a three-step progress strip whose middle step (tvClass/llClass) is flanked by optional
 * first (tvPreview/llPreview) and third (tvPractice/llPractice) steps, joined by two line views.
 * setStepNodes feeds each list item to setStepView, which records a per-step state and swaps the
 * icon and text colour. The recorded states then choose the line drawables and which side steps
 * are hidden. When a side step is hidden, llClass is re-anchored with a ConstraintSet. The views
 * are looked up in onFinishInflate, so setStepNodes must not run before it.
 */
package cn.obvalia.common.advertise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.obvalia.common.advertise.R
import cn.obvalia.common.advertise.model.FinishClassStatusItem

/**
 * Only the (Context, AttributeSet) constructor exists, so the view is meant to be created from
 * XML.
 */
class FinishClassProgressViewWeb(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr) {

   private val stepStateLocked = 0//动态节点的状态： 锁定：0
    private val stepStateFinished = 2 //已完成：2

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        // Passing this as root attaches the inflated children directly to this FrameLayout, so
        // onFinishInflate can find them by id.
        LayoutInflater.from(context).inflate(R.layout.i, this)
    }

    private lateinit var container: ConstraintLayout
    private lateinit var llPreview: LinearLayout
    private lateinit var llClass: LinearLayout
    private lateinit var llPractice: LinearLayout

    private lateinit var tvPreview: TextView
    private lateinit var tvClass: TextView
    private lateinit var tvPractice: TextView

    private lateinit var imgStepOne: ImageView
    private lateinit var imgStepTwo: ImageView
    private lateinit var imgStepThree: ImageView

    private lateinit var viewLineOne: View
    private lateinit var viewLineTwo: View

    private var stepOneState: Int = 0  // 0：未解锁   1：激活   2：已完成
    private var stepTwoState: Int = 0
    private var stepThreeState: Int = 0

    /**
     * Each lookup uses !!, so a layout lacking any of these ids throws here. Until this runs,
     * every lateinit field is unset and setStepNodes would throw.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        container= findViewById<ConstraintLayout>(R.id.e)!!
        llPreview= findViewById<LinearLayout>(R.id.G)!!
        llClass= findViewById<LinearLayout>(R.id.D)!!
        llPractice= findViewById<LinearLayout>(R.id.F)!!

        imgStepOne= findViewById<ImageView>(R.id.u)!!
        imgStepTwo= findViewById<ImageView>(R.id.w)!!
        imgStepThree= findViewById<ImageView>(R.id.v)!!

        tvPreview = findViewById<TextView>(R.id.T)!!
        tvClass= findViewById<TextView>(R.id.N)!!
        tvPractice= findViewById<TextView>(R.id.S)!!

        viewLineOne= findViewById<View>(R.id.i0)!!
        viewLineTwo= findViewById<View>(R.id.k0)!!
    }


    /**
     * The states are fields that are never reset, so a step missing from this list keeps whatever
     * state an earlier call gave it.
     */
    fun setStepNodes(list: ArrayList<FinishClassStatusItem>?) {
        // A null or empty list hides the whole strip and leaves states and layout untouched.
        if (list.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE
        // Items are applied in order, so a later item of the same type overwrites an earlier one.
        for (i in 0 until list.size) {
            setStepView(list[i])
        }

        // Both lines use p unless step two is finished. If it is, each line turns q only when its
        // outer step is also finished: states (2,2,1) give line one q and line two p.
        if(stepTwoState!=stepStateFinished){
            viewLineOne.setBackgroundResource(R.drawable.p)
            viewLineTwo.setBackgroundResource(R.drawable.p)
        }else{
            if(stepOneState==stepStateFinished){
                viewLineOne.setBackgroundResource(R.drawable.q)
            }else{
                viewLineOne.setBackgroundResource(R.drawable.p)
            }

            if(stepThreeState==stepStateFinished){
                viewLineTwo.setBackgroundResource(R.drawable.q)
            }else{
                viewLineTwo.setBackgroundResource(R.drawable.p)
            }
        }

        // The current width and height of llClass are captured so they can be restored after
        // clear() wipes its constraints.
        val layoutPara = llClass.layoutParams as ConstraintLayout.LayoutParams

        val width: Int = layoutPara.width
        val height: Int = layoutPara.height

        // A step is locked (0) only if no item has ever set it, since setStepView writes 1 or 2.
        // With both outer steps absent, llClass is pinned between the container's left and right
        // edges alone.
        if(stepOneState==stepStateLocked&&stepThreeState==stepStateLocked){
            viewLineOne.visibility=View.GONE
            llPreview.visibility=View.GONE
            viewLineTwo.visibility=View.GONE
            llPractice.visibility=View.GONE

            val constrain = ConstraintSet()
            constrain.clone(container)
            // clear drops every constraint on llClass in this set, which is why size, weight and
            // all three anchors are set again.
            constrain.clear(llClass.id)
            constrain.constrainWidth(
                llClass.id,
                width)
            constrain.constrainHeight(llClass.id, height)
            constrain.setHorizontalWeight(llClass.id,1f)
            constrain.connect(llClass.id, ConstraintSet.LEFT, container.id, ConstraintSet.LEFT)
            constrain.connect(llClass.id, ConstraintSet.RIGHT, container.id, ConstraintSet.RIGHT)
            constrain.connect(llClass.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP)
            constrain.applyTo(container)
            return

        }else if(stepOneState==stepStateLocked){
            viewLineOne.visibility=View.GONE
            llPreview.visibility=View.GONE
            val constrain = ConstraintSet()
            constrain.clone(container)
            constrain.clear(llClass.id)
            constrain.constrainWidth(
                llClass.id,
                width)
            constrain.constrainHeight(llClass.id, height)
            constrain.setHorizontalWeight(llClass.id,1f)

            constrain.connect(llClass.id, ConstraintSet.LEFT, container.id, ConstraintSet.LEFT)
            // R.id.F is the id of llPractice, so llClass spans from the container's left edge to
            // the third step.
            constrain.connect(llClass.id, ConstraintSet.RIGHT, R.id.F, ConstraintSet.LEFT)
            constrain.connect(llClass.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP)
            constrain.applyTo(container)
        }

        // Runs only when step three is locked and step one is not. Together with the branches
        // above, at most one ConstraintSet is applied per call.
        if(stepThreeState==stepStateLocked){
            viewLineTwo.visibility=View.GONE
            llPractice.visibility=View.GONE
            val constrain = ConstraintSet()
            constrain.clone(container)
            constrain.clear(llClass.id)
            constrain.constrainWidth(
                llClass.id,
                width)
            constrain.constrainHeight(llClass.id, height)
            constrain.setHorizontalWeight(llClass.id,1f)
            constrain.connect(llClass.id, ConstraintSet.LEFT, llPreview.id, ConstraintSet.RIGHT)
            constrain.connect(llClass.id, ConstraintSet.RIGHT, container.id, ConstraintSet.RIGHT)
            constrain.connect(llClass.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP)
            constrain.applyTo(container)
        }
    }

    /**
     * A status of 0 marks the step active (1). Any other status marks it finished (2). A null item
     * or a type outside 1 to 3 changes nothing.
     */
    private fun setStepView(item: FinishClassStatusItem?) {
        item ?: return
        if (item.status == 0) {
            when (item.type) {
                1 -> {
                    stepOneState = 1
                    this.imgStepOne.setImageResource(R.drawable.o)
                    this.tvPreview.setTextColor(resources.getColor(R.color.d))
                }
                2 -> {
                    stepTwoState = 1
                    this.imgStepTwo.setImageResource(R.drawable.o)
                    this.tvClass.setTextColor(resources.getColor(R.color.d))
                }
                3 -> {
                    stepThreeState = 1
                    this.imgStepThree.setImageResource(R.drawable.o)
                    this.tvPractice.setTextColor(resources.getColor(R.color.d))
                }
            }
        } else {
            when (item.type) {
                1 -> {
                    stepOneState = 2
                    this.imgStepOne.setImageResource(R.drawable.e)
                    this.tvPreview.setTextColor(resources.getColor(R.color.a))
                }
                2 -> {
                    stepTwoState = 2
                    this.imgStepTwo.setImageResource(R.drawable.e)
                    this.tvClass.setTextColor(resources.getColor(R.color.a))
                }
                3 -> {
                    stepThreeState = 2
                    this.imgStepThree.setImageResource(R.drawable.e)
                    this.tvPractice.setTextColor(resources.getColor(R.color.a))
                }
            }
        }
    }

}
