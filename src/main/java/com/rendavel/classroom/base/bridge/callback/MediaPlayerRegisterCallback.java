/*
 * Declares media player control keyed by a long player id: createPlayer or registerPlayer sets one
 * up, and the other calls load a URL, set looping, volume and rate, start, pause, resume, seek,
 * stop, and query duration and position. Every method except createPlayer returns an int.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.classroom.base.model.MediaPlayerInfo;

public interface MediaPlayerRegisterCallback {

    int registerPlayer(MediaPlayerInfo playerInfo);

    long createPlayer(String path);

    int startPlayer(long playerId);

    int playMedia(long playerId, String url, int loop, boolean start);

    int setPlayerSource(long playerId, String url, int loop);

    int setPlayerLooping(long playerId, boolean looping);

    int setPlayerVolume(long playerId, int volume);

    int stopPlayer(long playerId);

    int pausePlayer(long playerId);

    int resumePlayer(long playerId);

    int seekPlayer(long playerId, int progress);

    int getPlayerDuration(long playerId);

    int getPlayerPosition(long playerId);

    int setPlayerRate(long playerId, float speed);
}
