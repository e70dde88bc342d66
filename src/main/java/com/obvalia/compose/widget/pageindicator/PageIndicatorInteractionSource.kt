/*
 * Acts as an interaction source that drops every PressInteraction and passes all other
 * interactions into a shared flow. Collectors such as a tab's indication therefore never see
 * presses.
 */
package com.obvalia.compose.widget.pageindicator

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

// Swallows press interactions so the tabs show no press indication.
class PageIndicatorInteractionSource : MutableInteractionSource {
    /**
     * A spare buffer of 16 with DROP_OLDEST means tryEmit never fails for lack of room.
     */
    override val interactions = MutableSharedFlow<Interaction>(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override suspend fun emit(interaction: Interaction) {
        if (interaction !is PressInteraction) {
            interactions.emit(interaction)
        }
    }

    /**
     * Presses return true, so callers treat them as delivered even though they are dropped.
     */
    override fun tryEmit(interaction: Interaction): Boolean {
        return when (interaction) {
            is PressInteraction -> {
                true
            }
            else -> interactions.tryEmit(interaction)
        }
    }
}
