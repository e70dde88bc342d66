/*
 * Draws two kinds of course-selection card in Compose. Both show a course title above a
 * lesson-count line in which the remaining-lesson number is coloured with the accent colour. The
 * first card is wholly clickable, and its right-hand icon shows whether it equals the passed
 * selection. The second card is not clickable itself; instead it lists the course's sub-courses as
 * fixed-size chips, three per row, and each chip can be tapped. Neither function holds selection
 * state: the caller passes in the current selection, receives taps through the callback, and must
 * pass the new selection back in for the highlight to change.
 */
package cn.obvalia.junior.appointment.dialog.view

import android.content.Context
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
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.model.K12SubCourse
import cn.obvalia.junior.appointment.model.SelectCourseContent
import java.util.Locale

/**
 * Single-row card of fixed height. The whole card area reports a tap through the callback, and the
 * check icon reflects `info == selected`.
 */
@Composable
fun SelectCourseItemView(context: Context?, info: SelectCourseContent, selected: SelectCourseContent?, callback: (SelectCourseContent) -> Unit) {
    // Remembered so the same source survives recomposition. Passing it with `indication = null`
    // means taps draw no ripple or other feedback.
    val source = remember { MutableInteractionSource() }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.content_padding))
            .height(dimensionResource(R.dimen.item_height))
            .background(
                color = colorResource(R.color.card_background),
                shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius))
            )
            .clickable(interactionSource = source, indication = null) {
                // Only reports the tap. The card shows as checked only after the caller recomposes
                // with this `info` as `selected`.
                callback(info)
            },
    ) {
        // Destructuring `createRefs()` gives one constraint reference for each of the three
        // children positioned below.
        val (title, subtitle, icon) = createRefs()
        Text(
            text = info.courseTitle,
            color = colorResource(R.color.text_primary),
            fontSize = 16.sp,
            modifier = Modifier.constrainAs(title) {
                start.linkTo(parent.start, 20.dp)
                top.linkTo(parent.top, 15.dp)
            }
        )

        val leftLesson = info.leftLesson.toString()
        // `context!!` throws a NullPointerException when context is null, so callers must pass a
        // real context despite the nullable type. The format arguments go in the order total, then
        // left, and use the device's default locale.
        val text = String.format(Locale.getDefault(), context!!.resources.getString(R.string.lesson_count_format), info.totalLesson, info.leftLesson)
        // Highlight the remaining lesson count inside the formatted text
        val annotationString = buildAnnotatedString {
            append(text)
            // Only the last occurrence of the remaining-count digits is styled. For example, with
            // leftLesson 12 found at index 7, the accent covers indices 7 to 9 (end exclusive). If
            // the digits are not found, the text stays unstyled instead of getting an invalid
            // range.
            var startIndex = text.lastIndexOf(leftLesson)
            if (startIndex != -1) {
                addStyle(
                    SpanStyle(
                        color = colorResource(R.color.accent)
                    ),
                    startIndex,
                    leftLesson.length + startIndex
                )
            }
        }
        Text(
            text = annotationString,
            color = colorResource(R.color.text_secondary),
            fontSize = 12.sp,
            modifier = Modifier.constrainAs(subtitle) {
                start.linkTo(parent.start, 20.dp)
                top.linkTo(title.bottom, 10.dp)
            }
        )

        // Uses `equals` on the content objects, so a null `selected` always shows the unchecked
        // drawable.
        Image(
            painter = painterResource(if (info == selected) R.drawable.ic_checked else R.drawable.ic_unchecked),
            contentDescription = "check status",
            modifier = Modifier.constrainAs(icon) {
                end.linkTo(parent.end, 20.dp)
                // Linking top and bottom to the parent centres the icon vertically within the
                // fixed item height.
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            }
        )
    }
}

/**
 * Variant whose height is not fixed, so it grows with the number of chip rows. The callback
 * receives both the parent content and the tapped sub-course.
 */
@Composable
fun SelectK12CourseItemView(context: Context?, info: SelectCourseContent, selectedCourse: K12SubCourse?, callback: (SelectCourseContent, K12SubCourse) -> Unit) {
    ConstraintLayout (
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.content_padding))
            .background(
                color = colorResource(R.color.card_background),
                shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius))
            )
    ) {
        val (title, subtitle, divider, subTab) = createRefs()
        Text(
            text = info.courseTitle,
            color = colorResource(R.color.text_primary),
            fontSize = 16.sp,
            modifier = Modifier.constrainAs(title) {
                start.linkTo(parent.start, 20.dp)
                top.linkTo(parent.top, 15.dp)
            }
        )

        val leftLesson = info.leftLesson.toString()
        val text = String.format(Locale.getDefault(), context!!.resources.getString(R.string.lesson_count_format), info.totalLesson, info.leftLesson)
        // Highlight the remaining lesson count inside the formatted text
        val annotationString = buildAnnotatedString {
            append(text)
            // Works the same way as in the single card: only the last match of the digits is
            // coloured. For example, if the formatted text were "12 lessons, 2 left" with
            // leftLesson 2, the match at index 12 wins rather than the "2" inside "12".
            var startIndex = text.lastIndexOf(leftLesson)
            if (startIndex != -1) {
                addStyle(
                    SpanStyle(
                        color = colorResource(R.color.accent)
                    ),
                    startIndex,
                    leftLesson.length + startIndex
                )
            }
        }
        Text(
            text = annotationString,
            color = colorResource(R.color.text_secondary),
            fontSize = 12.sp,
            modifier = Modifier.constrainAs(subtitle) {
                start.linkTo(parent.start, 20.dp)
                top.linkTo(title.bottom, 10.dp)
            }
        )

        // Used as a horizontal divider: a spacer of divider height whose background is the divider
        // colour, placed 15dp below the subtitle.
        Spacer(
            modifier = Modifier
                .constrainAs(divider) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(subtitle.bottom, 15.dp)
                }
                .height(dimensionResource(R.dimen.divider_height))
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.content_padding))
                .background(
                    color = colorResource(R.color.divider)
                )
        )

        // Chip rows are stacked top-down and start-aligned, 15dp below the divider.
        Column(
            modifier = Modifier
                .constrainAs(subTab) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(divider.bottom, 15.dp)
                }
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.content_padding)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Splits the sub-courses into rows of at most three. For example, 7 sub-courses become
            // rows of 3, 3 and 1. An empty list produces no rows, so nothing appears below the
            // divider.
            val chunkedList = info.subCourses.chunked(3)
            for (list in chunkedList) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.chip_spacing)),
                    verticalAlignment = Alignment.Top
                ) {
                    for (course in list) {
                        // Called inside the loop, so each chip keeps its own remembered source,
                        // matched by its position in the composition.
                        val source = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .size(
                                    width = dimensionResource(R.dimen.chip_width),
                                    height = dimensionResource(R.dimen.chip_height)
                                )
                                .background(
                                    color = colorResource(if (course == selectedCourse) R.color.primary else R.color.white),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.chip_corner_radius))
                                )
                                .clickable(interactionSource = source, indication = null) {
                                    // Passes the parent content as well, so the caller knows which
                                    // course the tapped sub-course belongs to.
                                    callback(info, course)
                                }
                                .wrapContentSize(align = Alignment.Center),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = course.courseTitle,
                                color = colorResource(if (course == selectedCourse) R.color.white else R.color.text_secondary),
                                fontSize = 14.sp
                            )
                        }
                    }
                    // A short last row gets a weighted spacer that takes up the leftover width.
                    // With one chip, that space sits to the right of it.
                    if (list.size < 3) {
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
                // Added after every row, including the last, so the card also ends with one
                // row-spacing gap below the final row of chips.
                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.row_spacing))
                )
            }
        }
    }
}
