/*
 * Plays one voice clip at a time through a single shared XCMediaPlayer, tracked by the current
 * url. playWithProxy picks a source (a disk-cached file, a proxy url or the raw url), attaches the
 * prepare, completion and error callbacks, then starts the player. pause, resume, stop and
 * broadcast commands all act on that same player. Every status change goes through setStatus,
 * which notifies registered listeners and posts a matching EventBus event. Audio focus is
 * requested when the player is built; losing focus pauses and remembers the prior status so that
 * regaining focus can restart playback.
 */
package cn.cydevex.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.player.VideoCacheFactory;
import cn.cydevex.util.DiskLruCacheUtil;
import cn.cydevex.util.XCMediaPlayer;

import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoicePlayer implements AudioManager.OnAudioFocusChangeListener {

  public enum EventType {
    kStartPlay, kPause, kContinue, kStopPlay
  }

  public static class VoiceMessage implements Serializable {
    public VoiceMessage() {
    }

    public VoiceMessage(String url, String title, String content, int duration) {
    }
  }

  public static String toSecureUrl(String src) {
    if (!isHuaweiAndroid5Plus()) {
      return src;
    }

    String secureUrl = "";
    if (TextUtils.isEmpty(src)) {
      return secureUrl;
    }

    if (src.startsWith("http://")) {
      secureUrl = src.replaceFirst("http://", "https://");

    } else {
      return src;
    }

    return secureUrl;
  }

  /**
   * The single shared player, created lazily by getInstance while holding lock.
   */
  @SuppressLint("StaticFieldLeak")
  private static VoicePlayer instance = null;
  private static final Object lock = new Object();
  private XCMediaPlayer mediaPlayer;
  private boolean completed;
  private Context context;
  /**
   * Status captured when focus was lost; on regaining focus, playback restarts only if this was
   * kPlaying or kPreparing.
   */
  private VoicePlayerStatus statusBeforeFocusLoss;

  /**
   * Maps the "voice_controller" string extra to commands. "pause" pauses, "play" replays the
   * current url with the saved application context, so it does nothing before playWithProxy has
   * run, and "close" releases the player. Empty or unknown values are ignored.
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
          if (VoicePlayer.this.context != null) {
            play(VoicePlayer.this.context, url);
          }
          break;
        case "close":
          releasePlayer();
          break;
      }
    }
  }

  private final VoiceControlReceiver controlReceiver = new VoiceControlReceiver();

  /**
   * Holds listeners for the current url only. It is cleared when a different url registers, or
   * when playback of the current url completes or fails. Being copy-on-write lets setStatus
   * iterate while listeners are added or cleared.
   */
  private final CopyOnWriteArrayList<WebBridge.OnStatusChangedListener> statusListeners = new CopyOnWriteArrayList<>();

  /**
   * Registers the control receiver for three widget actions and requests lasting music-stream
   * focus, both through ContextUtil's global context rather than a caller's context.
   */
  public VoicePlayer() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("cn.obvalia.talk.ui.widget.voice.pause");
    filter.addAction("cn.obvalia.talk.ui.widget.voice.play");
    filter.addAction("cn.obvalia.talk.ui.widget.voice.close");
    ContextUtil.getContext().registerReceiver(controlReceiver, filter, null, null);

    AudioManager audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN);
    }
  }

  /**
   * The whole check-and-create runs inside one synchronized block, so concurrent first calls still
   * produce one instance.
   */
  public static VoicePlayer getInstance() {
    synchronized (lock) {
      if (null == instance) {
        instance = new VoicePlayer();
      }
      return instance;
    }
  }


  private File cacheFile = null;
  private boolean hasError = false;
  private VoicePlayerStatus status = VoicePlayerStatus.kIdle;
  private String url = "";

  private static boolean isHuaweiAndroid5Plus() {
    String manufacturer = Build.MANUFACTURER;
    int version = Build.VERSION.SDK_INT;
    return "huawei".equalsIgnoreCase(manufacturer) && version >= Build.VERSION_CODES.LOLLIPOP;
  }

  /**
   * Returns early when the status is unchanged, so listeners and EventBus see each transition
   * once. kPreparing notifies listeners but posts no event, while kIdle, kPause and kPlaying post
   * kStopPlay, kPause and kContinue. Any real transition also clears hasError.
   */
  private void setStatus(VoicePlayerStatus status) {
    VoicePlayerStatus lastStatus = this.status;
    if (status.equals(lastStatus)) {
      return;
    }
    this.status = status;

    for (WebBridge.OnStatusChangedListener statusListener : statusListeners) {
      if (statusListener != null) {
        statusListener.onStatusChanged(status);
      }
    }

    if (this.status == VoicePlayerStatus.kIdle) {
      EventBus.b().i(new Event(EventType.kStopPlay));
    } else if (this.status == VoicePlayerStatus.kPause) {
      EventBus.b().i(new Event(EventType.kPause));
    } else if (this.status == VoicePlayerStatus.kPlaying) {
      EventBus.b().i(new Event(EventType.kContinue));
    }
    hasError = false;
  }

  /**
   * Releases and nulls the player so the next playWithProxy builds a fresh one, reports kIdle,
   * then deletes the clip's cached file if one was used.
   */
  private void releasePlayer() {
    if (null != mediaPlayer) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    setStatus(VoicePlayerStatus.kIdle);

    if (cacheFile != null) {
      FileEx.delete(cacheFile);
    }
  }

  public void stop() {
    releasePlayer();
  }

  /**
   * Never returns null; an unset url reads as "".
   */
  public String getUrl() {
    return TextUtils.isEmpty(url) ? "" : url;
  }

  public boolean hasError() {
    return hasError;
  }

  /**
   * Ignored when no player exists, so a pause before playback or after release leaves the status
   * as it was.
   */
  public void pause() {
    if (null == mediaPlayer) {
      return;
    }
    mediaPlayer.pause();
    setStatus(VoicePlayerStatus.kPause);
  }

  public void play(Context context, String url) {
    playWithProxy(context, url, false);
  }

  /**
   * All three kinds of loss, including the duckable one, pause fully. On gain, play reuses the
   * paused player for the same url, so playback continues from where it stopped.
   */
  @Override
  public void onAudioFocusChange(int focusChange) {
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        if ((statusBeforeFocusLoss == VoicePlayerStatus.kPlaying || statusBeforeFocusLoss == VoicePlayerStatus.kPreparing) && !TextUtils.isEmpty(url)) {
          play(ContextUtil.getContext(), url);
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        statusBeforeFocusLoss = status;
        pause();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        statusBeforeFocusLoss = status;
        pause();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        statusBeforeFocusLoss = status;
        pause();
        break;
    }
  }

  /**
   * Calling again with the same url reuses the live player, so a second call after a pause acts as
   * a resume.
   */
  public void playWithProxy(Context context, String url, boolean useProxy) {
    url = toSecureUrl(url);

    this.context = context.getApplicationContext();
    if (null == url) {
      return;
    }
    // A different url releases the old player first; this releases even on the very first call,
    // since this.url starts as "".
    if (false == url.equals(this.url)) {
      this.url = url;
      releasePlayer();
    }
    // The proxy is used when either the use_voice_proxy gray switch or the caller asks for it.
    boolean needProxy = FunctionGray.isEnabled("use_voice_proxy", false);
    needProxy = needProxy || useProxy;

    // A player is built only when none exists. The source order is a disk-cached file first;
    // failing that, the proxy url, or without the proxy the raw url plus a request to cache it.
    if (null == mediaPlayer) {
      mediaPlayer = new XCMediaPlayer();
      if (needProxy) {
        // Deletes the previous cached file before the lookup replaces cacheFile.
        if (null != cacheFile) {
          FileEx.delete(cacheFile);
        }
        cacheFile = DiskLruCacheUtil.getInstance().getCachedFile(url);
        if (null == cacheFile) {
          String proxyUrl = VideoCacheFactory.getProxyUrl(url);
          mediaPlayer.load(context, Uri.parse(proxyUrl));
        } else {
          mediaPlayer.load(context, Uri.fromFile(cacheFile));
        }
      } else {
        // Same cleanup as the proxy branch before cacheFile is reassigned.
        if (null != cacheFile) {
          FileEx.delete(cacheFile);
        }
        cacheFile = DiskLruCacheUtil.getInstance().getCachedFile(url);
        if (null == cacheFile) {
          mediaPlayer.load(context, Uri.parse(url));
          DiskLruCacheUtil.getInstance().cache(url);
        } else {
          mediaPlayer.load(context, Uri.fromFile(cacheFile));
        }
      }
      // Only promotes kPreparing to kPlaying, so a pause made while preparing keeps the kPause
      // status.
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          if (getStatus() == VoicePlayerStatus.kPreparing) {
            setStatus(VoicePlayerStatus.kPlaying);
          }
        }
      });
      // Completion releases the player. Listeners are dropped only when the finished player's url
      // still equals the current url, so listeners that registered for a newer clip survive.
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          LogEx.d("onCompletion");
          completed = true;
          VoicePlayer.this.releasePlayer();
          if (mp instanceof XCMediaPlayer) {
            XCMediaPlayer player = (XCMediaPlayer) mp;
            String key = player.getUrl();
            if (key.equals(VoicePlayer.this.url)) {
              statusListeners.clear();
            }
          }
        }
      });
      // Handled like completion but sets hasError. Returning true marks the error as handled,
      // which under MediaPlayer's contract suppresses the completion callback.
      mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          LogEx.error("what: " + what + ", extra: " + extra);
          hasError = true;
          VoicePlayer.this.releasePlayer();
          if (mp instanceof XCMediaPlayer) {
            XCMediaPlayer player = (XCMediaPlayer) mp;
            String key = player.getUrl();
            if (key.equals(VoicePlayer.this.url)) {
              statusListeners.clear();
            }
          }
          return true;
        }
      });
    }
    mediaPlayer.start();

    if (mediaPlayer.isPreparing()) {
      // 正在初始化
      setStatus(VoicePlayerStatus.kPreparing);
    } else {
      // 真的开始播放了
      setStatus(VoicePlayerStatus.kPlaying);
    }
  }

  /**
   * Registering for a url other than the current one stops playback and drops every existing
   * listener, so all listeners belong to one url. The same listener is never added twice. The url
   * goes through toSecureUrl, as in playWithProxy, so the comparison matches.
   */
  public void registerStatusListener(String url, WebBridge.OnStatusChangedListener statusListener) {
    url = toSecureUrl(url);

    if (false == url.equals(this.url)) {
      releasePlayer();
      statusListeners.clear();
      LogEx.d("VoicePlayer.registerOnStatusChangedListener clearDrawInfo");
    }
    if (!statusListeners.contains(statusListener)) {
      LogEx.d("VoicePlayer.registerOnStatusChangedListener tag = " + url);
      statusListeners.add(statusListener);
    }
  }

  public void setLooping(boolean looping) {
    if (null == mediaPlayer) {
      return;
    }
    mediaPlayer.setLooping(looping);
  }

  /**
   * Restarts the existing player and always reports kPlaying, whereas playWithProxy may report
   * kPreparing.
   */
  public void resume() {
    if (null == mediaPlayer) {
      return;
    }
    mediaPlayer.start();
    setStatus(VoicePlayerStatus.kPlaying);
  }

  public VoicePlayerStatus getStatus() {
    return status;
  }
}
