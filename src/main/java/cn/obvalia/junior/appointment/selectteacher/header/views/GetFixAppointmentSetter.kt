/*
 * Renders a two-option selector: two fixed-size tappable boxes side by side and, below them, an
 * arrow and an explanation panel for the chosen option. The selection lives entirely in the
 * caller's State<Int>. This code only reads that state, treating 1 as the first box and 2 as the
 * second, and reports taps through the callback by way of the two private helpers, which pass 1 or
 * 2. Nothing changes on screen until the caller writes the new value into that state, which
 * triggers recomposition and recomputes every colour, icon and text branch from state.value.
 */
package cn.obvalia.junior.appointment.selectteacher.header.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.obvalia.junior.appointment.R

/**
 * A state of 0 or below shows both boxes unselected and hides the panel, and 1 or 2 selects a box.
 * Any other positive value, for example 3, selects neither box but still shows the panel with the
 * arrow at the end and the second explanation string, because those checks compare only against 1.
 */
@Composable
fun GetFixAppointmentSetter(
    state: State<Int>,
    callback: (Int) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //选择单次预约和固定预约
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.i)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The first box gets the literal highlight colour only when state is 1, otherwise
            // R.color.b0. The second box uses the same pair keyed on 2, so the two boxes stay
            // symmetric.
            val singleColor = if(state.value == 1) {
                Color(0xFFEAFAFE)
            }else {
                colorResource(id = R.color.b0)
            }

            // remember keeps one interaction source across recompositions. Because indication is
            // null below, a tap shows no ripple or press effect, so the only feedback is the
            // colour change after the caller updates state.
            val singleInteractionSource = remember { MutableInteractionSource() }
            // A fixed 165 by 42 dp box. SpaceBetween pushes the label to the start and the icon to
            // the end, and the R.dimen.K spacer keeps a minimum gap between them. Tapping always
            // calls the callback with 1, even when the box is already selected, so the caller can
            // receive the same value repeatedly.
            Row(
                modifier = Modifier
                    .width(165.dp)
                    .height(42.dp)
                    .background(
                        color = singleColor,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .clickable(
                        interactionSource = singleInteractionSource,
                        indication = null,
                        onClick = {
                            notifySingleSelected(callback)
                        }
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label colour follows the same state check as the background, so the text and
                // the fill switch together.
                val textColor = if(state.value == 1) {
                    colorResource(id = R.color.h)
                }else {
                    colorResource(id = R.color.l)
                }
                Text(
                    text= stringResource(
                        id = R.string.p1
                    ),
                    style = TextStyle(
                        color = textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    ),
                )
                Spacer(
                    modifier = Modifier.width(dimensionResource(id = R.dimen.K))
                )
                // The first box and the second box choose between the same two drawables. When
                // state is 1 or 2, exactly one box shows n0.
                Image(
                    painter = painterResource(id =
                    if (state.value == 1) {
                        R.drawable.n0
                    } else {
                        R.drawable.o0
                    }),
                    contentDescription = "单次预约，选择框"
                )
            }

            // The gap between the boxes reuses R.dimen.i, the same value as the row's horizontal
            // padding.
            Spacer(
                modifier = Modifier.width(dimensionResource(id = R.dimen.i))
            )

            //固定预约
            val fixColor = if(state.value == 2) {
                Color(0xFFEAFAFE)
            }else {
                colorResource(id = R.color.b0)
            }
            val fixInteractionSource = remember { MutableInteractionSource() }
            // This box mirrors the first one, but its checks compare against 2 and its tap reports
            // 2 through notifyFixedSelected.
            Row(
                modifier = Modifier
                    .width(165.dp)
                    .height(42.dp)
                    .background(
                        color = fixColor,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .clickable(
                        interactionSource = fixInteractionSource,
                        indication = null,
                        onClick = {
                            notifyFixedSelected(callback)
                        }
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val textColor = if(state.value == 2) {
                    colorResource(id = R.color.h)
                }else {
                    colorResource(id = R.color.l)
                }
                Text(
                    text= stringResource(
                        id = R.string.d0
                    ),
                    style = TextStyle(
                        color = textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    ),
                )
                Spacer(
                    modifier = Modifier.width(dimensionResource(id = R.dimen.K))
                )
                Image(
                    painter = painterResource(id =
                    if (state.value == 2) {
                        R.drawable.n0
                    } else {
                        R.drawable.o0
                    }),
                    contentDescription = "固定预约，选择框"
                )
            }
        }

        // The arrow and panel are composed only for a positive state. At 0 or below they leave the
        // composition entirely rather than being hidden.
        if(state.value > 0) {
            //标签
            Spacer(
                modifier = Modifier.height(dimensionResource(id = R.dimen.L))
            )
            // The arrow sits at the start edge when state is 1 and at the end edge for every other
            // positive value. Its padding uses R.dimen.M rather than the boxes' R.dimen.i.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.M)),
                horizontalArrangement = if(state.value == 1) {
                    Arrangement.Start
                }else {
                    Arrangement.End
                },
                verticalAlignment = Alignment.Top
            ) {
                // The arrow is tinted with R.color.b0, the same colour as the panel fill below and
                // the unselected box background, so the arrow and panel share one colour.
                Image(
                    painter = painterResource(
                        id = R.drawable.e0
                    ),
                    contentDescription = "指示箭头",
                    colorFilter = ColorFilter.tint(
                        colorResource(
                            id = R.color.b0
                        )
                    )
                )
            }

            //标签的说明
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.i)),
                contentAlignment = Alignment.TopStart
            ) {
                // The padding is applied after the background, so it insets the text inside the
                // coloured rounded area instead of adding space outside it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = colorResource(id = R.color.b0),
                            shape = RoundedCornerShape(
                                dimensionResource(id = R.dimen.Q)
                            )
                        )
                        .padding(
                            dimensionResource(id = R.dimen.d)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The string is R.string.o1 only when state is 1. Every other value that
                    // reaches this point falls through to R.string.c0.
                    Text(
                        text= stringResource(
                            id = if(state.value == 1) {
                                R.string.o1
                            }else {
                                R.string.c0
                            }
                        ),
                        style = TextStyle(
                            color = colorResource(id = R.color.X),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 20.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * The value 1 passed here must match the state == 1 checks that highlight the first box. Otherwise
 * a tap would select nothing once the caller stores it.
 */
private fun notifySingleSelected(callback: (Int) -> Unit) {
    callback(1)
}

/**
 * The value 2 passed here must match the state == 2 checks that highlight the second box.
 */
private fun notifyFixedSelected(callback: (Int) -> Unit) {
    callback(2)
}
