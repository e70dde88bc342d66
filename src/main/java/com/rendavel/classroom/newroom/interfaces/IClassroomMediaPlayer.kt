/*
 * Adds to player registration and playback callbacks the binding of a video view to a user id,
 * lookup of a player by user id, and stopping all players.
 */
package com.rendavel.classroom.newroom.interfaces

import com.rendavel.classroom.base.bridge.callback.MediaPlayerRegisterCallback
import com.rendavel.classroom.base.player.MediaPlayer
import com.rendavel.classroom.base.player.callback.MediaPlayerCallBack
import com.rendavel.classroom.listener.VideoViewManager

interface IClassroomMediaPlayer : MediaPlayerRegisterCallback, MediaPlayerCallBack {
    fun bindVideoView(userId: Long, videoView: VideoViewManager?)

    fun findPlayer(userId: Long): MediaPlayer?

    fun stopAll()
}
