/*
 * Draws two tappable Compose cells for a picker: a date cell with a weekday label above a square
 * day-of-month box, and a time-slot cell showing a time as HH:mm. Each cell reads the current
 * selection from a State the caller passes in, and only reports taps through its callback. The
 * caller must update that State for the highlight to move. A cell counts as selected when it
 * equals that State's value: DateStruct with ==, the slot's Long directly.
 */
package cn.obvalia.junior.appointment.selectteacher.header.views

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.selectteacher.header.DateStruct
import com.obvalia.utils.TimeUtil

/**
 * Renders one date column, with the short weekday name on top and the day of month inside a
 * fixed-size rounded box that is highlighted when this date equals selectedDate.value.
 */
@Composable
fun DateItem(context: Context, dateMills: DateStruct, selectedDate: State<DateStruct?>, callback:(DateStruct)->Unit) {
    // The weekday index comes from the stored milliseconds and is turned into a localized short
    // name using the given context.
    val dayOfWeek = GeneralTimeUtil.getWeekdayShortName(context, TimeUtil.getDayOfWeek(dateMills.dateMills))
    val dayOfMonth = TimeUtil.formatTime(dateMills.dateMills, "dd")
    Column(
        modifier = Modifier
            .width(dimensionResource(R.dimen.z))
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The !! makes a null weekday name throw during composition instead of showing an empty
        // label.
        Text(
            modifier = Modifier.height(dimensionResource(R.dimen.p)),
            text = dayOfWeek!!,
            style = TextStyle(
                fontSize = 14.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight(500),
                color = colorResource(R.color.X),
            )
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.j)))
        // The background depends only on equality with the selection, while the text colour below
        // checks selectAble first.
        val backgroundColor =
            if (dateMills == selectedDate.value) colorResource(R.color.g) else colorResource(R.color.a0)
        // remember keeps one interaction source across recompositions, and indication = null
        // removes the tap ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.z))
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.j))
                )
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Taps on dates whose selectAble is false are dropped here, so the caller
                    // never receives them.
                    if(dateMills.selectAble) {
                        callback(dateMills)
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // Colour priority: unselectable dates use the same colour as the weekday label, then
            // the selected date uses b0, and all others use T.
            Text(
                text = dayOfMonth!!,
                style = TextStyle(
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight(500),
                    color = if (!dateMills.selectAble) colorResource(R.color.X)
                    else if (selectedDate.value == dateMills
                    ) colorResource(R.color.b0) else colorResource(R.color.T),
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

@Composable
fun TimeSlotItem(time: Long, selectedTime: State<Long?>, callback:(Long)->Unit) {
    // The time is cut to whole minutes, dropping seconds, then split into hours and minutes, e.g.
    // 34,200,000 ms → 570 → "09:30". Hours are not wrapped at 24, so 90,000,000 ms gives "25:00".
    val timeFormat = ((time / 60000).toInt()).let {
        val hours = it / 60
        val minutes = it % 60
        String.format("%02d:%02d", hours, minutes)
    }
    val interactionSource = remember { MutableInteractionSource() }
    // Unlike DateItem, there is no enabled check, and every tap calls back, even on the slot that
    // is already selected.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.H))
            .background(
                color = if (selectedTime.value != time) colorResource(R.color.b0) else colorResource(
                    R.color.z
                ),
                shape = RoundedCornerShape(dimensionResource(R.dimen.L))
            )
            .clickable(interactionSource = interactionSource, indication = null) {
                callback.invoke(time)
            },
        contentAlignment = Alignment.Center
    ) {
        // The selected slot pairs text colour h with background z, and the others pair X with b0.
        Text(
            text = timeFormat,
            style = TextStyle(
                fontSize = 14.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.Normal,
                color = if (selectedTime.value == time) colorResource(R.color.h) else colorResource(
                    R.color.X
                ),
                textAlign = TextAlign.Center
            )
        )
    }
}
