/*
 * Shows a floating tip bubble on the activity's decor view, placed above an anchor view, that
 * opens a route when its content is tapped. The companion's showTips finds or inflates the single
 * view with id homeClassReportTipsView, then styles it, sets its text and route, and adds it to
 * the decor. removeTips takes it off again. The lateinit children are bound in onFinishInflate, so
 * that must happen before any setter runs.
 */
package com.rendavel.junior.view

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
import com.rendavel.junior.home.R
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import me.jessyan.autosize.utils.AutoSizeUtils

class HomeClassReportTipsView : ConstraintLayout {

    /**
     * Null until setRouteUrl is called; while it is null or empty, a tap on the content does
     * nothing.
     */
    private var routeUrl: String? = null

    /**
     * These children are bound only in onFinishInflate, so using a setter before inflation
     * finishes throws UninitializedPropertyAccessException.
     */
    lateinit var iconGuide: ImageView
    lateinit var container: ConstraintLayout
    lateinit var layoutContent: LinearLayout
    lateinit var tvContent: TextView

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!, attrs, defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()

        iconGuide = findViewById(R.id.iconGuide)
        container = findViewById(R.id.container)
        layoutContent = findViewById(R.id.layoutContent)
        tvContent = findViewById(R.id.tvContent)

        // The tap goes to the companion's onContentClick, which can read the private routeUrl
        // because it is declared in the same class.
        layoutContent.setOnClickListener {
            onContentClick(this)
        }
    }


    /**
     * This sets no image: it defers positioning against the anchor and gives layoutContent a white
     * rounded shadow background. View.post holds the runnable until the view is attached, and
     * showTips attaches it only after this call.
     */
    fun setImageViewResource(view: View) {
        iconGuide.post {
            positionTips(
                view, this
            )
        }
        ShadowDrawable.Builder(layoutContent).setBackgroundColor(
            ResourcesUtils.getColor(
                context, R.color.white
            )
        ).setShadowColor(
            ResourcesUtils.getColor(
                context, R.color.c_d1d9e6_40
            )
        ).setShadowRadius(
            AutoSizeUtils.dp2px(
                context, 10f
            )
        ).setShapeRadius(
            AutoSizeUtils.dp2px(
                context, 8f
            )
        ).setShadowOffsetX(0).setShadowOffsetY(0).build()
    }

    fun setRouteUrl(routeUrl: String) {
        this.routeUrl = routeUrl
    }

    fun setTipsText(tips: String) {
        tvContent.text = tips
    }

    companion object {

        // Reuses a tips view already attached to the decor view, otherwise inflates a new one.
        fun showTips(activity: FragmentActivity, view: View, tips: String, routeUrl: String) {
            val inflater = LayoutInflater.from(activity)
            // When the decor view is not a FrameLayout, rootView is null, so a tips view is
            // inflated but never added and nothing appears.
            val rootView = activity.window.decorView as? FrameLayout
            var contentView: View? = rootView?.findViewById(R.id.homeClassReportTipsView)
            var tipsView: HomeClassReportTipsView? = null
            // An existing instance is detached and reused, so only one tips view sits in the
            // decor, and re-adding makes it the last child, drawn above the others.
            if (contentView is HomeClassReportTipsView) {
                rootView?.removeView(contentView)
                tipsView = contentView
            }
            if (tipsView == null) {
                // With attachToRoot false, rootView only supplies layout params and addView below
                // does the attaching.
                tipsView = inflater.inflate(
                    R.layout.layout_home_class_report_tips, rootView, false
                ) as HomeClassReportTipsView
            }
            tipsView.setImageViewResource(view)
            tipsView.setTipsText(tips)
            tipsView.setRouteUrl(routeUrl)

            rootView?.addView(tipsView)
        }

        fun removeTips(activity: FragmentActivity) {
            val rootView = activity.window.decorView as? FrameLayout

            val contentView: View? = rootView?.findViewById(R.id.homeClassReportTipsView)

            rootView?.removeView(contentView)
        }


        @SensorsDataInstrumented
        private fun onContentClick(tipsView: HomeClassReportTipsView) {
            if (!TextUtils.isEmpty(tipsView.routeUrl)) {
                // The cast relies on the view's context being the activity whose inflater created
                // it in showTips.
                RouterConstants.navigate(tipsView.context as Activity, tipsView.routeUrl!!, Param())
            }
        }

        // Places the tips above the anchor view, with the guide icon centred on it.
        private fun positionTips(view: View, tipsView: HomeClassReportTipsView) {
            // Example: an anchor at screen (300, 900), 101 px wide and 60 px tall, gives container
            // translationY 900 - 60 - space_20 and icon translationX 300 + 50 - space_8, since
            // view.width / 2 is integer division.
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val y = location[1].toFloat()
            tipsView.container.translationY =
                y - view.height - tipsView.context.resources.getDimension(R.dimen.space_20)
            tipsView.iconGuide.translationX =
                location[0].toFloat() + view.width / 2 - tipsView.context.resources.getDimension(R.dimen.space_8)
            // Visibility is set only after both translations, so the tip appears at its computed
            // spot.
            tipsView.visibility = View.VISIBLE
        }
    }
}
