/*
 * Abstracts the media player that DependentVoicePlayer drives, with callbacks as plain Runnables.
 * Factory lets the player build a fresh backend for each play call.
 */
package com.rendavel.web.utils;

import android.content.Context;

interface DependentVoiceBackend {
    void pause();
    void release();
    void restart();
    void setDataSource(Context context, String str);
    void setLooping(boolean looping);
    void setOnCompletionListener(Runnable callback);
    void setOnErrorListener(Runnable callback);
    void setOnPreparedListener(Runnable callback);
    void start();

    interface Factory {
        DependentVoiceBackend create();
    }
}
