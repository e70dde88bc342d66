/*
 * Shows a play/pause button for one audio item, identified by uriTag, on top of the shared
 * AudioPlayer.instance(). setData binds the view to a tag and reads the player's current status to
 * choose the icon or the loading spinner, registering as listener only when the player is on that
 * same tag. A tap either pauses the player or registers and starts playback of this tag. The
 * player then reports back through onPlayStateChanged, which redraws the button and forwards
 * start, continue, pause and stop events to the optional VoicePlayerActionListener. Detaching
 * removes the registration.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obvalia.talk.R;

public class VoiceSimpleControlView extends FrameLayout implements AudioPlayer.PlayerListener, UriTagged {
    private ImageView controllerView;
    private ImageView loadingView;
    private RotateAnimation loadingAnimation;

    private String uriTag;
    private VoicePlayerActionListener actionListener;

    /**
     * Player shared with every other control. This view only registers and unregisters itself per
     * tag.
     */
    private AudioPlayer player = AudioPlayer.instance();

    public VoiceSimpleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and added as the only child. The spinner starts
        // hidden and the button shows the play image until setData or a state change says
        // otherwise.
        View v = LayoutInflater.from(context).inflate(
                R.LayoutRes.view_voice_control_simple, null);

        controllerView = (ImageView) v.findViewById(R.IdRes.imvController);
        loadingView = (ImageView) v.findViewById(R.IdRes.imvLoading);

        addView(v);

        initAnimation();
        loadingView.setVisibility(View.GONE);

        controllerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses only when the player is playing this very tag. Every other case,
                // including another item playing or this one paused, calls playCurrent.
                if (player.getStatus() == PlayStatus.kPlaying
                        && player.getCurrentUriTag().equals(uriTag)) {
                    pausePlayback();
                } else {
                    playCurrent();
                }
            }
        });

        controllerView.setImageResource(R.ImageRes.play_transparent);
    }

    private void initAnimation() {
        // Spins the loading image around its own centre once per second at constant speed. A
        // repeat count of -1 is Animation.INFINITE, so it runs until clearAnimation.
        loadingAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(-1);
    }

    public void setData(String uriTag) {
        // Unregisters from the previous tag before switching, so a reused view stops getting
        // callbacks meant for its old item.
        player.removeListener(this.uriTag, this);
        this.uriTag = uriTag;
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        // The checks run in order: playing this tag shows the pressed image, preparing it shows
        // the spinner, and any other state for this tag shows play. All three keep the view
        // registered, while a different current tag leaves it unregistered.
        if (player.getStatus() == PlayStatus.kPlaying
                && player.getCurrentUriTag().equals(uriTag)) {
            player.addListener(this.uriTag, this);
            controllerView.setImageResource(R.ImageRes.play_transparent_pressed);
        } else if (player.getStatus() == PlayStatus.kPreparing
                && player.getCurrentUriTag().equals(uriTag)) {
            player.addListener(this.uriTag, this);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(loadingAnimation);
        } else if (player.getCurrentUriTag().equals(uriTag)) {
            player.addListener(this.uriTag, this);
            controllerView.setImageResource(R.ImageRes.play_transparent);
        } else {
            player.removeListener(this.uriTag, this);
            controllerView.setImageResource(R.ImageRes.play_transparent);
        }
    }

    @Override
    public void onPlayStateChanged(PlayStatus status) {
        // Every change first clears the spinner and shows the button, then the switch applies the
        // new state. kPreparing only shows the spinner and sends no action.
        loadingView.clearAnimation();
        controllerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        switch (status) {
            case kIdle:
                controllerView.setImageResource(R.ImageRes.play_transparent);
                if (actionListener != null) {
                    actionListener.onVoicePlayerAction(this, PlayAction.kStop);
                }
                break;

            case kPause:
                controllerView.setImageResource(R.ImageRes.play_transparent);
                if (actionListener != null) {
                    actionListener.onVoicePlayerAction(this, PlayAction.kPause);
                }
                break;

            case kPlaying:
                controllerView.setImageResource(R.ImageRes.play_transparent_pressed);
                // Position 0 is reported as kStart, and any other position as kContinue.
                if (player.getCurrentPosition() == 0) {
                    if (actionListener != null) {
                        actionListener.onVoicePlayerAction(this, PlayAction.kStart);
                    }
                } else {
                    if (actionListener != null) {
                        actionListener.onVoicePlayerAction(this, PlayAction.kContinue);
                    }
                }
                break;

            case kPreparing:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(loadingAnimation);
                break;

            default:
                break;
        }
    }

    @Override
    public String getUriTag() {
        return this.uriTag;
    }

    private void playCurrent() {
        // Registers before calling play so the first state change, such as kPreparing, already
        // reaches this view.
        player.addListener(this.uriTag, this);
        player.play(getContext(), this.uriTag);
    }

    private void pausePlayback() {
        player.pause();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the shared player would keep this view registered after it leaves the
        // window.
        player.removeListener(this.uriTag, this);
    }

    public void setOnVoicePlayerActionListener (VoicePlayerActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public boolean performClick() {
        // Delegates to the button, so a click issued on the whole view toggles playback exactly
        // like a tap.
        return controllerView.performClick();
    }
}
