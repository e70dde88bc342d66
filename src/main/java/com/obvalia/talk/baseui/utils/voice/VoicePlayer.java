/*
 * Plays one voice clip at a time through a single shared XCMediaPlayer. Playback moves through
 * VoicePlayerStatus values, and every change is sent to per-clip and global listeners and posted
 * on EventBus. play requests storage permission for local paths outside the download directory,
 * then startPlayback prefers a disk-cached copy of the clip. While playback is not idle, a
 * broadcast receiver handles pause, play and close intents. releasePlayer returns everything to
 * idle, which unregisters that receiver.
 */
package com.obvalia.talk.baseui.utils.voice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.cache.RemoteFileDiskCache;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.media.XCMediaPlayer;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.storage.AppStoragePaths;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class VoicePlayer {
    /**
     * Null while idle; created in startPlayback and nulled by releasePlayer.
     */
    private XCMediaPlayer mediaPlayer;
    /**
     * Per-clip listeners. They are cleared on completion, on error, when a different path is
     * registered, and when a global listener is registered. The copy-on-write list lets setStatus
     * iterate while a callback unregisters.
     */
    private final CopyOnWriteArrayList statusListeners = new CopyOnWriteArrayList();
    /**
     * Cleared only when registerListener is called with a different path.
     */
    private final CopyOnWriteArrayList globalStatusListeners = new CopyOnWriteArrayList();
    private static volatile VoicePlayer instance;
    /**
     * Disk-cache file for the current clip; it is deleted by releasePlayer and before a new player
     * prepares.
     */
    private File cachedFile = null;

    private VoicePlayerStatus status;
    /**
     * Starts empty, so the first real URL differs from it and triggers a release before playback.
     */
    private String currentPath;
    private static final Object lock = new Object();
    private final IntentFilter intentFilter;
    /**
     * Registered in startPlayback when leaving idle and unregistered in setStatus on returning to
     * idle, so it is active only during playback.
     */
    private final BroadcastReceiver statusReceiver;

    private VoicePlayer() {
        this.status = VoicePlayerStatus.kIdle;
        this.currentPath = "";
        this.intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvalia.talk.baseui.utils.voice.pause");
        intentFilter.addAction("com.obvalia.talk.baseui.utils.voice.play");
        intentFilter.addAction("com.obvalia.talk.baseui.utils.voice.close");
        this.statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without this extra are ignored, and unrecognised values fall through the
                // switch without effect.
                String controller = intent.getStringExtra("voice_controller");
                if (!TextUtils.isEmpty(controller)) {
                    switch (controller) {
                        case "pause":
                            pausePlayback();
                            break;
                        case "play":
                            if (context != null) {
                                // Replays the last path through play, so the permission check runs
                                // again for local paths.
                                play(context, currentPath);
                            }
                            break;
                        case "close":
                            releasePlayer();
                            break;
                    }

                }
            }
        };
    }

    /**
     * setStatus(kIdle) acts only if the status was not already idle, so a repeated release does
     * not notify listeners or unregister the receiver twice. The cached file is deleted after
     * that.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setStatus(VoicePlayerStatus.kIdle);
        if (cachedFile != null) {
            FileIo.clearFile(cachedFile);
        }
    }

    private void onPlayComplete() {
        // Listeners receive the kIdle notification from the release before they are cleared.
        releasePlayer();
        this.statusListeners.clear();
        // Event carries the finished path, so subscribers can tell which clip ended.
        Event event = new Event(VoicePlayerStatus.kComplete);
        event.setData(this.currentPath);
        EventBus.getDefault().post(event);
    }

    public static String getVoiceMessageFilePath() {
        return AppStoragePaths.getCacheRootDir() + "voice_player_voice_message.bat";
    }

    public static VoicePlayer getInstance() {
        if (instance == null) {
            // The instance field is volatile and checked again under the lock, so concurrent first
            // calls create only one player.
            synchronized (lock) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }

        return instance;
    }

    private void onPermissionResult(Context context, String path, boolean granted) {
        if (granted) {
            startPlayback(context, path);
        } else {
            // A denial only shows a toast; status and listeners are left unchanged.
            RendavelToastUtils.INSTANCE.showLongToast(context.getString(R.string.storage_permission_denied));
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // Promotes only from kPreparing, so a player paused or released before preparation
        // finished is not marked playing.
        if (VoicePlayerStatus.kPreparing == this.status) {
            this.setStatus(VoicePlayerStatus.kPlaying);
        }
    }

    private void onCompletion(MediaPlayer mp) {
        LogEx.info("onCompletion");
        this.onPlayComplete();
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        LogEx.warn("what: " + what + ", extra: " + extra);
        // Released first, so listeners get kIdle before the list is cleared.
        releasePlayer();
        this.statusListeners.clear();
        return true;
    }


    private void startPlayback(Context context, String url) {
        // A new URL releases the old player. The same URL with a live player, for example after a
        // pause, just calls start again and resumes.
        if (!url.equals(this.currentPath)) {
            this.currentPath = url;
            this.releasePlayer();
        }

        if (mediaPlayer == null) {
            mediaPlayer = new XCMediaPlayer();
            // clear cache file
            if (cachedFile != null) {
                FileIo.clearFile(cachedFile);
            }
            cachedFile = RemoteFileDiskCache.getCachedFile(url);
            if (cachedFile == null) {
                Uri uri;
                // A cache miss uses download-directory and http(s) paths as a parsed Uri; other
                // local paths are resolved through BitmapUtil.
                if (!url.startsWith(AppStoragePaths.getDownloadDir()) && !url.startsWith("http://") && !url.startsWith("https://")) {
                    uri = BitmapUtil.getVideoUriByPath(context, url);
                } else {
                    uri = Uri.parse(url);
                }

                mediaPlayer.prepareFromUri(context, uri);
                RemoteFileDiskCache.deleteCachedFile(url);
            } else {
                mediaPlayer.prepareFromUri(context, Uri.fromFile(cachedFile));
            }
            mediaPlayer.setOnPreparedListener((mp) -> onPrepared(mp));
            mediaPlayer.setOnCompletionListener((mp) -> onCompletion(mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) ->{
                    return onError(mp, what, extra);
            });
        }
        // Registered only when starting from idle, which pairs with the single unregister on
        // return to idle. From API 33 the not-exported flag limits delivery to the app's own
        // broadcasts.
        if (status == VoicePlayerStatus.kIdle) {
            LogEx.info("register voice status receiver");
            if (ContextUtil.getAppContext() != null) {
                if (Build.VERSION.SDK_INT >= 33) {
                    ContextUtil.getAppContext().registerReceiver(
                            statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    ContextUtil.getAppContext().registerReceiver(statusReceiver, intentFilter);
                }
            }
        }
        mediaPlayer.start();
        // While preparation is pending the status is kPreparing; onPrepared later switches it to
        // kPlaying.
        if (mediaPlayer.isPreparing()) {
            this.setStatus(VoicePlayerStatus.kPreparing);
        } else {
            this.setStatus(VoicePlayerStatus.kPlaying);
        }

    }

    private void setStatus(VoicePlayerStatus status) {
        // An unchanged status is a no-op. Per-clip listeners are told before global ones, then an
        // EventBus event follows: idle posts kStopPlay, pause posts kPause and playing posts
        // kContinue, while preparing posts nothing.
        if (!status.equals(this.status)) {
            this.status = status;
            LogEx.info("status = " + status);

            for (Object listener : this.statusListeners) {
                VoicePlayer.OnStatusChangedListener l = (VoicePlayer.OnStatusChangedListener) listener;
                if (l != null) {
                    l.onStatusChanged(this.status);
                }
            }

            for (Object listener : this.globalStatusListeners) {
                VoicePlayer.OnStatusChangedListener l = (VoicePlayer.OnStatusChangedListener) listener;
                if (l != null) {
                    l.onStatusChanged(this.status);
                }
            }

            if (this.status == VoicePlayerStatus.kIdle) {
                LogEx.info("unregister voice status receiver");
                Context context = ContextUtil.getAppContext().getApplicationContext();
                if (context != null) {
                    context.unregisterReceiver(this.statusReceiver);
                }

                EventBus.getDefault().post(new Event(VoicePlayer.EventType.kStopPlay));
            } else if (this.status == VoicePlayerStatus.kPause) {
                EventBus.getDefault().post(new Event(VoicePlayer.EventType.kPause));
            } else if (this.status == VoicePlayerStatus.kPlaying) {
                EventBus.getDefault().post(new Event(VoicePlayer.EventType.kContinue));
            }
        }
    }

    /**
     * The url argument is not used. When the last per-clip listener leaves, playback stops; with
     * two listeners registered, removing one keeps playing.
     */
    public void unregisterListener(String url, VoicePlayer.OnStatusChangedListener listener) {
        this.statusListeners.remove(listener);
        if (this.statusListeners.size() == 0) {
            this.releasePlayer();
        }

    }

    public void unregisterGlobalListener(VoicePlayer.OnStatusChangedListener listener) {
        this.globalStatusListeners.remove(listener);
    }

    public void stop() {
        this.releasePlayer();
    }

    public int getCurrentPositionSeconds() {
        int position = 0;
        if (this.mediaPlayer != null) {
            // Integer division truncates: 2999 ms gives 2 seconds.
            position = this.mediaPlayer.getCurrentPosition() / 1000;
        }

        return position;
    }

    public int getDurationSeconds() {
        if (this.mediaPlayer == null) {
            return 0;
        } else {
            int duration = this.mediaPlayer.getDuration() / 1000;
            return duration;
        }
    }

    public VoicePlayerStatus getStatus() {
        return this.status;
    }

    public String getCurrentPath() {
        // Null or empty paths both come back as "".
        return TextUtils.isEmpty(this.currentPath) ? "" : this.currentPath;
    }

    public void pausePlayback() {
        // Keeps the player, so a later play of the same path resumes instead of restarting.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.setStatus(VoicePlayerStatus.kPause);
        }
    }

    public void play(Context context, String url) {
        // Nothing happens for a null context or URL. A local path outside the download directory
        // also needs an Activity context to request permission; with any other context it is
        // ignored.
        if (context != null && url != null) {
            if (!url.startsWith(AppStoragePaths.getDownloadDir()) && !url.startsWith("http://") && !url.startsWith("https://")) {
                if (context instanceof Activity) {
                    PermissionHelper.getInstance().requestStorage((Activity) context, (granted) -> onPermissionResult(context, url, granted));
                }
            } else {
                startPlayback(context, url);
            }
        }
    }

    public void registerListener(String url, VoicePlayer.OnStatusChangedListener listener) {
        // Registering for a different clip stops the current one and drops both listener lists
        // before adding this listener.
        if (!url.equals(this.currentPath)) {
            this.releasePlayer();
            this.statusListeners.clear();
            this.globalStatusListeners.clear();
            LogEx.info("VoicePlayer.registerOnStatusChangedListener clearDrawInfo");
        }

        if (!this.statusListeners.contains(listener)) {
            LogEx.info("VoicePlayer.registerOnStatusChangedListener tag = " + url);
            this.statusListeners.add(listener);
        }

    }

    public void registerGlobalListener(VoicePlayer.OnStatusChangedListener listener) {
        // Per-clip listeners are always dropped, but playback is released only when no global
        // listener exists yet.
        this.statusListeners.clear();
        if (this.globalStatusListeners.size() == 0) {
            this.releasePlayer();
        }

        if (!this.globalStatusListeners.contains(listener)) {
            this.globalStatusListeners.add(listener);
        }

    }

    public void seekTo(int second) {
        if (this.mediaPlayer != null) {
            // Converts seconds to milliseconds, so 3 becomes 3000.
            this.mediaPlayer.seekTo(second * 1000);
        }

    }

    /**
     * Counts only per-clip listeners, not global ones.
     */
    public int getListenerCount() {
        return this.statusListeners.size();
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(VoicePlayerStatus status);
    }

    /**
     * setStatus posts kPause, kContinue and kStopPlay; kStartPlay is not posted by this class.
     */
    public enum EventType {
        kStartPlay,
        kPause,
        kContinue,
        kStopPlay
    }

    public static class VoiceMessage implements Serializable {
        private String avatar;
        private String title;
        private String url;
        private int imageResource;

        public VoiceMessage() {
        }

        public VoiceMessage(String avatar, String title, String url, int imageResource) {
            this.avatar = avatar;
            this.title = title;
            this.url = url;
            this.imageResource = imageResource;
        }

        /**
         * Fills this instance in place and returns it. Missing keys become "" for strings and 0
         * for the image resource.
         */
        public VoicePlayer.VoiceMessage parseFromJson(JSONObject jsonObject) {
            this.avatar = jsonObject.optString("avatar");
            this.title = jsonObject.optString("title");
            this.url = jsonObject.optString("url");
            this.imageResource = jsonObject.optInt("image_resource");
            return this;
        }

    }
}
