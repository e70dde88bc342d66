/*
 * Serves media-player requests arriving through MediaPlayerRegister by keeping one player per id
 * in players. Each call goes either to the RTC engine's player for that id or to a local
 * MediaPlayer or ExoPlayer. State, progress and completion events from both kinds flow back into
 * the register, and video surfaces are handed to the VideoViewManager registered under the same
 * id. Most methods return 0 on success, 1 for an unknown id, 2 for a rejected argument or state,
 * and -1 when the operation is unsupported; a few methods use -1 for an unknown id.
 */
package com.rendavel.classroom.newroom;

import android.text.TextUtils;
import android.view.SurfaceView;

import cn.cydevex.ui.ViewUtil;

import com.rendavel.classroom.base.bridge.MediaPlayerRegister;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.player.ExoPlayer;
import com.rendavel.classroom.base.player.MediaPlayer;
import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.rendavel.onlineclass.helper.VideoLogHelper;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.RTCPlayer;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ClassRoomMediaPlayerActivity extends ClassRoomBaseActivity implements MediaPlayerRegister.OnPlayerCallback, MediaPlayer.OnStateChangedListener, MediaPlayer.OnPositionChangedListener {

    private MediaPlayerRegister playerRegister = MediaPlayerRegister.getInstance();

    /**
     * Keyed by player id. RTC entries hold a MediaPlayer used here only for its info, while
     * playback goes through rtcEngine.getPlayer(id).
     */
    protected Map<Long, MediaPlayer> players = new HashMap<>();         //记录到播放器的序列中
    /**
     * Looked up by player id; when no manager is registered for an id, its video surface is left
     * unattached.
     */
    protected Map<Long, VideoViewManager> videoViewManagers = new HashMap<>();
    /**
     * Returns 0 when the player was created or the id is already registered. Returns -1 when RTC
     * playback is requested without an engine, when the engine has no player for the id, or when
     * the Zego limit is hit.
     */
    @Override
    public int createPlayer(MediaPlayer.MediaPlayerInfo playerInfo) {
        if (playerInfo.useRtcPlayer) {
            if (rtcEngine != null) {
                long id = playerInfo.id;
                if (players.containsKey(id)) {
                    return 0;
                }

                // Counts the RTC entries already present. The count is used for the limit check
                // and also passed as the third argument to rtcPlayer.init, so with two RTC players
                // present the new one gets 2.
                int playingCount = 0;
                for (Map.Entry<Long, MediaPlayer> entry : players.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().getInfo().useRtcPlayer) {
                        playingCount += 1;
                    }
                }
                // With the "zego" engine type, a fourth concurrent RTC player is refused; other
                // engine types have no limit here.
                if (playingCount >= 3 && rtcEngine.getConfig().type.equals("zego")) {
                    TKLog.log("MediaPlayer", "The number of MediaPlayer exceeds the limit");
                    return -1;
                }

                MediaPlayer player = new MediaPlayer(playerInfo);
                // The entry goes in before the engine lookup and is removed again when the engine
                // has no player, so a failed create leaves the map unchanged.
                players.put(id, player);
                SurfaceView surfaceView = new SurfaceView(this);
                final RTCPlayer rtcPlayer = rtcEngine.getPlayer(id);
                if (rtcPlayer == null) {
                    players.remove(id);
                    return -1;
                }
                rtcPlayer.init(id, playerInfo.source, playingCount);
                rtcPlayer.setView(surfaceView);
                // RTC events reach the same register calls as local players; progress arrives as a
                // long and is narrowed to int.
                rtcPlayer.setOnStateChangedListener((userId, state) -> notifyPlayerState(userId, state));

                rtcPlayer.setOnPositionChangedListener((userId, position) -> notifyPlayerProgress(userId, position));
                rtcPlayer.setPlayCompleteCallback(new RTCPlayer.PlayCompleteCallback() {
                    @Override
                    public void onComplete(long userId, String error) {
                        if (playerRegister != null) {
                            playerRegister.notifyComplete(userId, error);
                        }
                    }
                    @Override
                    public void onPrepared() {
                    }
                });

                // The SurfaceView is attached only when a manager already exists for this id.
                VideoViewManager videoViewManager = videoViewManagers.get(id);
                VideoLogHelper.INSTANCE.log("ClassroomMediaPlayer: 120");
                if (videoViewManager != null) {
                    videoViewManager.setUpVideoView(surfaceView);
                }
            } else {
                TKLog.log("MediaPlayer", "create error: not supported");
                return -1;
            }
        } else {
            // Local branch: an id already present returns 0 without replacing its player.
            if (!players.containsKey(playerInfo.id)) {
                MediaPlayer player;
                // useExoPlayer picks the implementation at creation time; the completion handler
                // below may later swap it.
                if (useExoPlayer()) {
                    player = new ExoPlayer(playerInfo);
                } else {
                    player = new MediaPlayer(playerInfo);
                }

                player.setContext(this);
                player.setOnStateChangedListener(this);
                player.setOnPositionChangedListener(this);
                player.setPlayCompleteCallback(new MediaPlayer.PlayCompleteCallback() {
                    @Override
                    public void onComplete(long userId, String error) {
                        if (playerRegister != null) {
                            playerRegister.notifyComplete(userId, error);
                        }

                        // When useExoPlayer() is false, an error string containing "-38" stores
                        // "play_media_use_exoplayer" as true and releases the failing player. It
                        // then registers an ExoPlayer built from the same playerInfo under the
                        // completed id.
                        boolean sourceDecodeFail = !TextUtils.isEmpty(error) && error.contains("-38");
                        if (sourceDecodeFail) {
                            if (!useExoPlayer()) {
                                SPUtil.putBoolean("play_media_use_exoplayer", true, true);
                                MediaPlayer playerNeedRelease = players.remove(userId);
                                if (playerNeedRelease != null) {
                                    playerNeedRelease.release();
                                }

                                MediaPlayer exoPlayer = new ExoPlayer(playerInfo);
                                exoPlayer.setContext(ClassRoomMediaPlayerActivity.this);
                                exoPlayer.setOnStateChangedListener(ClassRoomMediaPlayerActivity.this);
                                exoPlayer.setOnPositionChangedListener(ClassRoomMediaPlayerActivity.this);
                                // Reusing this callback lets the new player trigger the same
                                // switching when it completes.
                                exoPlayer.setPlayCompleteCallback(this);
                                players.put(userId, exoPlayer);
                                attachVideoView(exoPlayer);
                            }
                        } else {
                            // Any other completion on ExoPlayer, including one with no error,
                            // clears the flag and swaps back to MediaPlayer. The swapped-in
                            // players are attached to a video view here.
                            if (useExoPlayer()) {
                                SPUtil.putBoolean("play_media_use_exoplayer", false, true);
                                MediaPlayer playerNeedRelease = players.remove(userId);
                                if (playerNeedRelease != null) {
                                    playerNeedRelease.release();
                                }

                                MediaPlayer exoPlayer = new MediaPlayer(playerInfo);
                                exoPlayer.setContext(ClassRoomMediaPlayerActivity.this);
                                exoPlayer.setOnStateChangedListener(ClassRoomMediaPlayerActivity.this);
                                exoPlayer.setOnPositionChangedListener(ClassRoomMediaPlayerActivity.this);
                                exoPlayer.setPlayCompleteCallback(this);
                                players.put(userId, exoPlayer);
                                attachVideoView(exoPlayer);
                            }
                        }

                        // Every completion is logged with its error text, after any swap.
                        TKLog.log("MediaPlayer", error);
                    }

                    @Override
                    public void onPrepared() {
                    }
                });
                // Local players are stored under playerInfo.id and get their video view attached
                // right away.
                players.put(playerInfo.id, player);
                attachVideoView(player);
            }
        }
        return 0;
    }

    @Override
    public int getPlayerState(long uid) {
        MediaPlayer player = players.get(uid);
        // -1 marks an unknown id; otherwise the player's own state code is returned.
        return player == null ? -1 : player.getState();
    }


    private void attachVideoView(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        // Audio-only players, and ids without a manager, are left without a view.
        if (mediaPlayer.isVideo()) {
            VideoViewManager videoViewManager = videoViewManagers.get(mediaPlayer.getId());
            if (videoViewManager != null) {
                // A View can have only one parent, so the player's view is detached from any
                // current parent before the manager takes it.
                ViewUtil.detachFromParent(true, mediaPlayer.getVideoView());
                VideoLogHelper.INSTANCE.log("ClassroomMediaPlayer 188");
                videoViewManager.setUpVideoView(mediaPlayer.getVideoView());
            }
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        if (playerRegister != null) {
            // Connects the register to the web view's bridge and makes this activity the receiver
            // of its player calls; webView must be non-null here.
            playerRegister.setWebBridge(webView.getWebBridge());
            playerRegister.setPlayerCallback(this);
        }
    }

    @Override
    public void releaseRoom() {
        super.releaseRoom();
        if (players != null) {
            for (Map.Entry<Long, MediaPlayer> entry : players.entrySet()) {
                // RTC-backed entries are skipped; only local players are released.
                if (entry.getValue().getInfo() != null && !entry.getValue().getInfo().useRtcPlayer) {
                    entry.getValue().release();
                }
            }
            players.clear();
            // players, videoViewManagers and playerRegister all end up null, so this is a final
            // teardown. resetVideoViews and stopAndClearPlayers check for null, but the other
            // player methods read players directly.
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

    @Override
    public void resetVideoViews() {
        super.resetVideoViews();
        if (videoViewManagers != null) {
            // Players stay registered; later attachVideoView calls find no manager until new ones
            // are added.
            videoViewManagers.clear();
        }
    }

    @Override
    public int setPlayerLoop(long uid, boolean loop) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            return 1;
        }

        // Only RTC players are updated here; local players take their loop flag from play.
        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                rtcEngine.getPlayer(uid).setLoop(loop);
            } else {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public void onStateChanged(long uid, int state) {
        if (playerRegister != null) {
            playerRegister.notifyState(uid, state);
        }
    }


    private void notifyPlayerState(long userId, int state) {
        if (playerRegister != null) {
            playerRegister.notifyState(userId, state);
        }
    }

    @Override
    public void onPositionChanged(long uid, int progress) {
        if (playerRegister != null) {
            playerRegister.notifyProgress(uid, progress);
        }
    }

    private void notifyPlayerProgress(long userId, long progress) {
        if (playerRegister != null) {
            // Narrows the RTC position from long to int, which wraps for values above
            // Integer.MAX_VALUE.
            playerRegister.notifyProgress(userId, (int) progress);
        }
    }

    @Override
    public int play(long uid, String url, int startPosition, boolean loop) {
        // Returns 1 for an unknown id and 2 for a null url, checked in that order; an RTC player
        // missing from the engine returns -1.
        MediaPlayer player = players.get(uid);
        if (player == null) {
            TKLog.log("MediaPlayer", "player not found");
            return 1;
        }

        if (url == null) {
            TKLog.log("MediaPlayer", "url is null");
            return 2;
        }

        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                rtcEngine.getPlayer(uid).play(url, startPosition, loop);
            } else {
                TKLog.log("MediaPlayer", "play error: not supported");
                return -1;
            }
        } else {
            player.play(url, startPosition, loop);
        }
        return 0;
    }

    @Override
    public long getMediaDuration(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }

        if (url.startsWith("http") || url.startsWith("file://")) {
            if (url.startsWith("file://")) {
                url = RTCHelper.getFilePath(this, url);
            }
            return MediaHelper.getDuration(url);
        } else {
            return -1;
        }
    }

    @Override
    public int setAudioTrack(long uid, int index) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            return -1;
        }

        // Only RTC players report a track result; local players and missing engine players give
        // -1.
        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                return rtcEngine.getPlayer(uid).setAudioTrack(index);
            }
        }

        return -1;
    }

    @Override
    public int setPlayerVolume(long uid, float volume) {

        MediaPlayer player = players.get(uid);
        // Volume applies only to local players; an RTC player is treated like an unknown id and
        // gets 1.
        if (player == null || player.getInfo().useRtcPlayer) {
            return 1;
        }

        player.setVolume(volume);
        return 0;
    }

    @Override
    public int playMedia(long uid, String url, int loop) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            TKLog.log("MediaPlayer", "player not found.");
            return 1;
        }

        if (url == null) {
            TKLog.log("MediaPlayer", "url is null.");
            return 2;
        }

        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                // The RTC player's own return value is passed back.
                return rtcEngine.getPlayer(uid).playMedia(url, loop);
            } else {
                TKLog.log("MediaPlayer", "play error: not supported.");
                return -1;
            }
        }

        return 0;
    }

    @Override
    public int pausePlayer(long uid) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            return 1;
        }

        // A player in state 4 is rejected with 2 before any pause call.
        if (player.getState() == 4) {
            return 2;
        }
        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                rtcEngine.getPlayer(uid).pause();
            } else {
                // Unlike play, a missing RTC engine player here is only logged and the call still
                // returns 0; stop, resume and seek behave the same way.
                TKLog.log("MediaPlayer", "pause error: not supported");
            }
        } else {
            player.pause();
        }
        return 0;
    }

    @Override
    public int destroyPlayer(long userId) {
        MediaPlayer player = players.get(userId);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(userId) != null) {
                rtcEngine.getPlayer(userId).release();
            }
        } else {
            player.stop();
            player.release();
        }
        // The entry is removed even when the engine has no RTC player for the id.
        players.remove(userId);
        return 0;
    }

    @Override
    public int stopPlayer(long uid) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                rtcEngine.getPlayer(uid).stop();
            } else {
                TKLog.log("MediaPlayer", "stop error: not supported");
            }
        } else {
            player.stop();
        }
        return 0;
    }

    @Override
    public int resumePlayer(long uid) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            return 1;
        }
        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                rtcEngine.getPlayer(uid).resume();
            } else {
                TKLog.log("MediaPlayer", "resume error: not supported");
            }
        } else {
            player.resume();
        }
        return 0;
    }

    @Override
    public int getPlayerPosition(long uid) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            return -1;
        }
        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                return (int) rtcEngine.getPlayer(uid).getPosition();
            } else {
                TKLog.log("MediaPlayer", "getPosition error: not supported");
                return -1;
            }
        } else {
            return player.getPosition();
        }
    }

    @Override
    public int seekPlayer(long uid, int millSecond) {
        MediaPlayer player = players.get(uid);
        if (player == null) {
            return 1;
        }

        if (player.getInfo().useRtcPlayer) {
            if (rtcEngine != null && rtcEngine.getPlayer(uid) != null) {
                rtcEngine.getPlayer(uid).seek(millSecond);
            } else {
                TKLog.log("MediaPlayer", "seek error: not supported");
            }
        } else {
            player.seekTo(millSecond);
        }
        return 0;
    }

    /**
     * Releases local players and empties the map, but unlike releaseRoom keeps the map and the
     * register usable. RTC entries are dropped without a release call.
     */
    public void stopAndClearPlayers() {
        if (players != null) {
            for (Map.Entry<Long, MediaPlayer> entry : players.entrySet()) {
                final MediaPlayer player = entry.getValue();
                if (player.getInfo() != null && !player.getInfo().useRtcPlayer) {
                    player.release();
                }
            }
            players.clear();
        }

    }
}
