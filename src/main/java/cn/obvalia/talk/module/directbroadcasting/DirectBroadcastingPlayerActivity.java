/*
 * Drives the audience-side live broadcast screen. It builds a PlayerView inside the content
 * container and binds it to a PlayerPresenter. It then reacts to player status, room events and
 * chat messages by switching between a playing view and an idle view with a mask, status text,
 * purchase bar or follow button. Room and player callbacks all end in setViewState, and reconnect
 * attempts are gated by canPlay and scheduled through a DelayedActionTimer. A host-exit action is
 * posted to the root view three seconds ahead and withdrawn when a new message arrives. initViews
 * uses the presenter created in initData and the views looked up in getViews, so those must run
 * first.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.util.drawable.DrawableUtils;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.directbroadcasting.model.LivePlayer;
import cn.obvalia.talk.module.directbroadcasting.model.LiveMessage;
import cn.obvalia.talk.module.directbroadcasting.model.Question;
import cn.obvalia.talk.module.directbroadcasting.model.RewardManager;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;
import cn.obvalia.talk.module.directbroadcasting.model.RoomListener;
import cn.obvalia.talk.module.directbroadcasting.model.player.PlayerPresenter;
import cn.obvalia.talk.module.directbroadcasting.model.player.PlayerView;
import cn.obvalia.talk.module.directbroadcasting.api.DirectBroadcastingApi;
import cn.obvalia.talk.module.directbroadcasting.timer.DelayedActionTimer;
import cn.obvalia.talk.module.directbroadcasting.dialog.MakeRewardDialog;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.profile.MemberProfileNavigator;

import com.obvalia.user.ClassRoomUser;
import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.baseui.account.AccountContext;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One object receives the player's message and status callbacks, the room callbacks and the
 * purchase callbacks, so they all act on the same view state.
 */
public class DirectBroadcastingPlayerActivity extends BaseActivity implements LivePlayer.MessageListener,
        LivePlayer.StatusListener, RoomListener.Callback, DirectBroadcastingApi.PurchaseListener {
    /**
     * Two display modes: player means video is showing with the overlays hidden; idle covers every
     * other case, showing the mask and either the status area or the purchase bar.
     */
    private enum ViewState {
        player,
        idle
    }

    /**
     * Stays null until initViews calls setViewState(idle); canPlay treats null as not playable.
     */
    private ViewState viewState;
    private LivePlayer livePlayer;
    private PlayerView playerView;
    /**
     * Holds the pending reconnect attempt; it is cancelled when playback starts, when an error
     * arrives for a room that is no longer live, and in onDestroy.
     */
    private DelayedActionTimer delayedActionTimer;

    private View statusLayout;
    private ImageView avatarImage;
    private TextView nameView;

    private TextView followHeadView;
    private TextView followView;

    protected ImageView maskView;

    private View buyLayout;
    private TextView buyButton;

    private View infoLayout;
    private PictureView avatarView;
    private TextView nicknameView;
    private TextView statusView;

    private ImageView shareView;
    private RewardManager rewardManager;
    private FollowManager followManager;

    private ImageView rewardView;
    private MakeRewardDialog rewardDialog;

    /**
     * Remembers whether the follow button should be visible, so onKeyboardStateChange can restore
     * it after the keyboard closes; set by updateFollowButton(true) and cleared on entering player
     * mode.
     */
    private boolean showFollowButton = false;

    private TextView askQuestionView;
    private View askLayout;
    private NavigationBar askNavigationBar;
    private EditText questionEdit;
    private TextView sendQuestionView;
    private TextView questionCountView;
    /**
     * Player layout params saved before switching to full screen in onRoomStateChanged, restored
     * when the state string becomes empty.
     */
    private ViewGroup.LayoutParams savedLayoutParams;
    private ImageView bottomMaskView;

    /**
     * Run by delayedActionTimer after a player error. It re-checks canPlay when it runs, because
     * the room may have stopped or need purchase, or livePlayer may have been released, since it
     * was scheduled.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (canPlay()) {
                livePlayer.reconnect();
            }
        }
    };

    /**
     * Posted 3000 ms ahead when the host leaves or the room turns idle during playback.
     * onMessageReceived withdraws it, so a message within those three seconds keeps playback
     * going. When it fires it acts only if still in player mode: it goes idle, stops the player
     * and shows the follow button if the host isn't followed.
     */
    private Runnable hostExitRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewState == ViewState.player && livePlayer != null) {
                setViewState(ViewState.idle);
                statusView.setText(AppResources.StringRes.direct_broadcasting_host_exit_prompt);
                livePlayer.stop();
                updateFollowButton(true);
            }
        }
    };

    /**
     * Records the page-entry analytics event, then launches with the room under the "RoomInfo"
     * extra; FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this
     * screen in the task.
     */
    public static void start(Context context, RoomInfo roomInfo) {
        AnalyticsHelper.EventTracker.track(context, PageName, "页面进入");
        Intent intent = new Intent(context, DirectBroadcastingPlayerActivity.class);
        intent.putExtra("RoomInfo", roomInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_direct_broadcasting_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for room callbacks after the base onCreate, then reports the room's host to
        // the live tracker.
        roomManager.addRoomListener(this);
        AppInstances.getLiveTracker().trackHost(roomManager.getRoomInfo().getHost());
    }

    @Override
    protected String getPlayerSdkVersion() {
        // Reports "unknown" until initViews has created the player view.
        return playerView == null ? "unknown" : playerView.getSDKVersion();
    }

    @Override
    protected boolean initData() {
        // Stops setup early when the base class rejects the data; returning false passes that
        // failure on.
        if (!super.initData()) {
            return false;
        }

        AccountContext accountContext = AppInstances.getAccountContext();
        rewardManager = new RewardManager(accountContext);
        followManager = AppInstances.getFollowManager();
        // Stored as LivePlayer, but initViews casts it back to PlayerPresenter to attach the view,
        // so it has to stay a PlayerPresenter.
        livePlayer = new PlayerPresenter();
        livePlayer.setStatusListener(this);
        livePlayer.setMessageListener(this);
        delayedActionTimer = new DelayedActionTimer();
        return true;
    }

    @Override
    protected void getViews() {
        super.getViews();

        askLayout = findViewById(AppResources.Id.vgAsk);

        buyLayout = findViewById(AppResources.Id.vgBuy);
        buyButton = findViewById(AppResources.Id.tvBuy);

        maskView = findViewById(AppResources.Id.imvVideoMask);

        avatarView = findViewById(AppResources.Id.pvAvatar);
        nicknameView = findViewById(AppResources.Id.tvNickname);
        statusView = findViewById(AppResources.Id.tvStatus);

        shareView = findViewById(AppResources.Id.imvShare);
        rewardView = findViewById(AppResources.Id.imvReward);

        bottomMaskView = findViewById(AppResources.Id.imvBottomMask);
        statusLayout = findViewById(AppResources.Id.vgStatus);

        followView = findViewById(AppResources.Id.tvFollow);
        followHeadView = findViewById(AppResources.Id.tvFollowHead);

        infoLayout = findViewById(AppResources.Id.vgInfo);
        nameView = findViewById(AppResources.Id.tvName);

        askQuestionView = findViewById(AppResources.Id.tvAskQuestion);
        avatarImage = findViewById(AppResources.Id.imvAvatar);

        askNavigationBar = findViewById(AppResources.Id.nvAskBar);
        sendQuestionView = findViewById(AppResources.Id.tvSendQuestion);
        questionCountView = findViewById(AppResources.Id.tvQuestionTextCount);
        questionEdit = findViewById(AppResources.Id.etQuestion);
    }

    @Override
    protected void initViews() {
        super.initViews();
        buyButton.setText(getString(AppResources.StringRes.direct_trial_pay_btn, roomDetail.getPriceText()));

        findViewById(AppResources.Id.ivAddPhoto).setVisibility(View.GONE);

        bottomMaskView.setImageDrawable(DrawableUtils.getDrawable(this,
                AppResources.DrawableRes2.direct_broadcast_text_mask_down));

        maskView.setImageDrawable(DrawableUtils.getDrawable(this,
                AppResources.DrawableRes2.direct_broadcasting_player_bg));
        maskView.setVisibility(View.VISIBLE);

        // Creates the video view, stretches it centred over the content container and binds it to
        // the presenter; livePlayer was created in initData, which must have run first.
        PlayerPresenter presenter = (PlayerPresenter)this.livePlayer;
        playerView = new PlayerView(this);

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER;
        this.playerView.setLayoutParams(llp);
        contentView.addView(playerView);
        presenter.setView(playerView);

        // Sets idle before applying the room info, so viewState is non-null and the mask, status
        // area or purchase bar match the starting room state.
        setViewState(ViewState.idle);
        onRoomInfoUpdated(roomDetail, false);

        ClassRoomUser host = roomDetail.getHost();
        if (null != host) {
            AppInstances.getImageLoader().displayImage(host.getAvatarUrl(), avatarImage, AppResources.DrawableRes2.default_avatar);
            nameView.setText(host.getNickName());
        }

        // The header follow shortcut appears only when a host exists and the room detail says it
        // isn't followed yet.
        if (!roomDetail.isFollowed() && null != host) {
            followHeadView.setVisibility(View.VISIBLE);
        } else {
            followHeadView.setVisibility(View.GONE);
        }

        askNavigationBar.getBackView()
                .setOnClickListener(this::onCancelAskClick);

        askLayout.setVisibility(View.GONE);
        askQuestionView.setVisibility(View.VISIBLE);

        askQuestionView.setText(getString(AppResources.StringRes.direct_broadcasting_question_ask));
        // A zero question cost shows the free-ask texts. Otherwise the send button shows the price
        // with two decimals in the default locale, e.g. 1.5 becomes 1.50.
        if (roomDetail.getQuestionCost() == 0) {
            sendQuestionView.setText(getString(AppResources.StringRes.direct_broadcasting_question_ask));
            questionEdit.setHint(getString(AppResources.StringRes.direct_broadcasting_question_free_ask_hint));
        } else {
            sendQuestionView.setText(getString(AppResources.StringRes.direct_broadcasting_question_ask_money, String.format(Locale.getDefault(), "%.2f", roomDetail.getQuestionPrice())));
            questionEdit.setHint(getString(AppResources.StringRes.direct_broadcasting_question_ask_hint));
        }

        // Starts the counter at 0/140, matching the length filter registered in registerListeners.
        questionCountView.setText(String.format(Locale.getDefault(), "0/%d", 140));

        // Sizes the question panel to half the screen height, e.g. 960 px on a 1920 px screen,
        // creating new params when the view has none yet.
        FrameLayout.LayoutParams llp2 = (FrameLayout.LayoutParams) askLayout.getLayoutParams();
        if (null == llp2) {
            llp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(this) / 2);
        } else {
            llp2.height = DisplayUtils.getScreenHeight(this) / 2;
        }

        this.askLayout.setLayoutParams(llp2);

        // When immersive status bars are supported, the controls layout is pushed down by the
        // status bar height and the toolbar by that height plus the height_55 dimension. Both
        // params are changed in place without calling setLayoutParams again.
        if (StatusBarHelper.immersive.isSupported()) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(AppResources.Id.controlsLayout).getLayoutParams();
            if (null != layoutParams2) {
                layoutParams2.topMargin = statusBarHeight;
            }
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
            if (null != layoutParams3) {
                layoutParams3.topMargin = statusBarHeight + (int) ResourceUtils.getDimension(this, AppResources.Dimen.height_55);
            }
        }
    }

    /**
     * Hides the question panel and the keyboard but keeps the typed text, so reopening shows the
     * draft.
     */
    final void onCancelAskClick(View view) {
        this.askLayout.setVisibility(View.GONE);
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // These views are routed through onClick by id; the follow text and the info bar below use
        // their own method references instead.
        buyButton.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        followHeadView.setOnClickListener(this);
        askQuestionView.setOnClickListener(this);
        sendQuestionView.setOnClickListener(this);

        followView.setOnClickListener(this::onFollowHeadClick);
        infoLayout.setOnClickListener(this::onHostClick);

        // Hard cap of 140 characters on input; the watcher mirrors the current length into the
        // counter, e.g. 37 characters shows 37/140.
        questionEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(140)
        });
        questionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    questionCountView.setText("0/140");
                } else {
                    questionCountView.setText(String.format(Locale.getDefault(), "%d/%d",
                            s.length(), 140));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    final void onFollowHeadClick(View view) {
        follow();
    }

    /**
     * Opens the profile of the host from the current room info.
     */
    final void onHostClick(View view) {
        MemberProfileNavigator.open(this, roomManager.getRoomInfo().getHost());
    }

    /**
     * Whole minutes come from integer division by 60, so 150 gives 2 and 59 gives 0. The info bar
     * shows time left only when the room is time-limited and at least one whole minute remains. It
     * shows the exceeded message when nothing remains. Otherwise it is hidden, e.g. for 59
     * remaining, or for an untimed room with time left.
     */
    @Override
    protected void refreshLiveTime() {
        final long remainTime = roomManager.getRemainTime();
        long remainMinutes = remainTime / 60;

        infoLayout.setVisibility(View.VISIBLE);
        if (roomManager.isTimeLimited() && remainMinutes > 0) {
            liveTimeText.setText(getString(AppResources.StringRes.direct_broadcasting_live_time_left, remainMinutes));
        } else if (remainTime <= 0) {
            liveTimeText.setText(AppResources.StringRes.direct_broadcasting_live_time_exceeded);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches every player listener before releasing, then nulls livePlayer so canPlay and
        // hostExitRunnable both refuse to act afterwards.
        if (null != livePlayer) {
            livePlayer.setMessageListener(null);
            livePlayer.setErrorListener(null);
            livePlayer.setStatusListener(null);
            livePlayer.release();
            livePlayer = null;
        }
        // Cancels any scheduled reconnect and removes the pending host-exit action before base
        // teardown; delayedActionTimer is used without a null check, so initData must have created
        // it.
        delayedActionTimer.cancel();
        delayedActionTimer = null;
        getMRootView().removeCallbacks(hostExitRunnable);
        super.onDestroy();
    }

    /**
     * A non-empty state string switches the player to full screen: the current params are saved
     * and a copy of fullScreenParams with zero margins is applied. An empty string restores the
     * saved params, if any. refreshLiveTime runs first in both cases.
     */
    @Override
    protected void onRoomStateChanged(String state) {
        super.onRoomStateChanged(state);
        refreshLiveTime();
        if (!TextUtils.isEmpty(state)) {
            savedLayoutParams = this.playerView.getLayoutParams();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((ViewGroup.LayoutParams) fullScreenParams);
            layoutParams.setMargins(0, 0, 0, 0);
            updateLayout(layoutParams, state, false);
        } else {
            if (null != savedLayoutParams) {
                updateLayout(savedLayoutParams, state, true);
            }
        }
    }

    /**
     * The branches differ only in order: when restoring, params are applied before the full-screen
     * flag; when entering full screen, the flag is set first. The flag is on exactly when info is
     * non-empty.
     */
    private void updateLayout(ViewGroup.LayoutParams layoutParams, String info, boolean isVertical) {
        if (isVertical) {
            playerView.setLayoutParams(layoutParams);
            this.playerView.setFullScreen(!TextUtils.isEmpty(info));
        } else {
            this.playerView.setFullScreen(!TextUtils.isEmpty(info));
            playerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rejects null or empty text and text whose PriceUtils character length is below 5, showing
     * the length-limit toast; the 140 upper bound is enforced by the input filter instead.
     */
    private boolean checkQuestionLength(CharSequence text) {
        if (TextUtils.isEmpty(text) || PriceUtils.getCharLength(text) < 5) {
            ToastUtil.show(AppResources.StringRes.direct_broadcasting_question_question_length_limit);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click is reported through trackClick before dispatching by view id; ids not
        // handled here fall through to the base class.
        int id = v.getId();
        trackClick(id);
        if (AppResources.Id.tvBuy == id) {
            roomManager.purchase(this, this);
        } else if (AppResources.Id.imvReward == id) {
            // The reward dialog is created once and reused, and later clicks redisplay it. In both
            // cases showRewardDialog then resets its amount; it runs after the assignment, so
            // rewardDialog is non-null there.
            if (null == rewardDialog) {
                rewardDialog = MakeRewardDialog.show(this, new MakeRewardDialog.OnRewardListener() {
                    @Override
                    public void onResult(boolean confirm) {
                        // On confirm, sends the dialog's current amount for this broadcast; a
                        // failure shows the server message, and a success is only recorded in
                        // analytics.
                        if (confirm) {
                            final RoomInfo roomInfo = roomManager.getRoomInfo();
                            DirectBroadcastingApi.rewardBroadcast(DirectBroadcastingPlayerActivity.this, roomInfo.getBroadcastingId(),
                                    rewardDialog.getAmount(), new NetworkResponse.TaskCallback() {
                                        @Override
                                        public void onTaskFinish(NetworkResponse response) {
                                            if (!response.result.success) {
                                                ToastUtil.show(response.result.errorMessage());
                                            } else {
                                                AnalyticsHelper.EventTracker.track(DirectBroadcastingPlayerActivity.this, PageName,
                                                        "打赏成功");
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSwitch() {
                        AnalyticsHelper.EventTracker.track(DirectBroadcastingPlayerActivity.this, PageName,
                                "点击“切换金额”");
                        // Switching amounts puts the dialog back to the default amount.
                        showRewardDialog();
                    }
                });
            } else {
                rewardDialog.display();
            }
            showRewardDialog();
        } else if (AppResources.Id.tvFollowHead == id) {
            follow();
        } else if (AppResources.Id.imvShare == id) {
            openShare();
        } else if (AppResources.Id.tvAskQuestion == id) {
            // Opens the question panel and gives the input focus with the keyboard.
            askLayout.setVisibility(View.VISIBLE);
            DisplayUtils.showKeyboard(questionEdit, this);
        } else if (AppResources.Id.tvSendQuestion == id) {
            AnalyticsHelper.EventTracker.track(this, PageName, "我来提问按钮点击");
            // Only text that passes checkQuestionLength is sent, with 1002, the same value
            // onRechargeClick and onActivityResult use.
            if (checkQuestionLength(questionEdit.getText())) {
                roomManager.sendQuestion(this, questionEdit.getText().toString(), 1002,
                        new DirectBroadcastingApi.QuestionCallback() {
                            @Override
                            public void onResult(boolean isOK, String tips) {
                                // On success the analytics label depends on whether questions are
                                // free. The input is then cleared, the panel and keyboard close
                                // and the question list reloads. On failure only the returned tips
                                // are shown.
                                if (isOK) {
                                    if (roomDetail != null && roomDetail.getQuestionCost() == 0) {
                                        AnalyticsHelper.EventTracker.track(DirectBroadcastingPlayerActivity.this, PageName,
                                                "免费提问成功");
                                    } else {
                                        AnalyticsHelper.EventTracker.track(DirectBroadcastingPlayerActivity.this, PageName,
                                                "付费提问成功");
                                    }
                                    questionEdit.setText("");
                                    ToastUtil.show(AppResources.StringRes.direct_broadcasting_question_ask_success);
                                    askLayout.setVisibility(View.GONE);
                                    DisplayUtils.hideKeyboard(DirectBroadcastingPlayerActivity.this);
                                    questionListView.refresh();
                                } else {
                                    ToastUtil.show(tips);
                                }
                            }
                        });
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onRechargeClick(double amount) {
        AnalyticsHelper.EventTracker.track(this, PageName,
                "去充值按钮点击");
        // Opens recharge for the needed amount under request code 1002, which onActivityResult
        // uses to resume the blocked action.
        RechargeActivity.startForResult(this, amount, 1002);
    }

    @Override
    public void onRechargeCancel() {
        AnalyticsHelper.EventTracker.track(this, PageName,
                "去充值情况下取消按钮点击");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful recharge for code 1002, this retries what was blocked. If the buy bar
        // is still visible it retries the purchase. Otherwise it clicks the send view, which runs
        // the question send again through onClick and its length check.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1002) {
                if (buyLayout.getVisibility() == View.VISIBLE) {
                    roomManager.purchase(this, this);
                } else {
                    sendQuestionView.performClick();
                }
            }
        }
    }

    /**
     * Resets the dialog to the reward manager's default amount with an empty first argument;
     * rewardDialog must already exist.
     */
    private void showRewardDialog() {
        double defaultVal = rewardManager.getDefaultAmount();
        rewardDialog.setAmount("", defaultVal);
    }

    /**
     * Back first dismisses an open reward dialog, then does nothing while a confirm dialog is up.
     * Only otherwise does it ask to leave, in Chinese or English as DisplayUtils.isChinese
     * decides. finish runs only on confirmation.
     */
    @Override
    public void onBackPressed() {
        if (MakeRewardDialog.hide(this)) {
            return;
        }

        if (ConfirmDialog.isShowing(this)) {
            return;
        }

        String message;
        if (DisplayUtils.isChinese()) {
            message = "确定退出直播么?";
        } else {
            message = "Confirm to leave？";
        }

        ConfirmDialog.show(message, this, confirm -> {
            if (confirm) {
                finish();
            }
        }).setPositiveButton(DisplayUtils.isChinese() ? "退出" : "Leave");
    }

    /**
     * Player mode hides the mask, status area and follow button, and clears showFollowButton so
     * closing the keyboard won't bring the button back. Idle mode shows the mask and then one of
     * two things. If purchase is needed, it shows the purchase bar and hides comments. Otherwise
     * it shows the status area, with status and nickname only while the keyboard is closed and
     * comments only if the user left them visible.
     */
    private void setViewState(ViewState viewState) {
        this.viewState = viewState;
        Logger.log("setViewState:" + viewState);
        if (ViewState.player == viewState) {
            maskView.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.INVISIBLE);
            followView.setVisibility(View.GONE);
            showFollowButton = false;
        } else {
            // A null roomManager here counts as no purchase needed.
            boolean needPurchase = roomManager != null && roomManager.needPurchase();
            if (needPurchase) {
                buyLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                setCommentVisible(false);
            } else {
                buyLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                if (!this.getMIsKeyboardShowing()) {
                    statusView.setVisibility(View.VISIBLE);
                    nicknameView.setVisibility(View.VISIBLE);
                }
                if (commentVisible) {
                    setCommentVisible(true);
                }
            }

            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNeedPurchase() {
        Logger.log("purchase: onNeedPurchase in PlayerActivity");

        // Asks the server for the purchase with no callback, goes idle so the buy bar appears,
        // then stops playback.
        DirectBroadcastingApi.requestPurchase(this, roomManager.getRoomInfo().getBroadcastingId(), null);

        setViewState(ViewState.idle);
        // stopPlayer
        if (livePlayer != null) {
            livePlayer.stop();
        }
    }

    @Override
    public void onRoomEnd() {
        setViewState(ViewState.idle);
        // Ending the room also shows the prompt view over the idle screen.
        promptView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRoomError(String errorMessage) {
        ToastUtil.showError(errorMessage);
    }

    @Override
    public void onRoomInfoUpdated(RoomInfo roomInfo, boolean needRelogin) {
        // Refreshes the host avatar and nickname, then maps room status to view state. An idle
        // room during playback schedules the delayed host exit, giving a three-second window in
        // which a received message cancels it. An idle room otherwise, or a stopped room, goes
        // idle at once. Any other status leaves the view state unchanged.
        super.onRoomInfoUpdated(roomInfo, needRelogin);
        //noinspection ConstantConditions
        avatarView.setData(roomInfo.getHost().getAvatarData(this));
        nicknameView.setText(roomInfo.getHost().getNickName());
        RoomInfo.Status status = roomInfo.getStatus();
        if (status == RoomInfo.Status.kIdle) {
            if (livePlayer.getState() == LivePlayer.State.playing) {
                getMRootView().postDelayed(hostExitRunnable, 3000);
            } else {
                setViewState(ViewState.idle);
            }
        } else if (status == RoomInfo.Status.kStopped) {
            setViewState(ViewState.idle);
        }

        // With needRelogin, the prompt view is shown only when the room has no questions.
        if (needRelogin) {
            int count = roomDetail.getQuestionCount();
            if (count > 0) {
                promptView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRoomEnter() {
        Logger.log("onRoomEnter");
        // Entering a room whose status isn't live shows the host-not-ready text.
        if (roomManager.getRoomInfo().getStatus() != RoomInfo.Status.kLive) {
            statusView.setText(getString(AppResources.StringRes.direct_host_not_ready));
        }
    }

    @Override
    public void onMessageSent(LiveMessage message, boolean isSucc) {
        // After a message is sent, joins the player to that message's room when playback is
        // allowed.
        if (canPlay()) {
            livePlayer.joinRoom(message.getRoomId());
        }
    }

    @Override
    public void onRoomClosed(final String content) {
        // A closed room shows its content as a toast and leaves the screen.
        ToastUtil.show(content);
        finish();
    }

    @Override
    public void onMessageReceived(LiveMessage message) {
        // Any incoming message cancels a pending host exit, then rejoins the room from
        // roomManager's room data if playback is allowed.
        getMRootView().removeCallbacks(hostExitRunnable);
        if (canPlay()) {
            livePlayer.joinRoom(roomManager.getRoomData().getRoomId());
        }
    }

    @Override
    public void onRoomWarning(String message) {

    }

    @Override
    public void onHostExit() {
        // Shows the host-exit text at once but stops playback only three seconds later, and only
        // if no message arrives in the meantime.
        statusView.setText(getString(AppResources.StringRes.direct_broadcasting_host_exit_prompt));
        getMRootView().postDelayed(hostExitRunnable, 3000);
    }

    @Override
    public void onRemovedFromRoom() {
        ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_removed_toast));
        // Calls the base back handling directly, so the leave confirmation in onBackPressed is
        // skipped.
        super.onBackPressed();
    }

    @Override
    public void onQuestionReceived(ClassRoomUser sender, Question question) {
        // Sets the question id on the comment view before adding the question's content as a
        // comment.
        commentView.setQuestionId(question.getId());
        commentView.addComment(sender, question.getContent(), false);
    }

    private boolean canPlay() {
        // Playback needs a view state already set, a live room, a player that hasn't been
        // released, no pending purchase and a playable room. The null check on roomManager covers
        // the later calls too, because they run only when liveStarted is true.
        boolean liveStarted = roomManager != null
                && roomManager.getRoomInfo().getStatus() == RoomInfo.Status.kLive;
        return (viewState == ViewState.idle || viewState == ViewState.player)
                && liveStarted
                && livePlayer != null
                && !roomManager.needPurchase()
                && roomManager.isPlayable();
    }

    /**
     * Builds a three-entry sheet: details, hide or show comments depending on commentVisible, and
     * report. It is anchored at the bottom end, 178 dp wide, 70 dp above the bottom and 10 dp from
     * the right edge. The choice is matched by comparing the selected text with the same localized
     * strings.
     */
    @Override
    void showMoreMenu() {
        final RoomInfo roomInfo = roomManager.getRoomInfo();
        ArrayList<String> menuName = new ArrayList<>();
        final String strDetail = getString(AppResources.StringRes.direct_broadcasting_view_detail);
        String strHideComment = commentVisible
                ? getString(AppResources.StringRes.direct_broadcasting_hide_comment)
                : getString(AppResources.StringRes.direct_broadcasting_show_comment);
        final String strReport = getString(AppResources.StringRes.direct_broadcasting_report);
        menuName.add(strDetail);
        menuName.add(strHideComment);
        menuName.add(strReport);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        DisplayUtils.dpToPx(178.0F, this),
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.bottomMargin = DisplayUtils.dpToPx(70.0F, this);
        layoutParams.rightMargin = DisplayUtils.dpToPx(10.0F, this);

        XCActionSheet.show(this, menuName, true, menu -> {
            if (menu.equals(strReport)) {
                DirectBroadcastingApi.reportBroadcast(DirectBroadcastingPlayerActivity.this, roomInfo.getBroadcastingId(), new NetworkResponse.TaskCallback() {
                    @Override
                    public void onTaskFinish(NetworkResponse task) {
                        if (task.result.success) {
                            ToastUtil.show(getString(AppResources.StringRes.direct_broadcasting_report_successfully));
                        } else {
                            ToastUtil.show(task.result.errorMessage());
                        }
                    }
                });
            } else if (menu.equals(strDetail)) {
                AnalyticsHelper.EventTracker.track(DirectBroadcastingPlayerActivity.this, PageName,
                        "点击查看直播详情");
                DirectBroadcastingDetailActivity.startWithPanel(DirectBroadcastingPlayerActivity.this, roomInfo, true);
            } else if (menu.equals(getString(AppResources.StringRes.direct_broadcasting_hide_comment))) {
                // commentVisible is stored before it is applied, so setViewState restores the
                // choice when returning to idle.
                commentVisible = false;
                AnalyticsHelper.EventTracker.track(DirectBroadcastingPlayerActivity.this, PageName,
                        "点击隐藏评论");
                setCommentVisible(false);
            } else if (menu.equals(getString(AppResources.StringRes.direct_broadcasting_show_comment))) {
                commentVisible = true;
                setCommentVisible(true);
            }
        }, layoutParams);
    }

    @Override
    String getPageName() {
        return PageName;
    }

    /**
     * Page name shared by every analytics event here and by getPageName.
     */
    private static final String PageName = "tab_live_cast_player";

    @Override
    public void onPlayerStatusChanged(LivePlayer.State state) {
        Logger.log("onStatusChanged-->" + state);
        // Connecting stops any voice playback and shows the connecting text, reconnecting shows
        // the audience error prompt, and both go idle. Playing cancels any pending reconnect and
        // enters player mode.
        if (state == LivePlayer.State.connecting) {
            VoicePlayer.getInstance().stop();
            setViewState(ViewState.idle);
            String tips = getString(AppResources.StringRes.direct_broadcasting_connecting);
            statusView.setText(tips);
        } else if (state == LivePlayer.State.reconnecting) {
            setViewState(ViewState.idle);
            String tips = getString(AppResources.StringRes.direct_broadcasting_audience_error_prompt);
            statusView.setText(tips);
        } else if (state == LivePlayer.State.playing) {
            delayedActionTimer.cancel();
            setViewState(ViewState.player);
        }

        // On error, a room that is still live gets a scheduled reconnect; otherwise reconnects are
        // cancelled and the host-exit text is shown over the idle view.
        if (state == LivePlayer.State.error) {
            if (roomManager.getRoomInfo().getStatus() == RoomInfo.Status.kLive) {
                delayedActionTimer.schedule(reconnectRunnable);
            } else {
                delayedActionTimer.cancel();
                setViewState(ViewState.idle);
                statusView.setText(AppResources.StringRes.direct_broadcasting_host_exit_prompt);
            }
        }
    }

    @Override
    public void onPlayerError(LivePlayer player) {
        // This path checks for the idle status rather than live: an idle room only shows the
        // host-exit text, and any other status shows the error text and schedules a reconnect. The
        // view goes idle in both cases.
        if (roomManager.getRoomInfo().getStatus() == RoomInfo.Status.kIdle) {
            statusView.setText(AppResources.StringRes.direct_broadcasting_host_exit_prompt);
        } else {
            statusView.setText(AppResources.StringRes.direct_broadcasting_host_error_prompt);
            delayedActionTimer.schedule(reconnectRunnable);
        }

        setViewState(ViewState.idle);
    }

    /**
     * Follows the current host. On success it updates the follow button's text and enabled state
     * without changing its visibility, hides the header shortcut and shows a toast. On failure it
     * shows the reason.
     */
    private void follow() {
        final long hostId = roomManager.getRoomInfo().getHostId();
        followManager.follow(hostId, new FollowManager.FollowCallback() {
            @Override
            public void onFollowSuccess(long accountId, boolean result) {
                updateFollowButton(false);
                AnalyticsHelper.EventTracker.track(DirectBroadcastingPlayerActivity.this,
                        PageName, "关注按钮点击");
                followHeadView.setVisibility(View.GONE);
                ToastUtil.show(getString(AppResources.StringRes.servicer_follow_success));
            }

            @Override
            public void onFollowFailed(long accountId, boolean result, String reason) {
                ToastUtil.showError(reason);
            }
        });
    }

    /**
     * Text and enabled state follow FollowManager's record for the host. Visibility and
     * showFollowButton change only when isShow is true, and then the button appears only for an
     * unfollowed host.
     */
    private void updateFollowButton(boolean isShow) {
        final long hostId = roomManager.getRoomInfo().getHostId();
        boolean isFollowed = followManager.isFollowed(hostId);
        if (isFollowed) {
            followView.setText(AppResources.StringRes.already_followed);
        } else {
            followView.setText(AppResources.StringRes.follow_host);
        }
        followView.setEnabled(!isFollowed);

        if (isShow) {
            showFollowButton = !isFollowed;
            followView.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardStateChange(boolean isShowing) {
        super.onKeyboardStateChange(isShowing);
        // While the keyboard is up, the status, nickname, buy bar and follow button are hidden.
        // When it closes, status and nickname come back, or the buy bar if purchase is needed, and
        // the follow button only if showFollowButton is set.
        if (isShowing) {
            statusView.setVisibility(View.GONE);
            nicknameView.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        } else {
            if (roomManager == null || !roomManager.needPurchase()) {
                statusView.setVisibility(View.VISIBLE);
                nicknameView.setVisibility(View.VISIBLE);
            } else {
                buyLayout.setVisibility(View.VISIBLE);
            }

            if (showFollowButton) {
                followView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open question panel and the keyboard; returning true
        // consumes that key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (askLayout.getVisibility() == View.VISIBLE) {
                askLayout.setVisibility(View.GONE);
                DisplayUtils.hideKeyboard(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
