/*
 * Keeps one player per player id and sends each control call to one of two places: the RTC
 * engine's media player for entries whose MediaPlayerInfo.useSdkPlayer() is true, or a local
 * ExoPlayer or MediaPlayer for other entries. The players map is the state every method checks
 * first. setVideoViewManager must run before createMediaPlayer for a player's view to be attached.
 * The engine is fetched again through the rtcEngine lambda on each call. Progress, size and error
 * events from both kinds of player come back through onProgress, onVideoSizeChanged and
 * onPlayError, which forward them to the optional callback.
 */
package com.jalroria.classroom.newroom.calback

import android.content.Context
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import cn.cydevex.ui.ViewUtil
import com.jalroria.classroom.newroom.interfaces.IClassroomMediaPlayer
import com.rendavel.classroom.base.helper.MediaHelper
import com.rendavel.classroom.base.model.MediaPlayerInfo
import com.rendavel.classroom.base.player.ExoPlayer
import com.rendavel.classroom.base.player.MediaPlayer
import com.rendavel.classroom.base.player.callback.MediaPlayerCallBack
import com.rendavel.classroom.base.player.callback.PlayCompleteCallback
import com.rendavel.onlineclass.classroom.listener.VideoViewManager
import com.rendavel.onlineclass.helper.VideoLogHelper
import com.rendavel.rtc.rtc.RTCEngine
import com.rendavel.rtc.rtc.RTCHelper
import com.rendavel.rtc.rtc.RTCPlayer
import com.obvalia.log.TKLog
import com.obvalia.utils.SPUtil

class ClassroomMediaPlayerCallback(
    private val context: Context,
    private val rtcEngine: () -> com.rendavel.rtc.rtc.RTCEngine?,
    private val useExoPlayer: Boolean,
    private val callback: MediaPlayerCallBack?
) : IClassroomMediaPlayer {
    /**
     * Holds both kinds of entry: SDK entries, whose playing object lives in the engine and is
     * looked up by id, and local players that play themselves. createMediaPlayer never replaces an
     * existing id; only the error fallback in createPlayer swaps an entry.
     */
    private val players = HashMap<Long, MediaPlayer>()
    /**
     * Filled only by setVideoViewManager. createMediaPlayer attaches a view only if a manager for
     * that id is already here. release leaves the entry in place until releaseAll.
     */
    private val viewManagers = HashMap<Long, VideoViewManager>()

    override fun createMediaPlayer(info: MediaPlayerInfo?): Int {
        if (info?.useSdkPlayer() == true) {
            val engine = rtcEngine() ?: run {
                TKLog.log("MediaPlayer", "create error: not supported")
                return -1
            }
            val playerId = info.playerId
            if (players.containsKey(playerId)) return 0
            // Counts SDK entries before this one is added, so with two existing the count is 2.
            // The same number goes to createRtcView as existingPlayers.
            val sdkCount = players.values.count { it != null && it.getInfo().useSdkPlayer() }
            // The zego engine supports only a limited number of SDK media players
            if (sdkCount >= MAX_PLAYERS && engine.getEngineInfo().vendor == "zego") {
                TKLog.log("MediaPlayer", "The number of MediaPlayer exceeds the limit")
                return -1
            }
            // The map entry is made before the engine is asked for a view, so the id counts as
            // present even when createRtcView returns null and -1 comes back.
            val player = com.rendavel.classroom.base.player.MediaPlayer(info)
            players[playerId] = player
            val view = createRtcView(context, playerId, info.audioEnabled(), sdkCount)
            // A view is attached only when a manager was registered for the id; in both cases a
            // non-null view yields 0.
            view?.let {
                viewManagers[playerId]?.apply {
                    setUpVideoView(it)
                    VideoLogHelper.log("ClassroomMediaPlayer: 120")
                }
                return 0
            }
            return -1
        }

        // A null info yields 0 without creating anything.
        if (info == null) return 0
        // createPlayer returns null for an id already in the map, so a repeat call keeps the
        // existing player and still returns 0.
        val player = createPlayer(context, info, useExoPlayer)
        player?.let {
            players[info.playerId] = it
            // Audio-only players get no view; for video, the player's own SurfaceView is made
            // visible and handed to the registered manager.
            if (it.hasVideo()) {
                val view = it.getSurfaceView()
                viewManagers[it.getPlayerId()]?.let { manager ->
                    ViewUtil.setVisible(true, view)
                    manager.setUpVideoView(view)
                    VideoLogHelper.log("ClassroomMediaPlayer 188")
                }
            }
        }
        return 0
    }

    /**
     * Returns 1 for an unknown id, 2 for a null url, -1 when the engine has no player for an SDK
     * entry, otherwise 0.
     */
    override fun play(playerId: Long, url: String?, position: Int, flag: Boolean): Int {
        val player = players[playerId] ?: run {
            TKLog.log("MediaPlayer", "player not found")
            return 1
        }
        if (url == null) {
            TKLog.log("MediaPlayer", "url is null")
            return 2
        }
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId) ?: run {
                TKLog.log("MediaPlayer", "play error: not supported")
                return -1
            }
            sdkPlayer.play(url, position, flag)
        } else {
            player.play(url, position, flag)
        }
        return 0
    }

    /**
     * Only SDK entries preload, returning the engine player's own result; local players return 0
     * without doing any work.
     */
    override fun preload(playerId: Long, url: String?, position: Int): Int {
        val player = players[playerId] ?: run {
            TKLog.log("MediaPlayer", "player not found.")
            return 1
        }
        if (url == null) {
            TKLog.log("MediaPlayer", "url is null.")
            return 2
        }
        return if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.preload(url, position)
            } else {
                TKLog.log("MediaPlayer", "play error: not supported.")
                -1
            }
        } else {
            0
        }
    }

    override fun pause(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        // When getState() is 5 this returns 2 without pausing.
        if (player.getState() == 5) return 2
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.pause()
            } else {
                TKLog.log("MediaPlayer", "pause error: not supported")
            }
        } else {
            player.pause()
        }
        return 0
    }

    /**
     * SDK entries release only the engine's player, while local ones are stopped before release.
     * The id leaves players, but its view manager stays until releaseAll.
     */
    override fun release(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            sdkPlayer?.release()
        } else {
            player.stop()
            player.release()
        }
        players.remove(playerId)
        return 0
    }

    override fun stop(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.stop()
            } else {
                TKLog.log("MediaPlayer", "stop error: not supported")
            }
        } else {
            player.stop()
        }
        return 0
    }

    /**
     * Unlike the other controls, a missing engine player here returns 1, the same code as an
     * unknown id.
     */
    override fun setSpeed(playerId: Long, speed: Float): Int {
        val player = players[playerId] ?: return 1
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.setSpeed(speed)
            } else {
                return 1
            }
        } else {
            player.setSpeed(speed)
        }
        return 0
    }

    override fun resume(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.resume()
            } else {
                TKLog.log("MediaPlayer", "resume error: not supported")
            }
        } else {
            player.resume()
        }
        return 0
    }

    override fun seek(playerId: Long, position: Int): Int {
        val player = players[playerId] ?: return 1
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.seek(position)
            } else {
                TKLog.log("MediaPlayer", "seek error: not supported")
            }
        } else {
            player.seekTo(position)
        }
        return 0
    }

    /**
     * Returns -1 for an unknown id or a missing engine player. The engine's position is narrowed
     * with toInt, which keeps only the low 32 bits of a larger Long.
     */
    override fun getPosition(playerId: Long): Int {
        val player = players[playerId] ?: return -1
        return if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.getCurrentPosition().toInt()
            } else {
                TKLog.log("MediaPlayer", "getPosition error: not supported")
                -1
            }
        } else {
            player.getCurrentPosition()
        }
    }

    override fun getState(playerId: Long): Int {
        return players[playerId]?.getState() ?: -1
    }

    override fun getPlayer(playerId: Long): MediaPlayer? {
        return players[playerId]
    }

    override fun getDuration(url: String?): Long {
        return when {
            url == null -> -1
            url.startsWith("http") -> MediaHelper.getDuration(url)
            url.startsWith("file://") -> MediaHelper.getDuration(RTCHelper.getFilePath(context, url))
            else -> -1
        }
    }

    /**
     * Volume is applied only to SDK entries and returns the engine player's result; local players
     * and missing engine players give -1.
     */
    override fun setVolume(playerId: Long, volume: Int): Int {
        val player = players[playerId] ?: return -1
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
            if (sdkPlayer != null) {
                return sdkPlayer.setVolume(volume)
            }
        }
        return -1
    }

    /**
     * Local players return 0 without being muted; an SDK entry returns -1 if the engine has no
     * player for the id.
     */
    override fun setMute(playerId: Long, mute: Boolean): Int {
        val player = players[playerId] ?: return 1
        if (player.getInfo().useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId) ?: return -1
            sdkPlayer.setMute(mute)
        }
        return 0
    }

    /**
     * Releases only local players: SDK entries are dropped from the map without the engine's
     * release being called. Both maps end up empty.
     */
    override fun releaseAll() {
        players.values.forEach { player ->
            if (player.getInfo() != null) {
                if (!player.getInfo().useSdkPlayer()) {
                    player.release()
                }
            }
        }
        players.clear()
        viewManagers.clear()
    }

    override fun setVideoViewManager(playerId: Long, manager: VideoViewManager) {
        viewManagers[playerId] = manager
    }

    /**
     * Builds and initializes a local player and routes its events back to this object; its
     * completion callback also swaps the player type on error. Returns null when the id is already
     * taken.
     */
    private fun createPlayer(context: Context, playerInfo: MediaPlayerInfo, useExoPlayer: Boolean): MediaPlayer? {
        if (players.containsKey(playerInfo.playerId)) return null
        val player = if (useExoPlayer) ExoPlayer(playerInfo) else MediaPlayer(playerInfo)
        player.init(context)
        player.setCallback(this)
        player.setPlayCompleteCallback(object : PlayCompleteCallback {
            override fun onComplete() {}

            // Tracks which type currently backs this id. The same callback object is handed to
            // every replacement, so the flag follows each swap.
            private var usingExo = useExoPlayer

            // Example: on ExoPlayer, an empty message or one without "-38" replaces it with
            // MediaPlayer and stores false under play_media_use_exoplayer. A later message
            // containing "-38" switches back to ExoPlayer and stores true. Errors that would not
            // change the type are only forwarded and logged.
            override fun onError(playerId: Long, msg: String) {
                // The error is forwarded before any swap, so listeners see the failing player's id
                // and message.
                onPlayError(playerId, msg)
                // Error -38 switches to ExoPlayer; any other error falls back to the system player
                if (TextUtils.isEmpty(msg) || !msg.contains("-38")) {
                    if (usingExo) {
                        usingExo = false
                        SPUtil.putBoolean("play_media_use_exoplayer", false, true)
                        val newPlayer = com.rendavel.classroom.base.player.MediaPlayer(playerInfo)
                        newPlayer.init(context)
                        newPlayer.setCallback(this@ClassroomMediaPlayerCallback)
                        newPlayer.setPlayCompleteCallback(this)
                        // put returns the displaced player, which is then released. The
                        // replacement is initialized but not started, so playback continues only
                        // on a later play call for this id.
                        players.put(playerId, newPlayer)?.release()
                    }
                } else if (!usingExo) {
                    usingExo = true
                    SPUtil.putBoolean("play_media_use_exoplayer", true, true)
                    val newPlayer = ExoPlayer(playerInfo)
                    newPlayer.init(context)
                    newPlayer.setCallback(this@ClassroomMediaPlayerCallback)
                    newPlayer.setPlayCompleteCallback(this)
                    players.put(playerId, newPlayer)?.release()
                }
                TKLog.log("MediaPlayer", msg)
            }
        })
        return player
    }

    /**
     * Returns null when the engine has no player for the id. Otherwise it creates a SurfaceView,
     * initializes the engine's player with the current SDK count, and routes its progress, size
     * and error events through this object's handlers.
     */
    private fun createRtcView(
        context: Context,
        playerId: Long,
        audioEnabled: Boolean,
        existingPlayers: Int
    ): View? {
        val sdkPlayer = rtcEngine()?.getMediaPlayer(playerId)
        if (sdkPlayer != null) {
            val view = SurfaceView(context)
            sdkPlayer.init(playerId, audioEnabled, existingPlayers)
            sdkPlayer.setProgressListener { mediaId, position -> this.onProgress(mediaId, position) }
            sdkPlayer.setVideoSizeListener { mediaId, videoWidth -> this.onVideoSizeChanged(mediaId, videoWidth.toInt()) }
            sdkPlayer.setPlayCompleteCallback(object : RTCPlayer.PlayCompleteCallback {
                override fun onComplete() {}

                override fun onError(playerId: Long, msg: String) {
                    onPlayError(playerId, msg)
                }
            })
            // The view is bound to the engine player here; createMediaPlayer then hands the same
            // view to the view manager.
            sdkPlayer.setView(view)
            return view
        }
        return null
    }

    /**
     * These three handlers serve both local players (through setCallback(this)) and SDK players
     * (through the listeners set in createRtcView), and drop events when no callback was given.
     */
    override fun onProgress(mediaId: Long, position: Int) {
        if (callback != null) {
            callback.onProgress(mediaId, position)
        }
    }

    override fun onVideoSizeChanged(mediaId: Long, videoWidth: Int) {
        if (callback != null) {
            callback.onVideoSizeChanged(mediaId, videoWidth)
        }
    }

    override fun onPlayError(mediaId: Long, msg: String) {
        if (callback != null) {
            callback.onPlayError(mediaId, msg)
        }
    }

    companion object {
        /**
         * Cap on SDK entries, enforced only when the engine vendor is zego: with three present, a
         * fourth is refused with -1.
         */
        private const val MAX_PLAYERS = 3
    }
}
