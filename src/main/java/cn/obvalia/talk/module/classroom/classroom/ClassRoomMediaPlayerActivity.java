/*
 * Implements the web page's media player commands for a classroom activity, keyed by player id in
 * players. A command first looks up the wrapper: RTC players (info.useRtc) are driven through
 * rtcEngine.getPlayer(id), and other players through the local MediaPlayer or ExoPlayer. State,
 * position and error events return through playerRegister to the web bridge, which
 * registerListeners attaches. The return codes are 0 for done, 1 for an unknown id, 2 for a null
 * URL and -1 for an unsupported case, though some methods differ. releaseResources releases the
 * local players and sets the maps and the register to null.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.text.TextUtils;
import android.view.SurfaceView;

import cn.cydevex.ui.ViewUtil;
import cn.obvalia.talk.module.classroom.bridge.MediaPlayerRegister;
import cn.obvalia.talk.module.classroom.helper.MediaHelper;
import cn.obvalia.talk.module.classroom.player.ExoPlayer;
import cn.obvalia.talk.module.classroom.player.MediaPlayer;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RTCPlayer;
import cn.obvalia.talk.module.classroom.rtc.zego.RTCEngineZego;

import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ClassRoomMediaPlayerActivity extends ClassRoomBaseActivity
        implements MediaPlayerRegister.OnPlayerCallback, MediaPlayer.OnStateChangedListener,
        MediaPlayer.OnPositionChangedListener {

    /**
     * Set to null in releaseResources, hence the null checks before each notify.
     */
    private MediaPlayerRegister playerRegister = MediaPlayerRegister.getInstance();
    /**
     * RTC entries are wrappers that hold only the config; their playback runs in the engine's
     * player under the same id.
     */
    protected Map<Long, MediaPlayer> players = new HashMap<>();
    /**
     * Looked up by player id whenever a player's video surface needs a place in the layout.
     */
    protected Map<Long, VideoViewManager> videoViewManagers = new HashMap<>();

    /**
     * Only players with video and a registered manager are bound. The view is first detached from
     * its old parent, because Android lets a view have only one parent.
     */
    private void bindVideoView(MediaPlayer player) {
        if (player == null) {
            return;
        }
        if (player.hasVideo()) {
            VideoViewManager videoViewManager = videoViewManagers.get(player.getId());
            if (videoViewManager != null) {
                ViewUtil.detachFromParent(true, player.getVideoView());
                videoViewManager.setUpVideoView(player.getVideoView());
            }
        }
    }

    private void notifyPlayerStatus(long id, int status) {
        if (playerRegister != null) {
            playerRegister.notifyStateChanged(id, status);
        }
    }

    /**
     * The engine's long position is narrowed to int for the register.
     */
    private void notifyPlayerPosition(long id, long position) {
        if (playerRegister != null) {
            playerRegister.notifyPositionChanged(id, (int) position);
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        if (playerRegister != null) {
            // Attaches the bridge and then sets this as the callback, so web commands reach the
            // methods below.
            playerRegister.attachWebBridge(webView.getWebBridge());
            playerRegister.setPlayerCallback(this);
        }
    }

    /**
     * Reads the position from the engine for RTC players and from the wrapper for others; it
     * returns -1 for an unknown id or a missing engine player.
     */
    @Override
    public int getPosition(long id) {
        MediaPlayer player = players.get(id);
        if (player == null) {
            return -1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(id) != null) {
                return (int) rtcEngine.getPlayer(id).getPosition();
            } else {
                TKLog.log("MediaPlayer", "getPosition error: not supported");
            }
        } else {
            return player.getPosition();
        }
        return -1;
    }

    @Override
    public long getMediaDuration(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            return -1;
        }
        if (audioUrl.startsWith("http") || audioUrl.startsWith("file://")) {
            String tmpUrl = audioUrl;
            if (audioUrl.startsWith("file://")) {
                tmpUrl = RTCHelper.toLocalPath(this, audioUrl);
            }
            return MediaHelper.getDuration(tmpUrl);
        }
        return -1;
    }

    /**
     * Releases only non-RTC players, because RTC players live in the engine, and sets the maps to
     * null.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if (players != null) {
            for (Map.Entry<Long, MediaPlayer> entry : players.entrySet()) {
                if (entry.getValue().getInfo() != null && !entry.getValue().getInfo().useRtc) {
                    entry.getValue().release();
                }
            }
            players.clear();
            players = null;
        }
        if (videoViewManagers != null) {
            videoViewManagers.clear();
            videoViewManagers = null;
        }
        if (playerRegister != null) {
            playerRegister.release();
            playerRegister = null;
        }
    }

    /**
     * Returns 1 only for an unknown id; a missing engine player is logged and still returns 0.
     */
    @Override
    public int resume(long playerId) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                rtcEngine.getPlayer(playerId).resume();
            } else {
                TKLog.log("MediaPlayer", "resume error: not supported");
            }
        } else {
            player.resume();
        }
        return 0;
    }

    @Override
    public void onPositionChanged(long id, int time) {
        if (playerRegister != null) {
            playerRegister.notifyPositionChanged(id, time);
        }
    }

    /**
     * Like releaseResources but keeps the maps usable. RTC entries are only dropped from the map,
     * not stopped.
     */
    public void stopAllPlayers() {
        if (players != null) {
            for (Map.Entry<Long, MediaPlayer> entry : players.entrySet()) {
                if (entry.getValue().getInfo() != null && !entry.getValue().getInfo().useRtc) {
                    entry.getValue().release();
                }
            }
            players.clear();
        }
    }

    @Override
    public void clearSliderViews() {
        super.clearSliderViews();
        if (videoViewManagers != null) {
            videoViewManagers.clear();
        }
    }

    /**
     * In the RTC branch a known id returns 0 and changes nothing. Existing RTC players are
     * counted, and with an RTCEngineZego engine a fourth one is refused: three existing gives a
     * count of 3 and -1. The count is also passed to init as this player's index. A missing engine
     * player returns -1 before the id is stored. In the local branch a duplicate id is skipped and
     * 0 is returned.
     */
    @Override
    public int createPlayer(MediaPlayer.MediaPlayerInfo config) {
        if (config.useRtc) {
            if (rtcEngine != null) {
                if (players.containsKey(config.id)) {
                    return 0;
                }
                int webMediaPlayerCount = 0;
                for (Map.Entry<Long, MediaPlayer> entry : players.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().getInfo().useRtc) {
                        webMediaPlayerCount++;
                    }
                }
                if (webMediaPlayerCount >= 3 && rtcEngine instanceof RTCEngineZego) {
                    TKLog.log("MediaPlayer", "The number of MediaPlayer exceeds the limit");
                    return -1;
                }
                MediaPlayer player = new MediaPlayer(config);
                SurfaceView playerView = new SurfaceView(this);
                RTCPlayer rtcPlayer = rtcEngine.getPlayer(config.id);
                if (rtcPlayer == null) {
                    return -1;
                }
                players.put(config.id, player);
                rtcPlayer.init(config.id, config.type, webMediaPlayerCount);
                rtcPlayer.setView(playerView);
                // Engine events go through the same register as local players.
                rtcPlayer.setOnStateChangedListener((id, status) -> notifyPlayerStatus(id, status));
                rtcPlayer.setOnPositionChangedListener((id, progress) -> notifyPlayerPosition(id, progress));
                rtcPlayer.setPlayCompleteCallback(new RTCPlayer.PlayCompleteCallback() {
                    @Override
                    public void onPlayComplete() {

                    }

                    @Override
                    public void onPlayError(long id, String msg) {
                        if (playerRegister != null) {
                            playerRegister.notifyError(id, msg);
                        }
                    }
                });
                // The new surface is placed only if a view manager was registered for this id.
                VideoViewManager videoViewManager = videoViewManagers.get(config.id);
                if (videoViewManager != null) {
                    videoViewManager.setUpVideoView(playerView);
                }
            } else {
                TKLog.log("MediaPlayer", "create error: not supported");
                return -1;
            }
        } else if (!players.containsKey(config.id)) {
            MediaPlayer player;
            // The choice of local player type comes from the shouldUseExoPlayer preference.
            if (shouldUseExoPlayer()) {
                player = new ExoPlayer(config);
            } else {
                player = new MediaPlayer(config);
            }
            player.setContext(this);
            player.setOnStateChangedListener(this);
            player.setOnPositionChangedListener(this);
            player.setPlayCompleteCallback(new MediaPlayer.PlayCompleteCallback() {
                @Override
                public void onComplete() {

                }

                // Every error goes to the web page, then the preferred implementation may change.
                // A message containing "-38" sets the ExoPlayer preference when it is off. Any
                // other error clears it when it is on. The replacement keeps the id and this
                // callback, so its errors follow the same rules. It is bound to the view but not
                // started.
                @Override
                public void onError(long id, String msg) {
                    if (playerRegister != null) {
                        playerRegister.notifyError(id, msg);
                    }
                    boolean switchToExoPlayer = !TextUtils.isEmpty(msg) && msg.contains("-38");
                    if (switchToExoPlayer) {
                        if (!shouldUseExoPlayer()) {
                            SPUtil.putBoolean("play_media_use_exoplayer", true, true);
                            MediaPlayer waitingForReleasedPlayer = players.remove(id);
                            if (waitingForReleasedPlayer != null) {
                                waitingForReleasedPlayer.release();
                            }
                            MediaPlayer newPlayer = new ExoPlayer(config);
                            newPlayer.setContext(ClassRoomMediaPlayerActivity.this);
                            newPlayer.setOnStateChangedListener(ClassRoomMediaPlayerActivity.this);
                            newPlayer.setOnPositionChangedListener(ClassRoomMediaPlayerActivity.this);
                            newPlayer.setPlayCompleteCallback(this);
                            players.put(id, newPlayer);
                            bindVideoView(newPlayer);
                        }
                    } else {
                        if (shouldUseExoPlayer()) {
                            SPUtil.putBoolean("play_media_use_exoplayer", false, true);
                            MediaPlayer waitingForReleasedPlayer = players.remove(id);
                            if (waitingForReleasedPlayer != null) {
                                waitingForReleasedPlayer.release();
                            }
                            MediaPlayer newPlayer = new MediaPlayer(config);
                            newPlayer.setContext(ClassRoomMediaPlayerActivity.this);
                            newPlayer.setOnStateChangedListener(ClassRoomMediaPlayerActivity.this);
                            newPlayer.setOnPositionChangedListener(ClassRoomMediaPlayerActivity.this);
                            newPlayer.setPlayCompleteCallback(this);
                            players.put(id, newPlayer);
                            bindVideoView(newPlayer);
                        }
                    }
                    TKLog.log("MediaPlayer", msg);
                }
            });
            // Bound to its view only after it is stored.
            players.put(config.id, player);
            this.bindVideoView(player);
        }
        return 0;
    }

    /**
     * Only RTC players preload, through the engine; local players return 0 without doing anything.
     */
    @Override
    public int preload(long playerId, String url, int limitRate) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            TKLog.log("MediaPlayer", "player not found.");
            return 1;
        }
        if (url == null) {
            TKLog.log("MediaPlayer", "url is null.");
            return 2;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                return rtcEngine.getPlayer(playerId).preload(url, limitRate);
            }
            TKLog.log("MediaPlayer", "play error: not supported.");
            return -1;
        }
        return 0;
    }

    /**
     * Only affects RTC players; a local player returns 0 unchanged.
     */
    @Override
    public int directPlay(long playerId, boolean directPlay) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                rtcEngine.getPlayer(playerId).setDirectPlay(directPlay);
            } else {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public void onStateChanged(long id, int state) {
        if (playerRegister != null) {
            playerRegister.notifyStateChanged(id, state);
        }
    }

    /**
     * Volume is supported only for RTC players and returns the engine's result; local players and
     * unknown ids give -1.
     */
    @Override
    public int setVolume(long playerId, int volume) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return -1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                return rtcEngine.getPlayer(playerId).setVolume(volume);
            }
        }
        return -1;
    }

    @Override
    public int pausePlayer(long playerId) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                rtcEngine.getPlayer(playerId).pause();
            } else {
                TKLog.log("MediaPlayer", "pause error: not supported");
            }
        } else {
            player.pause();
        }
        return 0;
    }

    /**
     * Read from the wrapper for both kinds of player.
     */
    @Override
    public int getState(long playerId) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return -1;
        }
        return player.getState();
    }

    /**
     * An unknown id gives 1 and a null URL gives 2. An RTC player with no engine player gives -1;
     * otherwise 0 is returned once the call is passed on.
     */
    @Override
    public int play(long playerId, String url, int share, boolean replay) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            TKLog.log("MediaPlayer", "player not found");
            return 1;
        }
        if (url == null) {
            TKLog.log("MediaPlayer", "url is null");
            return 2;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                rtcEngine.getPlayer(playerId).play(url, share, replay);
            } else {
                TKLog.log("MediaPlayer", "play error: not supported");
                return -1;
            }
        } else {
            player.play(url, share, replay);
        }
        return 0;
    }

    /**
     * Local players use seekTo. A missing RTC engine player is only logged, so 0 is still
     * returned.
     */
    @Override
    public int seek(long playerId, int position) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                rtcEngine.getPlayer(playerId).seek(position);
            } else {
                TKLog.log("MediaPlayer", "seek error: not supported");
            }
        } else {
            player.seekTo(position);
        }
        return 0;
    }

    /**
     * RTC players cannot change speed and get 1, the same as an unknown id.
     */
    @Override
    public int setPlayRate(long playerId, float playRate) {
        MediaPlayer player = players.get(playerId);
        if (player == null || player.getInfo().useRtc) {
            return 1;
        }
        player.setPlaySpeed(playRate);
        return 0;
    }

    @Override
    public int stopPlayer(long playerId) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                rtcEngine.getPlayer(playerId).stop();
            } else {
                TKLog.log("MediaPlayer", "stop error: not supported");
            }
        } else {
            player.stop();
        }
        return 0;
    }

    /**
     * The id is removed from players in both branches, even when no engine player was found.
     */
    @Override
    public int destroy(long playerId) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtc) {
            if (rtcEngine != null && rtcEngine.getPlayer(playerId) != null) {
                rtcEngine.getPlayer(playerId).release();
            }
        } else {
            player.release();
        }
        players.remove(playerId);
        return 0;
    }
}
