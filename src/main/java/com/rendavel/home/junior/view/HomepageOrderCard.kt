/*
 * Displays a top card with a title, an optional subtitle and an optional button. At construction
 * it inflates either a black or a normal layout, depending on UIStyleController. setOrderCardData
 * fills the views, hides an empty subtitle or button, wires the button to open the card's route,
 * and shows the card only when cardType is 1.
 */
package com.rendavel.home.junior.view

import android.app.Activity
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.rendavel.home.R
import com.rendavel.home.junior.model.TopCardData
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.talk.baseservice.route.RouterConstants

class HomepageOrderCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var container: ViewGroup? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var buttonView: TextView? = null

    private val background = GradientDrawable()
    /**
     * Read once at construction, so a later style change does not re-inflate the layout.
     */
    private val isBlackStyle = UIStyleController.isBlackStyle()

    init {
        if (isBlackStyle) {
            LayoutInflater.from(context).inflate(R.layout.view_homepage_order_card_black, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_homepage_order_card, this)
        }

        background.cornerRadius = resources.getDimension(R.dimen.order_card_corner_radius)

        // Both layouts must provide these ids. A missing one leaves its field null, and the safe
        // calls below then do nothing.
        container = findViewById(R.id.order_card_container)
        titleView = findViewById(R.id.text_title)
        subtitleView = findViewById(R.id.text_sub_title)
        buttonView = findViewById(R.id.text_button)
    }

    private fun onButtonClicked(tvL: HomepageOrderCard, topCardData: TopCardData, view: View) {
        // Casts the card's context to Activity, so inflating the card with any other context makes
        // this throw ClassCastException on click.
        RouterConstants.openRoute(tvL.context as Activity, topCardData.route)
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun setOrderCardData(topCardData: TopCardData) {
        titleView?.text = topCardData.title
        subtitleView?.text = topCardData.subTitle
        subtitleView?.visibility = if (TextUtils.isEmpty(topCardData.subTitle)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        buttonView?.text = topCardData.buttonText
        buttonView?.visibility = if (TextUtils.isEmpty(topCardData.buttonText)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Each call replaces the previous listener, so a click always uses the latest topCardData.
        buttonView?.setOnClickListener {
            onButtonClicked(this, topCardData, it)
        }
        // Any other cardType, such as 0 or 2, hides the whole card even when text was filled in.
        this.visibility = when (topCardData.cardType) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
    }

}
