/*
 * Callback invoked with a media player just before it starts preparing.
 */
package com.obvalia.utils.media;

import android.media.MediaPlayer;

public interface OnPreparingListener {
    void onPreparing(MediaPlayer player);
}
