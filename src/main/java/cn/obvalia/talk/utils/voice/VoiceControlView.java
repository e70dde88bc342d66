/*
 * A single-clip player control with a seek bar that drives the shared AudioPlayer singleton.
 * Tapping the play button pauses the player if it is playing this view's uri, and otherwise starts
 * this uri. Status callbacks from the player then set the icon, spinner and progress timer, and
 * are reported to an optional action listener. While polling, a Timer posts a message every 500 ms
 * to a Handler, which reads the player's progress and scales it onto the bar. setAudio binds the
 * uri and duration and re-syncs the view with whatever state the player is already in for that
 * uri.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import cn.cydevex.util.DeviceUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.format.PriceFormatter;

public class VoiceControlView extends FrameLayout implements AudioPlayer.PlayerListener,
    UriTagged {

  private SeekBar progressBar;
  private TextView progressText;
  private ImageView playButton;
  private TextView timeLengthText;
  private TextView listenCountText;
  private ImageView loadingView;
  private Timer progressTimer;
  private VoicePlayerActionListener actionListener;
  private int duration;
  private String uriTag;
  private RotateAnimation rotateAnimation;
  /**
   * Static, so all instances share it: each setAudio call overwrites it with its duration, and
   * initView of any instance built afterwards starts its bar with that maximum.
   */
  private static int maxProgress = 100;
  /**
   * In milliseconds; used as both the first delay and the period of the progress timer.
   */
  private int refreshInterval = 500;

  /**
   * Created without a Looper argument, so it runs on the thread that builds the view; the Timer
   * thread only sends what 1000 here, which keeps seek bar updates off the timer thread.
   */
  private Handler progressHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1000) {
        setProgress(AudioPlayer.getInstance().getProgress());
      }
    }
  };

  private void setProgress(int progress) {
    // Scales a player position onto the bar as max * progress / duration, with duration floored at
    // 1 to avoid dividing by zero. Example: bar max 100, duration 60 and progress 30 give 100 * 30
    // / 60 = 50; after setAudio the max equals the duration, so the value passes through
    // unchanged.
    progressBar.setProgress(progressBar.getMax() * progress / Math.max(duration, 1));
  }

  public VoiceControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    // Inflated without a parent, so layout params are set by hand: full width, 40 dp high.
    View v = LayoutInflater.from(context).inflate(R.layout.view_voice_control, null);
    v.setLayoutParams(new
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(40.0f, getContext())));
    listenCountText = (TextView) v.findViewById(R.id.tvListenCount);
    playButton = (ImageView) v.findViewById(R.id.imvController);
    loadingView = ((ImageView) v.findViewById(R.id.imvLoading));
    timeLengthText = (TextView) v.findViewById(R.id.tvTimeLength);
    progressText = (TextView) v.findViewById(R.id.tvProgress);
    progressBar = (SeekBar) v.findViewById(R.id.sbProgress);
    progressBar.setMax(maxProgress);
    addView(v);
    initAnimation();

    // The spinner is shown only while the player is preparing this clip.
    loadingView.setVisibility(View.GONE);

    playButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pause only when the shared player is playing this very uri; any other status, or another
        // clip, leads to startPlay.
        if (AudioPlayer.getInstance().getStatus() == PlayStatus.kPlaying
            && AudioPlayer.getInstance().getCurrentUri().equals(uriTag)) {
          pausePlay();
        } else {
          startPlay();
        }
      }
    });

    playButton.setImageResource(R.drawable.bg_voice_play);

    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows the bar value as a time; once setAudio has made the bar's max equal to the
        // duration, the bar value is in the duration's units.
        progressText.setText(PriceFormatter.formatTime(progress));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during a drag so timer updates do not pull the thumb away from the finger.
        if (null != progressTimer) {
          progressTimer.cancel();
          progressTimer = null;
        }
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Another clip in the shared player is neither seeked nor followed.
        if (!AudioPlayer.getInstance().getCurrentUri().equals(uriTag)) {
          return;
        }
        // Converts the bar value back to a player position, the inverse of setProgress: thumb 50
        // on a bar of max 100 with duration 60 seeks to 50 * 60 / 100 = 30.
        startProgressTimer();
        AudioPlayer.getInstance().seekTo(progressBar.getProgress() * duration
            / Math.max(progressBar.getMax(), 1));
      }
    });

    // Stays hidden until setPlayCount receives a positive count.
    listenCountText.setVisibility(View.GONE);
  }

  private void initAnimation() {
    // One linear turn per second around the spinner's centre, repeated until cleared; used while
    // preparing.
    rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(1000);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
  }

  private void startProgressTimer() {
    // Any running timer is cancelled first, so each view has at most one timer posting updates.
    if (null != progressTimer) {
      progressTimer.cancel();
      progressTimer = null;
    }
    progressTimer = new Timer();
    progressTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Runs on the Timer's own thread, so it only hands the work to progressHandler.
        progressHandler.sendEmptyMessage(1000);
      }
    }, refreshInterval, refreshInterval);
  }

  public void setAudio(String uri, int duration) {
    // Kept so the last branch can unregister the listener added for the clip this view showed
    // before.
    String previousUri = uriTag;
    uriTag = uri;
    this.duration = duration;
    // Makes bar units equal duration units; this also writes the static maximum seen by other
    // instances.
    maxProgress = this.duration;
    progressBar.setMax(maxProgress);
    setProgress(0);
    timeLengthText.setText(PriceFormatter.formatTime(duration));
    // Playing this uri: listen for status changes, show the stop icon and start polling.
    if (AudioPlayer.getInstance().getStatus() == PlayStatus.kPlaying
        && AudioPlayer.getInstance().getCurrentUri().equals(uri)) {
      AudioPlayer.getInstance().addListener(uriTag, this);
      playButton.setImageResource(R.drawable.bg_voice_stop);
      startProgressTimer();
    } else if (AudioPlayer.getInstance().getStatus() == PlayStatus.kPreparing
        && AudioPlayer.getInstance().getCurrentUri().equals(uri)) {
      // Preparing this uri: listen and show the spinner until the player reports a new status.
      AudioPlayer.getInstance().addListener(uriTag, this);
      loadingView.setVisibility(VISIBLE);
      loadingView.startAnimation(rotateAnimation);
    } else if (AudioPlayer.getInstance().getCurrentUri().equals(uri)) {
      // The player holds this uri in any other status: listen and show its current position
      // without polling.
      AudioPlayer.getInstance().addListener(uriTag, this);
      playButton.setImageResource(R.drawable.bg_voice_play);
      setProgress(AudioPlayer.getInstance().getProgress());
    } else {
      // The player is on another clip: drop the old registration and stop polling; this is the
      // only branch that removes a listener.
      if (null != previousUri) {
        AudioPlayer.getInstance().removeListener(previousUri, this);
      }
      playButton.setImageResource(R.drawable.bg_voice_play);
      if (null != progressTimer) {
        progressTimer.cancel();
        progressTimer = null;
      }
    }
  }

  /**
   * Every status first clears the spinner and shows the play button. kPlaying starts polling and
   * reports kStart when the player's progress is 0, kContinue otherwise; kIdle reports kStop and
   * kPause reports kPause, both after stopping the timer.
   */
  @Override
  public void onPlayStatusChanged(PlayStatus status) {
    loadingView.clearAnimation();
    playButton.setVisibility(VISIBLE);
    loadingView.setVisibility(GONE);
    switch (status) {
      case kPreparing:
        loadingView.setVisibility(VISIBLE);
        loadingView.startAnimation(rotateAnimation);
        break;
      case kPlaying:
        playButton.setImageResource(R.drawable.bg_voice_stop);
        startProgressTimer();
        if (AudioPlayer.getInstance().getProgress() == 0) {
          if (null != actionListener) {
            actionListener.onPlayAction(this, PlayAction.kStart);
          }
        } else if (null != actionListener) {
          actionListener.onPlayAction(this, PlayAction.kContinue);
        }
        break;
      case kIdle:
        playButton.setImageResource(R.drawable.bg_voice_play);
        if (null != progressTimer) {
          progressTimer.cancel();
          progressTimer = null;
        }
        if (null != actionListener) {
          actionListener.onPlayAction(this, PlayAction.kStop);
        }
        break;
      case kPause:
        playButton.setImageResource(R.drawable.bg_voice_play);
        if (null != progressTimer) {
          progressTimer.cancel();
          progressTimer = null;
        }
        if (null != actionListener) {
          actionListener.onPlayAction(this, PlayAction.kPause);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public String getUriTag() {
    return uriTag;
  }

  private void startPlay() {
    // Registered before play so status callbacks raised by play reach this view; polling starts at
    // once rather than waiting for kPlaying.
    AudioPlayer.getInstance().addListener(uriTag, this);
    AudioPlayer.getInstance().play(getContext(), uriTag);
    startProgressTimer();
  }

  private void pausePlay() {
    // The icon changes later, when the player reports kPause.
    AudioPlayer.getInstance().pause();

    if (null != progressTimer) {
      progressTimer.cancel();
      progressTimer = null;
    }
  }

  private void stopPlay() {
    // Only unregisters and resets the view; it does not tell the player to stop.
    AudioPlayer.getInstance().removeListener(uriTag, this);
    playButton.setImageResource(R.drawable.bg_voice_play);

    if (null != progressTimer) {
      progressTimer.cancel();
      progressTimer = null;
    }
  }

  public void setPlayCount(int count) {
    // Zero or a negative count hides the label.
    if (count > 0) {
      listenCountText.setVisibility(View.VISIBLE);
      listenCountText.setText(Integer.toString(count));
    } else {
      listenCountText.setVisibility(GONE);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Playback itself keeps running after the view leaves the window.
    stopPlay();
  }

  public void setOnVoicePlayerActionListener(VoicePlayerActionListener actionListener) {
    this.actionListener = actionListener;
  }
}
