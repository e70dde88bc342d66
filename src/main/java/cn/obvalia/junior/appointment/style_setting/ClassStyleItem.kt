/*
 * Draws one selectable style as a rounded, colour-filled box whose fill colour, check icon and
 * text colour all switch on style.selected. The caller owns the selection: the item only reports
 * the tap through onClick and shows whatever style it is given next.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import cn.obvalia.junior.appointment.R

/**
 * One row of the style card: the style's name, with a check before it when it is the selected
 * one; a tap (no ripple) hands the style to [onClick].
 */
@Composable
fun ClassStyleItem(style: ClassStyle, onClick: () -> Unit) {
    // Remembered so the same source survives recomposition; with indication null, it only backs
    // the clickable.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters here. The width is capped before fillMaxWidth, so the box fills the
    // row up to that cap. Background comes before padding, so the colour fills the padded area.
    // Clickable comes after padding, so only the inner content area takes taps.
    Box(
        modifier = Modifier
            .heightIn(min = dimensionResource(R.dimen.G))
            .widthIn(max = dimensionResource(R.dimen.x))
            .fillMaxWidth()
            .background(
                color = colorResource(if (style.selected) R.color.j else R.color.G),
                shape = RoundedCornerShape(dimensionResource(R.dimen.p))
            )
            .padding(horizontal = dimensionResource(R.dimen.p), vertical = dimensionResource(R.dimen.K))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unselected rows show text only, so the centred content shifts sideways when the icon
            // and spacer appear.
            if (style.selected) {
                Image(painter = painterResource(R.drawable.V), contentDescription = "icon selected")
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.d)))
            }
            // textAlign centres lines within the text's own width; the Box centres the whole row.
            Text(
                text = style.name,
                color = colorResource(if (style.selected) R.color.h else R.color.t),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
