// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (not served): hands on to media3's (files, assets and
// HTTP addresses).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import androidx.media3.datasource.DataSource;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory factory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        factory = new androidx.media3.datasource.DefaultDataSourceFactory(context, userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
