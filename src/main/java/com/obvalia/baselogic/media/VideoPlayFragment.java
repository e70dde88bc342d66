/*
 * Plays one video with a MediaPlayer drawn onto a SurfaceView, with a seek bar, a play/pause
 * button and an auto-hiding control bar. initData creates the player and resets its flags.
 * initViews binds the listeners and starts an asynchronous prepare from an http(s) address routed
 * through a caching proxy, a local file or a resolved content URI. onPrepared then starts
 * playback. Every player call is gated by isPlayerReady over the preparing, prepared and released
 * flags, and callbacks from any player other than the current one are ignored. A media
 * notification mirrors play, pause and progress and sends its buttons back through
 * onNotificationAction. Pause and drag records, plus an optional progress event, are sent out in
 * releaseViews before the player is released.
 */
package com.obvalia.baselogic.media;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import cn.cydevex.media.action.VideoActionManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.utils.BackNavigation;
import com.obvalia.baselogic.voice.MediaNotificationController;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baselogic.databinding.BaseFragmentVideoPlayerBinding;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/media/video/play/fragment", name = "播放视频")
public class VideoPlayFragment extends BaseFragment<BaseFragmentVideoPlayerBinding>
    implements SeekBar.OnSeekBarChangeListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnErrorListener, CacheListener {

  /**
   * The player is set to null by releasePlayer, so every use is checked for null or goes through
   * isPlayerReady.
   */
  private MediaPlayer player;
  private SurfaceHolder surfaceHolder;
  /**
   * preparing is true from prepareAsync until onPrepared or onError, and prepared is true after
   * onPrepared. released is true from releasePlayer until prepareSource creates a new player.
   */
  private boolean preparing;
  private boolean prepared;
  private boolean released;
  private MediaNotificationController notificationController;

  /**
   * Filled by the injector from the arguments under the named key.
   */
  @Autowired(name = "action_observe_tag", desc = "视频暂停和推动回调标记")
  String actionObserveTag = "";

  @Autowired(name = "video_path", desc = "视频地址，必填")
  String mVideoPath;

  @Autowired(name = "landscape", desc = "横屏播放(Boolean)，默认否")
  boolean isLandscape = false;

  @Autowired(name = "time_process_key", desc = "播放时间上报：ID，不传不上报")
  String mReportProcessId = "";

  @Autowired(name = "time_process_tag", desc = "播放时间上报：TAG，不传不上报")
  String mReportProcessTag = "";

  @Autowired(name = "time_complete_tag", desc = "播放结束上报：TAG，不传不上报")
  String mReportCompleteTag = "";

  @Autowired(desc = "动画播放页面结束需要申请接口判断是否需要跳转申请试听页面")
  boolean isFromAlbum = false;

  @Autowired(name = "media_title")
  String mediaTitle = "";

  @Autowired(name = "media_subtitle")
  String mediaSubtitle = "";

  @Autowired(name = "media_artwork_url")
  String mediaArtworkUrl = "";

  @Autowired(name = "media_id")
  String mediaId = "";

  /**
   * Pause and drag events, with times in whole seconds, collected for dispatch under
   * actionObserveTag. At most one pause record and one drag record are open at a time.
   */
  private JSONObject pauseRecord;
  private JSONArray pauseRecords = new JSONArray();
  private long pauseStartTime = 0;
  private JSONObject dragRecord;
  private JSONArray dragRecords = new JSONArray();
  private int dragStartPosition = 0;

  /**
   * Runs the progress ticks and the control auto-hide on the thread that created the fragment.
   */
  private Handler handler = new Handler();
  /**
   * Refreshes the time labels and seek bar every 500 ms. It stops rescheduling itself as soon as
   * the player is not ready.
   */
  private Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      if (!isPlayerReady()) {
        return;
      }
      refreshProgress();
      if (notificationController != null) {
        updateNotification(isPlayingSafely(), false);
      }
      handler.postDelayed(this, 500);
    }
  };

  /**
   * Hides the control bar; toggleControls and the seek-bar drag handlers schedule it 2000 ms
   * ahead.
   */
  private Runnable hideControlsRunnable = new Runnable() {
    @Override
    public void run() {
      hideControls();
      handler.removeCallbacks(this);
    }
  };

  private boolean paused = false;
  private boolean completed = false;

  /**
   * Builds the notification's tap intent, which reopens VideoPlayActivity with the same extras
   * this fragment received. Using mediaId.hashCode() as the request code keeps distinct videos on
   * distinct PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing one with the
   * same code.
   */
  private PendingIntent createContentIntent() {
    Intent intent = new Intent(BaseApp.getApplication(), VideoPlayActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .putExtra("video_path", mVideoPath)
        .putExtra("landscape", isLandscape)
        .putExtra("time_process_key", mReportProcessId)
        .putExtra("time_process_tag", mReportProcessTag)
        .putExtra("time_complete_tag", mReportCompleteTag)
        .putExtra("action_observe_tag", actionObserveTag)
        .putExtra("media_title", mediaTitle)
        .putExtra("media_subtitle", mediaSubtitle)
        .putExtra("media_artwork_url", mediaArtworkUrl)
        .putExtra("media_id", mediaId);
    return PendingIntent.getActivity(
        BaseApp.getApplication(),
        mediaId.hashCode(),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Handles the notification buttons and seek requests; nothing happens once the player is gone or
   * released.
   */
  private void onNotificationAction(MediaNotificationController.Action action, long position) {
    if (player == null || released) {
      return;
    }

    switch (action) {
      case PLAY:
        // PLAY resumes after a pause and also restarts after completion, when the player is no
        // longer playing.
        if (isPlayerReady() && (paused || !isPlayingSafely())) {
          startPlayback();
        }
        break;
      case PAUSE:
        if (isPlayerReady() && isPlayingSafely()) {
          try {
            player.pause();
          } catch (IllegalStateException e) {
            LogEx.error("pause failed: " + e.getMessage());
            return;
          }
          paused = true;
          dataBindingView.imgPlayPause.setImageResource(R.drawable.ic_video_play);
          updateNotification(false, false);
        }
        break;
      case STOP:
        // STOP removes the notification first, so finishing the activity does not leave it
        // showing.
        releaseNotification();
        if (getMActivity() != null) {
          getMActivity().finish();
        }
        break;
      case SEEK_TO:
        if (!isPlayerReady()) {
          break;
        }
        try {
          // The position comes from the notification in milliseconds, the same unit
          // updateNotification reports.
          player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
          updateNotification(isPlayingSafely(), false);
        } catch (IllegalStateException e) {
          break;
        }
        break;
      default:
        break;
    }
  }

  private void hideControls() {
    dataBindingView.controlBar.setVisibility(View.GONE);
    dataBindingView.imgBack.setVisibility(View.GONE);
  }

  /**
   * Wraps isPlaying so that a player in a bad state reads as not playing instead of throwing.
   */
  private boolean isPlayingSafely() {
    if (!isPlayerReady()) {
      return false;
    }

    try {
      return player.isPlaying();
    } catch (IllegalStateException e) {
      LogEx.error("isPlaying failed: " + e.getMessage());
      return false;
    }
  }

  /**
   * The single readiness check: a live, prepared player that is not mid-prepare and not released.
   */
  private boolean isPlayerReady() {
    return player != null && prepared && !preparing && !released;
  }

  /**
   * On confirm the video path is handed to the web opener. With either answer the activity
   * finishes, unless it is already finishing.
   */
  private void onExitAlertResult(SimpleAlert.SimpleAlertStatus status) {
    if (getMActivity() != null && !getMActivity().isFinishing()) {
      if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
        RouterConstants.INSTANCE.openWebUrl(getMActivity(), mVideoPath, new Param());
      }
      getMActivity().finish();
    }
  }

  private void onPlayButtonClick(View view) {
    togglePlayPause();
  }

  /**
   * Goes back through the fragment transactor when there is one, otherwise through the activity.
   */
  private void onBackClick(View view) {
    if (getMFragmentTransactor() != null) {
      getMFragmentTransactor().transactBack(Activity.RESULT_OK, null);
    } else if (getMActivity() != null) {
      BackNavigation.goBack(getMActivity());
    }
  }

  private void onScreenTapped(View view) {
    toggleControls(true);
  }

  private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    resizeVideoLayout(width, height);
  }

  /**
   * Opens the route handed back by the advertise service's callback; null is returned where a
   * Kotlin Unit is expected.
   */
  private Unit onReturnFromAnimation(String route) {
    RouterConstants.INSTANCE.openRoute(getMActivity(), route, new Param());
    return null;
  }

  /**
   * Re-enables the controls that prepareSource disabled. The pause icon and the 500 ms progress
   * tick are set only after start succeeds, so a failed start leaves the play icon.
   */
  private void startPlayback() {
    if (!isPlayerReady()) {
      LogEx.error("play ignored: player is not prepared");
      return;
    }
    LogEx.debug("play");
    paused = false;
    dataBindingView.imgPlayPause.setEnabled(true);
    dataBindingView.seekBar.setEnabled(true);
    try {
      player.start();
    } catch (IllegalStateException e) {
      LogEx.error("start failed: " + e.getMessage());
      return;
    }
    dataBindingView.imgPlayPause.setImageResource(R.drawable.ic_video_pause);
    handler.postDelayed(progressRunnable, 500);
    updateNotification(true, false);
  }

  /**
   * Has three cases. If paused, it closes the open pause record and resumes. If not paused and not
   * playing, as after completion (which clears paused), it replays. If playing, it opens a pause
   * record and pauses. For example, pausing at 65,400 ms stores pause_spot 65, and resuming 12,300
   * ms later stores pause_duration 12.
   */
  private void togglePlayPause() {
    if (!isPlayerReady()) {
      return;
    }

    if (paused) {
      if (pauseRecord != null) {
        try {
          pauseRecord.put("pause_duration", (System.currentTimeMillis() - pauseStartTime) / 1000);
          pauseRecords.put(pauseRecord);
          pauseRecord = null;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      startPlayback();
    } else {
      if (!isPlayingSafely()) {
        LogEx.debug("replay");
        dataBindingView.imgPlayPause.setImageResource(R.drawable.ic_video_pause);
        toggleControls(true);
        startPlayback();
      } else {
        pauseRecord = new JSONObject();
        try {
          pauseStartTime = System.currentTimeMillis();
          pauseRecord.put("pause_spot", player.getCurrentPosition() / 1000);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        LogEx.debug("pause");
        try {
          player.pause();
        } catch (IllegalStateException e) {
          LogEx.error("pause failed: " + e.getMessage());
          return;
        }
        paused = true;
        dataBindingView.imgPlayPause.setImageResource(R.drawable.ic_video_play);
        updateNotification(false, false);
      }
    }
  }

  /**
   * Prepares only a fresh player: once preparing, prepared or released is set, a second call
   * returns early. A failure in setDataSource or prepareAsync shows a toast containing the
   * exception message.
   */
  private void prepareSource(Uri source) {
    if (player == null) {
      player = new MediaPlayer();
      released = false;
    }

    if (released || preparing || prepared) {
      return;
    }

    prepared = false;
    final String stringFormat = getString(R.string.video_load_failed) + ":(%s)";
    try {
      player.setDataSource(getMActivity(), source);
    } catch (IOException e) {
      e.printStackTrace();
      RendavelToastUtils.INSTANCE.showShortToast(String.format(Locale.getDefault(), stringFormat, e.getMessage()));
      return;
    }

    // preparing must be set before setPlayerDisplay, which ignores players that are neither
    // preparing nor prepared. The holder may still be null here, and surfaceCreated attaches the
    // surface once it exists.
    preparing = true;
    setPlayerDisplay(surfaceHolder);
    try {
      player.prepareAsync();
    } catch (IllegalStateException e) {
      preparing = false;
      e.printStackTrace();
      RendavelToastUtils.INSTANCE.showShortToast(String.format(Locale.getDefault(), stringFormat, e.getMessage()));
      return;
    }
    // The button and seek bar stay disabled until onPrepared calls startPlayback.
    dataBindingView.imgPlayPause.setEnabled(false);
    dataBindingView.seekBar.setEnabled(false);
    showLoading();
    updateNotification(false, true);
  }

  /**
   * Needs a non-null player, so it must run after initData has created one.
   */
  private void bindListeners() {
    dataBindingView.imgPlayPause.setOnClickListener(this::onPlayButtonClick);
    dataBindingView.seekBar.setOnSeekBarChangeListener(this);
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);
    player.setOnSeekCompleteListener(this);
    player.setOnErrorListener(this);
    dataBindingView.imgBack.setOnClickListener(this::onBackClick);
    dataBindingView.surfaceView.setOnClickListener(this::onScreenTapped);
    player.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
  }

  private void releaseNotification() {
    if (notificationController != null) {
      notificationController.release();
      notificationController = null;
    }
  }

  /**
   * Safe to call more than once. The fields are cleared before release so that later callbacks and
   * checks see no player. The listeners are detached inside a catch, so a failure there does not
   * skip release.
   */
  private void releasePlayer() {
    if (released) {
      return;
    }
    released = true;
    preparing = false;
    prepared = false;
    MediaPlayer playerToRelease = player;
    player = null;
    surfaceHolder = null;
    if (playerToRelease != null) {
      try {
        playerToRelease.setOnPreparedListener(null);
        playerToRelease.setOnCompletionListener(null);
        playerToRelease.setOnSeekCompleteListener(null);
        playerToRelease.setOnErrorListener(null);
        playerToRelease.setOnVideoSizeChangedListener(null);
      } catch (RuntimeException ignored) {
      }
      playerToRelease.release();
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.base_fragment_video_player;
  }

  @Override
  protected boolean initData() {
    if (TextUtils.isEmpty(mVideoPath)) {
      return false;
    }
    if (TextUtils.isEmpty(mediaTitle)) {
      mediaTitle = getString(R.string.video_default_title);
    }
    if (TextUtils.isEmpty(mediaId)) {
      mediaId = "video:" + mVideoPath;
    }
    player = new MediaPlayer();
    preparing = false;
    prepared = false;
    released = false;
    paused = false;
    completed = false;
    return true;
  }

  @Override
  protected void initViews() {
    hideControls();
    showLoading();

    // The holder is always remembered, but it is only attached to or detached from a player that
    // is preparing or prepared. Before that point, prepareSource attaches the stored holder
    // itself.
    dataBindingView.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (!preparing && !prepared) {
          return;
        }
        setPlayerDisplay(holder);
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        if (surfaceHolder == holder) {
          surfaceHolder = null;
        }
        if (!preparing && !prepared) {
          return;
        }
        setPlayerDisplay(null);
      }
    });

    bindListeners();

    // Remote addresses are played through the cache proxy's local URL, and the fragment registers
    // as a cache listener for that address. Valid storage paths become file URIs, and anything
    // else is resolved by BitmapUtil.
    if (mVideoPath.startsWith("http://") || mVideoPath.startsWith("https://")) {
      HttpProxyCacheServer videoCacheServer = BaseApp.getInstance().getVideoCacheServer(getMActivity());
      videoCacheServer.registerCacheListener(this, mVideoPath);
      prepareSource(Uri.parse(videoCacheServer.getProxyUrl(mVideoPath)));
    } else if (AppStoragePaths.isValidPath(mVideoPath)) {
      prepareSource(Uri.fromFile(new File(mVideoPath)));
    } else {
      prepareSource(BitmapUtil.getVideoUriByPath(getContext(), mVideoPath));
    }
  }

  @Override
  public void onCacheAvailable(File file, String url, int percentsAvailable) {
  }

  /**
   * Marks completion for reportPlaybackProgress and clears paused, so the next toggle takes the
   * replay branch. The controls toggle without auto-hide, and the progress tick and notification
   * stop.
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    if (mp != player || released) {
      return;
    }
    completed = true;
    paused = false;
    refreshProgress();
    toggleControls(false);
    dataBindingView.imgPlayPause.setImageResource(R.drawable.ic_video_play);
    handler.removeCallbacks(progressRunnable);
    releaseNotification();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Keeps the screen on while this fragment's activity shows the video, and stops any
    // VoicePlayer playback.
    getMActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);
    VoicePlayer.getInstance().stop();
  }

  @Override
  public void onDestroy() {
    // Both release calls are safe to repeat after releaseViews. The cache listener is unregistered
    // for the path even when it was a local file.
    releaseNotification();
    releasePlayer();
    BaseApp.getInstance().getVideoCacheServer(getMActivity()).unregisterCacheListener(this, mVideoPath);
    handler.removeCallbacks(progressRunnable);
    handler.removeCallbacks(hideControlsRunnable);
    super.onDestroy();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Returning true marks the error as handled, which by MediaPlayer's contract keeps
    // onCompletion from being called.
    if (mp != player || released) {
      return true;
    }
    LogEx.error("onError: what=" + what + ", extra=" + extra);
    preparing = false;
    prepared = false;
    handler.removeCallbacks(progressRunnable);
    releaseNotification();
    // network-type errors only show a toast; other errors offer opening the video elsewhere
    if (extra == MediaPlayer.MEDIA_ERROR_IO
        || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
        || extra == -110) {
      // Network-type errors only show a toast; the player stays unprepared, so the controls stay
      // disabled.
      RendavelToastUtils.INSTANCE.showShortRes(R.string.video_network_error);
    } else {
      handler.removeCallbacks(progressRunnable);
      new SimpleAlert.Builder(getMActivity())
          .setMessage(getString(R.string.video_play_failed_tip))
          .setListener(this::onExitAlertResult)
          .show();
    }
    return true;
  }

  /**
   * The seek bar works in whole seconds, so a 125,700 ms video gets a maximum of 125. If the
   * duration cannot be read, playback is not started.
   */
  @Override
  public void onPrepared(MediaPlayer mp) {
    if (mp != player || released) {
      return;
    }
    LogEx.debug("onPrepared");
    preparing = false;
    prepared = true;
    hideLoading();
    try {
      dataBindingView.seekBar.setMax(player.getDuration() / 1000);
    } catch (IllegalStateException e) {
      LogEx.error("read duration after prepare failed: " + e.getMessage());
      return;
    }
    toggleControls(true);
    startPlayback();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags seek; the progress set by refreshProgress arrives with fromUser false.
    if (!fromUser || !isPlayerReady()) {
      return;
    }
    try {
      // Converts seek-bar seconds to milliseconds, so progress 42 seeks to 42,000 ms.
      player.seekTo(seekBar.getProgress() * 1000, MediaPlayer.SEEK_CLOSEST);
    } catch (IllegalStateException e) {
      LogEx.error("seekTo failed: " + e.getMessage());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Landscape is requested on every resume; nothing resets the orientation when isLandscape is
    // false.
    if (isLandscape) {
      getMActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
    // The notification is created only by play, pause or prepare, so here it is updated only if it
    // already exists.
    if (mp != player || !isPlayerReady()) {
      return;
    }
    refreshProgress();
    if (notificationController != null) {
      updateNotification(!paused, false);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (!isPlayerReady()) {
      return;
    }
    // Records where the drag began, in seconds, and cancels the auto-hide so the controls stay
    // visible during the drag.
    dragRecord = new JSONObject();
    try {
      dragStartPosition = player.getCurrentPosition() / 1000;
      dragRecord.put("drag_spot", dragStartPosition);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    handler.removeCallbacks(hideControlsRunnable);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // drag_duration is the end minus the start in seconds, so dragging back from 30 to 10 stores
    // -20. The controls hide 2000 ms after the touch ends.
    if (dragRecord != null && isPlayerReady()) {
      try {
        int position = player.getCurrentPosition() / 1000;
        dragRecord.put("drag_duration", position - dragStartPosition);
        dragRecords.put(dragRecord);
        dragRecord = null;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    handler.removeCallbacks(hideControlsRunnable);
    handler.postDelayed(hideControlsRunnable, 2000);
  }

  /**
   * Sends nothing without a process id or a ready player. After completion it sends the complete
   * tag, or else the process tag followed by the duration. Otherwise it sends the process tag
   * followed by the position, with the complete tag as fallback when the position equals the
   * duration or no process tag exists. For example, tag "watch_" at 37 s sends "watch_37.00", with
   * the default locale's decimal separator.
   */
  private void reportPlaybackProgress() {
    if (TextUtils.isEmpty(mReportProcessId) || !isPlayerReady()) {
      return;
    }

    try {
      if (completed) {
        if (!TextUtils.isEmpty(mReportCompleteTag)) {
          UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId, mReportCompleteTag);
        } else if (!TextUtils.isEmpty(mReportProcessTag)) {
          int duration = player.getDuration() / 1000;
          UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId,
              String.format(Locale.getDefault(), "%s%.2f", mReportProcessTag, duration * 1.0f));
        }
      } else {
        int duration = player.getDuration() / 1000;
        int position = player.getCurrentPosition() / 1000;
        if (duration != position && !TextUtils.isEmpty(mReportProcessTag)) {
          UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId,
              String.format(Locale.getDefault(), "%s%.2f", mReportProcessTag, position * 1.0f));
        } else if (!TextUtils.isEmpty(mReportCompleteTag)) {
          UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId, mReportCompleteTag);
        }
      }
    } catch (IllegalStateException e) {
      LogEx.error("report playback progress failed: " + e.getMessage());
    }
  }

  private void setPlayerDisplay(SurfaceHolder holder) {
    // Attaching is refused before prepareSource has started preparing; passing a null holder
    // detaches the surface.
    if (player == null || released || !preparing && !prepared) {
      return;
    }
    try {
      player.setDisplay(holder);
    } catch (IllegalStateException e) {
      LogEx.error("setDisplay failed: " + e.getMessage());
    }
  }

  /**
   * Fits the video inside the screen at its own aspect ratio, leaving the status bar out of the
   * height unless immersion is enabled. Zero sizes are ignored. For example, a 1920x1080 video on
   * a 1080x2200 area has ratio 1.78 against 0.49, which is wider than the device. It is therefore
   * fitted to width, giving 1080x607.
   */
  private void resizeVideoLayout(int videoWidth, int videoHeight) {
    if (videoWidth == 0 || videoHeight == 0) {
      return;
    }
    int statusBarHeight = ImmersionUtil.INSTANCE.isEnabled() ? 0 : AndroidPlatformUtil.getStatusBarHeight(getMActivity());
    int deviceWidth = getResources().getDisplayMetrics().widthPixels;
    int deviceHeight = getResources().getDisplayMetrics().heightPixels - statusBarHeight;
    float videoRatio = videoWidth * 1.0f / videoHeight;
    float deviceRatio = deviceWidth * 1.0f / deviceHeight;
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
    layoutParams.gravity = Gravity.CENTER;
    if (videoRatio > deviceRatio) {
      layoutParams.width = deviceWidth;
      layoutParams.height = (int) (deviceWidth / videoRatio);
    } else {
      layoutParams.height = deviceHeight;
      layoutParams.width = (int) (deviceHeight * videoRatio);
    }
    dataBindingView.surfaceView.setLayoutParams(layoutParams);
  }

  /**
   * Toggles visibility instead of forcing it on. With autoHide, a hide is scheduled 2000 ms ahead
   * even if this call just hid the controls.
   */
  private void toggleControls(boolean autoHide) {
    if (dataBindingView.controlBar.getVisibility() == View.VISIBLE) {
      hideControls();
    } else {
      dataBindingView.controlBar.setVisibility(View.VISIBLE);
      dataBindingView.imgBack.setVisibility(View.VISIBLE);
    }
    if (autoHide) {
      handler.removeCallbacks(hideControlsRunnable);
      handler.postDelayed(hideControlsRunnable, 2000);
    }
  }

  private void showLoading() {
    dataBindingView.imgLoadingCover.setImageDrawable(BitmapUtil.loadDrawable(getMActivity(), R.drawable.video_loading_bg));
    // Tablets show a rotating image, and other devices show the VideoLoadingView animation;
    // hideLoading undoes the matching branch.
    if (BaseApp.isTablet()) {
      dataBindingView.imgLoadingRotate.setVisibility(View.VISIBLE);
      Animation operatingAnim = AnimationUtils.loadAnimation(getMActivity(), R.anim.loading_rotate);
      LinearInterpolator lin = new LinearInterpolator();
      operatingAnim.setInterpolator(lin);
      dataBindingView.imgLoadingRotate.startAnimation(operatingAnim);
    } else {
      dataBindingView.loadingView.setVisibility(View.VISIBLE);
      ((VideoLoadingView) dataBindingView.loadingView).startLoading();
    }
  }

  private void hideLoading() {
    dataBindingView.imgLoadingCover.setVisibility(View.GONE);
    if (BaseApp.isTablet()) {
      dataBindingView.imgLoadingRotate.setVisibility(View.GONE);
      dataBindingView.imgLoadingRotate.clearAnimation();
    } else {
      dataBindingView.loadingView.setVisibility(View.GONE);
      ((VideoLoadingView) dataBindingView.loadingView).stopLoading();
    }
  }

  private void refreshProgress() {
    // Skipped when the view binding is not initialized, because the progress tick and seek
    // callbacks can run whenever the handler fires them.
    if (!isPlayerReady() || !isDataBindViewInitialized()) {
      return;
    }

    int duration;
    int position;
    try {
      // Labels and seek bar use whole seconds, matching the maximum set in onPrepared.
      duration = player.getDuration() / 1000;
      position = player.getCurrentPosition() / 1000;
    } catch (IllegalStateException e) {
      LogEx.error("update duration failed: " + e.getMessage());
      return;
    }
    dataBindingView.tvTotalTime.setText(FormatUtils.formatClock(duration));
    dataBindingView.tvCurrentTime.setText(FormatUtils.formatClock(position));
    dataBindingView.seekBar.setProgress(position);
  }

  private void updateNotification(boolean playing, boolean buffering) {
    if (player == null || TextUtils.isEmpty(mVideoPath)) {
      return;
    }
    // The controller is created on the first update and dropped by releaseNotification, so an
    // update after a release creates a new one.
    if (notificationController == null) {
      notificationController = new MediaNotificationController(
          BaseApp.getApplication(),
          -10002,
          "video_media_playback",
          getString(R.string.video_notification_channel),
          BaseApp.getInstance().getNotificationIconRes(),
          this::onNotificationAction);
    }

    // Duration and position are sent in milliseconds and stay 0 while preparing or on read
    // failure. A duration of 0 also makes the duration > 0 argument false.
    long duration = 0;
    long position = 0;
    if (isPlayerReady()) {
      try {
        duration = Math.max(0, player.getDuration());
        position = Math.max(0, player.getCurrentPosition());
      } catch (IllegalStateException ignored) {
      }
    }

    // There are two buttons: a play/pause button that shows the opposite of the current state, and
    // stop.
    List<MediaNotificationController.ActionSpec> actions = new ArrayList<>();
    actions.add(new MediaNotificationController.ActionSpec(
        playing ? MediaNotificationController.Action.PAUSE : MediaNotificationController.Action.PLAY,
        getString(playing ? R.string.media_action_pause : R.string.media_action_play),
        playing ? R.mipmap.ic_media_pause : R.mipmap.ic_media_play));
    actions.add(new MediaNotificationController.ActionSpec(
        MediaNotificationController.Action.STOP,
        getString(R.string.media_action_stop),
        R.mipmap.ic_media_stop));

    notificationController.updateState(new MediaNotificationController.State(
        mediaId,
        mediaTitle,
        TextUtils.isEmpty(mediaSubtitle) ? null : mediaSubtitle,
        null,
        duration,
        position,
        playing,
        buffering,
        duration > 0,
        createContentIntent(),
        actions,
        TextUtils.isEmpty(mediaArtworkUrl) ? null : mediaArtworkUrl));
  }

  @Override
  public void releaseViews() {
    // Reports progress before releasePlayer, since the report needs a ready player.
    reportPlaybackProgress();
    releaseNotification();

    if (!TextUtils.isEmpty(actionObserveTag)) {
      // A pause still open when leaving is closed with its duration up to now, so it is not lost
      // from the dispatch.
      if (paused && pauseRecord != null) {
        try {
          pauseRecord.put("pause_duration", (System.currentTimeMillis() - pauseStartTime) / 1000);
          pauseRecords.put(pauseRecord);
          pauseRecord = null;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      VideoActionManager.INSTANCE.dispatchActions(actionObserveTag, pauseRecords, dragRecords);
    }

    // For album playback, an advertise request is made whose callback may open another route
    // through onReturnFromAnimation.
    if (isFromAlbum) {
      ((AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation()).requestAdvertiseByKey("return_from_animation_page", this::onReturnFromAnimation);
    }
    // Released last, after every step above that reads the player.
    releasePlayer();
  }
}
