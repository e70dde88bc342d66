/*
 * Draws a contact card with a colored hint line, a title and content group, and an action label;
 * updateState switches how the card looks and what it does when tapped. The constructor inflates
 * the layout, looks up the child views, makes a tap on the whole card open a preview web page,
 * highlights the tip part of the hint, and gives one child a shadowed background. updateState then
 * sets the group's visibility, the action label's margin, background, color and text, and the
 * inner container's click action for states 0, 100 and 200. Any other state value leaves the card
 * as it was.
 */
package com.rendavel.home.singaporemath.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.R
import com.rendavel.home.singaporemath.dialog.SaleBusinessCardDialog
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.social.WhatsAppHelper
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.extension.getString
import me.jessyan.autosize.utils.AutoSizeUtils

class SingaporeContactWayCard : FrameLayout {

    /**
     * These child references are filled by findViewById in initView, and each use goes through a
     * safe call.
     */
    private var cardContainer: ViewGroup? = null
    private var hintText: TextView? = null
    private var titleText: TextView? = null
    private var contentText: TextView? = null
    private var actionText: TextView? = null
    private var group: Group? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }


    private fun initView() {
        LayoutInflater.from(context).inflate(
            R.layout.t,
            this,
            true
        )

        cardContainer = findViewById(R.id.S0)
        hintText = findViewById(R.id.o1)
        titleText = findViewById(R.id.w1)
        contentText = findViewById(R.id.p1)
        actionText = findViewById(R.id.q1)
        group = findViewById(R.id.T0)


        // This listener sits on the outer card and is kept separate from the container listener
        // that updateState replaces.
        setOnClickListener(::openPreviewPage)

        val tip = context.getString(R.string.j0)
        val addOns = context.getString(R.string.i0)
        // Only the tip part of the joined text gets the highlight color. For example, addOns "A"
        // and tip "B" give "A | B", so coloring starts at index 4 and covers 1 character.
        val text = "$addOns | $tip"
        hintText?.text = SpanUtils.applyColor(text.indexOf(tip), tip.length, text, ResourcesUtils.getColor2(context, R.color.t))

        ShadowDrawable
            .Builder(findViewById(R.id.Q0))
            .setColor(ResourcesUtils.getColor2(context, R.color.z))
            .setShadowColor(ResourcesUtils.getColor2(context, R.color.m))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))
            .apply()
    }

    /**
     * state
     *  100 -> shows title, opens WhatsApp on click
     *  200 -> shows content, copies route and shows business card dialog on click
     *  0 -> hides title and content
     * */
    fun updateState(state: Int, route: String, title: String?, content: String?) {
        // States 100 and 200 differ only in their strings, which text is shown as content, and the
        // click action; both set the same top margin from R.dimen.j, while state 0 sets the margin
        // to 0.
        when (state) {
            0 -> {
                group?.visibility = View.GONE
                (actionText?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
                actionText?.background = null
                actionText?.setTextColor(ResourcesUtils.getColor2(context, R.color.j))
                actionText?.text = getString(R.string.h0)
                // Clearing the listener stops an earlier state's WhatsApp or copy action from
                // staying on the card.
                cardContainer?.setOnClickListener(null)
            }
            100 -> {
                group?.visibility = View.VISIBLE
                titleText?.text = getString(R.string.g0)
                // In state 100 the title argument is shown in the content text, while the title
                // text gets a fixed string.
                contentText?.text = title

                val marginTop = ResourcesUtils.getDimension2(context, R.dimen.j).toInt()
                (actionText?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = marginTop
                actionText?.setBackgroundResource(R.drawable.n)
                actionText?.setTextColor(ResourcesUtils.getColor2(context, R.color.e))
                actionText?.text = getString(R.string.f0)

                // The lambda captures the route from this call, so each updateState call replaces
                // the target.
                cardContainer?.setOnClickListener { openWhatsApp(this, route, it) }
            }
            200 -> {
                group?.visibility = View.VISIBLE
                titleText?.text = getString(R.string.e0)
                contentText?.text = content

                val marginTop = ResourcesUtils.getDimension2(context, R.dimen.j).toInt()
                (actionText?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = marginTop
                actionText?.setBackgroundResource(R.drawable.n)
                actionText?.setTextColor(ResourcesUtils.getColor2(context, R.color.e))
                actionText?.text = getString(R.string.d0)

                // The click copies this call's route and content, and needs the card's context to
                // be an Activity because of the cast in copyAndShowDialog.
                cardContainer?.setOnClickListener { copyAndShowDialog(this, route, content, it) }
            }
        }
    }

    companion object {

        /**
         * Opens a fixed preview web page under the share base URL, with no Activity passed.
         */
        private fun openPreviewPage(view: View) {
            RouterConstants.openWebUrl(
                null,
                RendaVelShareUrlSuffix.getShareBaseUrl(false) +
                        "/weldalor-gods-pen/preview/339142"
            )
        }

        /**
         * The route is handed to WhatsAppHelper.open first; the fallback route gets the same route
         * as its scheme, together with the WhatsApp package name for the market page.
         */
        private fun openWhatsApp(card: SingaporeContactWayCard, route: String, view: View) {
            val isSuccessfulOpen = WhatsAppHelper.open(card.context, route)
            if (!isSuccessfulOpen) {
                // Fall back to the app market page of WhatsApp
                RouterConstants.openRoute(
                    card.context as Activity,
                    "/app_common/service/open/app",
                    Param().apply {
                        this.put("scheme", route)
                        this.put("marketcmp", "com.whatsapp")
                    }
                )
            }
        }

        /**
         * Copies the route to the clipboard before showing the business-card dialog with the route
         * and content, so the text is already copied when the dialog appears.
         */
        private fun copyAndShowDialog(card: SingaporeContactWayCard, route: String, content: String?, view: View) {
            ClipboardUtil.copyText(card.context as Activity, route)
            SaleBusinessCardDialog(
                card.context as Activity,
                route,
                content
            ).show()
        }
    }
}
