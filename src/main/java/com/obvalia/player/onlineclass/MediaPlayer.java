/*
 * Defines the contract shared by both players: playback control by URL and position, a small
 * integer state, and listeners that receive the player id with each position or state change. init
 * must come before playback.
 */
package com.obvalia.player.onlineclass;

import android.content.Context;

public interface MediaPlayer {

    int getState();

    void play(String url, int progress, boolean looping);

    void pause();

    void resume();

    void stop();

    int getCurrentPosition();

    void seek(int progress);

    void setOnPositionChangedListener(OnPositionChangedListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setPlayerInfo(MediaPlayerInfo playerInfo);

    MediaPlayerInfo getPlayerInfo();

    void init(Context context, MediaPlayerInfo playerInfo);

    void release();

    interface OnPositionChangedListener {
        void onPositionChanged(long id, int position);
    }

    interface OnStateChangedListener {
        void onStateChanged(long id, int state);
    }

}
