/*
 * Adapts an XCMediaPlayer to DependentVoiceBackend and turns its player callbacks into Runnables.
 * setDataSource stores the application context and parsed URI and prepares from them. restart
 * reuses them to stop, reset, prepare again and start. release drops both and releases the player.
 */
package com.rendavel.web.utils;

import android.content.Context;
import android.net.Uri;

import com.obvalia.utils.media.XCMediaPlayer;

final class XcDependentVoiceBackend implements DependentVoiceBackend {
    private final XCMediaPlayer player = new XCMediaPlayer();
    private Context appContext;
    private Uri sourceUri;

    @Override
    public void setOnPreparedListener(final Runnable completion) {
        player.setOnPreparedListener(mediaPlayer -> completion.run());
    }

    @Override
    public void restart() {
        // Needs an earlier setDataSource; after release, the stored context and URI are null.
        player.stop();
        player.reset();
        player.prepareFromUri(appContext, sourceUri);
        player.start();
    }

    @Override
    public void setOnCompletionListener(final Runnable failure) {
        player.setOnCompletionListener(mediaPlayer -> failure.run());
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setOnErrorListener(Runnable completion) {
        // The listener returns true, which reports the error as handled.
        player.setOnErrorListener((mediaPlayer, what, extra) -> {
            completion.run();
            return true;
        });
    }

    @Override
    public void setDataSource(Context context, String source) {
        appContext = context.getApplicationContext();
        sourceUri = Uri.parse(source);
        player.prepareFromUri(appContext, sourceUri);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        appContext = null;
        sourceUri = null;
        player.release();
    }

    @Override
    public void start() {
        player.start();
    }
}
