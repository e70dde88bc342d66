/*
 * Loops and starts the adapter's media player once it is prepared, then begins progress reporting.
 */
package cn.obvalia.talk.module.faceunity.ar;

import android.media.MediaPlayer;

/**
 * 播放准备好了以后
 */
class ARStickerAdapter$4 implements MediaPlayer.OnPreparedListener {
    ARStickerAdapter adapter;
    @Override
    public void onPrepared(MediaPlayer mp) {
        adapter.mediaPlayer.setLooping(true);
        adapter.mediaPlayer.start();
        // One post is enough, because the runnable reposts itself every 50 ms.
        adapter.handler.postDelayed(adapter.progressRunnable, 50);

    }
}
