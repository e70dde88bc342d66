/*
 * Shows the call screen while a call is being placed or received, before it connects. onCreateView
 * only finds the views. onViewCreated must then run readArguments, initViews and bindListeners in
 * that order, because the later two use the peer info and session read by the first. After that,
 * the screen is redrawn from the session's status each time the session reports a change. Button
 * taps either go to CallManagerImpl.hangUp or answer the session, sometimes after a confirmation
 * dialog. EventBus delivers the warning about starting a call while on the phone, and
 * onDestroyView undoes the listener and EventBus registration.
 */
package cn.obvalia.talk.module.classroom.call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.image.imageloader.ImageLoadUtil;
import cn.weldalor.im.util.NotifyUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk.module.classroom.call.session.Session;
import cn.obvalia.talk.module.classroom.model.SessionCloseInfo;
import cn.obvalia.talk.module.classroom.model.SessionStatus;
import com.obvalia.data.UMAnalyticsHelper;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class StartCallFragment extends Fragment implements View.OnClickListener,
    Session.SessionListener {

  private TextView nicknameView;
  private TextView callStatusView;
  private TextView promptView;
  private TextView hangUpView;
  private TextView hangUpCenterView;
  private View changeReceiveModeView;
  private TextView answerView;
  private TextView freeCallTimeView;
  private ImageView avatarView;
  /**
   * Holds the last confirmation dialog opened from onClick, so onSessionStatusUpdated can close it
   * once the status moves on. The telephone warning dialog is not stored here.
   */
  private SDAlertDlg alertDialog;
  private MemberInfo peerInfo;
  /**
   * Set in readArguments from the manager's current session. CallManagerImpl.hangUp compares it by
   * identity, so a hang-up on a session the manager has already replaced does nothing.
   */
  private Session session;

  /**
   * Cancels two notifications by fixed id. It runs after answering, after a confirmed hang-up, and
   * on session error CODE_101.
   */
  private void cancelNotifications() {
    NotifyUtils.cancelNotificationById(BaseApp.getApplication(), 1001);
    NotifyUtils.cancelNotificationById(BaseApp.getApplication(), 1470016305);
  }

  /**
   * Asks the server for the localized text under key TALK_TIPS_SHOW, tied to the activity's
   * lifecycle. onTipsResponse puts the text into promptView, or clears it on failure.
   */
  private void requestTipsText() {
    new HttpTaskBuilder("/share/loctext")
        .setLifecycleOwner(getActivity())
        .putParam("key", "TALK_TIPS_SHOW")
        .setListener(task -> onTipsResponse(task))
        .build();
  }

  /**
   * Assumes the fragment was built by newInstance, which stores the peer under "peer_info".
   */
  private void readArguments() {
    peerInfo = (MemberInfo) getArguments().getSerializable("peer_info");
    session = CallManagerImpl.getInstance().getCurrentSession();
  }

  /**
   * Asks whether the current room is a newcomer call. Unlike requestTipsText, no lifecycle owner
   * is set here.
   */
  private void requestNewerTalkStatus() {
    new HttpTaskBuilder("/kidapi/talk/isnewer")
        .putParam("roomid", CallManagerImpl.getInstance().getCurrentSession().getRoomId())
        .setListener(task -> onNewerStatusResponse(task))
        .build();
  }

  private void onTipsResponse(HttpTask task) {
    if (task.result.success) {
      promptView.setText(task.result.data.optString("text"));
    } else {
      promptView.setText("");
    }
  }

  /**
   * The free-call tip is shown only when the request succeeds and ent.is_newer_talk is true; any
   * other outcome hides the view.
   */
  private void onNewerStatusResponse(HttpTask task) {
    if (task.result.success) {
      JSONObject entObj = task.result.data.optJSONObject("ent");
      if (entObj.optBoolean("is_newer_talk")) {
        freeCallTimeView.setText(R.string.newer_free_tips);
        freeCallTimeView.setVisibility(View.VISIBLE);
      } else {
        freeCallTimeView.setVisibility(View.GONE);
      }
    } else {
      freeCallTimeView.setVisibility(View.GONE);
    }
  }

  /**
   * Callback of the hang-up alert shown while a call is ringing. Only the confirm button ends the
   * call, and because the status is kReceivedCall the manager closes it with CODE_100.
   */
  private void onHangUpConfirmed(boolean affirm) {
    if (affirm) {
      cancelNotifications();
      CallManagerImpl.getInstance().hangUp(session);
      UMAnalyticsHelper.reportEvent(getActivity(), "call", "老师点击\"确认挂断\"");
    }
  }

  /**
   * The cancel button carries the give-up label and confirm carries the hold-on label. So false
   * hangs up, and true only reports analytics and keeps waiting.
   */
  private void onGiveUpChosen(boolean affirm) {
    if (!affirm) {
      CallManagerImpl.getInstance().hangUp(session);
      UMAnalyticsHelper.reportEvent(getActivity(), "call", "点击\"不等了\"");
    } else {
      UMAnalyticsHelper.reportEvent(getActivity(), "call", "点击\"坚持一下\"");
    }
  }

  /**
   * The warning dialog hides its cancel button, and the session is hung up whatever affirm holds.
   */
  private void onTelephoneAlertConfirmed(boolean affirm) {
    CallManagerImpl.getInstance().hangUp(session);
  }

  /**
   * Wraps the peer in the arguments bundle as a Serializable, to be read back in readArguments.
   */
  public static StartCallFragment newInstance(MemberInfo memberInfo) {
    StartCallFragment fragment = new StartCallFragment();
    Bundle bundle = new Bundle();
    fragment.setArguments(bundle);
    fragment.getArguments().putSerializable("peer_info", memberInfo);
    return fragment;
  }

  /**
   * The isRegistered check keeps a second register call from reaching EventBus, which rejects
   * double registration. The voice-answer view gets its click listener only in refreshCallState's
   * video branch.
   */
  private void bindListeners() {
    hangUpView.setOnClickListener(this);
    hangUpCenterView.setOnClickListener(this);
    answerView.setOnClickListener(this);
    session.addListener(this);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Puts the shared views into a blank state before refreshCallState applies the current status.
   * changeReceiveModeView and callStatusView visibility are not touched here.
   */
  private void resetViews() {
    callStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    callStatusView.setText("");
    promptView.setVisibility(View.GONE);
    hangUpView.setVisibility(View.GONE);
    hangUpCenterView.setVisibility(View.GONE);
    answerView.setVisibility(View.GONE);
  }

  /**
   * Example: in kWaitingCallAnswer or kSendingCall the screen shows the waiting text, the prompt
   * and the centred hang-up button. In kReceivedCall with call type 4 it shows only the evaluation
   * text, plus the hang-up and answer buttons. A video call adds the video icon and the
   * answer-by-voice option.
   */
  private void refreshCallState() {
    resetViews();
    switch (session.getStatus()) {
      case kWaitingCallAnswer:
      case kSendingCall:
        callStatusView.setText(getString(R.string.call_activity_waiting_answer));
        promptView.setVisibility(View.VISIBLE);
        hangUpCenterView.setVisibility(View.VISIBLE);
        break;
      case kReceivedCall:
        if (session.getCallType() == 4) {
          callStatusView.setText(getString(R.string.call_activity_evaluation_tip));
        } else if (session.isVideoCall()) {
          callStatusView.setText(getString(R.string.call_activity_received_video_call));
          callStatusView.setCompoundDrawablesWithIntrinsicBounds(
              getResources().getDrawable(R.mipmap.receive_call_video),
              null, null, null);
          changeReceiveModeView.setVisibility(View.VISIBLE);
          changeReceiveModeView.setOnClickListener(this);
        } else {
          callStatusView.setText(getString(R.string.call_activity_received_call));
          callStatusView.setCompoundDrawablesWithIntrinsicBounds(
              getResources().getDrawable(R.mipmap.receive_call_phone),
              null, null, null);
          changeReceiveModeView.setVisibility(View.GONE);
        }
        hangUpView.setVisibility(View.VISIBLE);
        answerView.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }

    // Reconnecting and connecting fall to the default branch of the switch, which shows nothing,
    // so they are handled here after it.
    if (SessionStatus.kReconnecting == session.getStatus()) {
      callStatusView.setVisibility(View.VISIBLE);
      callStatusView.setText(getString(R.string.call_activity_reconnecting));
      hangUpCenterView.setVisibility(View.VISIBLE);
    }

    if (SessionStatus.kConnecting == session.getStatus()) {
      callStatusView.setVisibility(View.VISIBLE);
      callStatusView.setText(getString(R.string.call_activity_connecting));
      hangUpCenterView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The teacher app clears the prompt and asks for the newcomer status, while the other app loads
   * the tips text. Both requests fill their views later, once the response arrives.
   */
  private void initViews() {
    ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(peerInfo.getAvatar(), avatarView, R.mipmap.default_avatar);
    nicknameView.setText(peerInfo.getRemarkOrName());
    if (BaseApp.isTeacherApp()) {
      promptView.setText("");
      requestNewerTalkStatus();
    } else {
      requestTipsText();
    }
    refreshCallState();
  }

  /**
   * Nothing is redrawn after kClosed. Any other status except waiting dismisses the open dialog.
   * So a give-up prompt is closed when the callee answers, and a ringing hang-up alert is closed
   * on any update.
   */
  @Override
  public void onSessionStatusUpdated() {
    if (SessionStatus.kClosed != session.getStatus()) {
      if (SessionStatus.kWaitingCallAnswer != session.getStatus()) {
        if (null != alertDialog) {
          alertDialog.dismiss();
        }
      }
      refreshCallState();
    }
  }

  @SensorsDataInstrumented
  @AutoClick
  @Override
  public void onClick(View v) {
    AutoClickHelper.onViewClick(v);
    int id = v.getId();
    // tvHangUp asks for confirmation only while the call is still ringing, and otherwise hangs up
    // at once.
    if (R.id.tvHangUp == id) {
      if (SessionStatus.kReceivedCall == session.getStatus()) {
        alertDialog = SDAlertDlg.createAndShow(getString(R.string.call_activity_close_alert),
            getString(R.string.call_activity_close_alert_msg), getActivity(),
            affirm -> onHangUpConfirmed(affirm))
            .setCancelText(getString(R.string.cancel))
            .setConfirmText(getString(R.string.call_activity_close_alert_confirm))
            .setCancelOnBlankTouch(false);
        UMAnalyticsHelper.reportEvent(getActivity(), "call", "老师挂断alert弹出");
      } else {
        CallManagerImpl.getInstance().hangUp(session);
      }
    } else if (R.id.tvHangUpCenterHorizontal == id) {
      // The give-up prompt appears only while waiting for an answer, and only for the first 10
      // seconds. Example: a tap at 5 seconds opens the prompt with text from online config, while
      // a tap at 15 seconds, or any tap while connecting, hangs up directly.
      if (SessionStatus.kWaitingCallAnswer == session.getStatus() && session.getWaitingSeconds() <= 10) {
        alertDialog = SDAlertDlg.createAndShow(getString(R.string.call_activity_close_prompt),
            OnlineConfig.getInstance().getRtcHandupConfirm(), getActivity(),
            affirm -> onGiveUpChosen(affirm))
            .setCancelText(getString(R.string.call_activity_give_up))
            .setConfirmText(getString(R.string.call_activity_hold_more))
            .setCancelOnBlankTouch(false);
        UMAnalyticsHelper.reportEvent(getActivity(), "call", "学生挂断alert弹出");
      } else {
        CallManagerImpl.getInstance().hangUp(session);
      }
    } else if (R.id.tvAnswer == id) {
      // Answers in the call's own mode, so video stays video.
      changeReceiveModeView.setVisibility(View.GONE);
      session.answer(session.isVideoCall());
      cancelNotifications();
    } else if (R.id.vgChangeReceiveMode == id) {
      UMAnalyticsHelper.reportEvent(getActivity(), "call", "点击语音接听");
      changeReceiveModeView.setVisibility(View.GONE);
      // Answers with false, which turns a video call into a voice-only answer.
      session.answer(false);
      cancelNotifications();
    } else if (R.id.imvSwitchCamera == id) {
      session.switchCamera();
      UMAnalyticsHelper.reportEvent(getActivity(), "call", "点击“切换摄像头”");
    }

    // Tracking hook, run after every branch, including a click on an unmatched id.
    SensorsDataAutoTrackHelper.F(v);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Only binds view references here; the data and listeners wait until onViewCreated.
    View view = inflater.inflate(R.layout.fragment_start_call, container, false);

    // The avatar is a PictureView, stored through the ImageView field.
    avatarView = (PictureView) view.findViewById(R.id.pvAvatar);
    nicknameView = view.findViewById(R.id.tvNickname);
    callStatusView = view.findViewById(R.id.tvCallStatus);
    hangUpView = view.findViewById(R.id.tvHangUp);
    hangUpCenterView = view.findViewById(R.id.tvHangUpCenterHorizontal);
    promptView = view.findViewById(R.id.tvPrompt);
    changeReceiveModeView = view.findViewById(R.id.vgChangeReceiveMode);
    answerView = view.findViewById(R.id.tvAnswer);
    freeCallTimeView = view.findViewById(R.id.tvFreeCallTime);
    return view;
  }

  /**
   * Reverses bindListeners. The null check covers a destroy that happens when readArguments found
   * no session.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (null != session) {
      session.removeListener(this);
    }

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Named for EventBus's main-thread delivery. Only kStartCallWhenOnTelephone is handled, with a
   * single-button dialog whose text depends on which app is running.
   */
  public void onEventMainThread(Event event) {
    if (event.getType() == Session.EventType.kStartCallWhenOnTelephone) {
      int promptId = BaseApp.isTeacherApp() ? R.string.call_when_on_telephone_teacher :
          R.string.call_when_on_telephone_student;
      SDAlertDlg.showMessageDialog(getString(promptId), getActivity(),
          affirm -> onTelephoneAlertConfirmed(affirm))
          .setCancelOnBlankTouch(false)
          .setCancelVisible(false)
          .setConfirmText(getString(R.string.dialog_button_i_see))
          .setConfirmTextColor(R.color.main_green);
    }
  }

  @SensorsDataInstrumented
  @Override
  public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The order matters: readArguments fills peerInfo and session, which both initViews and
    // bindListeners use.
    readArguments();
    initViews();
    bindListeners();

    // Tracking hook, run after setup.
    SensorsDataAutoTrackHelper.p(this, view, savedInstanceState);
  }

  /**
   * Only error CODE_101 clears notifications here. Ending the session on an error is left to
   * CallManagerImpl.
   */
  @Override
  public void onSessionError(int errCode, String errMsg, int errCate) {
    if (errCode == SessionCloseInfo.CODE_101) {
      cancelNotifications();
    }
  }

  @Override
  public void onSessionTick() {

  }

  @Override
  public void onNetworkQualityChanged(Session.NetworkQuality quality) {

  }

  @SensorsDataInstrumented
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Tracking hook.
    SensorsDataAutoTrackHelper.C(this, hidden);
  }

  @SensorsDataInstrumented
  @Override
  public void onResume() {
    super.onResume();

    // Tracking hook.
    SensorsDataAutoTrackHelper.y(this);
  }

  @SensorsDataInstrumented
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Tracking hook.
    SensorsDataAutoTrackHelper.z(this, isVisibleToUser);
  }
}
