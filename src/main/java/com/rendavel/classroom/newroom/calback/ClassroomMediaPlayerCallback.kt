/*
 * Keeps a table of media players keyed by player id. Each control call goes either to a locally
 * built MediaPlayer or, when the player's info selects the SDK player, to the RTC engine's player
 * for the same id. registerPlayer must run first: most controls return a nonzero code for an
 * unknown id, and stopPlayer and stopAll remove entries. View managers bound through bindVideoView
 * get each video player's surface at registration, and again when a segment message swaps the
 * player. Status, progress and info events from both player kinds go to the optional
 * MediaPlayerCallBack.
 */
package com.rendavel.classroom.newroom.calback

import android.content.Context
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View

import cn.cydevex.ui.ViewUtil

import com.rendavel.classroom.base.helper.MediaHelper
import com.rendavel.classroom.base.model.MediaPlayerInfo
import com.rendavel.classroom.base.player.MediaPlayer
import com.rendavel.classroom.base.player.callback.MediaPlayerCallBack
import com.rendavel.classroom.base.player.callback.PlayCompleteCallback
import com.rendavel.classroom.helper.VideoLogHelper
import com.rendavel.classroom.listener.VideoViewManager
import com.rendavel.classroom.newroom.interfaces.IClassroomMediaPlayer
import com.rendavel.rtc.rtc.RTCEngine
import com.rendavel.rtc.rtc.RTCHelper
import com.rendavel.rtc.rtc.RTCPlayer
import com.obvalia.log.TKLog
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * rtcEngine is a function evaluated on every SDK call, so the engine can appear or vanish between
 * calls. sdkPlayerEnabled only seeds the choice tracked by a new local player's completion
 * callback. videoSdkEnabled decides whether video players may stay on the SDK path.
 */
class ClassroomMediaPlayerCallback(
    private val context: Context,
    private val rtcEngine: () -> RTCEngine?,
    private val sdkPlayerEnabled: Boolean,
    private val videoSdkEnabled: Boolean,
    private val mediaPlayerCallback: MediaPlayerCallBack?
) : IClassroomMediaPlayer {

    /**
     * Holds both kinds of entry. SDK-path entries are uninitialised MediaPlayer objects kept for
     * their playerInfo, while their playback runs through the engine.
     */
    private val players = HashMap<Long, MediaPlayer>()
    /**
     * Filled by bindVideoView. A manager must be bound before registerPlayer or a swap for a
     * surface to be attached. stopPlayer leaves entries here; only stopAll clears them.
     */
    private val videoViewManagers = HashMap<Long, VideoViewManager?>()

    /**
     * Returns null when the id is already in the table, so registerPlayer keeps the existing
     * player and still returns 0.
     */
    private fun createMediaPlayer(ctx: Context, info: MediaPlayerInfo, exo: Boolean): MediaPlayer? {
        return if (!players.containsKey(info.playerId)) {
            // ExoPlayer 2 (base/player/ExoPlayer) is not served: the built MediaPlayer plays in its place.
            val player = MediaPlayer(info)
            player.init(ctx)
            player.setCallBack(this)
            player.setPlayCompleteCallback(object : PlayCompleteCallback {
                override fun onComplete() {}

                // Follows the current player's choice, which each switch changes.
                private var usingExo = exo

                override fun onSegmentFinished(id: Long, msg: String) {
                    // Every segment message reaches the outer listener first, before any swap
                    // decision.
                    this@ClassroomMediaPlayerCallback.onInfo(id, msg)
                    // A segment message containing "-38" stores the ExoPlayer choice and replaces this
                    // id's player; any other message from a player made under that choice stores
                    // MediaPlayer again. The replaced player is released.
                    if (!TextUtils.isEmpty(msg) && msg.contains("-38")) {
                        if (!usingExo) {
                            usingExo = true
                            AppKeyValueStore.putBoolean("play_media_use_exoplayer", true, true)
                            val newPlayer = MediaPlayer(info)
                            newPlayer.init(ctx)
                            newPlayer.setCallBack(this@ClassroomMediaPlayerCallback)
                            newPlayer.setPlayCompleteCallback(this)
                            // put returns the player previously stored for this id, and that
                            // player is released after the new one is stored. The same callback
                            // object is attached to the new player, so its usingExo flag carries
                            // over.
                            players.put(id, newPlayer)?.release()
                            attachVideoView(newPlayer)
                        }
                    } else if (usingExo) {
                        usingExo = false
                        AppKeyValueStore.putBoolean("play_media_use_exoplayer", false, true)
                        val oldPlayer = MediaPlayer(info)
                        oldPlayer.init(ctx)
                        oldPlayer.setCallBack(this@ClassroomMediaPlayerCallback)
                        oldPlayer.setPlayCompleteCallback(this)
                        players.put(id, oldPlayer)?.release()
                        attachVideoView(oldPlayer)
                    }
                    TKLog.monitorMessage("MediaPlayer", msg)
                }
            })
            player
        } else {
            null
        }
    }

    // A replacement video player shows its surface where the replaced one was set up.
    private fun attachVideoView(player: MediaPlayer) {
        // Does nothing for audio players or for ids with no bound manager.
        if (player.isVideo) videoViewManagers[player.playerId]?.setUpVideoView(player.surfaceView)
    }

    /**
     * Asks the engine for a player for this id and starts it with its audio flag and slot index.
     * It wires state, progress (narrowed to Int) and file-complete events to this class's
     * forwarders and renders into a new SurfaceView. Returns null when there is no engine or the
     * engine gives no player.
     */
    private fun createSdkPlayerView(ctx: Context, playerId: Long, audioEnabled: Boolean, index: Int): View? {
        return rtcEngine()?.createPlayer(playerId)?.let { player ->
            val view = SurfaceView(ctx)
            player.startAt(playerId, audioEnabled, index)
            player.setStateChangedCallback { id, state -> onStatusChanged(id, state) }
            player.setProgressChangedCallback { id, pos -> onProgressUpdate(id, pos.toInt()) }
            player.setPlayCompleteCallback(object : RTCPlayer.PlayCompleteCallback {
                override fun onComplete() {}
                override fun onFileComplete(id: Long, msg: String) = onInfo(id, msg)
            })
            player.setRenderView(view)
            view
        }
    }

    /**
     * Replaces any earlier manager for the id; passing null stores null, so nothing is attached
     * later.
     */
    override fun bindVideoView(playerId: Long, manager: VideoViewManager?) {
        videoViewManagers[playerId] = manager
    }

    override fun onProgressUpdate(playerId: Long, progress: Int) {
        mediaPlayerCallback?.onProgressUpdate(playerId, progress)
    }

    /**
     * Stops playback: the SDK path stops the engine player and the local path calls stop2. Returns
     * 1 for an unknown id and 0 otherwise, even when a missing engine was only logged.
     */
    override fun startPlayer(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        if (player.playerInfo.useSdkPlayer()) {
            val engine = rtcEngine()
            val sdkPlayer = engine?.createPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.stop()
            } else {
                TKLog.monitorMessage("MediaPlayer", "stop error: not supported")
            }
        } else {
            player.stop2()
        }
        return 0
    }

    /**
     * Returns 1 for an unknown id and 2 for a null url. A local player returns 0 without being
     * touched. Otherwise the result is the SDK player's getDuration(url, volume), or -1 when there
     * is no engine.
     */
    override fun setPlayerSource(playerId: Long, url: String?, volume: Int): Int {
        val player = players[playerId]
        if (player == null) {
            TKLog.monitorMessage("MediaPlayer", "player not found.")
            return 1
        }
        if (url == null) {
            TKLog.monitorMessage("MediaPlayer", "url is null.")
            return 2
        }
        if (!player.playerInfo.useSdkPlayer()) return 0
        val sdkPlayer = rtcEngine()?.createPlayer(playerId)
        return if (sdkPlayer != null) {
            sdkPlayer.getDuration(url, volume)
        } else {
            TKLog.monitorMessage("MediaPlayer", "play error: not supported.")
            -1
        }
    }

    override fun pausePlayer(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        // A playbackState of 5 returns 2 without pausing either path.
        if (player.playbackState == 5) return 2
        if (player.playerInfo.useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.createPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.pause()
            } else {
                TKLog.monitorMessage("MediaPlayer", "pause error: not supported")
            }
        } else {
            player.pause2()
        }
        return 0
    }

    /**
     * Returns the stored player's playbackState, or -1 for an unknown id; nothing is resumed here.
     */
    override fun resumePlayer(playerId: Long): Int = players[playerId]?.playbackState ?: -1

    /**
     * Codes are 1 for an unknown id, 2 for a null url, -1 when the SDK player is unavailable, and
     * 0 otherwise. loop and useSoftEncode pass unchanged to either path.
     */
    override fun playMedia(playerId: Long, url: String?, loop: Int, useSoftEncode: Boolean): Int {
        val player = players[playerId]
        if (player == null) {
            TKLog.monitorMessage("MediaPlayer", "player not found")
            return 1
        }
        if (url == null) {
            TKLog.monitorMessage("MediaPlayer", "url is null")
            return 2
        }
        if (!player.playerInfo.useSdkPlayer()) {
            player.playLooping(url, loop, useSoftEncode)
            return 0
        }
        val sdkPlayer = rtcEngine()?.createPlayer(playerId)
        return if (sdkPlayer != null) {
            sdkPlayer.start(url, loop, useSoftEncode)
            0
        } else {
            TKLog.monitorMessage("MediaPlayer", "play error: not supported")
            -1
        }
    }

    /**
     * Local players ignore the flag and return 0. Only the SDK path sets looping, and it returns
     * -1 when the engine is missing.
     */
    override fun setPlayerLooping(playerId: Long, loop: Boolean): Int {
        val player = players[playerId] ?: return 1
        if (player.playerInfo.useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.createPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.setLooping(loop)
            } else {
                return -1
            }
        }
        return 0
    }

    /**
     * A missing engine is only logged and still returns 0. time goes to the SDK as a Long and to
     * the local player as an Int.
     */
    override fun seekPlayer(playerId: Long, time: Int): Int {
        val player = players[playerId] ?: return 1
        if (player.playerInfo.useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.createPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.seek(time.toLong())
            } else {
                TKLog.monitorMessage("MediaPlayer", "seek error: not supported")
            }
        } else {
            player.seekTo2(time)
        }
        return 0
    }

    /**
     * Returns -1 for an unknown id, for a local player and for a missing engine. Otherwise the SDK
     * player's own setVolume result comes back.
     */
    override fun setPlayerVolume(playerId: Long, volume: Int): Int {
        val player = players[playerId] ?: return -1
        if (player.playerInfo.useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.createPlayer(playerId)
            return if (sdkPlayer != null) {
                sdkPlayer.setVolume(volume)
            } else -1
        }
        return -1
    }

    /**
     * Returns 0 when the speed was set on either path. 1 covers both an unknown id and an SDK
     * player with no engine.
     */
    override fun setPlayerRate(playerId: Long, rate: Float): Int {
        val player = players[playerId]
        if (player != null) {
            if (!player.playerInfo.useSdkPlayer()) {
                player.setSpeed(rate)
                return 0
            } else {
                val sdkPlayer = rtcEngine()?.createPlayer(playerId)
                if (sdkPlayer != null) {
                    sdkPlayer.setSpeed(rate)
                    return 0
                }
            }
        }
        return 1
    }

    override fun createPlayer(path: String?): Long {
        var id: Long = -1
        if (path != null) {
            if (path.startsWith("http")) {
                id = MediaHelper.getMediaDuration(path)
            } else if (path.startsWith("file://")) {
                id = MediaHelper.getMediaDuration(RTCHelper.resolveAssetPath(context, path))
            }
        }
        return id
    }

    override fun findPlayer(playerId: Long): MediaPlayer? = players[playerId]

    /**
     * Local players are stopped and then released; SDK players are released through the engine
     * when it exists. The entry is removed in every case, but its view manager stays bound.
     */
    override fun stopPlayer(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        if (!player.playerInfo.useSdkPlayer()) {
            player.stop2()
            player.release()
        } else {
            val sdkPlayer = rtcEngine()?.createPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.release()
            }
        }
        players.remove(playerId)
        return 0
    }

    /**
     * Reports the current position: currentPosition3 narrowed to Int on the SDK path,
     * currentPosition2 locally. Returns -1 for an unknown id or a missing engine.
     */
    override fun getPlayerDuration(playerId: Long): Int {
        val player = players[playerId] ?: return -1
        return if (player.playerInfo.useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.createPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.currentPosition3.toInt()
            } else {
                TKLog.monitorMessage("MediaPlayer", "getPosition error: not supported")
                -1
            }
        } else {
            player.currentPosition2
        }
    }

    /**
     * Resumes playback on either path. Returns 1 for an unknown id and 0 otherwise, even when the
     * engine is missing.
     */
    override fun getPlayerPosition(playerId: Long): Int {
        val player = players[playerId] ?: return 1
        if (player.playerInfo.useSdkPlayer()) {
            val sdkPlayer = rtcEngine()?.createPlayer(playerId)
            if (sdkPlayer != null) {
                sdkPlayer.resume()
            } else {
                TKLog.monitorMessage("MediaPlayer", "resume error: not supported")
            }
        } else {
            player.resume()
        }
        return 0
    }

    /**
     * Null info counts as success and returns 0.
     */
    override fun registerPlayer(info: MediaPlayerInfo?): Int {
        if (info == null) return 0
        // When video SDK playback is disabled, a video player is moved to the local path by
        // changing the caller's info object itself.
        if (info.isVideo && info.useSdkPlayer() && !videoSdkEnabled) {
            info.setUseSdkPlayer(false)
        }
        if (info.useSdkPlayer()) {
            val engine = rtcEngine()
            if (engine == null) {
                TKLog.monitorMessage("MediaPlayer", "create error: not supported")
                return -1
            }
            val playerId = info.playerId
            if (players.containsKey(playerId)) return 0
            // 已使用 SDK 播放的播放器数量
            val index = players.entries.count { it.value.playerInfo.useSdkPlayer() }
            // index counts the SDK players already registered. For example, two existing SDK
            // players give slot 2. When the engine's type string matches the value checked here, a
            // fourth SDK player is refused with -1; other engine types accept any count.
            return when {
                index >= 3 && engine.engineDesc?.type == "zego" -> {
                    TKLog.monitorMessage("MediaPlayer", "The number of MediaPlayer exceeds the limit")
                    -1
                }

                else -> {
                    val player = MediaPlayer(info)
                    // The player is stored before its view exists; a null view removes it again
                    // and returns -1.
                    players[playerId] = player
                    val view = createSdkPlayerView(context, playerId, info.audioEnabled(), index)
                    if (view != null) {
                        // The view is handed over only if a manager is already bound. Otherwise it
                        // remains just the engine player's render target.
                        videoViewManagers[playerId]?.let {
                            it.setUpVideoView(view)
                            VideoLogHelper.logMessage("ClassroomMediaPlayer: 120")
                        }
                        0
                    } else {
                        players.remove(playerId)
                        -1
                    }
                }
            }
        } else {
            // On the local path, an id already in the table yields null and nothing changes, yet 0
            // is returned. A video player's surface is made visible before it is handed to a bound
            // manager.
            val newPlayer = createMediaPlayer(context, info, sdkPlayerEnabled)
            if (newPlayer != null) {
                players[info.playerId] = newPlayer
                if (newPlayer.isVideo) {
                    val view = newPlayer.surfaceView
                    videoViewManagers[newPlayer.playerId]?.let {
                        ViewUtil.setVisible(true, view)
                        it.setUpVideoView(view)
                        VideoLogHelper.logMessage("ClassroomMediaPlayer 188")
                    }
                }
            }
        }
        return 0
    }

    /**
     * Events from local players, SDK players and the swap logic pass through these two forwarders
     * unchanged to the optional outer callback.
     */
    override fun onStatusChanged(playerId: Long, state: Int) {
        mediaPlayerCallback?.onStatusChanged(playerId, state)
    }

    override fun onInfo(playerId: Long, msg: String) {
        mediaPlayerCallback?.onInfo(playerId, msg)
    }

    /**
     * Releases only players with info that are not on the SDK path, then empties both tables.
     * bindVideoView must run again before new registrations can get a surface.
     */
    override fun stopAll() {
        players.values.forEach { player ->
            if (player.playerInfo != null && !player.playerInfo.useSdkPlayer()) {
                player.release()
            }
        }
        players.clear()
        videoViewManagers.clear()
    }

    companion object
}
