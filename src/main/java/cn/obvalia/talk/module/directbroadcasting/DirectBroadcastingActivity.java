/*
 * Runs the anchor's side of a live broadcast: it checks mic and camera permission, opens the
 * screen with the room, and streams camera video through a LivePushController wrapped around a
 * LivePushView it adds in code. After the base class sets up views and listeners, onInitialized
 * sets the push URL and starts the preview after a delay, and the start button then calls
 * startLive to begin pushing. The controller reports back through onLiveStatusChanged and
 * onLiveWarning, which drive the status text, error reports and a dialog that ends the screen.
 * Pictures for the whiteboard come from a local or remote picker; onActivityResult uploads them
 * when needed, and sharePicture publishes them through roomController. The static lastLiveEndTime
 * is shared across instances and spaces each new preview at least two seconds after the last
 * screen closed.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.util.image.DrawableUtils;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.directbroadcasting.api.DirectBroadcastingApi;
import cn.obvalia.talk.module.directbroadcasting.model.LiveController;
import cn.obvalia.talk.module.directbroadcasting.model.LiveState;
import cn.obvalia.talk.module.directbroadcasting.model.Question;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;
import cn.obvalia.talk.module.directbroadcasting.model.RoomListener;
import cn.obvalia.talk.module.directbroadcasting.model.push.LivePushController;
import cn.obvalia.talk.module.directbroadcasting.model.push.LivePushView;
import cn.obvalia.talk.module.directbroadcasting.widget.LiveCastWhiteBoardControllerView;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.picture.RemotePictureOptions;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;
import cn.obvalia.talk.utils.picture.SelectRemotePicturesActivity;
import cn.obvalia.talk.utils.widgets.RedPointNumberView;

import com.obvalia.image.GroupAvatarUpload;
import com.obvalia.talk.baseui.picture.model.LocalPicture;
import com.obvalia.talk.baseui.picture.model.PictureSelectOptions;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.permission.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class DirectBroadcastingActivity extends BaseDirectBroadcastingActivity
        implements LiveController.OnStatusListener, LiveController.OnEventListener {
    private LiveController liveController;
    private TextView statusText;
    /**
     * Static, so it outlives each instance: onDestroy writes it and onInitialized reads it. Its
     * start value of 0 makes the first launch wait nothing, because the current time minus 0 is
     * far beyond 2000 ms.
     */
    private static long lastLiveEndTime = 0L;

    private ImageView videoMask;
    private ImageView bottomMask;
    private RedPointNumberView questionCountView;
    private ImageButton switchButton;
    private ImageButton pictureButton;
    private TextView startButton;
    /**
     * Set only when the soft keyboard, and not the live state, hid the start button, so
     * onKeyboardStateChange restores the button in that case alone.
     */
    private boolean hiddenByKeyboard;
    private LivePushView whiteBoardView;
    private ImageView whiteBoardPrompt;

    /**
     * Becomes true only once the preview has run and the mask is gone; onLiveReset checks it so
     * the start button can't come back before the preview is ready.
     */
    private boolean canStart = false;

    /**
     * From an Activity it asks for mic permission, then camera permission, and launches only when
     * both are granted; each denial shows a toast instead. A non-Activity context can't host the
     * permission prompt, so it launches at once without checks.
     */
    public static void start(Context context, RoomInfo roomInfo) {
        if (context instanceof Activity) {
            PermissionManager.getInstance().checkMicPermission((Activity)context, b -> {
                if (b) {
                    PermissionManager.getInstance().checkCameraPermission((Activity)context, c -> {
                        if (c) {
                            launch(context, roomInfo);
                        } else {
                            ToastUtil.show(AppResources.StringRes.permission_mic_deny_for_video);
                        }
                    });
                } else {
                    ToastUtil.show(AppResources.StringRes.permission_mic_deny_for_speaking);
                }
            });
        } else {
            launch(context, roomInfo);
        }
    }

    private static void launch(Context context, RoomInfo roomInfo) {
        // Logs the page entry, then starts the screen with the room passed under the "RoomInfo"
        // extra key.
        EventTracker.onEvent(context, "tab_live_cast_anchor", "页面进入");
        Intent intent = new Intent(context, DirectBroadcastingActivity.class);
        intent.putExtra("RoomInfo", roomInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_direct_broadcasting;
    }

    @Override
    protected String getSdkVersion() {
        // Returns "unknown" when called before initViews has created the push view.
        return whiteBoardView == null ? "unknown" : whiteBoardView.getSDKVersion();
    }

    @Override
    protected boolean initData() {
        return super.initData();
    }

    @Override
    protected void getViews() {
        super.getViews();
        startButton = (TextView) findViewById(AppResources.Id.tvStart);
        switchButton = (ImageButton) findViewById(AppResources.Id.switchBtn);
        pictureButton = (ImageButton) findViewById(AppResources.Id.btnPicture);
        videoMask = findViewById(AppResources.Id.imvVideoMask);
        bottomMask = findViewById(AppResources.Id.imvBottomMask);
        whiteBoardPrompt = findViewById(AppResources.Id.imvWhiteBoardDrawPrompt);
        questionCountView = findViewById(AppResources.Id.vQuestionCount);
        statusText = findViewById(AppResources.Id.tvStatus);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(AppResources.Id.rootView).getRootView().setBackgroundColor(getResources().getColor(AppResources.Color2.bg_content));
        videoMask.setImageDrawable(DrawableUtils.getDrawable(this, AppResources.DrawableRes2.direct_broadcasting_player_bg));
        bottomMask.setImageDrawable(DrawableUtils.getDrawable(this, AppResources.DrawableRes2.direct_broadcast_text_mask_down));

        // The push view fills the container (-1 is MATCH_PARENT and gravity 17 is CENTER), and
        // every preview and push call goes through the controller built on it.
        whiteBoardView = new LivePushView(this);
        FrameLayout.LayoutParams whiteBoardParams = new FrameLayout.LayoutParams(-1, -1);
        whiteBoardParams.gravity = 17;
        whiteBoardView.setLayoutParams(whiteBoardParams);
        container.addView(whiteBoardView);
        liveController = new LivePushController(whiteBoardView);
        // Hidden here and shown again only by onInitialized once the preview is running.
        startButton.setVisibility(View.INVISIBLE);
        // With a translucent status bar the content draws beneath it, so the controls layout moves
        // down by the bar height, and the whiteboard controls by that height plus space_55.
        if (StatusBarHelper.Companion.isTranslucentEnabled()) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(
                    AppResources.Id.controlsLayout)
                    .getLayoutParams();
            if (null != layoutParams) {
                layoutParams.topMargin = statusBarHeight;
            }
            FrameLayout.LayoutParams whiteBoardControllerParams = (FrameLayout.LayoutParams) whiteBoardControllerView
                    .getLayoutParams();
            if (null != whiteBoardControllerParams) {
                int topMargin = (int) ResourceUtils.getDimension(this, AppResources.Dimen.space_55);
                whiteBoardControllerParams.topMargin = statusBarHeight + topMargin;
            }
        }
    }

    @Override
    public void onInitialized(LiveState state, boolean inited) {
        // When initialization failed, nothing is set up and no preview starts.
        if (inited) {
            liveController.setPushUrl(roomController.getLiveInfo().getPushUrl());
            long currentTimeMillis = System.currentTimeMillis();
            // keep at least two seconds between closing the previous live and starting the preview
            long duration;
            // Example: if the last screen closed 500 ms ago, duration = 2000 - 500 = 1500 ms; if
            // it closed 3000 ms ago, duration is 0 and the preview starts at the next post.
            if (currentTimeMillis - lastLiveEndTime < 2 * 1000) {
                duration = 2 * 1000 - (currentTimeMillis - lastLiveEndTime);
            } else {
                duration = 0;
            }
            getMRootView().postDelayed(() -> {
                // onDestroy nulls liveController, so this check skips the preview if the screen
                // closed during the delay.
                if (liveController != null) {
                    liveController.startPreview();
                    // A further 500 ms after the preview starts, the start button appears for the
                    // room owner only, the placeholder mask is removed from its parent and
                    // canStart is set.
                    getMRootView().postDelayed(() -> {
                        if (roomController != null && roomController.isOwner()) {
                            startButton.setVisibility(View.VISIBLE);
                        }
                        ViewGroup parent = (ViewGroup) videoMask.getParent();
                        if (parent != null) {
                            parent.removeView(videoMask);
                        }
                        canStart = true;
                    }, 500);
                }
            }, duration);
        }
    }

    /**
     * True only when a picture group exists and holds at least one picture.
     */
    private boolean hasPictures(RoomInfo roomInfo) {
        return roomInfo.getPictureGroup() != null && !roomInfo.getPictureGroup().getPictures().isEmpty();
    }

    /**
     * Clamps currentPictureIndex into 0..size-1, so index 5 with 3 pictures becomes 2 and the
     * indicator reads "3 / 3". The server index update and the share happen only when sendCmd is
     * true. With no pictures, nothing changes.
     */
    private void showPicture(boolean sendCmd) {
        if (roomInfo.getPictureGroup() != null && !roomInfo.getPictureGroup().getPictures().isEmpty()) {
            ArrayList<GroupAvatarUpload> pictures = roomInfo.getPictureGroup().getPictures();
            if (currentPictureIndex >= pictures.size()) {
                currentPictureIndex = pictures.size() - 1;
            } else if (currentPictureIndex < 0) {
                currentPictureIndex = 0;
            }

            pageIndicator.setText((currentPictureIndex + 1) + " / " + pictures.size());
            if (sendCmd) {
                DirectBroadcastingApi.setCurrentPicture(roomInfo.getRoomId(), currentPictureIndex);
                sharePicture(pictures.get(currentPictureIndex).getUrl());
            }
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Controller callbacks come back into onLiveWarning and onLiveStatusChanged; onDestroy
        // removes both before release.
        liveController.setEventListener((LiveController.OnEventListener) this);
        liveController.setStatusListener((LiveController.OnStatusListener) this);
        whiteBoardPrompt.setOnClickListener(this);
        startButton.setOnClickListener(new StartClickListener(this));
        switchButton.setOnClickListener(new SwitchClickListener(this));
        pictureButton.setOnClickListener(new PictureClickListener(this));
        whiteBoardControllerView.setChangeWhiteBoardButtonClick(new LiveCastWhiteBoardControllerView.WhiteBoardControlListener() {
            @Override
            public void onChangePic() {
                EventTracker.onEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "选图片功能使用");
                if (hasPictures(roomInfo)) {
                    SelectRemotePicturesActivity.start(DirectBroadcastingActivity.this,
                            new RemotePictureOptions(roomInfo.getPictureGroup().getPictures(), 1)
                                    .setSelectable(true).setPreviewable(true),
                            getString(AppResources.StringRes.direct_broadcasting_pic_input_title), 1003);
                } else {
                    PictureSelectOptions option = new PictureSelectOptions();
                    option.maxCount = 1;
                    option.showBlankBoard = true;
                    SelectLocalPicturesActivity.open(DirectBroadcastingActivity.this, option, SELECT_LOCAL_PICTURES_REQUEST_CODE);

                }
            }

            @Override
            public void onNext() {
                // Moves only while a later picture exists, and showPicture(true) then syncs and
                // shares it; at the end a toast is shown instead. onPrev mirrors this at index 0.
                if (currentPictureIndex < roomInfo.getPictureGroup().getPictures().size() - 1) {
                    currentPictureIndex++;
                    showPicture(true);
                } else {
                    ToastUtil.show(AppResources.StringRes.white_board_last_photo);
                }
            }

            @Override
            public void onPrev() {
                if (currentPictureIndex > 0) {
                    currentPictureIndex--;
                    showPicture(true);
                } else {
                    ToastUtil.show(AppResources.StringRes.white_board_first_photo);
                }
            }
        });
    }

    final void onStartClicked(View view) {
        // Tracks the click through handleOptionClick before startLive, which can still refuse to
        // start.
        handleOptionClick(AppResources.Id.tvStart);
        startLive();
    }

    final void onSwitchClicked(View view) {
        handleOptionClick(AppResources.Id.switchBtn);
        if (null != liveController) {
            liveController.switchCamera();
        }
    }

    final void onPictureClicked(View view) {
        // Works as a toggle. With no shared picture, it opens the local picker when the room has
        // no pictures, or shares the current group picture. With a shared picture, it passes a
        // null URL to sharePicture, and onPictureShared then skips the prompt.
        if (TextUtils.isEmpty(roomController.getSharedPictureUrl())) {
            EventTracker.onEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "点击分享图片白板");
            if (!hasPictures(roomInfo)) {
                PictureSelectOptions option = new PictureSelectOptions();
                option.maxCount = 1;
                option.showBlankBoard = true;
                SelectLocalPicturesActivity.open(DirectBroadcastingActivity.this, option, SELECT_LOCAL_PICTURES_REQUEST_CODE);
            } else {
                showPicture(true);
            }
        } else {
            sharePicture(null);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Tapping the prompt hides it and stores false, so onPictureShared never shows it again;
        // every other click goes to the base class.
        if (AppResources.Id.imvWhiteBoardDrawPrompt == viewId) {
            whiteBoardPrompt.setVisibility(View.GONE);
            AppInstances.getPreferences().edit().putBoolean("show_direct_broadcasting_white_board_prompt", false).apply();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void updateLiveTime() {
        // Integer division drops partial minutes: 119 s left shows 1 minute. A time-limited room
        // with at least a minute shows the minutes left. Zero or fewer seconds shows the exceeded
        // text. Any other case hides the text, for example 59 s left with a limit, or 300 s left
        // with none.
        long secondsLeft = roomController.getRemainingSeconds();
        long minutesLeft = secondsLeft / 60;

        liveTimeText.setVisibility(View.VISIBLE);
        if (roomController.hasTimeLimit() && minutesLeft > 0) {
            liveTimeText.setText(getString(AppResources.StringRes.direct_broadcasting_live_time_left, minutesLeft));
        } else if (secondsLeft <= 0) {
            liveTimeText.setText(AppResources.StringRes.direct_broadcasting_live_time_exceeded);
        } else {
            liveTimeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picture in the "pics" extra is used. A picture that needs upload is sent
        // first while a progress dialog shows, and then shared by the returned URL. A failed
        // upload only dismisses the dialog and shows the reason.
        if (requestCode == SELECT_LOCAL_PICTURES_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Serializable temp = data.getSerializableExtra("pics");
            if (temp instanceof ArrayList<?>) {
                ArrayList<LocalPicture> pictures = (ArrayList<LocalPicture>) temp;
                if (pictures != null && !pictures.isEmpty()) {
                    LocalPicture picture = pictures.get(0);
                    EventTracker.onEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "白板功能使用");
                    if (picture.needsUpload()) {
                        ProgressDialog.show(this);
                        roomController.uploadPicture(pictures.get(0), new RoomListener.UploadCallback() {
                            @Override
                            public void onUploaded(String url) {
                                ProgressDialog.dismiss(DirectBroadcastingActivity.this);
                                sharePicture(url);
                            }

                            @Override
                            public void onUploadFailed(String reason) {
                                ProgressDialog.dismiss(DirectBroadcastingActivity.this);
                                ToastUtil.showMessage(reason);
                            }
                        });
                    } else {
                        EventTracker.onEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "空白白板使用");
                        sharePicture(picture.getUrl());
                    }
                }
            }
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            // A non-negative position means a picture from the room's group was chosen, so it
            // becomes current and showPicture syncs it. The default -1 falls back to the returned
            // picture object, uploading it first if needed.
            GroupAvatarUpload pic = (GroupAvatarUpload) data.getSerializableExtra("selected_inner_photo");
            int groupPictureIndex = data.getIntExtra("selected_inner_photo_position", -1);
            if (groupPictureIndex >= 0) {
                currentPictureIndex = groupPictureIndex;
                showPicture(true);
            } else {
                if (pic.needsUpload()) {
                    ProgressDialog.show(this);
                    roomController.uploadPicture(new LocalPicture(pic.getUrl()), new RoomListener.UploadCallback() {
                        @Override
                        public void onUploaded(String url) {
                            ProgressDialog.dismiss(DirectBroadcastingActivity.this);
                            sharePicture(url);
                        }

                        @Override
                        public void onUploadFailed(String reason) {
                            ProgressDialog.dismiss(DirectBroadcastingActivity.this);
                            ToastUtil.showMessage(reason);
                        }
                    });
                } else {
                    sharePicture(pic.getUrl());
                }
            }
        }
    }

    private void sharePicture(final String url) {
        // The progress dialog is dismissed in both callbacks. On success, onPictureShared updates
        // the UI, and a share event is tracked only for a non-empty URL. On failure, the reason is
        // shown.
        ProgressDialog.show(this);
        roomController.sharePicture(url, new DirectBroadcastingApi.ShareCallback() {

            @Override
            public void onSuccess() {
                ProgressDialog.dismiss(DirectBroadcastingActivity.this);
                onPictureShared(url);
                if (!TextUtils.isEmpty(url)) {
                    EventTracker.onEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "成功分享图片白板");
                }
            }

            @Override
            public void onFailure(String reason) {
                ProgressDialog.dismiss(DirectBroadcastingActivity.this);
                ToastUtil.showMessage(reason);
            }
        });
    }

    @Override
    protected void onPictureShared(String url) {
        // The controls reset before the base handling. The draw prompt appears only for a
        // non-empty URL and while the preference is still true, which is its default. Its colour
        // depends on AppController.isServicer().
        whiteBoardControllerView.reset();
        super.onPictureShared(url);
        if (!TextUtils.isEmpty(url)) {
            if (AppInstances.getPreferences().getBoolean("show_direct_broadcasting_white_board_prompt", true)) {
                whiteBoardPrompt.setVisibility(View.VISIBLE);
                if (AppController.isServicer()) {
                    whiteBoardPrompt.setImageResource(AppResources.ImageRes.white_board_draw_tip_red);
                } else {
                    whiteBoardPrompt.setImageResource(AppResources.ImageRes.white_board_draw_tip_blue);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onDestroy nulls the controller, so both resume and pause check it before forwarding.
        if (null != liveController) {
            liveController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != liveController) {
            liveController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Posts kLiveClosing while still recording and kLiveClosed otherwise. Listeners are
        // detached before release so no callback reaches a destroyed screen. Nulling the
        // controller makes pending delayed tasks skip it. The end time recorded afterwards sets
        // the next instance's preview delay.
        if (null != liveController) {
            if (liveController.getStatus() == LiveController.Status.recording) {
                b.a.a.c_2.a().d(new EventMessage(DirectBroadcastingEventType.kLiveClosing));
            } else {
                b.a.a.c_2.a().d(new EventMessage(DirectBroadcastingEventType.kLiveClosed));
            }
            liveController.setStatusListener((LiveController.OnStatusListener) null);
            liveController.setEventListener((LiveController.OnEventListener) null);
            liveController.release();
            liveController = null;
        }
        super.onDestroy();
        lastLiveEndTime = System.currentTimeMillis();
    }

    void startLive() {
        // When roomController refuses, only a long toast shows. Otherwise voice playback stops,
        // the start is reported, pushing begins and the start button is hidden; only onLiveReset
        // can bring it back, and only when canStart is true.
        if (!roomController.canStartLive()) {
            ToastUtil.showLong(AppResources.StringRes.direct_broadcasting_start_fail);
            return;
        }
        VoicePlayer.getInstance().stop();
        liveReporter.reportStart(roomController);
        if (null != liveController) {
            liveController.startPush();
        }
        startButton.setVisibility(View.GONE);
    }

    /**
     * Limits the bad-network error report to once per screen instance, while the tip itself shows
     * on every warning and hides after 3 s.
     */
    private boolean badNetworkReported = false;

    @Override
    public void onLiveWarning(LiveController controller, int warningType) {
        // Only warning type 1 is handled; every other type is ignored.
        if (warningType == 1) {
            showStatusResId(AppResources.StringRes.bad_network_tip, true);
            if (!badNetworkReported) {
                liveReporter.reportError(roomController, "BadNetwork");
                badNetworkReported = true;
            }
        }
    }

    @Override
    public void onLiveStatusChanged(LiveController controller, LiveController.Status status) {
        Logger.e("onStatusChanged:" + status.ordinal());
        // Error code 3 picks the network restart message and any other code the generic one. Codes
        // 1 to 5 map to report names, and any other code leaves the name empty, so nothing is
        // reported. Example: code 4 gives the generic message and "ErrorAudio". A dialog that
        // can't be cancelled, with only its confirm button, finishes the screen.
        if (status == LiveController.Status.error) {
            int lastStartErrorStringRes;
            if (controller.getErrorCode() == 3) {
                lastStartErrorStringRes = AppResources.StringRes.direct_broadcasting_network_error_restart;
            } else {
                lastStartErrorStringRes = AppResources.StringRes.direct_broadcasting_error_restart;
            }
            int errorType = controller.getErrorCode();
            String umengEvent = "";
            if (errorType == 3) {
                umengEvent = "ErrorNetwork";
            } else if (errorType == 4) {
                umengEvent = "ErrorAudio";
            } else if (errorType == 5) {
                umengEvent = "ErrorVideo";
            } else if (errorType == 1) {
                umengEvent = "ErrorStart";
            } else if (errorType == 2) {
                umengEvent = "ErrorEnd";
            }
            if (umengEvent.length() > 0) {
                liveReporter.reportError(roomController, umengEvent);
            }
            ConfirmDialog.showMessage(getString(lastStartErrorStringRes), this, b -> {
                finish();
            }).setCancelable(false).setCancelButtonVisible(false);
            liveReporter.reportStop(roomController);
            showStatusResId(lastStartErrorStringRes, false);
        } else if (status == LiveController.Status.connecting) {
            showStatusResId(AppResources.StringRes.direct_broadcasting_connecting, false);
        } else if (status == LiveController.Status.recording) {
            statusText.setVisibility(View.GONE);
        } else if (roomController.isOwner()) {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateUpdated(LiveState state) {

    }

    @Override
    public void onLiveStopped() {

    }

    @Override
    public void onLiveUrlReady(String liveUrl) {

    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo, boolean currentIsMyRoom) {
        super.onRoomInfoChanged(roomInfo, currentIsMyRoom);
        // Once the room is live, the button text switches to restart. For the user's own room with
        // pictures, the server's current index is restored with sendCmd false, so only the
        // indicator updates and nothing is sent back.
        if (roomInfo.getLiveStatus() == RoomInfo.LiveStatus.kLive) {
            startButton.setText(AppResources.StringRes.direct_broadcasting_restart_btn);
        }
        if (currentIsMyRoom && hasPictures(roomInfo)) {
            currentPictureIndex = roomInfo.getPictureGroup().getCurrentIndex();
            showPicture(false);
        }
    }

    @Override
    public void onLiveInterrupted() {

    }

    @Override
    public void onLiveReset() {
        super.onLiveReset();
        // Shows the start button only after the preview has finished setting up.
        if (canStart) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStatus(String status) {
        // Every status display also hides the start button.
        super.showStatus(status);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(status);
        startButton.setVisibility(View.GONE);
    }

    @Override
    public void onQuestionAdded(Question questionInfo) {
        super.onQuestionAdded(questionInfo);
        questionCountView.setData(questionManager.getUnreadCount());
    }

    @Override
    public void onQuestionRemoved(Question questionInfo) {
        super.onQuestionRemoved(questionInfo);
        questionCountView.setData(questionManager.getUnreadCount());
    }

    @Override
    public void onUnreadCountChanged(int unReadCount) {
        // With the comment panel open, new questions count as read at once; the badge still shows
        // the count passed in.
        if (commentView.getVisibility() == View.VISIBLE) {
            questionManager.markAllRead();
        }
        questionCountView.setData(unReadCount);
    }

    /**
     * Request code for the local picker; the remote picker uses 1003 inline, and onActivityResult
     * tells them apart by these values.
     */
    private final int SELECT_LOCAL_PICTURES_REQUEST_CODE = 1000;
    private int currentPictureIndex = 0;
    /**
     * Posted by showStatusResId and cancelled before each new status, so an older timer can't hide
     * a newer message.
     */
    private Runnable hideStatusRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setVisibility(View.GONE);
        }
    };

    /**
     * Example: a bad network tip (autoClose true) hides after 3000 ms. An error message (autoClose
     * false) stays, and any pending hide from an earlier tip is cancelled first.
     */
    private void showStatusResId(int strId, boolean autoClose) {
        statusText.setText(strId);
        statusText.setVisibility(View.VISIBLE);
        statusText.removeCallbacks(hideStatusRunnable);
        if (autoClose) {
            statusText.postDelayed(hideStatusRunnable, 3000);
        }
    }

    private void setCommentVisible(boolean visible) {
        commentVisible = visible;
        // Only hiding comments is tracked as an event.
        if (!visible) {
            EventTracker.onEvent(this, "tab_live_cast_anchor", "点击隐藏评论");
        }
        updateCommentVisibility(visible);
    }

    @Override
    public void onKeyboardStateChange(boolean keyboardShowing) {
        super.onKeyboardStateChange(keyboardShowing);
        // Hides the start button only if it was visible while the keyboard shows, and restores it
        // on close only in that case.
        if (keyboardShowing) {
            if (startButton.getVisibility() == View.VISIBLE) {
                hiddenByKeyboard = true;
                startButton.setVisibility(View.GONE);
            }
        } else {
            if (hiddenByKeyboard) {
                startButton.setVisibility(View.VISIBLE);
                hiddenByKeyboard = false;
            }
        }
    }

    @Override
    void showShareMenu() {
        // The state and labels are captured when the sheet opens, so the choice toggles relative
        // to that moment. Actions are matched by their label text. The sheet is 178 dp wide,
        // anchored bottom-end, 70 dp above the bottom and 10 dp from the right.
        final boolean commentVisibleSnapshot = commentVisible;
        final String strShare = getString(AppResources.StringRes.direct_broadcasting_share);
        final String strComment = commentVisible
                ? getString(AppResources.StringRes.direct_broadcasting_hide_comment)
                : getString(AppResources.StringRes.direct_broadcasting_show_comment);
        ArrayList<String> items = new ArrayList<>();
        items.add(strShare);
        items.add(strComment);

        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(178, this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.END;
        ((FrameLayout.LayoutParams) lp).bottomMargin = DisplayUtils.dpToPx(70, this);
        ((FrameLayout.LayoutParams) lp).rightMargin = DisplayUtils.dpToPx(10, this);

        XCActionSheet.show(this, items, true, action -> {
            if (action.equals(strComment)) {
                setCommentVisible(!commentVisibleSnapshot);
            } else if (action.equals(strShare)) {
                handleOptionClick(AppResources.Id.imvShare);
                share();
            }
        }, ((FrameLayout.LayoutParams) lp));
    }

    @Override
    String getPageName() {
        return "tab_live_cast_anchor";
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the keyboard shows, a touch hides it and is consumed by returning true; otherwise
        // the touch passes through.
        boolean touchIntercept = false;
        if (getMIsKeyboardShowing()) {
            DisplayUtils.hideSoftInput(this);
            touchIntercept = true;
        }
        return touchIntercept;
    }

    @Override
    public void onBackPressed() {
        // A live room or a controller still recording needs confirmation before leaving.
        // Confirming reports the stop and then runs the base back handling. Cancelling keeps the
        // screen open.
        if (roomController.getRoomInfo().getLiveStatus() == RoomInfo.LiveStatus.kLive
                || (liveController != null
                && liveController.getStatus() == LiveController.Status.recording)) {
            String confirmBtnText = DisplayUtils.isChinese() ? "提示" : "Confirm";
            ConfirmDialog.showConfirm(confirmBtnText,
                    getString(AppResources.StringRes.direct_broadcasting_end_live_prompt), this, b -> {
                        if (b) {
                            liveReporter.reportStop(roomController);
                            DirectBroadcastingActivity.super.onBackPressed();
                        }
                    }).setConfirmText(DisplayUtils.isChinese() ? "结束直播" : "End");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean handleOptionClick(int viewID) {
        // Returns true when the base class handled the id. Otherwise it tracks the camera-switch
        // event for switchBtn and returns false.
        boolean handled = true;
        if (!super.handleOptionClick(viewID)) {
            if (viewID == AppResources.Id.switchBtn) {
                EventTracker.onEvent(this, "tab_live_cast_anchor", "点击切换摄像头");
            }
            handled = false;
            if (handled) {
                EventTracker.onEvent(this, "tab_live_cast_anchor", null);
            }
        }
        return handled;
    }

}
