/*
 * Grid cell content that draws one Poster through JinGangView, passing the fragment's activity;
 * PosterListItem hands it to GridLayout as content.
 */
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.home.training

import androidx.compose.runtime.Composable
import com.rendavel.home.training.view.JinGangView
import com.obvalia.talk.baseservice.service.Poster

class PosterItem(
    private val fragment: TrainingHomeFragment,
) : @Composable (Poster) -> Unit {
    @Composable
    override fun invoke(poster: Poster) {
        JinGangView(activity = fragment.activity, poster = poster)
    }
}
