/*
 * Renders a full-screen empty state: an image, a description and a pill-shaped button, stacked and
 * centred. The composable tags each child with a string layout id, and a separately built
 * ConstraintSet turns those ids into references and positions them, so an id must match on both
 * sides or that child gets no constraints. The three children form a packed vertical chain, so
 * they stay together as one group centred vertically in the parent.
 */
package com.obvalia.compose.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ConstraintSetScope
import com.obvalia.compose.R

@Composable
fun EmptyView(
    @DrawableRes iconRes: Int,
    dec: String,
    btnText: String,
    onClick: (() -> Unit)? = null
) {
    ConstraintLayout(
        constraintSet = constraintSet(),
        modifier = Modifier.fillMaxSize()
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "Icon",
            modifier = Modifier
                .size(130.dp)
                .layoutId(LAYOUT_ID_ICON)
        )
        // The padding comes after layoutId, so it sits inside the constrained bounds and widens
        // the gaps: 12dp below the icon and 32dp above the button.
        Text(
            text = dec,
            fontSize = 14.sp,
            color = colorResource(id = R.color.dec_text_color),
            modifier = Modifier
                .layoutId(LAYOUT_ID_DEC)
                .padding(
                    start = 0.dp,
                    top = 12.dp,
                    end = 0.dp,
                    bottom = 32.dp
                )
        )
        // With a 44dp height, CircleShape gives fully rounded ends; a short label keeps the 170dp
        // minimum width, and a longer one widens the surface.
        Surface(
            shape = CircleShape,
            color = colorResource(id = R.color.btn_color),
            modifier = Modifier
                .layoutId(LAYOUT_ID_BTN_TEXT)
                .height(44.dp)
                .defaultMinSize(minWidth = 170.dp)
                .clickable {
                    // When onClick is null the surface still takes taps and shows feedback, but
                    // nothing is invoked.
                    onClick?.let { it.invoke() }
                }
        ) {
            Box(
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = btnText,
                    fontSize = 16.sp,
                    color = Color.White,
                )
            }
        }
    }
}

/**
 * Runs on every recomposition of EmptyView, so each recomposition builds a new ConstraintSet.
 */
private fun constraintSet(): ConstraintSet {
    return ConstraintSet {
        applyConstraints()
    }
}

private fun ConstraintSetScope.applyConstraints() {
    val icon = createRefFor(LAYOUT_ID_ICON)
    val dec = createRefFor(LAYOUT_ID_DEC)
    val btnText = createRefFor(LAYOUT_ID_BTN_TEXT)

    // The chain's ends are the icon's top and the button's bottom linked to the parent, and Packed
    // keeps the three items adjacent instead of spreading them out.
    createVerticalChain(icon, dec, btnText, chainStyle = ChainStyle.Packed)
    constrain(icon) {
        constrainIcon()
    }
    constrain(dec) {
        constrainDec(icon)
    }
    constrain(btnText) {
        constrainBtnText(dec)
    }
}

/**
 * Linking both start and end to the parent centres each item horizontally; the other two items do
 * the same.
 */
private fun ConstrainScope.constrainIcon() {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}

private fun ConstrainScope.constrainDec(icon: ConstrainedLayoutReference) {
    top.linkTo(icon.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}

private fun ConstrainScope.constrainBtnText(dec: ConstrainedLayoutReference) {
    top.linkTo(dec.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    // Only the button links to the parent bottom, which closes the chain.
    bottom.linkTo(parent.bottom)
}

/**
 * These strings must be unique in this layout, because both the layoutId modifiers and
 * createRefFor resolve children by them.
 */
private const val LAYOUT_ID_ICON = "LAYOUT_ID_ICON"
private const val LAYOUT_ID_DEC = "LAYOUT_ID_DEC"
private const val LAYOUT_ID_BTN_TEXT = "LAYOUT_ID_BTN_TEXT"
