/*
 * Renders the recommended-courses section of the training home list. It shows a bold one-line
 * title, then the posters held in state, two per row. The row count comes from the list size, and
 * each row is a separate LazyRow that addCourseRows fills with two cells. When the count is odd,
 * the last cell is an empty Box. The poster list must be non-null whenever this composes.
 */
package com.rendavel.home.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.home.R
import com.rendavel.home.training.view.RecCourseItem
import com.obvalia.talk.baseservice.service.Poster

/**
 * Reading state.value inside the composable ties recomposition to changes of the poster list; the
 * fragment only supplies the Context handed to each card.
 */
class HomeRecCoursesContent(
    private val fragment: TrainingHomeFragment,
    private val state: State<ArrayList<Poster>?>
) {
    @Composable
    fun renderHomeRecCourses(scrollScope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.section_top_spacing))
            )
            Text(
                text = stringResource(id = R.string.recommended_courses_title),
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.page_horizontal_padding),
                        vertical = 0.dp
                    ),
                color = colorResource(id = R.color.title_text_color),
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.course_list_spacing))
            )


            // Two courses per row, last row may hold only one
            val size = state.value!!.size
            // Rounds size/2 up: 5 posters give 2 + 1 = 3 rows, 4 give 2 + 0 = 2, and an empty list
            // gives 0 rows, leaving only the title and spacers.
            val rowCount = (size / 2) + if (size % 2 > 0) {
                1
            } else {
                0
            }
            // The rows are stacked in the Column rather than laid out as one grid, so each row
            // spreads its two cells with SpaceEvenly on its own.
            for (idx in 0 until rowCount) {
                LazyRow(
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.course_list_spacing),
                            vertical = 0.dp
                        ),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // The column count of 2 must match the divisor used for rowCount, or the index
                    // maths in addCourseRows would go out of range.
                    addCourseRows(fragment, idx, 2, state, this)
                }
            }
        }
    }

    /**
     * Always adds two items to the row's scope. The first reads index idx*columnCount with no
     * guard, since idx < rowCount keeps it below size.
     */
    private fun addCourseRows(
        context: TrainingHomeFragment,
        idx: Int,
        columnCount: Int, state: State<ArrayList<Poster>?>,
        scope: LazyListScope
    ) {
        scope.item {
            RecCourseItem(
                context = context.context,
                course = state.value!!.get(idx * columnCount)
            )
        }

        scope.item {
            // With 5 posters, row 2 reads index 4 first; index 5 is not below 5, so the second
            // cell becomes an empty Box and the row keeps two items.
            if ((idx * columnCount + 1) < state.value!!.size) {
                RecCourseItem(
                    context = context.context,
                    course = state.value!!.get(idx * columnCount + 1)
                )
            } else {
                Box(modifier = Modifier)
            }
        }
    }
}
