/*
 * Renders a titled section of a lazy list that lays out posters two per row. The posters are read
 * from the shared state through TrainingHomeFragment.getFourthList on each composition, and each
 * one is drawn with TrainingSubjectVideo using the fragment's context.
 */
package com.rendavel.home.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.rendavel.home.R
import com.rendavel.home.training.view.TrainingSubjectVideo
import com.obvalia.talk.baseservice.service.Poster

/**
 * Composable for rendering the subject course grid section item in LazyColumn
 */
class SubjectCourseGridItem(
    private val state: State<List<Poster>?>,
    private val fragment: TrainingHomeFragment
) {
    /** Invoke operator to render the item */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Hands off to the private renderer so a LazyColumn item block can invoke this object
        // directly.
        renderSubjectCourseGrid()
    }

    @Composable
    private fun LazyItemScope.renderSubjectCourseGrid() {
        // A null result becomes an empty list, so no rows are drawn but the title still shows.
        val list = TrainingHomeFragment.getFourthList(state).orEmpty()

        Spacer(Modifier.height(dimensionResource(R.dimen.t)))
        Text(
            text = "学科课堂",
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.j)),
            color = colorResource(R.color.e),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        Spacer(Modifier.height(dimensionResource(R.dimen.D)))
        Column(
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.N)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rounds up to whole rows: 5 posters give (5 + 1) / 2 = 3 rows, indices 0..2, and 0
            // posters give the empty range 0..-1.
            for (i in 0..((list.size + 1) / 2 - 1)) {
                // SpaceBetween pushes the two cells to opposite edges, and a lone cell stays at
                // the start.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Without a context the row is still emitted but stays empty.
                    fragment.context?.let { ctx ->
                        TrainingSubjectVideo(ctx, list[i * 2])
                        // Only the last row of an odd-sized list fails this check: with 5 posters,
                        // row 2 would ask for index 5, so that row shows one poster.
                        if (i * 2 + 1 < list.size) {
                            TrainingSubjectVideo(ctx, list[i * 2 + 1])
                        }
                    }
                }
            }
        }
    }
}
