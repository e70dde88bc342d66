/*
 * Shows a full-screen guide overlay on top of an activity's decor view. show inflates the guide
 * layout, stores the callback on the guide view, attaches the overlay and sets a process-wide
 * showing flag. When the confirm button is tapped, the dismissal is saved through MainSPConstants,
 * the view removes itself, the flag is cleared and the callback runs.
 */
package com.rendavel.junior.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.rendavel.junior.home.R
import com.rendavel.home.junior.utils.MainSPConstants

class GlobalApointGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var function: () -> Unit

    companion object{
        /**
         * Lives in the companion, so this one flag is shared by all instances and tracks at most
         * one overlay.
         */
        private var showing = false
        fun isShowing() = showing

        fun show(activity: FragmentActivity?, function: () -> Unit) {
            val inflater = LayoutInflater.from(activity)
            // The cast is not null-safe, so activity must be non-null here. A null activity throws
            // instead of returning.
            val rootView = activity?.window?.decorView as FrameLayout
            val guideView = inflater.inflate(
                R.layout.dlg_global_appoint_guide,
                rootView, false
            )
            // The callback is stored only when the inflated layout contains a
            // GlobalApointGuideView with this id.
            val guideView2 = guideView?.findViewById<View>(R.id.globalApointGuide) as? GlobalApointGuideView
            guideView2?.function = function
            rootView.addView(guideView)
            showing = true
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener {
            MainSPConstants.dismissGlobalAppointGuide()
            removeFromParent()
            function?.invoke()
        }

        // The empty click listener consumes taps on the overlay so they do not reach the views
        // underneath it.
        setOnClickListener {

        }
    }

    private fun removeFromParent() {
        val viewGroup = parent as? ViewGroup
        // If the view has no parent, the safe call gives null, which is not -1. removeView is then
        // skipped, but showing is still reset to false.
        if(viewGroup?.indexOfChild(this) != -1) {
            viewGroup?.removeView(this)
            showing = false
        }
    }
}
