/*
 * Immutable state holding whether the medal prompt shows and an optional poster, null when there
 * is none.
 */
package com.rendavel.home.junior.view

import androidx.compose.runtime.Immutable
import com.obvalia.talk.baseservice.service.Poster

@Immutable
data class JuniorHomeZoneOneState(
    val showMedalPrompt: Boolean,
    val navBarPoster: Poster?
)
