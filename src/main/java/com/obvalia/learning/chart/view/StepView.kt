/*
 * Shows a vertical list of up to five steps, each as an icon and a label, with a line view on rows
 * two to five. The layout is inflated into this frame when it is built, and onFinishInflate then
 * stores each child view in a lateinit field. setStepNodes maps list positions 0 to 4 onto those
 * rows through bindStep, hiding rows that have no node. It must not run before onFinishInflate,
 * because reading a lateinit field before it is set throws.
 */
package com.obvalia.learning.chart.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.learning.chart.R
import com.obvalia.learning.chart.model.StepNode

class StepView : FrameLayout {

    /**
     * This is the only constructor, the one used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the inflated children to this frame, so the
        // findViewById calls in onFinishInflate can find them.
        LayoutInflater.from(context).inflate(R.layout.p, this)
    }

    /**
     * Shows or hides a single row. For a node, the icon, the label and any line become visible,
     * the label takes the node's text, and the icon is drawable x when the status is 1 or drawable
     * w for any other status. For null, all three views become GONE. The line is nullable because
     * row one has none.
     */
    private fun bindStep(
        step: StepNode?,
        tvStepText: TextView,
        mImgStep: ImageView,
        mLineStep: View?
    ) {
        if (step != null) {
            mImgStep.visibility = View.VISIBLE
            tvStepText.visibility = View.VISIBLE
            mLineStep?.visibility = View.VISIBLE
            tvStepText.text = step.text
            mImgStep.setImageResource(if (step.status == 1) R.drawable.x else R.drawable.w)
        } else {
            mImgStep.visibility = View.GONE
            tvStepText.visibility = View.GONE
            mLineStep?.visibility = View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each !! throws at inflation time if the layout lacks that id, instead of failing later
        // when a step is bound.
        imgStepOne = findViewById<ImageView>(R.id.C)!!
        imgStepTwo = findViewById<ImageView>(R.id.E)!!
        imgStepThree = findViewById<ImageView>(R.id.D)!!
        imgStepFour = findViewById<ImageView>(R.id.B)!!
        imgStepFive = findViewById<ImageView>(R.id.A)!!

        tvStepOne = findViewById<TextView>(R.id.C0)!!
        tvStepTwo = findViewById<TextView>(R.id.E0)!!
        tvStepThree = findViewById<TextView>(R.id.D0)!!
        tvStepFour = findViewById<TextView>(R.id.B0)!!
        tvStepFive = findViewById<TextView>(R.id.A0)!!

        viewLineTwo = findViewById<View>(R.id.M0)!!
        viewLineThree = findViewById<View>(R.id.L0)!!
        viewLineFour = findViewById<View>(R.id.K0)!!
        viewLineFive = findViewById<View>(R.id.J0)!!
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
     * Example: a list of three nodes fills rows one to three and hides rows four and five together
     * with their lines. Nodes past index 4 are ignored, and a null or empty list hides the whole
     * view.
     */
    fun setStepNodes(nodes: ArrayList<StepNode>?) {
        if (nodes == null || nodes.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        bindStep(if (nodes.size > 4) nodes[4] else null, tvStepFive, imgStepFive, viewLineFive)
        bindStep(if (nodes.size > 3) nodes[3] else null, tvStepFour, imgStepFour, viewLineFour)
        bindStep(if (nodes.size > 2) nodes[2] else null, tvStepThree, imgStepThree, viewLineThree)
        bindStep(if (nodes.size > 1) nodes[1] else null, tvStepTwo, imgStepTwo, viewLineTwo)
        // Index 0 is always present here, because the empty case returned above.
        bindStep(nodes[0], tvStepOne, imgStepOne, null)
    }
}
