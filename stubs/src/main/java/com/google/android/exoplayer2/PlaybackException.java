// Stand-in for ExoPlayer 2's PlaybackException (not served): a playback error with its code (field a, errorCode),
// made from media3's error by SimpleExoPlayer.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    /** errorCode. */
    public final int a;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        a = errorCode;
    }
}
