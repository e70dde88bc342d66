/*
 * Runs the screen of a one-to-one classroom call. It reads the peer from the fragment arguments
 * and takes the current session from the call manager. It then keeps the status text, video
 * layout, chat list and shared whiteboard in step with callbacks from the session, the chat and
 * the whiteboard manager. Pictures picked in other activities come back through onActivityResult,
 * matched by request code. Local ones are uploaded first, and the resulting URL is set as the
 * room's whiteboard through WhiteBoardOperation. The session is looked up again on each use, so
 * many paths start with a null check. Listeners registered in setUpContent are removed in
 * onDestroyView.
 */
package cn.obvalia.talk.module.classroom.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import com.obvalia.utils.dialog.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.weldalor.im.picture.PictureMessageTask;
import cn.obvalia.picture.SelectRemotePicturesActivity;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.picture.model.SelectRemotePictureOption;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.call.operation.WhiteBoardOperation;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk.module.classroom.call.session.Session;
import cn.obvalia.talk.module.classroom.call.widget.SingleTalkWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.call.widget.VideoContainerForCall;
import cn.obvalia.talk.module.classroom.dialog.SelectCourseLevelDialog;
import cn.obvalia.talk.module.classroom.model.FreeTalkWhiteBoardManager;
import cn.obvalia.talk.module.classroom.model.SessionStatus;
import com.rendavel.app.common.utils.StartProfile;
import com.obvalia.data.UMAnalyticsHelper;

import com.rendavel.chat.dialog.StartDialogueDialog;
import com.rendavel.chat.message.incallmessage.ChatMessageItemAdapter;
import com.rendavel.chat.message.model.CallChatMessageList;
import com.rendavel.chat.message.model.Type;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.PathManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, touches, list scrolls, session events, whiteboard
 * drawing and course-ware changes, chat push messages and video-container taps. The overridden
 * methods below are the entry points those components call back into.
 */
public class InCallFragment extends Fragment
        implements
        FreeTalkWhiteBoardManager.OnWhiteBoardStateListener, View.OnClickListener,
        Session.SessionListener, View.OnTouchListener, BaseList.OnListUpdateListener,
        AbsListView.OnScrollListener,
        SingleTalkWhiteBoardControllerView.OnPhotoIndexChanged,
        ChatManager.MessageHandler, FreeTalkWhiteBoardManager.OnCourseWareChangeListener,
        VideoContainerForCall.OnViewClick {
    private View callRootView;
    private View talkButtonsView;
    private ViewGroup avatarContainer;
    private ViewGroup rootView;
    private TextView nicknameView;
    private PictureView avatarView;
    private TextView callStatusView;
    private TextView hangUpView;
    private ImageView keyboardView;
    private ImageView muteImView;
    private ListView messageListView;
    private View messageButtonsView;
    private EditText inputView;
    private ImageView addPhotoView;
    private ImageView voiceControlView;
    private View sendButtonView;
    private VideoContainerForCall videoContainer;
    private MemberInfo peerInfo;
    private ImageView loadingView;
    private SingleTalkWhiteBoardControllerView whiteBoardView;
    private ImageView whiteBoardPromptView;
    private CallChatMessageList messageList;
    private ChatMessageItemAdapter messageAdapter;
    private int avatarSize;
    private VideoContainerForCall.OnRemoteVideoStateChanged remoteVideoStateListener;
    /**
     * Holds a push message that arrived while the fragment had no activity; initViews replays it
     * once the views exist.
     */
    private ChatMessage pendingMessage;
    /**
     * Holds a page id handed to setWhiteBoardPage before the whiteboard view existed; setUpContent
     * passes it to setPhotoList later.
     */
    private long pendingCourseWareId = 0;
    private ImageView photoView;
    private Chat peerChat;
    private ImageView dialogueView;
    /**
     * True while the last list row is visible. New messages then keep the list scrolled to the
     * newest entry; otherwise the scroll position is left alone.
     */
    private boolean atBottom = true;
    /**
     * Adapter size captured just before an older page is requested, so onListUpdate can work out
     * how many rows were inserted above.
     */
    private int lastItemCount = 0;
    private boolean loadingHistory = false;
    private long courseId = 0;
    private ImageView dialogueNotifyView;
    //是否全屏显示
    private boolean isFullScreen = false;
    //页面是否处于前台
    private boolean isResumed = false;

    /**
     * 新手引导展示框相关
     */
    private ConstraintLayout newerInfoLayout;
    private TextView newerTitleView;
    private TextView newerPriceView;
    private TextView timerView;
    private ImageView closeNewerInfoView;
    private ImageView openNewerInfoView;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It drives the once-per-second countdown refresh.
     */
    private final Handler mainHandler = new Handler();
    private int awardMinutes = 0;
    /**
     * A single Runnable instance, so that removeCallbacks in startNewerCountdown can find and
     * cancel the previously posted tick.
     */
    private final Runnable timerTask = this::restartNewerCountdown;
    private RedPointNumberView unreadNumberView;

    /**
     * Refreshes the whiteboard's page count only while the fragment is in the foreground; onResume
     * sets isResumed before calling refreshWhiteBoardState, which routes here.
     */
    private void stopWhiteBoardIfResumed() {
        if (!isResumed) {
            return;
        }

        whiteBoardView.updatePageCount();
    }

    /**
     * Shares a plain image with reference id and index both zero. An empty string is also used to
     * close the board, because onSuccess then stores an empty record key and showWhiteBoardUrl
     * hides the view.
     */
    private void shareImageUrl(String imageUrl) {
        shareWhiteBoard(imageUrl, 0L, 0L);
    }
    private void shareWhiteBoard(final String imageUrl, long pReferenceId, long pIndex) {
        if (getCurrentSession() == null) {
            return;
        }
        // The request goes to the current session's room. Nothing on screen changes until the
        // server call succeeds, so a failure leaves the old board in place and only shows the
        // error text.
        WhiteBoardOperation.INSTANCE.setWhiteBoard(getActivity(),
                getCurrentSession().getRoomId(), pReferenceId, pIndex, imageUrl, new WhiteBoardOperation.OnSetWhiteBoard() {
                    @Override
                    public void onFailed(@NotNull String errMsg) {
                        RendavelToastUtils.instance.showShortToast(errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(imageUrl) && getActivity() != null) {
                            UMAnalyticsHelper.reportEvent(getActivity(), "call", "成功分享图片白板");
                        }
                        // Drawings belong to the previous image, so they are cleared before the
                        // new one appears.
                        if (whiteBoardView != null) {
                            whiteBoardView.clearWhiteBoard();
                        }
                        FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
                        if (whiteBoardManager != null) {
                            // The record key must be stored before showWhiteBoardImage runs.
                            // refreshCallInfo and the later hasCourseWare checks read it, so the
                            // video layout and talk buttons follow the new board state: a
                            // non-empty key means course ware is shown.
                            whiteBoardManager.setRecordKey(imageUrl);
                        }
                        showWhiteBoardImage(imageUrl);
                    }
                });
    }
    private void showMessageList() {
        if (peerChat == null) {
            return;
        }
        // Unpausing the chat and making it the active chat goes together with showing the list.
        // showMessageComments reverses both, and onResume restores the paused flag from the list's
        // visibility.
        peerChat.setPaused(false);
        ChatManager.getInstance().setActiveChat(peerChat);
        unreadNumberView.setVisibility(View.GONE);
        messageListView.setVisibility(View.VISIBLE);
        muteImView.setImageResource(R.mipmap.direct_broadcasting_hide_comment);
    }

    /**
     * The photo button that opens or closes the whiteboard is shown only in the teacher build of
     * the app.
     */
    private void updatePhotoButtonVisibility() {
        if (BaseApp.isTeacherApp()) {
            photoView.setVisibility(View.VISIBLE);
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts as blank when the manager exists but has no current course ware yet, or when it holds
     * exactly one course ware. With no session the result is false. onChangePicClick and
     * onActivityResult both use this to pick the same picker and result keys.
     */
    private boolean isBlankWhiteBoard() {
        FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
        //如果还没有创建过课件
        if (manager != null && getWhiteBoardManager().getCurrentCourseWare() == null) {
            return true;
        }
        //如果纯白板
       return getWhiteBoardManager() != null
               && getWhiteBoardManager().getCourseWareCount() == 1;
    }

    /**
     * 启动计时
     * @param timeMinutes 计时分钟
     */
    private void startNewerCountdown(int timeMinutes) {
        // Remaining time is the award minutes minus the session's elapsed seconds. For example, 30
        // minutes with 600 seconds elapsed gives 1800 - 600 = 1200 seconds to format.
        Session session = getCurrentSession();
        if (timeMinutes <= 0 || session == null) {
            return;
        }
        String timeText = FormatUtils.formatClock(timeMinutes * 60 - session.getElapsedSeconds());

        // Awards under an hour get an "00:" prefix, so the shown text has an hours field; for the
        // 30-minute example the formatted text is preceded by "00:".
        if (timeMinutes < 60) {
            timeText = "00:" + timeText;
        }

        timerView.setText(getString(R.string.newer_time, timeText));

        // Removing before posting keeps at most one tick queued, even when the server response
        // restarts the countdown. Each tick calls back here through restartNewerCountdown, so it
        // repeats every second until the session is gone or onDestroy clears the handler.
        mainHandler.removeCallbacks(timerTask);
        mainHandler.postDelayed(timerTask, 1000);
    }

    @Override
    public void onNetworkQualityChanged(Session.NetworkQuality networkQuality) {
    }

    private void refreshCallInfo() {
        Session session = getCurrentSession();
        if (session == null) {
            return;
        }
        // hasCourseWare decides the layout, so this must run after any change to the whiteboard
        // manager's record key.
        videoContainer.updateVideoLayout(session.getLocalView(), session.getRemoteView(),
                session.isMicMuted(), hasCourseWare());
    }

    private void updateCallStatus() {
        // Clears the status drawable and text, hides the chat list and the talk buttons, and only
        // then applies the current status. Each status therefore starts from the same blank state.
        resetCallStatusView();
        updateTalkButtonsVisibility();
        Session session = getCurrentSession();
        if (session == null) {
            return;
        }

        switch (session.getStatus()) {
            case kSendingCall:
            case kWaitingCallAnswer:
                callStatusView.setText(getString(R.string.call_activity_waiting_answer));
                break;
            // Only the connected state brings the chat list back; the connecting states show the
            // talk buttons but leave the list hidden.
            case kConnected: {
                showMessageList();
                showConnectedStatus();
                onMediaStateChanged();
                break;
            }
            case kConnecting:
            case kReconnecting: {
                showConnectedStatus();
                onMediaStateChanged();
                break;
            }
            case kReceivedCall: {
                if (session.getCallType() == 4) {
                    callStatusView.setText(getString(R.string.call_activity_evaluation_tip));
                } else if (session.isVideoCall()) {
                    callStatusView.setText(getString(R.string.call_activity_received_video_call));
                    Drawable videoDrawable = getResources().getDrawable(R.mipmap.receive_call_video);
                    callStatusView.setCompoundDrawablesWithIntrinsicBounds(videoDrawable, null, null, null);
                } else {
                    callStatusView.setText(getString(R.string.call_activity_received_call));
                    Drawable voiceDrawable = getResources().getDrawable(R.mipmap.receive_call_phone);
                    callStatusView.setCompoundDrawablesWithIntrinsicBounds(voiceDrawable, null, null, null);
                }
                break;
            }
        }

        // These run after the switch because showConnectedStatus hid the status view; they make it
        // visible again with the reconnecting or connecting text while the talk buttons stay
        // shown.
        if (SessionStatus.kReconnecting == session.getStatus()) {
            callStatusView.setVisibility(View.VISIBLE);
            callStatusView.setText(getString(R.string.call_activity_reconnecting));
        }

        if (SessionStatus.kConnecting == session.getStatus()) {
            callStatusView.setVisibility(View.VISIBLE);
            callStatusView.setText(getString(R.string.call_activity_connecting));
        }
    }


    /**
     * 上传本地图片后分享到白板
     * @param picture 要分享的图片
     */
    private void uploadPicture(Picture picture) {
        if (picture == null) {
            //图片为空时分享空白白板
            shareImageUrl("");
            return;
        }
        // The scaled copy is written to the temp directory under the current time in milliseconds.
        // If scaling fails, the method returns before any progress indicator or upload starts.
        long curr = System.currentTimeMillis();
        String tempFileName = PathManager.getInstance().getTempDir() + File.separator + curr;
        //如果是本地图片，先转存
        File imageCacheFile = new File(picture.getPath());
        if (!BitmapUtil.scaleFileToJpeg(imageCacheFile
                , new File(tempFileName), BitmapUtil.maxSize)) {
            return;
        }
        if (getActivity() != null) {
            XCProgressHUD.show(getActivity());
        }
        // The upload takes the JSON of a picture message whose two paths both point at the scaled
        // temp file.
        PictureMessageContent pictureMessageContent = new PictureMessageContent(tempFileName, tempFileName);
        PictureMessageTask.uploadPicture(pictureMessageContent.toJson().toString(), new PictureMessageTask.OnUploadPicture() {
            @Override
            public void onFailure(String errMsg) {
                if (getActivity() != null) {
                    XCProgressHUD.dismiss(getActivity());
                }
                RendavelToastUtils.instance.showShortToast(errMsg);
            }

            @Override
            public void onSuccess(String imageUrl) {
                if (getActivity() != null) {
                    XCProgressHUD.dismiss(getActivity());
                }
                // The success string is parsed as picture message JSON, and its origin URL is what
                // gets shared to the room.
                PictureMessageContent pictureMessageContent = new PictureMessageContent().fromJson(imageUrl);
                shareImageUrl(pictureMessageContent.getOriginUrl());
            }
        });
    }

    /**
     * 展示白板地址
     * @param url 白板地址(如果地址为空,则关闭白板)
     * @return 是否展示白板
     */
    private boolean showWhiteBoardUrl(String url) {
        // The video layout and avatar visibility are refreshed before the board is shown or
        // hidden, so they reflect the record key already set by the caller.
        refreshCallInfo();
        updateTalkButtonsVisibility();
        // An empty or null URL hides the board, switches the photo button back to its open icon
        // and returns false, so showWhiteBoardImage then skips setting an image.
        if (TextUtils.isEmpty(url)) {
            whiteBoardView.setVisibility(View.GONE);
            photoView.setImageResource(R.drawable.talk_show_photo);
            return false;
        } else {
            whiteBoardView.setVisibility(View.VISIBLE);
            photoView.setImageResource(R.drawable.talk_close_photo);
            //开启白板时收起消息列表
            showMessageComments();
            //老师且第一次开启白板时显示tip
            if (BaseApp.isTeacherApp()
                    && SPUtil.getBoolean("show_call_activity_white_board_prompt", true)) {
                whiteBoardPromptView.setVisibility(View.VISIBLE);
                //如果是老师,则显示红色提示，否则显示蓝色
                if (BaseApp.isTeacherApp()) {
                    whiteBoardPromptView.setImageResource(R.drawable.white_board_draw_tip_red);
                } else {
                    whiteBoardPromptView.setImageResource(R.drawable.white_board_draw_tip_blue);
                }
            }
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    private void requestNewerInfo() {
        // readArguments calls this before setUpContent checks the session; with no session there
        // is no room id, so nothing is requested.
        if (getCurrentSession() == null) {
            return;
        }
        new HttpTaskBuilder("/kidapi/talk/isnewer")
                .putParam("roomid", CallManagerImpl.getInstance().getCurrentSession().getRoomId())
                .setListener(task -> onNewerInfoResponse(task))
                .build();

    }

    private Session getCurrentSession() {
        return CallManagerImpl.getInstance().getCurrentSession();
    }

    @Nullable
    private FreeTalkWhiteBoardManager getWhiteBoardManager() {
        if (getCurrentSession() == null) {
            return null;
        }

        return getCurrentSession().getWhiteBoardManager();
    }

    public void onMediaReconnecting() {
    }

    private void showMessageComments() {
        if (peerChat == null) {
            return;
        }
        // Pausing the chat while the list is hidden goes with the unread badge shown here. The
        // badge appears only when the chat info reports at least one unread message.
        peerChat.setPaused(true);
        ChatInfo chatInfo = ChatManager.getInstance().findChatInfo(peerChat);
        if (chatInfo != null && chatInfo.getUnreadCount() > 0) {
            unreadNumberView.setData(ChatManager.getInstance().findChatInfo(peerChat).getUnreadCount());
            unreadNumberView.setVisibility(View.VISIBLE);
        }
        messageListView.setVisibility(View.GONE);
        muteImView.setImageResource(R.mipmap.direct_broadcasting_show_comment);
    }

    private void setUpContent() {
        // readArguments must run first because initViews uses peerInfo and peerChat. initViews
        // must come before registerListeners, which subscribes to the message list that initViews
        // creates.
        readArguments();
        // Without a session the activity is asked to finish, but setup goes on; initViews returns
        // early and registerListeners checks for null where it needs a session.
        if (getCurrentSession() == null && getActivity() != null) {
            getActivity().finish();
        }
        initViews();
        registerListeners();
        FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
        // Applies a page stored by setWhiteBoardPage before the views existed; pendingCourseWareId
        // keeps its default 0 if no page was stored.
        if (whiteBoardManager != null && !whiteBoardManager.getPhotos().isEmpty()) {
            whiteBoardView.setPhotoList(whiteBoardManager.getPhotos(), pendingCourseWareId, whiteBoardManager.getCourseWareRecord().getRecord());
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            peerInfo = (MemberInfo) getArguments().getSerializable("peer_info");
        }
        // The chat is looked up for whatever peer was read. When the arguments are missing,
        // peerInfo stays null, and the null checks on peerChat elsewhere cover a missing chat.
        peerChat = ChatManager.getInstance().getChatForMember(peerInfo);
        requestNewerInfo();
    }

    private void addLoadingHeader() {
        // The header row is avatarSize high, and onListUpdate uses the same value as the top
        // offset after history loads. That keeps restored rows below the spinner's space.
        loadingView = new ImageView(getActivity());
        loadingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, avatarSize));
        loadingView.setScaleType(ImageView.ScaleType.CENTER);
        loadingView.setImageResource(R.mipmap.message_loading);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(loadingView);
        messageListView.addHeaderView(layout);
    }

    private void refreshWhiteBoardState() {
        // With photos loaded but no course-ware record key, the board goes back to its photo view
        // with index -1. Otherwise only the page count is refreshed, and only while resumed.
        if (whiteBoardView.hasPhotos()
                && !hasCourseWare()) {
            whiteBoardView.showPhoto(false, -1);
        } else {
            //否则检测白板当前状态
            stopWhiteBoardIfResumed();
        }
    }

    private boolean hasCourseWare() {
        return getWhiteBoardManager() != null
                && !TextUtils.isEmpty(getWhiteBoardManager().getRecordKey());
    }

    private void onNewerInfoResponse(HttpTask task) {
        HttpEngine.Result result = task.result;
        // The newer banner appears only on a successful response whose "ent" object has
        // is_newer_talk set. Any other outcome hides both the banner and the icon that reopens it.
        if (result.success && result.data.optJSONObject("ent").optBoolean("is_newer_talk")) {
            JSONObject ent = task.result.data.optJSONObject("ent");
            newerInfoLayout.setVisibility(View.VISIBLE);
            newerTitleView.setText(getString(R.string.newer_title));
            newerPriceView.setText(getString(R.string.newer_price, ent.optString("price")));

            // The award minutes are kept in a field because each countdown tick recalculates from
            // them and the session's elapsed time.
            awardMinutes = ent.optInt("award_mins");
            startNewerCountdown(awardMinutes);
        } else {
            newerInfoLayout.setVisibility(View.GONE);
            openNewerInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * 每秒刷新倒计时
     */
    private void restartNewerCountdown() {
        startNewerCountdown(awardMinutes);
    }


    /**
     * Receives the answer of the hang-up confirmation dialog. Only a confirmation with a live
     * session hangs up; both answers are reported as analytics events.
     */
    private void onHangUpConfirmed(boolean confirmed) {
        if (confirmed) {
            UMAnalyticsHelper.reportEvent(getActivity(), "call", "挂断二次确认");
            Session session = getCurrentSession();
            if (session != null) {
                CallManagerImpl.getInstance().hangUp(session);
            }
        } else {
            UMAnalyticsHelper.reportEvent(getActivity(), "call", "挂断二次取消");
        }
    }

    /**
     * Receives the text from the start-dialogue dialog; empty text or a cancelled dialog sends
     * nothing.
     */
    private void onDialogueSend(boolean confirmed, String text) {
        if (confirmed && !TextUtils.isEmpty(text)) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Dialogue_Page", "发送点击-上课时");
            if (peerChat != null) {
                peerChat.sendText(text, 2);
            }
        }
    }

    private void onTimeHintConfirmed(boolean confirmed) {
        if (confirmed) {
            UMAnalyticsHelper.reportEvent(getActivity(), "call", "时间提示确认");
        }
    }

    private void initViews() {
        if (getCurrentSession() == null) {
            return;
        }
        // The small notify mark on the dialogue button stays until the button is tapped once;
        // onClick stores the flag that hides it for good.
        if (!SPUtil.getBoolean("has_clicked_dialog_promotion_in_call", false)) {
            dialogueNotifyView.setVisibility(View.VISIBLE);
        } else {
            dialogueNotifyView.setVisibility(View.GONE);
        }
        // A new message list is built for the peer chat on each view creation. onDestroyView
        // closes it, so it never outlives the view.
        messageList = new CallChatMessageList(peerChat);
        whiteBoardView.refreshWhiteBoard();
        videoContainer.setPeerAvatar(peerInfo.getAvatar());
        videoContainer.setOnRemoteVideoStateChanged(remoteVideoStateListener);

        // 40 dp converted to pixels, used as the loading header's height and as the offset when
        // history is inserted above.
        avatarSize = AndroidPlatformUtil.dpToPx(40.0F, getActivity());

        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(peerInfo.getAvatar(), avatarView, R.mipmap.default_avatar);
        nicknameView.setText(peerInfo.getRemarkOrName());
        addLoadingHeader();

        // The adapter is attached through scrollMessageList, which also scrolls to the last row
        // (count minus one) and hides the loading header.
        messageAdapter = new ChatMessageItemAdapter(getActivity(), messageList, Type.kInCall);
        scrollMessageList(messageAdapter.getCount() - 1, 0);
        addPhotoView.setVisibility(View.GONE);
        voiceControlView.setImageResource(R.mipmap.icon_add_photo);
        sendButtonView.setVisibility(View.VISIBLE);
        rootView.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.class_room_bg)));
        // Call status is set before the whiteboard URL is applied, because updateCallStatus hides
        // the chat list and showWhiteBoardUrl may hide it again when a board is open.
        updateCallStatus();
        FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
        if (whiteBoardManager != null) {
            showWhiteBoardUrl(whiteBoardManager.getRecordKey());
        }
        updatePhotoButtonVisibility();
        // Replays a time-hint message that arrived before the activity was attached;
        // onMessageReceived clears the field once the dialog is shown.
        if (pendingMessage != null) {
            onMessageReceived(pendingMessage);
        }
    }

    /**
     * The peer is stored under "peer_info", the key readArguments reads back; both values must be
     * Serializable to go into the Bundle.
     */
    public static InCallFragment newInstance(MemberInfo peerInfo, MemberInfo servicer) {
        InCallFragment fragment = new InCallFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable("peer_info", peerInfo);
        fragment.getArguments().putSerializable("servicer", servicer);
        return fragment;
    }

    private void sendTextMessage() {
        if (peerChat == null) {
            return;
        }
        String content = inputView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The input is cleared and the event reported only when the chat accepted the text; a
        // refused send keeps what the user typed.
        if (!peerChat.sendText(content, 2)) {
            return;
        }
        inputView.setText("");
        UMAnalyticsHelper.reportEvent(getActivity(), "call", "发送消息");
    }

    private void showKeyboardInput() {
        messageButtonsView.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            AndroidPlatformUtil.showSoftInput2(inputView, getActivity());
            UMAnalyticsHelper.reportEvent(getActivity(), "call", "点击键盘");
        }
        showMessageList();
    }

    private void registerListeners() {
        // The isRegistered check stops EventBus from rejecting a second registration when the view
        // is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
        if (whiteBoardManager != null) {
            whiteBoardManager.setWhiteBoardStateListener(this);
            whiteBoardManager.setCourseWareChangeListener(this);
        }
        hangUpView.setOnClickListener(this);
        keyboardView.setOnClickListener(this);
        voiceControlView.setOnClickListener(this);
        messageListView.setOnScrollListener(this);
        messageListView.setOnTouchListener(this);
        sendButtonView.setOnClickListener(this);
        dialogueView.setOnClickListener(this);
        muteImView.setOnClickListener(this);
        closeNewerInfoView.setOnClickListener(this);
        openNewerInfoView.setOnClickListener(this);
        if (getCurrentSession() != null) {
            getCurrentSession().addListener(this);
        }
        if (messageList != null) {
            messageList.registerOnListUpdateListener(this);
        }

        whiteBoardPromptView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        whiteBoardView.setOnPhotoIndexChanged(this);
        videoContainer.setOnViewClick(this);
        // Only dependable push messages reach onMessageReceived; onDestroyView unregisters the
        // same type.
        ChatManager.getInstance().registerMessageHandler(ChatType.kDependablePushMessage, this);
    }

    private void resetCallStatusView() {
        callStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        callStatusView.setText("");
        showMessageComments();
        talkButtonsView.setVisibility(View.GONE);
    }

    @Override
    public boolean onMessageReceived(ChatMessage pMsg) {
        // Before the fragment is attached there is no context for a dialog, so the message is kept
        // and false is returned; initViews hands it back in later.
        if (getActivity() == null) {
            pendingMessage = pMsg;
            return false;
        }

        // Only the hang-up time alert is handled: its JSON "hint" is shown in a dialog with no
        // cancel button. True is returned only when that dialog was shown; unreadable or missing
        // JSON returns false.
        if (pMsg.getMessageType() == ChatMessageType.kHangUpCallAlertMessage) {
            JSONObject extraJson;
            try {
                extraJson = pMsg.getContentJson();
            } catch (Exception e) {
                extraJson = null;
            }
            if (extraJson == null) {
                return false;
            }
            UMAnalyticsHelper.reportEvent(getActivity(), "call", "时间提示弹出");
            SDAlertDlg.showMessageDialog(extraJson.optString("hint"), getActivity(), this::onTimeHintConfirmed)
                    .setCancelVisible(false)
                    .setConfirmTextColor(R.color.main_green)
                    .setConfirmText(getString(R.string.call_start_pormpt_confirm));
            pendingMessage = null;
            return true;
        }
        return false;
    }

    private void scrollMessageList(int pos, int offset) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (messageListView != null) {
            // Setting the adapter again on every call resets the list before positioning it; pos
            // is an adapter position, so the header row at 0 counts as well.
            messageListView.setAdapter(messageAdapter);
            messageListView.setSelectionFromTop(pos, offset);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpContent();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every queued tick so the countdown stops once the fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Undoes registerListeners: session and whiteboard-state listeners, EventBus, the
        // list-update listener and the push handler. The message list is also closed here.
        if (getCurrentSession() != null) {
            getCurrentSession().removeListener(this);
            FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
            if (whiteBoardManager != null) {
                whiteBoardManager.setWhiteBoardStateListener(null);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (messageList != null) {
            messageList.unregisterOnListUpdateListener(this);
            messageList.close();
        }
        ChatManager.getInstance().unregisterMessageHandler(ChatType.kDependablePushMessage, this);
        super.onDestroyView();
    }

    /**
     * EventBus delivers this on the main thread. A status update only redraws existing rows, while
     * a translation makes the list rebuild through notifyListUpdate, which then triggers
     * onListUpdate.
     */
    public void onEventMainThread(Event event) {
        if (ChatEventType.kMessageStatusUpdate == event.getType()) {
            messageAdapter.notifyDataSetChanged();
        } else if (ChatEventType.kMessageTranslation == event.getType()) {
            messageList.notifyListUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (peerChat != null) {
            peerChat.setPaused(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        isResumed = true;
        refreshWhiteBoardState();
        if (peerChat != null) {
            // The chat stays paused while the chat list is hidden, matching the state that
            // showMessageList and showMessageComments set.
            peerChat.setPaused(messageListView.getVisibility() != View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                // The list count includes the loading header, so with 20 messages the count is 21;
                // the user is at the bottom when the last visible position is 20.
                atBottom = (messageListView.getLastVisiblePosition() + 1) == messageListView.getCount();
                // Reaching the header row asks for older messages. The spinner and loadingHistory
                // are set only when loadMore starts a load; onHistoryLoaded later hides the
                // spinner.
                if (absListView.getFirstVisiblePosition() == 0) {
                    lastItemCount = messageAdapter.getCount();
                    if (messageList.loadMore(this::onHistoryLoaded)) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingHistory = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onListUpdate() {
        // At the bottom, the list follows the newest message. While history loads, it jumps to the
        // count minus the count before the load. For example, 35 rows after 20 before gives
        // position 15, offset down by the header height.
        if (atBottom) {
            scrollMessageList(messageAdapter.getCount() - 1, 0);
        } else if (loadingHistory) {
            scrollMessageList(messageAdapter.getCount() - lastItemCount, avatarSize);
        }

        if (peerChat == null) {
            return;
        }

        ChatInfo chatInfo = ChatManager.getInstance()
                .findChatInfo(peerChat);
        // While the chat list is hidden, the badge shows the chat's unread count plus one.
        if (chatInfo != null && messageListView.getVisibility() != View.VISIBLE) {
            unreadNumberView.setData(chatInfo.getUnreadCount() + 1);
        }
    }

    /**
     * The chat calls this when an older page has been loaded (or none came): the spinner hides.
     */
    private Unit onHistoryLoaded() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }

    private void showConnectedStatus() {
        callStatusView.setVisibility(View.GONE);
        talkButtonsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSessionStatusUpdated() {
        // Updates are skipped once the session is closed, so the last shown status stays on
        // screen.
        if (getCurrentSession() != null && SessionStatus.kClosed != getCurrentSession().getStatus()) {
            updateCallStatus();
        }
    }

    protected void showWhiteBoardImage(String imageUrl) {
        //如果收到白板地址
        if (showWhiteBoardUrl(imageUrl)) {
            whiteBoardView.setWhiteBoardImageUrl(imageUrl);
            //页面处于前台时刷新白板
            stopWhiteBoardIfResumed();
        }
    }

    @Override
    public void onDrawInfo(DrawInfo pDrawInfo) {
        whiteBoardView.addDrawInfo(pDrawInfo);
    }

    @Override
    public void onPositionControl(DrawPositionControlInfo pDrawPositionControlInfo) {
        whiteBoardView.setDrawPositionControlInfo(pDrawPositionControlInfo);
    }

    @Override
    public void onDrawingsCleared() {
        whiteBoardView.clearWhiteBoard();
    }

    @Override
    public void onBoardReset() {
        // After a reset the board is redrawn from the manager's stored record key; an empty key
        // closes it.
        FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
        if (whiteBoardManager != null) {
            showWhiteBoardImage(whiteBoardManager.getRecordKey());
        }
    }

    @Override
    public void onPhotoIndexChanged(String url, long pReferenceId, long pIndex) {
        // Paging on the board is shared with the room through the same call as a newly picked
        // image, carrying the page's reference id and index.
        shareWhiteBoard(url, pReferenceId, pIndex);
    }

    @Override
    public void onCourseWareChanged(ArrayList<InnerPhoto> pPhotos, int pCurrentIndex) {
        whiteBoardView.setPhotosAndShow(pPhotos, pCurrentIndex);
    }


    public void clearWhiteBoardView() {
        if (whiteBoardView != null) {
            whiteBoardView.showFirstPhoto();
        }
    }

    /**
     * The session reports each change of the local or remote video (opened, closed, first frame)
     * through its tick.
     */
    @Override
    public void onSessionTick() {
        onMediaStateChanged();
    }

    /**
     * The call screen shows the session's errors; the page keeps what it shows until the status
     * changes.
     */
    @Override
    public void onSessionError(int errCode, String errMsg, int errCate) {
    }

    public void onMediaStateChanged() {
        refreshCallInfo();
        updateTalkButtonsVisibility();
    }

    private void updateTalkButtonsVisibility() {
        // While connected, the peer's avatar and name block is made invisible. It still takes up
        // its space, so the layout does not shift.
        if (getCurrentSession() != null && getCurrentSession().getStatus() == SessionStatus.kConnected) {
            avatarContainer.setVisibility(View.INVISIBLE);
        } else {
            avatarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCustomerProfileClick() {
        UMAnalyticsHelper.reportEvent(getActivity(), "call", "学生信息按钮点击");
        Session session = getCurrentSession();
        // Without a purchase, a course or any course levels, the peer's profile opens instead.
        // With no session at all, nothing opens.
        if (session == null || session.getPurchase() == null
                || session.getPurchase().getCourse() == null
                || session.getPurchase().getCourse().getLevels().isEmpty()) {
            if (session != null) {
                StartProfile.startProfile(getActivity(), session.getPeerInfo());
            }
            return;
        }

        // Opens the level picker with the course's levels and the level that matches the
        // purchase's level id, using request code 1003.
        SelectCourseLevelDialog.show(session.getPeerInfo(),
            session.getPurchase().getCourse().getLevels(), session.getPurchase().getCourse().getLevelById(session.getPurchase().getLevelId())
                , getActivity(), 1003);
    }

    @Override
    public void onChangePicClick() {
        if (getActivity() == null) {
            return;
        }

        // With photos on the board, a blank board opens the remote picture picker (blank and local
        // photos allowed) and a course-ware board opens the course-ware picker; both return with
        // code 1002. With no photos, one local picture is picked with code 1001.
        if (whiteBoardView.hasPhotos()) {
            if (isBlankWhiteBoard()) {
                SelectRemotePicturesActivity.startForResult(getActivity(), new SelectRemotePictureOption(whiteBoardView.getPhotos())
                        .setNeedBlankPhoto(true).setNeedLocalPhoto(true), null, 1002);
            } else {
                FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
                if (manager != null) {
                    SelectCourseWareActivity.launch(getActivity(), manager.getCourseWares(), manager.getCurrentCourseWare(), 1002, true, false);
                }
            }
        } else {
            SelectLocalPictureOption option = new SelectLocalPictureOption();
            option.mSelectCount = 1;
            option.bNeedConfirmSelect = false;
            SelectLocalPicturesActivity.launch(getActivity(), option, 1001);
        }
    }

    /**
     * A tap on the peer's video (the teacher side, while it is a tile or a placeholder) switches
     * the page between full screen and its normal panels.
     */
    @Override
    public void onRemoteVideoClick() {
        setFullScreenMode(!isFullScreen);
    }

    @Override
    public void onSwitchCameraClick() {
        if (getCurrentSession() != null) {
            getCurrentSession().switchCamera();
        }
        UMAnalyticsHelper.reportEvent(getActivity(), "call", "点击“切换摄像头”");
    }

    @Override
    public void onVideoClick() {
        Session session = getCurrentSession();
        // Flips the speaker using the current mic-muted value when the local side placed the call;
        // otherwise it shows a toast in Chinese or English, depending on the device language.
        if (session != null && session.isSelfCaller()) {
            session.setSpeakerOn(!session.isMicMuted());
        } else {
            String text = "His/her version is too old to support video.";
            if (AndroidPlatformUtil.isChineseLanguage()) {
                text = "对方版本过低，不支持视频哦。";
            }
            RendavelToastUtils.instance.showShortToast(text);
        }
    }

    public void setFullScreenMode(boolean pFullScreen) {
        if (getActivity() == null) {
            return;
        }
        // The normal margins come from the message-list dimensions. Full screen moves the list's
        // top to the 48 dp bar height and drops the bottom margin to zero.
        int marginPx = getResources().getDimensionPixelSize(R.dimen.message_list_in_call_margin_top);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.message_list_in_call_margin_bottom);
        int heightofWhiteBoardControllerBar = (int) ResourcesUtils.getDimension(getActivity(), R.dimen.height_48);
        this.isFullScreen = pFullScreen;
        if (pFullScreen) {
            atBottom = true;
            marginPx = heightofWhiteBoardControllerBar;
            marginBottom = 0;

            // With course ware shown, only the talk buttons are hidden in full screen. Otherwise
            // the whole call panel is hidden. Leaving full screen restores the same view and
            // closes the text input bar.
            if (hasCourseWare()) {
                if (talkButtonsView != null) {
                    talkButtonsView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (callRootView != null) {
                    callRootView.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            if (hasCourseWare()) {
                if (talkButtonsView != null) {
                    talkButtonsView.setVisibility(View.VISIBLE);
                }
            } else {
                if (callRootView != null) {
                    callRootView.setVisibility(View.VISIBLE);
                }
            }
            if (messageButtonsView != null) {
                messageButtonsView.setVisibility(View.GONE);
            }
        }
        if (messageListView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageListView.getLayoutParams();
            params.setMargins(0, marginPx, 0 , marginBottom);
            messageListView.setLayoutParams(params);
            // After the margins change, the list jumps back to the newest message, and full screen
            // also sets atBottom so new messages keep following.
            scrollMessageList(messageAdapter.getCount() - 1, 0);
        }
    }

    public void onSessionAlert(int year, String text, int call_type) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Serializable pictures = data.getSerializableExtra("pics");
            if (pictures instanceof ArrayList) {
                ArrayList list = (ArrayList) pictures;
                if (!list.isEmpty() && list.get(0) instanceof Picture) {
                    Picture picture = (Picture) list.get(0);
                    // indexOf returning anything but 0 means the path does not start with http, so
                    // the file is scaled and uploaded. A path starting with http is shared as it
                    // is, and a null path is passed straight to shareImageUrl.
                    if (picture.getPath() != null && picture.getPath().indexOf("http") != 0) {
                        uploadPicture(picture);
                    } else {
                        shareImageUrl(picture.getPath());
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Serializable pictures = data.getSerializableExtra("pics");
            if (pictures instanceof ArrayList) {
                // Each picture from the chat picker (code 1000) is sent into the peer chat
                // separately.
                for (Object picture : (ArrayList)pictures) {
                    if (peerChat != null && picture instanceof Picture) {
                        peerChat.sendPicture(((Picture)picture).getPath(), 1);
                    }
                }
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // The extra keys read depend on which picker was opened, and isBlankWhiteBoard chooses
            // the same way as onChangePicClick.
            if (isBlankWhiteBoard()) {
                InnerPhoto pic = (InnerPhoto) data.getSerializableExtra("selected_inner_photo");
                //如果选中了，而且点击的是已经有的图片，则显示已有图片
                int position = data.getIntExtra("selected_inner_photo_position", -1);
                // A position of 0 or more means an existing board photo was chosen, and the board
                // just pages to it. Otherwise the chosen photo is uploaded if local, or shared by
                // its origin URL.
                if (position >= 0) {
                    whiteBoardView.showPhoto(true, position);
                } else {
                    UMAnalyticsHelper.reportEvent(getActivity(), "call", "空白白板使用");
                    //如果是本地图片，则转存
                    if (pic.isLocal()) {
                        uploadPicture(new Picture(pic.getOrigin()));
                    } else {
                        shareImageUrl(pic.getOrigin());
                    }
                }
            } else {
                InnerPhoto pic = (InnerPhoto) data.getSerializableExtra("selected_course_ware_photo");
                CourseWare courseWare = (CourseWare) data.getSerializableExtra("selected_course_ware");
                //如果选中了，而且点击的是已经有的图片，则显示已有图片
                int position = data.getIntExtra("selected_course_ware_position", -1);
                // Same choice for the course-ware picker, except that an existing page is shown
                // together with the course ware that was returned.
                if (position >= 0) {
                    whiteBoardView.showPhotoAt(true, position, courseWare);
                } else {
                    //如果是本地图片，则转存
                    if (pic.isLocal()) {
                        uploadPicture(new Picture(pic.getOrigin()));
                    } else {
                        shareImageUrl(pic.getOrigin());
                    }
                }
            }

        }
    }

    public void setRemoteVideoStateListener(VideoContainerForCall.OnRemoteVideoStateChanged remoteVideoStateChanged) {
        // Kept in a field as well, because initViews applies it to the video container once the
        // views exist.
        this.remoteVideoStateListener = remoteVideoStateChanged;
        if (videoContainer != null) {
            videoContainer.setOnRemoteVideoStateChanged(remoteVideoStateChanged);
        }
    }

    public void setWhiteBoardPage(long pageId) {
        if (whiteBoardView != null) {
            FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
            if (whiteBoardManager != null) {
                CourseWareRecord record = whiteBoardManager.getCourseWareRecord();
                // A missing course-ware record is passed as an empty string rather than null.
                whiteBoardView.setPhotoList(whiteBoardManager.getPhotos(), pageId, record != null ? record.getRecord() : "");
            }
            refreshWhiteBoardState();
        } else {
            //如果白板尚未初始化，先记住值，等白板初始化之后再绘制
            pendingCourseWareId = pageId;
        }
    }

    /**
     * The course of a course call (0 for other calls); only a course call has a topic to refresh.
     */
    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /**
     * After the course's level changed, the whiteboard manager holds the new level's course wares:
     * their pages are loaded again and shown at the record's page (onCourseWareChanged).
     */
    public void refreshTopic() {
        FreeTalkWhiteBoardManager whiteBoardManager = getWhiteBoardManager();
        // Reloads only for a course call that already has a current course ware and an attached
        // activity; otherwise it does nothing.
        if (courseId == 0 || whiteBoardManager == null || whiteBoardManager.getCurrentCourseWare() == null
                || getActivity() == null) {
            return;
        }
        whiteBoardManager.loadCourseWarePhotos(getActivity(), false, true, true);
    }

    /**
     * The call's running time on the hang-up button, red while the lesson's last minutes run.
     */
    public void setCallTime(String timeText, boolean hurry) {
        setHangUpText(timeText, hurry);
    }

    /**
     * A keyboard that opens follows the newest message; one that closes closes the input bar.
     */
    public void onKeyboardStateChange(boolean show) {
        if (messageAdapter == null || messageButtonsView == null) {
            return;
        }
        if (show) {
            atBottom = true;
            scrollMessageList(messageAdapter.getCount() - 1, 0);
        } else {
            messageButtonsView.setVisibility(View.GONE);
        }
    }

    public void setHangUpText(String str, boolean isShowRedTitle) {
        if (hangUpView != null) {
            hangUpView.setText(str);
            // The text is set even when detached, but the colour needs resources from an attached
            // activity, so it is then left as it was.
            if (getActivity() == null) {
                return;
            }
            if (isShowRedTitle) {
                hangUpView.setTextColor(getResources().getColor(R.color.main_red));
            } else {
                hangUpView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int i = v.getId();
        if (R.id.tvHangUpCall == i) {
            UMAnalyticsHelper.reportEvent(getActivity(), "call", "挂断二次确认弹出");
            SDAlertDlg.showMessageDialog(getString(R.string.close_session_tip), getActivity(), this::onHangUpConfirmed);

        } else if (R.id.imvKeyboard == i) {
            showKeyboardInput();

        } else if (R.id.bnSend == i) {
            sendTextMessage();

        } else if (R.id.imvVoiceControl == i) {
            SelectLocalPictureOption option = new SelectLocalPictureOption();
            option.mType = SelectLocalPictureOption.PictureSelectType.kDefault;
            SelectLocalPicturesActivity.launch(getActivity(), option, 1000);

        } else if (R.id.imvMuteIm == i) {
            toggleMessageMute();

        } else if (R.id.imvWhiteBoardDrawPrompt == i) {
            whiteBoardPromptView.setVisibility(View.GONE);
            SPUtil.putBoolean("show_call_activity_white_board_prompt", false);

        } else if (R.id.imvPhoto == i) {
            // With course ware shown, the photo button closes the board by sharing an empty URL.
            // Otherwise it reopens existing photos at the current index, or picks one local
            // picture with code 1001.
            if (hasCourseWare()) {
                shareImageUrl("");
            } else {
                if (whiteBoardView.hasPhotos()) {
                    whiteBoardView.showPhoto(false, whiteBoardView.getCurrentIndex());
                } else {
                    SelectLocalPictureOption option = new SelectLocalPictureOption();
                    option.mSelectCount = 1;
                    option.bNeedConfirmSelect = false;
                    SelectLocalPicturesActivity.launch(getActivity(), option, 1001);
                }
            }
        } else if (R.id.imvDialogue == i) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Dialogue_Page", "弹窗出现");
            dialogueNotifyView.setVisibility(View.GONE);
            // Storing the flag stops initViews from showing the dialogue notify mark on later
            // calls.
            SPUtil.putBoolean("has_clicked_dialog_promotion_in_call", true);
            StartDialogueDialog.showStartDialogueDialog(getActivity(), this::onDialogueSend);
        }else if(R.id.ivCloseNererInfo == i){
            // Closing the newer banner shows a small icon that reopens it; the countdown keeps
            // running in both states.
            newerInfoLayout.setVisibility(View.GONE);
            //关闭时展示图标
            openNewerInfoView.setVisibility(View.VISIBLE);
        }else if(R.id.ivOpenNererInfo == i){
            newerInfoLayout.setVisibility(View.VISIBLE);
            openNewerInfoView.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleMessageMute() {
        if (messageListView.getVisibility() == View.VISIBLE) {
            UMAnalyticsHelper.reportEvent(getActivity(), "call", "屏蔽文字按钮点击");
            showMessageComments();
        } else {
            showMessageList();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // In full screen a touch on the message list hides the keyboard and is consumed, so the
        // list itself does not get it.
        if (isFullScreen && getActivity() != null) {
            AndroidPlatformUtil.hideKeyboardForActivity(getActivity());
            return true;
        }
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_call, container, false);
        callRootView = view.findViewById(R.id.vgCall);
        videoContainer = (VideoContainerForCall) view.findViewById(R.id.vcCall);
        avatarView = (PictureView) view.findViewById(R.id.pvAvatar);
        nicknameView = (TextView) view.findViewById(R.id.tvNickname);
        callStatusView = (TextView) view.findViewById(R.id.tvCallStatus);
        hangUpView = (TextView) view.findViewById(R.id.tvHangUpCall);
        keyboardView = (ImageView) view.findViewById(R.id.imvKeyboard);
        muteImView = (ImageView) view.findViewById(R.id.imvMuteIm);
        photoView = view.findViewById(R.id.imvPhoto);
        dialogueView = view.findViewById(R.id.imvDialogue);
        talkButtonsView = view.findViewById(R.id.vgTalkButtons);
        messageListView = (ListView) view.findViewById(R.id.lvMessage);
        messageButtonsView = view.findViewById(R.id.view_message_buttons);
        inputView = (EditText) view.findViewById(R.id.etInput);
        whiteBoardPromptView = view.findViewById(R.id.imvWhiteBoardDrawPrompt);
        voiceControlView = (ImageView) view.findViewById(R.id.imvVoiceControl);
        addPhotoView = view.findViewById(R.id.ivAddPhoto);
        dialogueNotifyView = view.findViewById(R.id.imvDialogueNotify);
        sendButtonView = view.findViewById(R.id.bnSend);
        whiteBoardView = view.findViewById(R.id.viewWhiteBoard);
        avatarContainer = (ViewGroup) view.findViewById(R.id.vgAvatar);
        rootView = (ViewGroup) view.findViewById(R.id.rootView);
        unreadNumberView = (RedPointNumberView) view.findViewById(R.id.vCrumbNumber);
        newerInfoLayout = view.findViewById(R.id.clNererInfo);
        newerTitleView = view.findViewById(R.id.tvTitle);
        newerPriceView = view.findViewById(R.id.tvPrice);
        timerView = view.findViewById(R.id.tvTimer);
        closeNewerInfoView = view.findViewById(R.id.ivCloseNererInfo);
        openNewerInfoView = view.findViewById(R.id.ivOpenNererInfo);

        //修改输入背景色
        View rlLayout = view.findViewById(R.id.rl_message_input_bar);
        if (rlLayout != null) {
            rlLayout.setBackgroundResource(R.color.transparent);
        }
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
