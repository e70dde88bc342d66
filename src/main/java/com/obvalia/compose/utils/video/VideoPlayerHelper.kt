package com.obvalia.compose.utils.video

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.Player
import com.obvalia.utils.LogEx

class VideoPlayerHelper : Player.Listener {
    /**
     * Holds the latest playing state reported by the player; starts as not playing.
     */
    private var isPlayingState: MutableState<Boolean> = mutableStateOf(false)

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        LogEx.log("onIsPlayingChanged, isPlaying: $isPlaying")
        isPlayingState.value = isPlaying
    }
}
