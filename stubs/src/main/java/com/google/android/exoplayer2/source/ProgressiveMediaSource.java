// Stand-in for ExoPlayer 2's ProgressiveMediaSource (not served): a media file read through a data source,
// made by media3's ProgressiveMediaSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.MediaSource;

public final class ProgressiveMediaSource {
    public final MediaSource mediaSource;

    private ProgressiveMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public static final class Factory {
        private final androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        /** createMediaSource(Uri). */
        public ProgressiveMediaSource k(Uri uri) {
            return new ProgressiveMediaSource(factory.createMediaSource(MediaItem.fromUri(uri)));
        }
    }
}
