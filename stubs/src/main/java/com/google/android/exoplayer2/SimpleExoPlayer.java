// Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2, not served): the members the Zego
// engine's players (LocalEffectPlayer, LocalVideoPlayer) call, under the names they call, each handed on to a
// media3 ExoPlayer; its events are handed back to the ExoPlayer 2 listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.util.HashMap;
import java.util.Map;

/**
 * In this stub each call hands straight on to a media3 ExoPlayer. Each ExoPlayer 2 listener hears
 * only player errors and state changes, which reach it through a media3 listener kept in a map
 * under it so that A0 can remove it again. ExoPlayer 2's own listener interface has many more
 * callbacks, and none of the others are forwarded here.
 */
public class SimpleExoPlayer {
    private final ExoPlayer player;
    private final Map<Player.EventListener, androidx.media3.common.Player.Listener> listeners = new HashMap<>();

    private SimpleExoPlayer(ExoPlayer player) {
        this.player = player;
    }

    public static final class Builder {
        private final ExoPlayer.Builder builder;

        public Builder(Context context) {
            builder = new ExoPlayer.Builder(context);
        }

        /** setLooper. */
        public Builder c(Looper looper) {
            builder.setLooper(looper);
            return this;
        }

        /** setAudioAttributes. */
        public Builder b(AudioAttributes audioAttributes, boolean handleAudioFocus) {
            builder.setAudioAttributes(audioAttributes.attributes, handleAudioFocus);
            return this;
        }

        /** build. */
        public SimpleExoPlayer a() {
            return new SimpleExoPlayer(builder.build());
        }
    }

    /** addListener. */
    public void m0(Player.EventListener listener) {
        androidx.media3.common.Player.Listener forward = new androidx.media3.common.Player.Listener() {
            @Override
            public void onPlayerError(androidx.media3.common.PlaybackException error) {
                listener.N(new PlaybackException(error.getMessage(), error, error.errorCode));
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                listener.R(playWhenReady, playbackState);
            }
        };
        listeners.put(listener, forward);
        player.addListener(forward);
    }

    /** removeListener. */
    public void A0(Player.EventListener listener) {
        androidx.media3.common.Player.Listener forward = listeners.remove(listener);
        if (forward != null) {
            player.removeListener(forward);
        }
    }

    /** prepare(MediaSource): sets the source and prepares it. */
    public void x0(ProgressiveMediaSource mediaSource) {
        player.setMediaSource(mediaSource.mediaSource);
        player.prepare();
    }

    /** play. */
    public void I() {
        player.play();
    }

    /** pause. */
    public void H() {
        player.pause();
    }

    /** seekTo. */
    public void J(long positionMs) {
        player.seekTo(positionMs);
    }

    public void stop() {
        player.stop();
    }

    /** release. */
    public void z0() {
        player.release();
    }

    /** setVolume. */
    public void P0(float volume) {
        player.setVolume(volume);
    }

    /** setRepeatMode. */
    public void H0(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    /** setVideoScalingMode. */
    public void K0(int videoScalingMode) {
        player.setVideoScalingMode(videoScalingMode);
    }

    /** setPlaybackParameters. */
    public void G0(PlaybackParameters playbackParameters) {
        player.setPlaybackParameters(playbackParameters.parameters);
    }

    /** setVideoSurfaceView. */
    public void N0(SurfaceView surfaceView) {
        player.setVideoSurfaceView(surfaceView);
    }

    /** setVideoTextureView. */
    public void O0(TextureView textureView) {
        player.setVideoTextureView(textureView);
    }

    /** clearVideoSurface. */
    public void n0() {
        player.clearVideoSurface();
    }

    /** getDuration. */
    public long r0() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
