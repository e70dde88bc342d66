/*
 * Extension helpers that convert dp, look up resources, build layout params and adjust padding,
 * compound drawables and text style on views created in code. Most setters return their receiver
 * so calls chain, and View.createTextView fills in defaults before handing off to the Context
 * version.
 */
@file:JvmName("ViewExtKt")

package com.obvalia.utils.extension

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView
import com.rendavel.baselib.R

/**
 * applyDimension multiplies by the display density and toInt truncates, so 3 dp at density 2.75
 * gives 8.25 and then 8 pixels.
 */
fun Context.dpToPx(dp: Int): Int {
    return  TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics).toInt()
}

fun View.dpToPx(dp: Int): Int {
    return context.dpToPx(dp)
}

fun View.getDrawable2(resId : Int): Drawable {
    return resources.getDrawable(resId)
}

fun View.getString(resId : Int): String {
    return resources.getString(resId)
}

fun createMarginLayoutParams(width : Int, height : Int): ViewGroup.MarginLayoutParams {
    return ViewGroup.MarginLayoutParams(width, height)
}

fun createRelativeLayoutParams(width: Int = MATCH_PARENT, height: Int = WRAP_CONTENT): RelativeLayout.LayoutParams {
    return RelativeLayout.LayoutParams(width, height)
}

/**
 * Defaults give 16 sp, not bold, centered, full width and wrap-content height, with the color
 * resource R.color.c.
 */
fun View.createTextView(
    textSizeSp: Int = 16,
    colorRes: Int = R.color.c,
    bold: Boolean = false,
    gravity: Int = Gravity.CENTER,
    layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
): TextView {
    return context.createTextView(textSizeSp, colorRes, bold, gravity, layoutParams)
}

fun TextView.setBold(bold: Boolean): TextView {
    typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    return this
}

/**
 * compoundDrawables holds left, top, right and bottom at indexes 0 to 3; only the left slot
 * changes, and resId 0 removes it.
 */
fun TextView.setLeftDrawable(resId: Int): TextView {
    val drawables = compoundDrawables
    val left = if (resId == 0) null else resources.getDrawable(resId)
    setCompoundDrawablesWithIntrinsicBounds(left, drawables[1], drawables[2], drawables[3])
    return this
}

/**
 * Each padding setter keeps the other three sides as they are and returns the receiver typed as
 * View.
 */
fun View.setPaddingBottom(bottom: Int): View {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
    return this
}

fun View.setPaddingRight(right: Int): View {
    setPadding(paddingLeft, paddingTop, right, paddingBottom)
    return this
}

fun View.setPaddingTop(top: Int): View {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
    return this
}

/**
 * Only the third slot, end, changes; resId 0 removes that drawable, and the other slots are passed
 * back as they were read.
 */
fun TextView.setEndDrawable(resId: Int): TextView {
    val drawables = compoundDrawables
    val end = if (resId == 0) null else resources.getDrawable(resId)
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        drawables[0],
        drawables[1],
        end,
        drawables[3]
    )
    return this
}

fun TextView.setTextColorRes(colorRes: Int): TextView {
    setTextColor(resources.getColor(colorRes))
    return this
}

fun TextView.setTextSizeSp(textSizeSp: Int): TextView {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
    return this
}

/**
 * Size, color, weight and gravity are applied in that order to the same view, which is then
 * returned for chaining.
 */
fun TextView.applyTextStyle(
    textSizeSp: Int,
    colorRes: Int,
    bold: Boolean,
    gravity: Int
): TextView {
    setTextSizeSp(textSizeSp)
    setTextColorRes(colorRes)
    setBold(bold)
    setGravity(gravity)
    return this
}

/**
 * StateListDrawable picks the first entry whose states match, so press comes first and normal
 * matches whenever the pressed state is absent.
 */
fun View.createStateDrawable(normal: Drawable, press: Drawable): Drawable {
    return StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_pressed), press)
        addState(intArrayOf(-android.R.attr.state_pressed), normal)
    }
}
