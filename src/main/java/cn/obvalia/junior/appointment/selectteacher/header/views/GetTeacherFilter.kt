/*
 * Draws a header row with a title on the left and, on the right, a fixed-width white pill holding
 * two tappable options whose labels come from filterStruct. The selection is read from state: 1
 * highlights the first option, 2 the second, and any other value leaves both plain. A tap never
 * changes state here; it only sends 1 or 2 through callback via the two private helpers. The
 * caller must write that value back into the state for the highlight to move, and recomposition
 * then recolours both background and text.
 */
package cn.obvalia.junior.appointment.selectteacher.header.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.selectteacher.header.FilterStruct

/**
 * The composable stays stateless: state is only read, and callback is the only way a tap leaves
 * this function, so nothing moves until the owner of state updates it.
 */
@Composable
fun GetTeacherFilter(title: String, filterStruct: FilterStruct, state:State<Int>, callback: (status: Int) -> Unit) {
    Row (verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.y))
            .padding(horizontal = dimensionResource(R.dimen.i)),
    ) {

        // weight(1f) gives the title all the width left after the 126dp pill, so the pill keeps
        // its size and the title is the part that gets squeezed.
        Text(
            text = title,
            style = TextStyle(
                lineHeight = 20.sp,
                fontWeight = FontWeight(400),
                color = colorResource(id = R.color.p),
                fontSize = 14.sp,
            ),
            modifier = Modifier.weight(1f))

        // The 3dp padding inside the 126dp width leaves 120dp for the two boxes, which sit edge to
        // edge with 0dp spacing and take their widths from R.dimen.M.
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy( 0.dp, Alignment.Start),
            modifier = Modifier.width(126.dp)
                .height(30.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(6.dp) )
                .padding(3.dp),) {
            // indication = null removes the press ripple, and remember keeps this box's own
            // interaction source across recompositions instead of creating a new one on each pass.
            Box (modifier = Modifier.height(dimensionResource(R.dimen.t))
                .width(dimensionResource(R.dimen.M))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {selectFirstOption(callback)})
                .background(
                    color = if (state.value == 1) Color(0xFFEAFAFE) else colorResource(
                        R.color.a0
                    ),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.F))
                ),

                contentAlignment = Alignment.Center,
            ) {

                // The text colour uses the same state.value == 1 check as the box background, so
                // label and background always switch together.
                Text(
                    text = filterStruct.subTitle1,
                    style = TextStyle(
                        lineHeight = 20.sp,
                        fontWeight = FontWeight(500),
                        color = if (state.value == 1) colorResource(
                            R.color.h
                        ) else colorResource(R.color.l),
                        fontSize = 14.sp,

                        )

                )
            }

            // Mirrors the first box but compares against 2, so exactly one option is highlighted
            // when state holds 1 or 2.
            Box(
                modifier = Modifier.height(dimensionResource(R.dimen.t))
                    .width(dimensionResource(R.dimen.M))
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {selectSecondOption(callback)})
                    .background(
                        color = if (state.value == 2) Color(0xFFEAFAFE) else colorResource(
                            R.color.a0
                        ),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.F))
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text =  filterStruct.subTitle2,
                    style = TextStyle(
                        lineHeight = 20.sp,
                        fontWeight = FontWeight(500),
                        color = if (state.value == 2) colorResource(
                            R.color.h
                        ) else colorResource(R.color.l),
                        fontSize = 14.sp,
                    )


                )
            }
        }
    }



}

/**
 * Sends the fixed code 1, the same value the first box checks for in state.value.
 */
private fun selectFirstOption(callback:(status:Int)->Unit) {
    callback(1)
}
/**
 * Sends the fixed code 2, which the second box checks for in state.value.
 */
private fun selectSecondOption(callback:(status:Int)->Unit) {
    callback(2)
}
