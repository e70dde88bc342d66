/*
 * Plays one video at a time into this SurfaceView through a MediaPlayer that setVideoPath creates
 * after releasing any earlier one. Listener, volume and screen-on settings are kept in fields, so
 * each new player gets them, and they are also passed straight to the current player when set.
 * Start, pause, seek, position and duration act only once the current player has reported it is
 * prepared; before that they do nothing or return 0. The surface callbacks attach and detach the
 * display as the surface comes and goes, and the video size the player reports drives onMeasure.
 */
package cn.cydevex.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The video view the classroom's players play a video into (com.rendavel.classroom.base.player.MediaPlayer):
 * a SurfaceView over android.media.MediaPlayer, with the members its callers use. setVideoPath prepares the
 * player; the listeners are the MediaPlayer's own and get its callbacks.
 */
public class MyVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private boolean screenOnWhilePlaying;
    private boolean scaleVideoSize;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /**
     * Set only by the prepared callback and cleared by stopPlayback, so it always describes the
     * current player.
     */
    private boolean prepared;
    private int videoWidth;
    private int videoHeight;

    public MyVideoView(Context context) {
        this(context, null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        // Releases any earlier player first, so only one is held at a time and prepared starts
        // again from false.
        stopPlayback();
        player = new MediaPlayer();
        // The wrapper sets prepared before the caller's listener runs, so calling start() from
        // inside onPrepared already plays.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        player.setOnCompletionListener(onCompletionListener);
        player.setOnBufferingUpdateListener(onBufferingUpdateListener);
        player.setOnErrorListener(onErrorListener);
        player.setOnSeekCompleteListener(onSeekCompleteListener);
        player.setScreenOnWhilePlaying(screenOnWhilePlaying);
        player.setVolume(leftVolume, rightVolume);
        // When the surface does not exist yet, surfaceCreated attaches it to the player later.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            player.setDisplay(getHolder());
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    /**
     * The mode is one of MediaPlayer's SEEK_* constants; the call is ignored until the player is
     * prepared.
     */
    public void seekTo(long msec, int mode) {
        if (player != null && prepared) {
            player.seekTo(msec, mode);
        }
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    /**
     * Kept in fields as well, so the next player that setVideoPath makes starts with the same
     * volume.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    /** When set, the view keeps the video's aspect ratio inside the space it is given. */
    public void setScaleVideoSize(boolean scale) {
        scaleVideoSize = scale;
        requestLayout();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
        if (player != null) {
            player.setOnCompletionListener(l);
        }
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
        if (player != null) {
            player.setOnBufferingUpdateListener(l);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
        if (player != null) {
            player.setOnErrorListener(l);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
        if (player != null) {
            player.setOnSeekCompleteListener(l);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video size for an UNSPECIFIED spec and the spec's size for
        // AT_MOST or EXACTLY.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (scaleVideoSize && videoWidth > 0 && videoHeight > 0) {
            // Example: a 1920x1080 video in 1000x1000 gives 1920*1000 > 1000*1080, so height
            // becomes 1000*1080/1920 = 562 and the view measures 1000x562; a taller video narrows
            // the width instead.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Detaching leaves the player and its position as they are; surfaceCreated attaches the
     * display again when a new surface appears.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
