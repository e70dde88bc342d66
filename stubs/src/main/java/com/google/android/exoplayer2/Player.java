// Stand-in for ExoPlayer 2's Player (com.google.android.exoplayer2, not served; media3 does the work): the states,
// repeat modes and event listener that the Zego engine's players use, under the names they call.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_BUFFERING = androidx.media3.common.Player.STATE_BUFFERING;
    int STATE_READY = androidx.media3.common.Player.STATE_READY;
    int STATE_ENDED = androidx.media3.common.Player.STATE_ENDED;
    int REPEAT_MODE_OFF = androidx.media3.common.Player.REPEAT_MODE_OFF;
    int REPEAT_MODE_ONE = androidx.media3.common.Player.REPEAT_MODE_ONE;

    interface EventListener {
        /** onPlayerError. */
        void N(PlaybackException error);

        /** onPlayerStateChanged. */
        void R(boolean playWhenReady, int playbackState);
    }
}
