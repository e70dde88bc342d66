/*
 * Shows a compact voice-clip button bound to one uri and mirrors the shared AudioPlayer
 * singleton's state for that uri. setPlayData or setPlayDataWithDuration binds the uri, and this
 * view attaches as the player's listener only when the player's current uri matches. Clicks call
 * play or pause on the shared player, and onStatusChanged reacts by switching between a spinning
 * loading icon and the frame icon. While the status is kPlaying, advanceFrame reposts
 * frameRunnable every 200 ms through a lazily created Handler to cycle three frames; status
 * changes and detaching remove that pending runnable first, so only one loop runs. An optional
 * VoicePlayerActionListener is told about start, continue, pause and stop actions.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.module.homepage.ServicerHomePageActivity;
import cn.obvalia.talk.module.order.OrdersActivity;
import cn.obvalia.talk.module.profile.ServicerProfileActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.format.PriceFormatter;

public class VoicePlayView extends FrameLayout implements AudioPlayer.PlayerListener, UriTagged {

    private String uriTag;

    private ImageView loadingView;
    private ImageView playStatusView;
    private TextView durationView;
    private TextView playTimesView;
    /**
     * Frames cycled in order by advanceFrame; frame 0 is also the still image after rebinding,
     * pause and idle, because frameIndex is reset to 0 before those updateFrame calls.
     */
    private int frameIds[] = new int[]{
            R.mipmap.voice_playing0,
            R.mipmap.voice_playing1,
            R.mipmap.voice_playing2
    };
    private int frameIndex;

    private boolean playing = false;

    private RotateAnimation rotateAnimation;

    private AudioPlayer manager;
    private VoicePlayerActionListener actionListener;
    /**
     * Created on first use in advanceFrame, so every removeCallbacks call checks it for null
     * first.
     */
    private Handler handler;
    /**
     * Last status passed to onStatusChanged and returned by getStatus; null until the first
     * callback.
     */
    private PlayStatus status;

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the player's live status rather than this view's field, so a pending tick
            // stops the loop instead of advancing once playback has moved on.
            if (PlayStatus.kPlaying == manager.getStatus()) {
                advanceFrame();
            }
        }
    };

    private Context context;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = AudioPlayer.getInstance();
        initView(context);
    }

    private void advanceFrame() {
        // Wraps around the three frames, e.g. index 2 becomes (2 + 1) % 3 = 0.
        frameIndex = (frameIndex + 1) % frameIds.length;
        updateFrame();

        if (null == handler) {
            handler = new Handler();
        }
        // Schedules the next tick; with the check in frameRunnable this repeats every 200 ms until
        // the status leaves kPlaying or the callback is removed.
        handler.postDelayed(frameRunnable, 200);
    }

    private void initAnimation() {
        // Turns a full 360 degrees about the view's own centre (pivot 0.5, 0.5 relative to
        // itself); the linear interpolator keeps the speed constant, so the repeats join without
        // easing.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1000);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so the 35 dp height must be set through explicit layout params
        // before adding.
        View view = LayoutInflater.from(context).inflate(R.layout.view_voice_play, null);
        int height = DeviceUtil.dipToPixels(35, this.context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        view.setLayoutParams(params);
        this.addView(view);

        durationView = (TextView) view.findViewById(R.id.tvDuration);
        playTimesView = (TextView) view.findViewById(R.id.tvPlayTimes);
        playStatusView = (ImageView) view.findViewById(R.id.ivPlayStatus);
        loadingView = (ImageView) view.findViewById(R.id.ivLoading);

        initAnimation();
        // The spinner stays hidden until a kPreparing status arrives or a rebind finds the clip
        // preparing.
        loadingView.setVisibility(View.GONE);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only when the shared player is playing this same uri; any other state,
                // including playing a different clip, goes to play.
                if (manager.getStatus() == PlayStatus.kPlaying && manager.getCurrentUri().equals(uriTag)) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    @Override
    public void onStatusChanged(PlayStatus status) {
        // Hides both icons, stops the spinner and cancels the frame loop before the switch, so
        // each case starts blank and shows only what it needs.
        playStatusView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        this.status = status;

        frameIndex = 0;
        if (null != handler) {
            handler.removeCallbacks(frameRunnable);
        }

        switch (status) {
            case kPause: {
                playing = true;
                playStatusView.setVisibility(View.VISIBLE);
                updateFrame();
                if (null != actionListener) {
                    actionListener.onPlayAction(this, PlayAction.kPause);
                }
                break;
            }
            case kIdle: {
                playing = false;
                playStatusView.setVisibility(View.VISIBLE);
                updateFrame();
                if (null != actionListener) {
                    actionListener.onPlayAction(this, PlayAction.kStop);
                }
                break;
            }
            case kPreparing: {
                playing = true;
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(rotateAnimation);
                break;
            }
            case kPlaying: {
                playing = true;
                playStatusView.setVisibility(View.VISIBLE);
                // Position 0 means playback starts from the beginning and is reported as kStart;
                // any other position, such as after resuming from a pause, is reported as
                // kContinue.
                if (manager.getPosition() == 0 && null != actionListener) {
                    actionListener.onPlayAction(this, PlayAction.kStart);
                } else if (null != actionListener) {
                    actionListener.onPlayAction(this, PlayAction.kContinue);
                }
                // Restarts the frame loop that the reset above had just cancelled.
                advanceFrame();
                break;
            }
        }
    }

    @Override
    public String getUriTag() {
        return uriTag;
    }

    private void updateFrame() {
        playStatusView.setImageBitmap(Account.getInstance().loadBitmap(getContext(), frameIds[frameIndex]));
    }

    /**
     * Formats the integer duration with PriceFormatter.formatDuration and delegates the rest of
     * the binding.
     */
    public void setPlayData(String uri, int duration) {
        setPlayDataWithDuration(uri, PriceFormatter.formatDuration(duration));
    }

    public void setPlayDataWithDuration(String uri, String duration) {
        this.uriTag = uri;

        durationView.setText(duration);

        frameIndex = 0;
        updateFrame();

        // Four cases: the player is playing this uri, is preparing it, holds it in another status,
        // or holds a different uri; only the last stops listening and stops the frame loop.
        if (manager.getStatus() == PlayStatus.kPlaying && manager.getCurrentUri().equals(uri)) {
            playing = true;
            manager.attachListener(uriTag, this);
            advanceFrame();
        } else if (manager.getStatus() == PlayStatus.kPreparing && manager.getCurrentUri().equals(uri)) {
            playing = true;
            manager.attachListener(uriTag, this);

            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(rotateAnimation);
        } else if (manager.getCurrentUri().equals(uri)) {
            // Paused still counts as playing; idle does not, matching onPlayStatusChanged.
            playing = manager.getStatus() != PlayStatus.kIdle;
            manager.attachListener(uriTag, this);
        } else {
            manager.detachListener(uriTag, this);
            playing = false;
            if (null != handler) {
                handler.removeCallbacks(frameRunnable);
            }
        }
    }

    public void play() {
        // The analytics category depends on the hosting screen; other contexts record no event.
        if (context instanceof ServicerProfileActivity) {
            EventTracker.trackEvent(context, "teacher_profile", "点击录音播放");
        } else if (context instanceof ServicerHomePageActivity) {
            EventTracker.trackEvent(context, "order_list", "点击录音播放");
        } else if (context instanceof OrdersActivity) {
            EventTracker.trackEvent(context, "order_list", "点击录音播放");
        }
        // Registers as listener before starting, so this view is already attached when the player
        // begins reporting status for the uri.
        manager.attachListener(uriTag, this);
        manager.play(getContext(), uriTag);
    }

    public void pause() {
        manager.pause();
    }

    public void detach() {
        manager.detachListener(uriTag, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops listening and cancels the frame loop, so neither the player nor the handler calls
        // into a view that has left the window.
        detach();
        if (null != handler) {
            handler.removeCallbacks(frameRunnable);
        }
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Overrides View.getTag to return the bound uri instead of any tag object set on the view.
     */
    @Override
    public String getTag() {
        return uriTag;
    }

    public void setPlayTimes(int times) {
        // Non-positive counts show as "0", e.g. -3 displays 0; positive counts are shown as they
        // are.
        if (times <= 0) {
            playTimesView.setText("0");
        } else {
            playTimesView.setText("" + times);
        }
        playTimesView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.play_number, 0, 0, 0);
    }

    /**
     * True after kPause, kPreparing or kPlaying; false after idle or when a rebind finds a
     * different uri current.
     */
    public boolean isPlaying() {
        return playing;
    }

    public PlayStatus getStatus() {
        return status;
    }
}
