// Stand-in for ExoPlayer 2's PlaybackParameters (not served): a playback speed, handed on to media3's.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    final androidx.media3.common.PlaybackParameters parameters;

    public PlaybackParameters(float speed) {
        parameters = new androidx.media3.common.PlaybackParameters(speed);
    }
}
