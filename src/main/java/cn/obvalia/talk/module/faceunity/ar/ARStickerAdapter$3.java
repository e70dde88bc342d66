/*
 * Buffering listener for a media player that ignores every progress update.
 */
package cn.obvalia.talk.module.faceunity.ar;

import android.media.MediaPlayer;

class ARStickerAdapter$3 implements MediaPlayer.OnBufferingUpdateListener {
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
