/*
 * Returns a new, uninitialised player, the ExoPlayer one when sdkPlayer is true and otherwise the
 * system player; callers still call init.
 */
package com.obvalia.player.onlineclass;

public class PlayerFactory {

    public static MediaPlayer create(boolean sdkPlayer) {
        MediaPlayer player;
        if (sdkPlayer) {
            player = new ExoPlayer();
        } else {
            player = new SystemPlayer();
        }
        return player;
    }
}
