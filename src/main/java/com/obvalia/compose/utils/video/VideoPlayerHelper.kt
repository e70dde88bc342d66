package com.obvalia.compose.utils.video

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import com.obvalia.utils.LogEx

class VideoPlayerHelper : Player.Listener {
    /**
     * Must be assigned before the player reports playback changes, otherwise onIsPlayingChanged
     * throws.
     */
    private lateinit var isPlayingState: MutableState<Boolean>

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        LogEx.log("onIsPlayingChanged, isPlaying: $isPlaying")
        isPlayingState.value = isPlaying
    }
}
