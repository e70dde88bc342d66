/*
 * Builds a vertical card in code from a title and a rounded button on a rounded background, and
 * keeps it hidden until setData has a trial card to show. Each setData call rewrites the texts,
 * both colours, the button's background and its click, so a later call replaces everything an
 * earlier one set. Colour strings pass through parseColor, which turns empty or unreadable text
 * into a fixed fallback.
 */
package com.rendavel.home.globa.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * The global home's course card: for a student who is not yet official it shows the trial card
 * (title and button in the card's colours; the button opens the card's route). An official
 * student, or no trial card, hides it.
 */
class GlobalCourseCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply { textSize = 16f }
    private val buttonView = TextView(context).apply {
        textSize = 14f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }
    /**
     * Kept for the view's life: init sets its corner radius once, and setData only changes its
     * colour.
     */
    private val background = GradientDrawable()

    init {
        orientation = VERTICAL
        val padding = AutoSizeUtils.dp2px(context, 16f)
        setPadding(padding, padding, padding, padding)
        background.cornerRadius = AutoSizeUtils.dp2px(context, 12f).toFloat()
        setBackground(background)
        addView(titleView)
        addView(buttonView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = AutoSizeUtils.dp2px(context, 12f)
        })
        // The button gets half the card's padding vertically, e.g. 16dp at the sides and 8dp above
        // and below the text.
        buttonView.setPadding(padding, padding / 2, padding, padding / 2)
        visibility = View.GONE
    }

    fun setData(isOfficialStudent: Boolean, trialCardData: TrialCardData?, isCache: Boolean) {
        if (isOfficialStudent || trialCardData == null) {
            visibility = View.GONE
            return
        }
        titleView.text = trialCardData.title
        buttonView.text = trialCardData.buttonText
        // A null or empty button text hides only the button; the title still shows.
        buttonView.visibility = if (TextUtils.isEmpty(trialCardData.buttonText)) View.GONE else View.VISIBLE
        background.setColor(parseColor(trialCardData.background, Color.WHITE))
        buttonView.background = GradientDrawable().apply {
            cornerRadius = AutoSizeUtils.dp2px(context, 18f).toFloat()
            setColor(parseColor(trialCardData.buttonColor, Color.parseColor("#FF7A00")))
        }
        buttonView.setOnClickListener {
            if (!TextUtils.isEmpty(trialCardData.route)) {
                // A context that is not an Activity passes null here instead of failing the cast.
                RouterConstants.openRoute(context as? Activity, trialCardData.route, Param())
            }
        }
        visibility = View.VISIBLE
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read; that case and a
     * null or empty string both return fallback.
     */
    private fun parseColor(color: String?, fallback: Int): Int {
        return try {
            if (TextUtils.isEmpty(color)) fallback else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            fallback
        }
    }
}
