/*
 * Plays one voice clip at a time through a process-wide singleton and publishes its status. play()
 * normalizes the URL, takes audio focus, registers a broadcast receiver for notification controls,
 * opens or reuses a playback session and starts an XCMediaPlayer prepared from a stored local file
 * or a cache proxy URL. Status changes go through VoiceStatusDispatcher to the registered
 * listeners and, as events, to the default EventBus. Player callbacks check the session's playback
 * generation, so a replaced player cannot change the status. Each release closes the session,
 * dispatches kIdle and invalidates the file store.
 */
package com.rendavel.web.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.rendavel.web.callback.OnStatusChangedListener;
import com.rendavel.web.model.VoicePlayerStatus;
import com.rendavel.web.player.VideoCacheFactory;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.cache.RemoteFileDiskCache;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.media.XCMediaPlayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the focus listener itself because the focus request built below registers this
 * instance for focus changes.
 */
public class VoicePlayer implements AudioManager.OnAudioFocusChangeListener {
    private static final Object lock = new Object();
    private static VoicePlayer instance;

    /**
     * Starts in kIdle. The invoker skips null listeners. The sink maps kIdle, kPause and kPlaying
     * to kStopPlay, kPause and kContinue events on the default EventBus, and other statuses such
     * as kPreparing post nothing. Listener and event failures are only logged.
     */
    private final VoiceStatusDispatcher<VoicePlayerStatus, OnStatusChangedListener> statusDispatcher =
            new VoiceStatusDispatcher<VoicePlayerStatus, OnStatusChangedListener>(
                    VoicePlayerStatus.kIdle,
                    new VoiceStatusDispatcher.ListenerInvoker<OnStatusChangedListener, VoicePlayerStatus>() {
                        @Override
                        public void invoke(OnStatusChangedListener listener, VoicePlayerStatus status) {
                            if (listener != null) {
                                listener.onPlayerStatusChanged(status);
                            }
                        }
                    },
                    new VoiceStatusDispatcher.EventSink<VoicePlayerStatus>() {
                        @Override
                        public void emit(VoicePlayerStatus status) {
                            if (status == VoicePlayerStatus.kIdle) {
                                EventBus.getDefault().post(new Event(EventType.kStopPlay));
                            } else if (status == VoicePlayerStatus.kPause) {
                                EventBus.getDefault().post(new Event(EventType.kPause));
                            } else if (status == VoicePlayerStatus.kPlaying) {
                                EventBus.getDefault().post(new Event(EventType.kContinue));
                            }
                        }
                    },
                    new VoiceStatusDispatcher.FailureSink() {
                        @Override
                        public void onEventFailed() {
                            LogEx.error("VoicePlayer status event dispatch failed");
                        }

                        @Override
                        public void onListenerFailed() {
                            LogEx.error("VoicePlayer status listener callback failed");
                        }
                    }
            );

    private final VoiceControlReceiver controlReceiver = new VoiceControlReceiver();

    /**
     * Holds listeners for the current URL only: registerStatusListener clears the list when the
     * URL changes, and releases that pass clearListeners empty it after the kIdle dispatch.
     * Copy-on-write lets a dispatch iterate while another thread adds a listener.
     */
    private final CopyOnWriteArrayList<OnStatusChangedListener> statusListeners = new CopyOnWriteArrayList<>();

    /**
     * Wrapped in VoiceReceiverRegistration so repeated play() calls register the receiver only
     * once and unregister only after a registration.
     */
    private final VoiceReceiverRegistration receiverRegistration = new VoiceReceiverRegistration(new VoiceReceiverRegistration.Registrar() {
        @Override
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.obvalia.talk.ui.widget.voice.pause");
            intentFilter.addAction("cn.obvalia.talk.ui.widget.voice.play");
            intentFilter.addAction("cn.obvalia.talk.ui.widget.voice.close");
            // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
            // limits these control broadcasts to senders inside the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextUtil.getAppContext().registerReceiver(controlReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextUtil.getAppContext().registerReceiver(controlReceiver, intentFilter);
            }
        }

        @Override
        public void unregister() {
            ContextUtil.getAppContext().unregisterReceiver(controlReceiver);
        }
    });

    private final VoiceAudioFocus audioFocus = new VoiceAudioFocus(new VoiceAudioFocus.Controller() {
        private AudioManager audioManager;
        private AudioFocusRequest focusRequest;

        @Override
        public boolean request() {
            // The AudioManager is fetched on every request and kept for abandon(); a missing
            // service counts as a denied request.
            audioManager = (AudioManager) ContextUtil.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return false;
            }
            // Built once and reused, so abandonAudioFocusRequest receives the same request object
            // that was granted.
            if (focusRequest == null) {
                AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                // With setWillPauseWhenDucked(true) the system reports a can-duck loss instead of
                // lowering the volume itself, and onAudioFocusChange pauses on that loss.
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setOnAudioFocusChangeListener(VoicePlayer.this)
                        .setAcceptsDelayedFocusGain(false)
                        .setWillPauseWhenDucked(true)
                        .build();
            }
            // Only an immediate grant counts, because delayed focus gain is turned off.
            return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        @Override
        public void abandon() {
            if (audioManager != null && focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        }
    });

    /**
     * The session owns the current player, URL, source context, saved status and generation. It is
     * built with a releaser for the player and two release actions, one unregistering the control
     * receiver and one abandoning audio focus.
     */
    private final VoicePlaybackSession<XCMediaPlayer, Context> playbackSession = new VoicePlaybackSession<>(
            new VoicePlaybackSession.PlayerReleaser<XCMediaPlayer>() {
                @Override
                public void release(XCMediaPlayer player) {
                    player.release();
                }
            },
            new VoicePlaybackSession.ReleaseAction() {
                @Override
                public void release() {
                    receiverRegistration.unregister();
                }
            },
            new VoicePlaybackSession.ReleaseAction() {
                @Override
                public void release() {
                    audioFocus.abandon();
                }
            }
    );

    /**
     * The copier returns the RemoteFileDiskCache file for a URL and the deleter clears a stored
     * file; createMediaPlayer treats a null stored file as not available locally.
     */
    private final VoiceFileStore fileStore = new VoiceFileStore(new VoiceFileStore.Copier() {
        @Override
        public File copy(String url) {
            return RemoteFileDiskCache.getCachedFile(url);
        }
    }, new VoiceFileStore.Deleter() {
        @Override
        public void delete(File file) {
            FileIo.clearFile(file);
        }
    });

    public static String normalizeUrl(String url) {
        if (!isHuawei()) return url;
        if (TextUtils.isEmpty(url)) return "";

        if (url.startsWith("http://")) {
            return url.replaceFirst("http://", "https://");
        }
        return url;
    }

    /**
     * Keeps the first failure as the exception to throw and attaches the later one as suppressed;
     * when there is no earlier failure, the second becomes the result.
     */
    private static RuntimeException mergeException(RuntimeException first, RuntimeException second) {
        if (first == null) {
            return second;
        }
        first.addSuppressed(second);
        return first;
    }

    /**
     * Marks the dispatcher busy, then releases with listeners cleared and kIdle sent even when
     * already idle. A failure during that release is added to the original as suppressed, and the
     * original is returned for the caller to throw.
     */
    private RuntimeException releaseOnError(RuntimeException originalException) {
        statusDispatcher.markBusy();
        try {
            releasePlayback(true, true);
        } catch (RuntimeException releaseException) {
            originalException.addSuppressed(releaseException);
        }
        return originalException;
    }

    /**
     * Creates a player bound to playbackId in the session. It is prepared from the file store's
     * copy of url or, when the store has none, from the cache proxy URL. Its three callbacks act
     * only while this player is still current for that id, so events from a replaced player are
     * dropped.
     */
    private XCMediaPlayer createMediaPlayer(final long playbackId, final Context context, final String url) {
        final XCMediaPlayer player = new XCMediaPlayer();
        // Attached before any listener is set, so the isCurrentPlayer checks below compare against
        // this player.
        playbackSession.attachPlayer(playbackId, player);

        File file = fileStore.store(url);
        // With no stored file, streams through the proxy URL and deletes the disk cache entry for
        // this URL.
        if (file == null) {
            player.prepareFromUri(context, Uri.parse(VideoCacheFactory.toProxyUrl(url)));
            RemoteFileDiskCache.deleteCachedFile(url);
        } else {
            player.prepareFromUri(context, Uri.fromFile(file));
        }

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only a player still in kPreparing moves to kPlaying, so a pause or release that
                // arrives before preparation ends is not overridden.
                if (!playbackSession.isCurrentPlayer(playbackId, player) || getStatus() != VoicePlayerStatus.kPreparing) {
                    return;
                }
                dispatchStatus(VoicePlayerStatus.kPlaying);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!playbackSession.isCurrentPlayer(playbackId, player)) {
                    return;
                }
                LogEx.d("onCompletion");
                // Pending is set before the release, so listeners called during the forced kIdle
                // dispatch see it; that dispatch clears it when it finishes.
                statusDispatcher.markPending();
                releasePlayback(true, true);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (!playbackSession.isCurrentPlayer(playbackId, player)) {
                    return true;
                }
                LogEx.error("what: " + what + ", extra: " + extra);
                // Busy is set so listeners called during the forced kIdle dispatch see isBusy() as
                // true. Returning true reports the error as handled.
                statusDispatcher.markBusy();
                releasePlayback(true, true);
                return true;
            }
        });

        return player;
    }

    /**
     * Lazily creates the single shared instance under a static lock, so concurrent first calls
     * still get one object.
     */
    public static VoicePlayer getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new VoicePlayer();
            }
            return instance;
        }
    }

    private static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Ordinary transitions: the same status is not sent twice, and listeners are kept.
     */
    private void dispatchStatus(VoicePlayerStatus status) {
        statusDispatcher.dispatch(status, statusListeners, false, false);
    }

    /**
     * Ends playback but keeps listeners and sends no repeated kIdle; play() and
     * registerStatusListener use it when the URL changes.
     */
    private void releaseQuietly() {
        releasePlayback(false, false);
    }

    /**
     * Closes the session, publishes kIdle and invalidates the file store, each in its own try so
     * one failure does not skip the later steps. The first exception is rethrown with later ones
     * suppressed. notifyWhenAlreadyIdle resends kIdle when the status is already kIdle.
     * clearListeners empties the list after that dispatch, or at once when nothing is sent.
     */
    private void releasePlayback(boolean clearListeners, boolean notifyWhenAlreadyIdle) {
        RuntimeException releaseException = null;
        try {
            playbackSession.close();
        } catch (RuntimeException e) {
            releaseException = e;
        }

        try {
            statusDispatcher.dispatch(
                    VoicePlayerStatus.kIdle,
                    statusListeners,
                    notifyWhenAlreadyIdle,
                    clearListeners
            );
        } catch (RuntimeException e) {
            releaseException = mergeException(releaseException, e);
        }

        try {
            fileStore.invalidate();
        } catch (RuntimeException e) {
            releaseException = mergeException(releaseException, e);
        }

        if (releaseException != null) {
            throw releaseException;
        }
    }

    /**
     * Ends playback and clears listeners, notifying only if the status was not already kIdle.
     */
    public void stop() {
        releasePlayback(true, false);
    }

    public String getCurrentUrl() {
        String currentUrl = playbackSession.getUrl();
        // A null or empty session URL is reported as "".
        return TextUtils.isEmpty(currentUrl) ? "" : currentUrl;
    }

    /**
     * True only from a markBusy until the end of the next delivered dispatch. Here that dispatch
     * is the error or focus-denied release that follows, so listeners see true during that kIdle
     * notification.
     */
    public boolean isBusy() {
        return statusDispatcher.isBusy();
    }

    /**
     * On a loss, the live status is saved into the session first, because pause() and stop()
     * change it. On regained focus, play() restarts with the stored context and URL only if focus
     * is held, the saved status was kPlaying or kPreparing, and both values exist. Example: a
     * playing clip gets a transient loss, so kPlaying is saved and the player pauses; on gain,
     * play() sees the same URL and an active session and restarts the existing player.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                playbackSession.setStatus(getStatus());
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                playbackSession.setStatus(getStatus());
                stop();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                VoicePlayerStatus status = playbackSession.getStatus();
                String currentUrl = playbackSession.getUrl();
                Context currentContext = playbackSession.getSource();
                if (!audioFocus.isGranted()
                        || (status != VoicePlayerStatus.kPlaying
                        && status != VoicePlayerStatus.kPreparing)
                        || currentContext == null
                        || TextUtils.isEmpty(currentUrl)) {
                    break;
                }
                play(currentContext, currentUrl);
                break;
            default:
                break;
        }
    }

 
    /**
     * Does nothing without a player; otherwise pauses and publishes kPause, which is also posted
     * as a kPause event.
     */
    public void pause() {
        XCMediaPlayer player = playbackSession.getPlayer();
        if (player != null) {
            player.pause();
            dispatchStatus(VoicePlayerStatus.kPause);
        }
    }

    /**
     * Replaces playback of a different URL, takes audio focus and registers the control receiver.
     * It then starts or resumes the player inside the session's guard for the current generation.
     * If focus is denied, playback ends in a forced kIdle release with busy marked. If starting
     * fails, everything is released and the exception is rethrown.
     */
    public void play(final Context context, final String url) {
        final String normalizedUrl = normalizeUrl(url);
        if (normalizedUrl == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        // A different URL quietly releases the old playback; listeners are kept here.
        if (!normalizedUrl.equals(playbackSession.getUrl())) {
            releaseQuietly();
        }

        if (!audioFocus.request()) {
            statusDispatcher.markBusy();
            releasePlayback(true, true);
            return;
        }

        // If registration throws, the focus that was just granted is given back before the
        // exception is rethrown.
        try {
            receiverRegistration.register();
        } catch (RuntimeException e) {
            audioFocus.abandon();
            throw e;
        }

        final long playbackId;
        // For the same URL with an active session, the existing generation is kept, so the current
        // player stays valid; otherwise a new generation is opened for this URL.
        if (playbackSession.isActive()) {
            playbackSession.updateSource(appContext);
            playbackId = playbackSession.getGeneration();
        } else {
            playbackId = playbackSession.open(appContext, normalizedUrl);
        }

        try {
            playbackSession.runIfCurrent(playbackId, new VoicePlaybackSession.GuardedAction() {
                @Override
                public void run() {
                    XCMediaPlayer player = playbackSession.getPlayer();
                    if (player == null) {
                        player = createMediaPlayer(playbackId, appContext, normalizedUrl);
                    }
                    player.start();
                    // Rechecked after start(), so a player that stopped being current during the
                    // call publishes no status.
                    if (!playbackSession.isCurrentPlayer(playbackId, player)) {
                        return;
                    }
                    // A player that is still preparing reports kPreparing and is moved to kPlaying
                    // later by onPrepared.
                    if (player.isPreparing()) {
                        dispatchStatus(VoicePlayerStatus.kPreparing);
                    } else {
                        dispatchStatus(VoicePlayerStatus.kPlaying);
                    }
                }
            });
        } catch (RuntimeException e) {
            throw releaseOnError(e);
        }
    }


    /**
     * Keeps listeners per URL. A URL that differs from the session's quietly releases playback and
     * drops all earlier listeners. A null normalized URL or a null listener is rejected, and an
     * already registered listener is not added twice.
     */
    public void registerStatusListener(String url, OnStatusChangedListener onStatusChangedListener) {
        String nOurl = normalizeUrl(url);
        if (nOurl == null || onStatusChangedListener == null) {
            LogEx.error("VoicePlayer status listener rejected");
            return;
        }

        if (!nOurl.equals(playbackSession.getUrl())) {
            releaseQuietly();
            statusListeners.clear();
            LogEx.d("VoicePlayer.registerOnStatusChangedListener clearDrawInfo");
        }

        if (!statusListeners.contains(onStatusChangedListener)) {
            LogEx.d("VoicePlayer status listener registered");
            statusListeners.add(onStatusChangedListener);
        }
    }

 
    public void setLooping(boolean looping) {
        XCMediaPlayer player = playbackSession.getPlayer();
        if (player != null) {
            player.setLooping(looping);
        }
    }

 
    /**
     * Restarts the current player in place without requesting focus or registering the receiver;
     * with no current player, it does nothing. A failure releases everything and is rethrown.
     */
    public void resume() {
        final XCMediaPlayer player = playbackSession.getPlayer();
        final long playbackId = playbackSession.getGeneration();
        if (player == null || !playbackSession.isCurrentPlayer(playbackId, player)) {
            return;
        }
        try {
            playbackSession.runIfCurrent(playbackId, new VoicePlaybackSession.GuardedAction() {
                @Override
                public void run() {
                    player.start();
                    if (playbackSession.isCurrentPlayer(playbackId, player)) {
                        dispatchStatus(VoicePlayerStatus.kPlaying);
                    }
                }
            });
        } catch (RuntimeException e) {
            throw releaseOnError(e);
        }
    }

 
    public VoicePlayerStatus getStatus() {
        return statusDispatcher.getStatus();
    }

 
    /**
     * The status sink posts kStopPlay for kIdle, kPause for kPause and kContinue for kPlaying.
     */
    public enum EventType {
        kStartPlay,
        kPause,
        kContinue,
        kStopPlay
    }

 
    public static class VoiceMessage implements Serializable {
        private String url;
        private String name;
        private String path;
        private int durationSeconds;

        public VoiceMessage(String url, String name, String path, int durationSeconds) {
            this.url = url;
            this.name = name;
            this.path = path;
            this.durationSeconds = durationSeconds;
        }
    }

    /**
     * Acts on notification control broadcasts through the voice_controller extra, not the intent
     * action. "pause" pauses, "play" restarts with the session's stored context and URL when both
     * exist, and "close" stops and clears listeners.
     */
    class VoiceControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("voice_controller");
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "pause":
                    pause();
                    break;
                case "play":
                    Context controlContext = playbackSession.getSource();
                    String controlUrl = playbackSession.getUrl();
                    if (controlContext != null && !TextUtils.isEmpty(controlUrl)) {
                        play(controlContext, controlUrl);
                    }
                    break;
                case "close":
                    stop();
                default:
                    break;
            }
        }
    }
}
