/*
 * Shows a tip bubble over a whole activity, placed above a given anchor view, that opens a route
 * when its content is tapped. showTipsView either reuses the bubble already attached to the
 * window's decor view, detaching it first, or inflates a new one. It then anchors the bubble, sets
 * its text and route, and adds it back to the decor view. The child views are looked up in
 * onFinishInflate, so the setters work only on an inflated instance. removeTipsView detaches the
 * bubble again.
 */
package com.rendavel.home.junior.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import me.jessyan.autosize.utils.AutoSizeUtils

class HomeClassReportTipsView : ConstraintLayout {

    lateinit var iconGuide: ImageView
    lateinit var container: ConstraintLayout
    lateinit var layoutContent: LinearLayout
    lateinit var tvContent: TextView

    /**
     * Stays null until setRouteUrl is called; while it is null or empty, taps do nothing.
     */
    private var routeUrl: String? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The context must be non-null, because the !! throws otherwise.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        iconGuide = findViewById(R.id.H)
        container = findViewById(R.id.n)
        layoutContent = findViewById(R.id.s0)
        tvContent = findViewById(R.id.E1)

        layoutContent.setOnClickListener {
            if (!TextUtils.isEmpty(routeUrl)) {
                // The cast requires the view's context to be an Activity; any other context throws
                // ClassCastException.
                RouterConstants.openRoute(context as Activity, routeUrl!!, Param())
            }
        }
    }

    fun setImageViewResource(view: View) {
        // Positioning is deferred to the view's message queue, so it reads the anchor's size and
        // screen position after the current pass instead of during it.
        iconGuide.post {
            //计算绝对定位
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Lifts the container one anchor height plus a dimension above the anchor's top. For
            // example, top 800, height 100 and dimension 40 give a translationY of 660.
            container.translationY = location[1].toFloat() -
                    view.height -
                    context.resources.getDimension(R.dimen.r)
            // Centres the icon on the anchor, less a dimension offset, and the width is halved
            // with integer division. For example, left 200, width 121 and offset 15 give 200 + 60
            // - 15 = 245.
            iconGuide.translationX = location[0] +
                    view.width / 2 -
                    context.resources.getDimension(R.dimen.O)
            // The view becomes visible only after this placement has run.
            this.visibility = View.VISIBLE
        }
        // Gives the content a centred shadow: zero offset, a 10dp shadow radius, 8dp corners, and
        // colours taken from resources.
        ShadowDrawable.Builder(layoutContent)
            .setColor(
                ResourcesUtils.getColor(
                    context, R.color.z
                )
            )
            .setShadowColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.m
                )
            )
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 8f))
            .setShadowDx(0).setShadowDy(0).apply()
    }

    fun setRouteUrl(routeUrl: String) {
        this.routeUrl = routeUrl
    }

    fun setTipsText(tips: String) {
        tvContent.text = tips
    }

    companion object {

        fun showTipsView(activity: FragmentActivity, view: View, tips: String, routeUrl: String) {
            val inflater = LayoutInflater.from(activity)
            val decorView = activity.window.decorView
            // Only a view found by the id lookup that is also this type counts as an existing
            // bubble; a decor view that is not a FrameLayout never yields one.
            val hcvCover: HomeClassReportTipsView? =
                if (decorView is FrameLayout) {
                    val found = decorView.findViewById<View>(R.id.E)
                    if (found is HomeClassReportTipsView) {
                        found
                    } else {
                        null
                    }
                } else {
                    null
                }
            val hcvGuide: HomeClassReportTipsView
            if (null != hcvCover) {
                (decorView as FrameLayout).removeView(hcvCover)
                hcvGuide = hcvCover
            } else {
                // The decor view is passed only to supply layout params; the bubble is not
                // attached here.
                hcvGuide = inflater.inflate(
                    R.layout.r, decorView as? FrameLayout, false
                ) as HomeClassReportTipsView
            }
            hcvGuide.setImageViewResource(view)
            hcvGuide.setTipsText(tips)
            hcvGuide.setRouteUrl(routeUrl)
            // If the decor view is not a FrameLayout, the bubble is configured but never attached,
            // so nothing appears.
            if (decorView is FrameLayout) {
                decorView.addView(hcvGuide)
            }
        }

        fun removeTipsView(activity: FragmentActivity) {
            val decorView: View = activity.window.decorView
            if (decorView is FrameLayout) {
                // Removes whatever view the id lookup returns, without the type check that
                // showTipsView applies.
                val annoucement = decorView.findViewById<View>(R.id.E)
                decorView.removeView(annoucement)
            }
        }
    }
}
