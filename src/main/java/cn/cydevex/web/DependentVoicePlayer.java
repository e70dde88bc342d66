/*
 * Plays one audio URL through XCMediaPlayer, optionally repeating it, and reports state changes to
 * a listener. play() releases any earlier player, builds a new one from the secure form of the
 * URL, starts it and sets kPreparing; the prepared callback then moves to kPlaying. At completion
 * the source restarts until playCount reaches loopCount, or playback stops with finished set;
 * errors stop it with error set. status, finished, error and playCount are shared between the
 * public methods and the player callbacks.
 */
package cn.cydevex.web;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.cydevex.util.XCMediaPlayer;

public class DependentVoicePlayer {
    private VoicePlayerStatus status;
    private XCMediaPlayer player;
    private boolean finished = false;
    private boolean error = false;
    private WebBridge.OnStatusChangedListener statusListener;
    private int playCount = 0;

    public DependentVoicePlayer() {
    }

    /**
     * The listener runs before the fields change, so inside onPlayerStatusChanged getStatus()
     * still returns the old status and isFinished()/isError() still say why playback stopped; once
     * this method returns, both flags are false.
     */
    private void setStatus(VoicePlayerStatus status) {

        if (this.statusListener != null) {
            this.statusListener.onPlayerStatusChanged(status);
        }

        this.finished = false;
        this.error = false;
        this.status = status;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isError() {
        return error;
    }

    public void pause() {
        if (this.player != null) {
            this.player.pause();
        }

        setStatus(VoicePlayerStatus.kPause);
    }

    public void play(final Context context, String url, final int loopCount) {
        // Converted once and reused for every loop restart.
        final String secureUrl = VoicePlayer.toSecureUrl(url);
        // Any earlier player is released first, so each call starts from a fresh player with fresh
        // listeners.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        if (this.player == null) {
            this.player = new XCMediaPlayer();
            this.player.loadSource(context.getApplicationContext(), Uri.parse(secureUrl));
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Promotes to kPlaying only if nothing changed the status in the meantime; a
                    // pause() before preparation finished leaves kPause.
                    if (status == VoicePlayerStatus.kPreparing) {
                        setStatus(VoicePlayerStatus.kPlaying);
                    }
                }
            });

            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // loopCount counts total plays: with 3, the first two completions raise
                    // playCount to 1 and 2 and restart, and the third stops with finished set; 0
                    // or 1 plays once, and -1 is handled by setLooping below.
                    if (loopCount > 0) {
                        playCount++;
                        if (playCount < loopCount) {
                            player.stop();
                            player.reset();
                            // Each repeat resets and reloads the same secure URL before starting
                            // again.
                            player.loadSource(context, Uri.parse(secureUrl));
                            player.start();
                        } else {
                            finished = true;
                            stop();
                        }

                    } else {
                        finished = true;
                        stop();
                    }
                }
            });

            this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    error = true;
                    stop();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        }

        // -1 表示无限循环
        if (loopCount == -1) {
            this.player.setLooping(true);
        } else {
            this.player.setLooping(false);
        }
        this.player.start();
        // Reset after start so that loop counting for this call begins at zero.
        playCount = 0;
        setStatus(VoicePlayerStatus.kPreparing);
    }

    public void setStatusListener(WebBridge.OnStatusChangedListener listener) {
        this.statusListener = listener;
    }

    /**
     * Like pause(), this updates the status whether or not a player exists.
     */
    public void resume() {
        if (this.player != null) {
            this.player.start();
        }

        setStatus(VoicePlayerStatus.kPlaying);
    }

    public VoicePlayerStatus getStatus() {
        return status;
    }

    /**
     * Releases and drops the player, so later pause or resume calls only change the status until
     * play() runs again.
     */
    public void stop() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

        setStatus(VoicePlayerStatus.kIdle);
    }
}
