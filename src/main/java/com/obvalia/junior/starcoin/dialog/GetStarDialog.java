/*
 * Shows a full-screen reward popup built from a JSON object, with animations in adButton, a sound,
 * a vibration and a delayed voice prompt. show() logs the popup, caches the three animation
 * resources and then posts dialog creation to the main thread; the dialog's view binder finds the
 * views, wires the taps, fills the texts and starts the effects. One main-looper Handler orders
 * the effects by message code. Code 1 plays the opening animation, whose end sends 2 for the loop,
 * and 5 plays the voice after two seconds unless a tap came first. A tap sends 3 for the closing
 * animation, which leads to 4, which opens the route and dismisses. Dismissal removes every
 * pending message.
 */
package com.obvalia.junior.starcoin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.junior.starcoin.R;
import com.obvalia.junior.starcoin.model.animation.GetStarCoinAnimation;
import com.obvalia.junior.starcoin.model.animation.GetStarCoinAnimationFactory;
import com.obvalia.junior.starcoin.model.animation.LottieType;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.FileCacheUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;
import com.obvalia.talk.baseui.widgets.LottieAnimationStatus;
import com.obvalia.talk.baseui.widgets.LottieAnimationStatusListener;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.PlaySoundUtil;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.IDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStarDialog {

    private Context context;

    private LottieType lottieType;

    private BYDialog dialog;

    /**
     * Emptied on the first dismissal, so message 5 then plays nothing.
     */
    private String voiceUrl;

    /**
     * False from the first accepted tap until the closing animation ends or is canceled, or until
     * message 6 fires; taps in between are dropped.
     */
    private boolean clickable = true;

    private String route;

    /**
     * Set by any tap, whether or not it is accepted; once true, message 5 skips the voice prompt.
     */
    private boolean clicked = false;

    private ConstraintLayout topLayout;

    private ConstraintLayout routeLayout;
    private TextView routeDescView;

    private TextView titleView;
    private TextView descView;

    /**
     * The child view that the latest animation placed in adButton; each START removes the previous
     * child and remembers the new one.
     */
    private View animationView;

    private TextView btnDescView;

    private BYDialog.Builder builder;

    private CommonAdFloatingButton adButton;

    private GetStarCoinAnimation animation;

    /**
     * Makes the voice cleanup in onDialogDismiss run once, even if the dismiss listener fires
     * again.
     */
    private boolean dismissed = false;

    /**
     * Bound to the main looper, so every step below runs on the UI thread in the order its
     * messages arrive.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1: { // 打开效果
                    if (animation != null && !TextUtils.isEmpty(animation.getStartAnimation())) {
                        // Clears adButton, then registers a one-shot listener that on END removes
                        // itself and sends 2, so the loop animation follows the opening one.
                        adButton.removeAllViews();
                        adButton.addStatusListener(new LottieAnimationStatusListener() {
                            @Override
                            public void onStatusChanged(LottieAnimationStatus status) {
                                if (LottieAnimationStatus.END == status) {
                                    adButton.muteStatusListener(this);
                                    handler.sendEmptyMessage(2);
                                } else if (LottieAnimationStatus.START == status) {
                                    // Removing the old child before remembering the new first
                                    // child keeps one animation view in the button.
                                    if (null != animationView) {
                                        adButton.removeView(animationView);
                                    }
                                    if (adButton.getChildCount() > 0) {
                                        animationView = adButton.getChildAt(0);
                                    }
                                }
                            }
                        });
                        adButton.addAdView(true, animation.getStartAnimation(), v -> {
                        }, false, 0);
                    }
                }
                break;
                case 2: { // 执行常态效果
                    if (animation != null && !TextUtils.isEmpty(animation.getLoopAnimation())) {
                        // This listener is not muted here; on each START it swaps the remembered
                        // child, as the opening listener does.
                        adButton.addStatusListener(status -> {
                            if (LottieAnimationStatus.START == status) {
                                if (null != animationView) {
                                    adButton.removeView(animationView);
                                }
                                if (adButton.getChildCount() > 0) {
                                    animationView = adButton.getChildAt(0);
                                }
                            }
                        });
                        adButton.addAd(true, animation.getLoopAnimation(), v -> {
                        }, false);
                    }
                }
                break;
                case 3: { // 点击按钮效果
                    if (animation != null && !TextUtils.isEmpty(animation.getEndAnimation())) {
                        adButton.removeAllViews();
                        // Message 6 is a 500 ms fallback. If the closing animation has neither
                        // ended nor been canceled by then, 6 restores clickable and sends 4
                        // itself; otherwise the listener removes 6 and sends 4.
                        sendEmptyMessageDelayed(6, 500);
                        adButton.addStatusListener(new LottieAnimationStatusListener() {
                            @Override
                            public void onStatusChanged(LottieAnimationStatus status) {
                                if (LottieAnimationStatus.END == status || LottieAnimationStatus.CANCEL == status) {
                                    removeMessages(6);
                                    clickable = true;
                                    adButton.muteStatusListener(this);
                                    sendEmptyMessage(4);
                                }
                            }
                        });
                        adButton.addAdView(true, animation.getEndAnimation(), v -> {
                        }, false, 0);
                    } else {
                        // Without a closing animation, the route and the dismissal follow at once.
                        sendEmptyMessage(4);
                    }
                    // In both branches the texts and both buttons are hidden right away, leaving
                    // only the animation on screen.
                    routeLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    descView.setVisibility(View.GONE);
                }
                break;
                case 4:
                    if (!TextUtils.isEmpty(route)) {
                        // Casts context to Activity, so a context that is not an Activity throws
                        // ClassCastException when a route is set.
                        RouterConstants.INSTANCE.openRoute((Activity) context, route, new Param());
                    }

                    // dialog stays null until the posted createDialog has run.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

                case 5:
                    if (null != context) {
                        if (!clicked && !TextUtils.isEmpty(voiceUrl)) {
                            VoicePlayer.getInstance().play(context, voiceUrl);
                        }
                    }
                    break;
                case 6:
                    clickable = true;
                    sendEmptyMessage(4);
                    break;
            }
        }

    };

    private void initData(LottieType lottieType, JSONObject dataObj) {
        // optString returns an empty string for a missing key, so a missing route skips navigation
        // and a missing voiceurl skips the voice; a missing cn gives 0 to the factory.
        route = dataObj.optString("route");
        voiceUrl = dataObj.optString("voiceurl");

        int cn = dataObj.optInt("cn");
        animation = GetStarCoinAnimationFactory.INSTANCE.createGetStarCoinAnimation(lottieType, cn);

    }

    /**
     * 领取点击处理
     */
    private void onReceiveClick(LottieType lottieType, View view) {
        // The voice stops and clicked is set before the clickable check, so even a dropped tap
        // ends the voice prompt and is logged.
        VoicePlayer.getInstance().stop();
        clicked = true;

        if (lottieType == LottieType.STAR) {
            UMAnalyticsHelper.onEventGlobal("award_popup", "星币弹窗点击“开心收下”按钮");
        } else if (lottieType == LottieType.LESSON) {
            UMAnalyticsHelper.onEventGlobal("award_popup", "赠课弹窗点击“开心收下“按钮");
        }

        if (!clickable) {
            return;
        }

        clickable = false;
        handler.sendEmptyMessage(3);
    }

    /**
     * 运营位点击处理
     */
    private void onOperateClick(LottieType lottieType, View view) {
        // Follows the same sequence as onReceiveClick with a different logged label. Both end in
        // message 3, so either button opens the same route.
        VoicePlayer.getInstance().stop();
        clicked = true;

        if (lottieType == LottieType.STAR) {
            UMAnalyticsHelper.onEventGlobal("award_popup", "星币弹窗点击运营位按钮（第二个按钮）");
        } else if (lottieType == LottieType.LESSON) {
            UMAnalyticsHelper.onEventGlobal("award_popup", "赠课弹窗点击运营位按钮（第二个按钮）");
        }

        if (!clickable) {
            return;
        }

        clickable = false;
        handler.sendEmptyMessage(3);
    }

    /**
     * 开始播放效果及音效
     */
    private void startEffects() {
        PlaySoundUtil.play(context, R.raw.a);
        AndroidPlatformUtil.vibrate(new long[]{800, 800}, -1, context);
        // The opening animation starts at once, and the voice prompt is queued for 2000 ms later;
        // a tap before then sets clicked and skips it.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(5, 2000);
    }

    private void fillContent(JSONObject dataObject) {
        String reason = dataObject.optString("reason");
        String imgUrl = dataObject.optString("imgurl");
        TextView rewardTextView = descView;
        // Missing keys give empty strings, so the views show nothing rather than null.
        rewardTextView.setText(dataObject.optString("desc"));
        titleView.setText(dataObject.optString("title"));

        btnDescView.setText(dataObject.optString("btndesc"));
        routeDescView.setText(dataObject.optString("routedesc"));

    }

    private void createDialog() {
        dialog = builder.show();
    }

    private void initViews(LottieType lottieType, JSONObject dataObject, IDialog dialog, View view, int position) {
        titleView = view.findViewById(R.id.P);
        descView = view.findViewById(R.id.L);
        topLayout = view.findViewById(R.id.c);
        btnDescView = view.findViewById(R.id.J);
        routeLayout = view.findViewById(R.id.d);
        routeDescView = view.findViewById(R.id.O);
        adButton = view.findViewById(R.id.b);

        topLayout.setOnClickListener(v -> onReceiveClick(lottieType, v));
        // A non-empty routedesc wires the second button to onOperateClick; an empty one hides that
        // button.
        if (!TextUtils.isEmpty(dataObject.optString("routedesc"))) {
            routeLayout.setOnClickListener(v -> onOperateClick(lottieType, v));
        } else {
            routeLayout.setVisibility(View.GONE);
        }

        fillContent(dataObject);

        // Effects start only after the views are found, because the handler messages touch
        // adButton and the text views.
        startEffects();

    }


    private void onDialogDismiss(IDialog.OnDismissListener dismissListener, IDialog iDialog) {
        if (handler != null) {
            // Pending messages are removed first, so no animation step, voice or route runs after
            // dismissal. The caller's listener is told on every call, while the voice cleanup runs
            // once.
            handler.removeCallbacksAndMessages(null);
        }
        dismissListener.onDismissed(iDialog);
        if (dismissed) {
            return;
        }
        dismissed = true;
        voiceUrl = "";
        VoicePlayer.getInstance().stop();
    }

    private void postCreateDialog(String resourcePath) {
        // Posting through the main-looper handler creates the dialog on the UI thread, whichever
        // thread the cache callback comes from.
        handler.post(() -> {
            GetStarDialog.this.createDialog();
        });
    }

    public GetStarDialog(Context context, LottieType lottieType, JSONObject dataObject, IDialog.OnDismissListener dismissListener) {
        this.context = context;
        this.lottieType = lottieType;

        // initData runs first so that animation is set before show() reads its URLs.
        initData(lottieType, dataObject);
        boolean isLandscape = false;
        // The configuration orientation is the default, and a RendaVelBaseActivity's own answer
        // overrides it.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        if (this.context instanceof RendaVelBaseActivity) {
            isLandscape = ((RendaVelBaseActivity) this.context).isScreenLandscape();
        }

        // Width and height swap with orientation: in landscape the dialog is as wide as the
        // screen's long side and as tall as its short side, and the reverse in portrait, so it
        // fills the screen either way.
        builder = new BYDialog.Builder(context)
                .setLayoutId(R.layout.f)
                .setDimAmount(0.5f)
                .setWidthScale(1.0f)
                .setHeightScale(1.0f)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setWidth(isLandscape ? AndroidPlatformUtil.getScreenLongSide(this.context) : AndroidPlatformUtil.getScreenShortSide(this.context))
                .setHeight(isLandscape ? AndroidPlatformUtil.getScreenShortSide(this.context) : AndroidPlatformUtil.getScreenLongSide(this.context))
                .setViewBinder((iDialog, view, position) -> initViews(lottieType, dataObject, iDialog, view, position))
                .setOnDismissListener(d -> onDialogDismiss(dismissListener, d));
    }


    public void show() {
        if (lottieType == LottieType.LESSON) {
            UMAnalyticsHelper.onEventGlobal("award_popup", "赠课弹窗弹出");
        } else if (lottieType == LottieType.STAR) {
            UMAnalyticsHelper.onEventGlobal("award_popup", "星币弹窗弹出");
        }
        List<String> animationUrls = new ArrayList<>();
        animationUrls.add(animation.getStartAnimation());
        animationUrls.add(animation.getLoopAnimation());
        animationUrls.add(animation.getEndAnimation());

        // The three animation URLs are cached before the dialog exists, and the dialog is created
        // when syncResource calls back.
        FileCacheUtils.INSTANCE.syncResource(new ArrayList<>(animationUrls), resourcePath -> {
            postCreateDialog(resourcePath);
        });
    }

}
