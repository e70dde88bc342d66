/*
 * Runs a one-to-one call screen. The static entry points build an intent. For a new free-talk call
 * they first ask CallOperation whether the call is allowed. A one-time notice dialog may come
 * next, then microphone and camera permission is requested before the activity opens. On creation
 * the activity either adopts the current session held by CallManagerImpl or starts a new one from
 * the intent extras, then registers itself as that session's listener. Each session status change
 * drives the ringtone and swaps the fragment container between StartCallFragment and
 * InCallFragment. Once connected, a self-rescheduling one-second tick refreshes the call time and
 * checks balance. Course details fetched over the network fill the session's whiteboard manager,
 * the nav bar title and the progress text.
 */
package cn.obvalia.talk.module.classroom.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.obvalia.utils.dialog.SDAlertDlg;
import androidx.core.content.ContextCompat;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.DependablePushMessageHandler;
import cn.weldalor.im.chat.callbacks.MessageHandler;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.call.operation.CallOperation;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk.module.classroom.call.session.Session;
import cn.obvalia.talk.module.classroom.call.widget.VideoContainerForCall;
import cn.obvalia.talk.module.classroom.dialog.SelectCourseLevelDialog;
import cn.obvalia.talk.module.classroom.model.FreeTalkWhiteBoardManager;
import cn.obvalia.talk.module.classroom.model.SessionStatus;
import com.rendavel.app.common.utils.StartProfile;
import com.obvalia.data.UMAnalyticsHelper;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.Level;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.ShowCoursePictureActivity;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for four sources: session callbacks, touches on the balance panel,
 * remote video state from InCallFragment, and pushed course-level update messages.
 */
public class CallNewActivity extends BaseActivity implements Session.SessionListener, View.OnTouchListener,
        VideoContainerForCall.OnRemoteVideoStateChanged, MessageHandler {
    //当前页面展示的fragment
    private InCallFragment inCallFragment;
    /**
     * Balance panel: hidden in initViews, shown by showBalanceInfo, and hidden again by the first
     * touch on it in onTouch.
     */
    private View callBalanceLayout;
    /**
     * Holds the network warning text written by onNetworkQualityChanged.
     */
    private TextView networkQualityView;
    /**
     * Shows the course progress text built by updateLearnedText.
     */
    private TextView lastTimeView;

    /**
     * Set by balanceTicker the first time its dialog condition holds, so that dialog appears at
     * most once per activity instance.
     */
    private boolean lowBalanceNotified;

    private TextView balanceView;
    private TextView availableTimeView;
    private ImageView backgroundView;
    /**
     * Comes from the intent "Course" extra, or else from the session's purchase in initData; it
     * can stay null, and initViews only loads course info when it is non-null.
     */
    private CoursePurchase coursePurchase;

    //老师
    private ServicerProfile servicerProfile;
    //学生
    private MemberInfo memberInfo;

    //来电铃声，去电嘟嘟声
    private MediaPlayer ringPlayer;

    /**
     * Bound to the looper of the thread that constructs the activity; its only job is to repost
     * balanceTicker.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Reset in initData; once set, onEventMainThread shows no further record-permission dialogs
     * for this instance.
     */
    private boolean audioPermissionPrompted;
    /**
     * True between onPause and onResume. While it is true, updateCallFragment skips the
     * InCallFragment transaction, and onResume runs that method again so the swap happens on
     * return.
     */
    private boolean inBackground = false;

    // 老师侧显示课程名名字
    private String topicTitleCn;
    private String topicTitleEn;
    /**
     * Zero means no topic was passed; initData then copies the topic id and both titles from the
     * session.
     */
    private long topicId;

    /**
     * Switches the nav-bar right button between student actions (level dialog or profile) and the
     * whiteboard or balance actions in onNavBarRightViewClick.
     */
    private boolean showingStudentInfo;
    /**
     * Stops vibration and frees the player; the null check turns repeat calls from
     * updateRingtoneState and onDestroy into no-ops.
     */
    private void releaseRingPlayer() {
        if (ringPlayer != null) {
            AndroidPlatformUtil.cancelVibrate(this);
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * An Activity context asks for RECORD_AUDIO and CAMERA and starts the call in the callback.
     * Any other context cannot host the request, so it only stops voice playback and starts the
     * activity directly.
     */
    private static void startCallWithPermission(final Context context, final Intent intent) {
        if (context instanceof Activity) {
            PermissionUtil.INSTANCE.requestPermissionsSimple((Activity) context,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                    granted -> {
                        startCallAfterPermission(context, intent, granted);
                        return Unit.INSTANCE;
                    }, null);
        } else {
            VoicePlayer.getInstance().stop();
            context.startActivity(intent);
        }
    }

    /**
     * Reopens the screen for an ongoing call. It reuses the current session's call type, or 1 if
     * there is none, and passes no servicer, so checkAuthorityAndStart skips the free-talk check.
     */
    public static void startCall(Context context) {
        Session session = CallManagerImpl.getInstance().getCurrentSession();
        int type = 1;
        if (null != session) {
            type = session.getCallType();
        }
        startCallWithCourse(context, null, type, null);
    }

    public static void startCallWithCourse(Context context, ServicerProfile servicerProfile,
                                           int type, CoursePurchase coursePurchase) {
        Intent intent = new Intent(context, CallNewActivity.class);
        if (null != servicerProfile) {
            intent.putExtra("Servicer", servicerProfile);
        }
        if (null != coursePurchase) {
            intent.putExtra("Course", coursePurchase);
        }
        // When there is no purchase the id is 0. The value goes into the topicId parameter of
        // checkAuthorityAndStart, so for type 1 the free-talk check receives a course id.
        long courseId = coursePurchase != null ? coursePurchase.getCourseId() : 0;
        checkAuthorityAndStart(context, intent, servicerProfile, type, courseId);
    }

    public static void startFreeTalkTopic(Context context, ServicerProfile servicerProfile,
                                          String topicTitleCn, String topicTitleEn, long topicId) {
        Intent intent = new Intent(context, CallNewActivity.class);
        if (null != servicerProfile) {
            intent.putExtra("Servicer", servicerProfile);
        }
        if (null != topicTitleCn) {
            intent.putExtra("topicTitleCn", topicTitleCn);
        }
        if (null != topicTitleEn) {
            intent.putExtra("topicTitleEn", topicTitleEn);
        }
        // Always stored, even when 0; initData treats 0 as absent and falls back to the session's
        // topic.
        intent.putExtra("topicId", topicId);
        checkAuthorityAndStart(context, intent, servicerProfile, 6, topicId);
    }

    @Nullable
    private ArrayList<CourseWare> parseCourseWares(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        ArrayList<CourseWare> coursewares = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CourseWare courseware =
                    new CourseWare().fromJson(jsonArray.optJSONObject(i));
            coursewares.add(courseware);
        }
        return coursewares;
    }

    /**
     * The course-image icon appears only when the whiteboard manager has photos. With a servicer
     * profile this also requires call type 3; without one, any call type qualifies. Every other
     * case clears the icon with resource 0.
     */
    private void updateNavBarRightIcon() {
        Session session = getCurrentSession();
        if (null == session) {
            return;
        }

        FreeTalkWhiteBoardManager whiteBoardManager = session.getWhiteBoardManager();
        if (null != servicerProfile) {
            if (session.getCallType() == 3) {
                if (null != whiteBoardManager && !whiteBoardManager.getPhotos().isEmpty()) {
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(R.mipmap.course_image);
                    }
                } else {
                    if (getMNavBar() != null) {
                        getMNavBar().setRightImageResource(0);
                    }
                }
            } else {

                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(0);
                }
            }
        } else {
            if (null != whiteBoardManager && !whiteBoardManager.getPhotos().isEmpty()) {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.mipmap.course_image);
                }
            } else {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(0);
                }
            }
        }
    }

    /**
     * Starts the activity whatever the grant flag says; the permission callback ignores this
     * return value and returns Unit.INSTANCE itself.
     */
    private static Unit startCallAfterPermission(Context context, Intent intent, Boolean aBoolean) {
        VoicePlayer.getInstance().stop();
        context.startActivity(intent);
        return null;
    }

    private void hideBackButton() {
        if (getMNavBar() != null) {
            getMNavBar().setBackViewVisible(false);
        }
    }

    /**
     * 检查权限并决定是否进入页面
     */
    private static void checkAuthorityAndStart(final Context context, final Intent intent, ServicerProfile servicerProfile,
                                               final int type, final long topicId) {
        // The dialog message has two parts joined by a newline. The authority part is coloured
        // main yellow and the tip part is grey at 14dp. For a 10-character authority text, the tip
        // starts at index 11.
        String title = context.getResources().getString(R.string.call_start_prompt_title);
        final String confirm = context.getResources().getString(R.string.call_start_pormpt_confirm);
        String contentAuthority = context.getResources().getString(R.string.call_start_pormpt_content_authority);
        String contentTip = context.getString(R.string.call_start_pormpt_content_tip);
        String wholeStr = contentAuthority + "\n" + contentTip;
        SpannableString str = SpanUtils.applyColor(wholeStr.indexOf(contentAuthority),
                contentAuthority.length(), wholeStr, context.getResources().getColor(R.color.main_yellow));
        final CharSequence message = SpanUtils.applyColorAndSize(str.toString().indexOf(contentTip), contentTip.length(), str,
                context.getResources().getColor(R.color.text_color_92),
                AndroidPlatformUtil.dpToPx(14.0f, context));
        // initData reads this extra, defaulting to 1 when it is absent.
        intent.putExtra("call_type", type);
        // NEW_TASK lets a non-Activity context start the activity. CLEAR_TOP reuses an existing
        // instance instead of stacking a second call screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The server check runs only for a new type 6 or type 1 call with a known servicer. Its
        // callbacks decide everything, and the early return skips the dialog logic below.
        if ((type == 6 || type == 1)
                && CallManagerImpl.getInstance().getCurrentSession() == null && servicerProfile != null) {
            CallOperation.INSTANCE.checkFreeTalk(servicerProfile.getId(), type,
                    topicId, new CallOperation.OnFreeTalkCheck() {
                        @Override
                        public void onNotAllowed() {
                            // Denied by the server: shows the insufficient-balance dialog variant
                            // 3 and does not start the call.
                            CallOperation.INSTANCE.showInsufficientBalanceDialog(context, 3);
                        }

                        //提示框完成选择,判断是否需要进入呼叫页面
                        private void startWithMinutes(Intent intent, int minutes, Context context, boolean isPositive) {
                            intent.putExtra("minutes", minutes);
                            SPUtil.putBoolean("audio_authority_dialog", true);
                            if (isPositive) {
                                startCallWithPermission(context, intent);
                            }
                        }

                        @Override
                        public void onError(@NonNull String reason) {
                            RendavelToastUtils.instance.showShortToast(reason);
                        }

                        @Override
                        public void onAllowed(int minutes) {
                            // The notice dialog shows only once (preference flag), only with an
                            // Activity context, and only while the account call duration is at
                            // most 60 * 60 = 3600.
                            if (!SPUtil.getBoolean("audio_authority_dialog", false)
                                    && context instanceof Activity && AppInstances.getAccountProfile().getCallDuration() <= 60 * 60) {

                                SDAlertDlg dlg = SDAlertDlg.createAndShow(title, message, (Activity) context,
                                        isPositive -> startWithMinutes(intent, minutes, context, isPositive));
                                if (dlg != null) {
                                    // Not cancellable by back or outside touch, so the callback
                                    // always receives an explicit choice.
                                    dlg.setCanCancel(false);
                                    dlg.setCancelOnBlankTouch(false)
                                            .setConfirmText(confirm)
                                            .setTitleGravity(1)
                                            .setMessageGravity(1).setConfirmTextColor(R.color.main_green);
                                }
                            } else {
                                // initData passes these minutes to CallManagerImpl.startCall,
                                // defaulting to 0.
                                intent.putExtra("minutes", minutes);
                                startCallWithPermission(context, intent);
                            }
                        }
                    });
            return;
        }
        //申请录音或拍照权限
        if (BaseApp.isTeacherApp() || SPUtil.getBoolean("audio_authority_dialog", false) || !(context instanceof Activity)
                || AppInstances.getAccountProfile().getCallDuration() >= 60 * 60) {
            startCallWithPermission(context, intent);
        } else {
            SDAlertDlg dlg = SDAlertDlg.createAndShow(title, message, (Activity) context,
                    flag -> onAuthorityDialogConfirmed(context, intent, flag));
            if (dlg != null) {
                dlg.setCanCancel(false);
                dlg.setCancelOnBlankTouch(false).setConfirmText(confirm)
                        .setTitleGravity(1)
                        .setMessageGravity(1).setConfirmTextColor(R.color.main_green);
            }
        }
    }

    /**
     * The flag is stored even when the user declines, so the notice never appears again; only a
     * positive answer starts the call.
     */
    private static void onAuthorityDialogConfirmed(Context context, Intent intent, boolean isPositive) {
        SPUtil.putBoolean("audio_authority_dialog", true);
        if (isPositive) {
            startCallWithPermission(context, intent);
        }
    }

    private static void onPermissionPromptConfirmed(boolean positive) {
    }

    /**
     * Logs the code and category, and shows the user only the reason text.
     */
    @Override
    public void onSessionError(int errCode, String reason, int serverType) {
        LogEx.d("errCode: " + errCode + ", errMsg: " + reason + ", errCate: " + serverType);
        RendavelToastUtils.instance.showShortToast(reason);
    }

    @Override
    public void onRemoteVideoShown() {
        // In the teacher app only: when the remote video returns and the whiteboard has photos,
        // the button goes back to the course image and whiteboard mode.
        if (BaseApp.isTeacherApp()) {
            Session session = getCurrentSession();
            if (null == session) {
                return;
            }

            FreeTalkWhiteBoardManager whiteBoardManager = session.getWhiteBoardManager();
            if (null != whiteBoardManager && !whiteBoardManager.getPhotos().isEmpty()) {
                showingStudentInfo = false;
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.mipmap.course_image);
                }
            } else {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(0);
                }
            }
        }
    }

    @Override
    public void onRemoteVideoHidden() {
        // In the teacher app, hidden remote video turns the right button into a student-profile
        // button.
        if (BaseApp.isTeacherApp()) {
            showingStudentInfo = true;
            if (getMNavBar() != null) {
                getMNavBar().setRightImageResource(R.drawable.customer_profile_small);
            }
        }
    }

    @Override
    public void onSessionTick() {

    }

    //session状态改变
    @Override
    public void onSessionStatusUpdated() {
        Session session = getCurrentSession();
        if (session != null && SessionStatus.kClosed == session.getStatus()) {
            finish();
        } else {
            updateRingtoneState();
            updateCallFragment();
        }
    }

    /**
     * The back button is hidden first. It stays hidden for pre-connection statuses and becomes
     * visible only once connected.
     */
    private void updateCallFragment() {
        Session session = getCurrentSession();
        hideBackButton();
        if (null == session) {
            return;
        }
        //当前页面展示的fragment
        switch (session.getStatus()) {
            case kSendingCall:
            case kWaitingCallAnswer:
            case kConnecting:
            case kReconnecting:
            // Every pre-connection status shares StartCallFragment; showStartCallFragment does
            // nothing if that fragment is already in the container.
            case kReceivedCall: {
                if (getMNavBar() != null) {
                    getMNavBar().setBackViewVisible(false);
                }
                showStartCallFragment();
            }
            break;
            case kConnected: {
                if (getMNavBar() != null) {
                    getMNavBar().setBackViewVisible(true);
                }
                // Created once and kept for the activity's lifetime, so later status changes
                // reattach the same instance and its state.
                if (null == inCallFragment) {
                    inCallFragment = InCallFragment.newInstance(memberInfo, servicerProfile);
                    inCallFragment.setRemoteVideoStateListener(this);
                }

                // This break leaves only the switch, so refreshCallTime below still runs when the
                // fragment is already shown.
                if (getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof InCallFragment) {
                    break;
                }

                // No transaction is committed while paused; onResume calls this method again to
                // attach the fragment.
                if (inBackground) {
                    break;
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                inCallFragment.setCourseId(null != coursePurchase ? coursePurchase.getCourseId() : 0);
                transaction.replace(R.id.flFragmentContainer, inCallFragment);
                transaction.commit();
            }
            break;
            case kClosed:
            default: {
            }
            break;
        }

        // Every update while connected restarts the one-second tick; refreshCallTime removes the
        // pending tick first, so ticks never pile up.
        if (SessionStatus.kConnected == session.getStatus()) {
            refreshCallTime();
        }
    }

    /**
     * On success the new level is saved locally, and course info is reloaded with a topic refresh.
     */
    private void onCourseLevelSelected(Level level, HttpTask task) {
        if (task.result.success) {
            coursePurchase.setLevelId(level.getLevelId());
            loadCourseInfo(true);
        }
    }

    @Override
    public void onMessage(int type, ChatMessage msg) {
        // A pushed level update triggers the same reload as a level chosen locally.
        if (type == ChatMessageType.kOfficialCourseLevelUpdate.getCode()) {
            loadCourseInfo(true);
        }
    }

    /**
     * 是否支持键盘监听位移
     *
     * @return 如果支持，返回true
     */
    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public void onNetworkQualityChanged(Session.NetworkQuality quality) {
        // The four weak-quality levels show a warning in Chinese or English, depending on the
        // device language; any other level clears the text.
        switch (quality) {
            case kQualityDown:
            case kQualityVeryBad:
            case kQualityBad:
            case kQualityPoor:
                networkQualityView.setText(AndroidPlatformUtil.isChineseLanguage()
                        ? "您的网络不太稳定，可能会影响通话" : "Your network is unstable");
                break;
            default:
                networkQualityView.setText("");
                break;
        }
    }

    //界面刷新课程进度文案
    private void updateLearnedText(Course course) {
        if (course.getCourseType() == CourseType.kOfficial) {
            String learnedTimesText = "";
            if (course.getCourseType() == CourseType.kOfficial
                    && coursePurchase.getLevelId() != 0) {
                learnedTimesText = course.getLevelById(coursePurchase.getLevelId()).getName() + " ";
            }

            if (course.getCourseType() == CourseType.kOfficial && coursePurchase.getSType() == 1) {
                learnedTimesText += getString(R.string.official_course_trail) + "";
            } else {
                int currentSessionNumber = coursePurchase.getConsumedSectionCount();
                learnedTimesText += getString(R.string.buy_course_learned, currentSessionNumber);
            }

            lastTimeView.setText(learnedTimesText);
        } else {
            int currentSessionNumber = coursePurchase.getConsumedSectionCount();
            String text1 = getString(R.string.buy_course_learned, currentSessionNumber);
            String text2 = getString(R.string.buy_course_total, coursePurchase.getSectionCount());
            String learnedTimesText = String.format(Locale.getDefault(), "%s/%s", text1, text2);
            lastTimeView.setText(learnedTimesText);
        }
    }

    /**
     * Compares the type of the fragment in the container, so repeated pre-connection statuses do
     * not replace the fragment.
     */
    private void showStartCallFragment() {
        if (!(getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof StartCallFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flFragmentContainer, StartCallFragment.newInstance(memberInfo));
            transaction.commit();
        }
    }

    /**
     * Example: balance 30.00, price 2.5, 120 seconds elapsed gives 30 - 120 * 2.5 / 60 = 25.00,
     * shown as ￥25.00, and 25.00 / 2.5 = 10 available minutes.
     */
    private void showBalanceInfo() {
        callBalanceLayout.setVisibility(View.VISIBLE);
        balanceView.setText(String.format(Locale.getDefault(), "￥%.2f", getRemainingBalance()));
        availableTimeView.setText(getString(R.string.call_activity_available_time_format, getAvailableMinutes()));
    }

    //获取可以用的分钟
    private int getAvailableMinutes() {
        int minutes = 0;
        if (servicerProfile.getPrice() > 0) {
            double restMoney = getRemainingBalance();
            minutes = (int) (restMoney / servicerProfile.getPrice());
        }
        return minutes;
    }

    //获取当前账户剩余可用余额
    private double getRemainingBalance() {
        Session session = getCurrentSession();
        if (null == session) {
            return AppInstances.getAccountProfile().getBalance();
        } else {
            return Math.max(AppInstances.getAccountProfile().getBalance()
                    - session.getElapsedSeconds() * servicerProfile.getPrice() / 60.0, 0.0);
        }
    }

    /**
     * Every read goes to the manager singleton, so this activity never keeps its own session
     * reference; the result can become null after a hang-up.
     */
    private Session getCurrentSession() {
        return CallManagerImpl.getInstance().getCurrentSession();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call_new;
    }

    @Override
    protected void getViews() {
        this.networkQualityView = findViewById(R.id.tvNetworkQuality);
        this.callBalanceLayout = findViewById(R.id.vgCallBalance);
        this.balanceView = findViewById(R.id.tvBalance);
        this.lastTimeView = findViewById(R.id.tvLastTime);
        this.availableTimeView = findViewById(R.id.tvAvailableTime);
        this.backgroundView = findViewById(R.id.pvBackground);
    }

    @Override
    protected boolean initData() {
        audioPermissionPrompted = false;

        if (getIntent().hasExtra("Course")) {
            coursePurchase = (CoursePurchase) getIntent().getSerializableExtra("Course");
        } else {
            coursePurchase = null;
        }

        if (getIntent().hasExtra("topicId")) {
            topicId = getIntent().getLongExtra("topicId", 0);
        }

        if (getIntent().hasExtra("topicTitleCn")) {
            topicTitleCn = getIntent().getStringExtra("topicTitleCn");
        }

        if (getIntent().hasExtra("topicTitleEn")) {
            topicTitleEn = getIntent().getStringExtra("topicTitleEn");
        }

        // With no ongoing call, the intent must carry a ServicerProfile. The call starts from the
        // intent extras, and a second null check catches the case where the manager created no
        // session.
        if (getCurrentSession() == null) {
            Serializable tmp = getIntent().getSerializableExtra("Servicer");
            if (!(tmp instanceof ServicerProfile)) {
                return false;
            }
            servicerProfile = (ServicerProfile) tmp;

            CallManagerImpl.getInstance().startCall(servicerProfile, coursePurchase, topicTitleCn,
                    topicTitleEn, topicId, getIntent().getIntExtra("call_type", 1),
                    false, getIntent().getIntExtra("minutes", 0));
            if (getCurrentSession() == null) {
                return false;
            }
        }

        // The session is the source of truth from here on: its servicer replaces the one from the
        // intent, and its peer becomes memberInfo.
        servicerProfile = getCurrentSession().getServicerProfile();
        memberInfo = getCurrentSession().getPeerInfo();

        if (coursePurchase == null) {
            coursePurchase = getCurrentSession().getPurchase();
        }

        // Only a zero topic id pulls the topic from the session, so topics passed by
        // startFreeTalkTopic win.
        if (topicId == 0) {
            topicId = getCurrentSession().getTopicId();
            topicTitleEn = getCurrentSession().getTopicTitleEn();
            topicTitleCn = getCurrentSession().getTopicTitleCn();
        }

        if (memberInfo == null) {
            return false;
        }

        UMAnalyticsHelper.onEvent(this, "call", "页面进入");

        return true;
    }

    @Override
    protected void initViews() {
        Session session = getCurrentSession();

        backgroundView.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.direct_broadcasting_player_bg));
        callBalanceLayout.setVisibility(View.GONE);
        updateNavBarRightIcon();

        updateRingtoneState();

        if (getMNavBar() != null) {
            getMNavBar().setLeftTextColor(getResources().getColor(R.color.white));
        }

        if (null != session && session.getCallType() == 3 && null != coursePurchase) {
            loadCourseInfo(false);

            if (getMNavBar() != null) {
                getMNavBar().setBackViewVisible(true);
            }
        } else if (null != session && session.getCallType() == 6
                && (!TextUtils.isEmpty(topicTitleCn) || !TextUtils.isEmpty(topicTitleEn))) {//自由谈话题进来展示话题名称
            if (getMNavBar() != null) {
                getMNavBar().setLeftText(getTopicTitle());
            }
        } else {//默认
            if (getMNavBar() != null) {
                getMNavBar().setLeftText(memberInfo.getRemarkOrName());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives every result, including cancelled ones, before the RESULT_OK
        // filter below.
        super.onActivityResult(requestCode, resultCode, data);

        if (null != inCallFragment) {
            inCallFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (RESULT_OK != resultCode) {
            return;
        }

        Session session = getCurrentSession();
        if (null == session) {
            return;
        }

        // 1003 matches the request code given to SelectCourseLevelDialog.show. The chosen level is
        // sent to the server, and onCourseLevelSelected applies it once the request succeeds.
        if (1003 == requestCode && null != data) {
            CoursePurchase purchase = session.getPurchase();
            final Level selectedLevel = (Level) data.getSerializableExtra("selected_level");
            CallOperation.INSTANCE.updateCurriculumPurchase(this, purchase.getCourseId(), purchase.getSaleId(),
                    purchase.getSType(), purchase.getCourse().getCourseType(), selectedLevel,
                    AppInstances.getAccount().getAccountIdNumber(), session.getPeerInfo().getId(),
                    task -> onCourseLevelSelected(selectedLevel, task));
        }
    }

    @Override
    public void onBackPressed() {
        Session session = getCurrentSession();
        if (null == session) {
            return;
        }
        if (SessionStatus.kReceivedCall == session.getStatus()) {
            return;
        }

        SDAlertDlg.createAndShow(getString(R.string.call_activity_backward_title),
                getString(R.string.call_activity_backward_tip),
                this, isPositive -> {
                    if (isPositive) {
                        super.onBackPressed();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removes this listener before release and hangUp, so status changes caused by the hang-up
        // do not reach the destroyed activity.
        super.onDestroy();

        DependablePushMessageHandler.getInstance().unregisterHandler(ChatMessageType.kOfficialCourseLevelUpdate, this);

        Session session = getCurrentSession();
        if (null != session) {
            session.removeListener(this);
            session.release();
            CallManagerImpl.getInstance().hangUp(session);
        }

        releaseRingPlayer();
    }

    /**
     * The record-permission notice shows once per instance and only within the first 60 seconds of
     * a session; later denials are ignored.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        Session session = getCurrentSession();
        if (Session.EventType.kAudioRecordPermissionDenied == event.getType() && !audioPermissionPrompted) {
            if (null == session || session.getElapsedSeconds() >= 60) {
                return;
            }

            audioPermissionPrompted = true;
            String title = getString(R.string.call_audio_permission_prompt_title);
            String message = getString(R.string.call_audio_permission_prompt);
            SDAlertDlg dlg = SDAlertDlg.createAndShow(title, message, this, flag -> onPermissionPromptConfirmed(flag));

            if (null != dlg) {
                dlg.setCanCancel(false);
                dlg.setCancelOnBlankTouch(false).setConfirmText(getString(R.string.dialog_button_i_see))
                        .setConfirmTextColor(R.color.main_green);
            }
        }
    }

    //监听键盘状态
    @Override
    public void onKeyboardStateChange(boolean show) {
        super.onKeyboardStateChange(show);
        if (null != inCallFragment) {
            inCallFragment.onKeyboardStateChange(show);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // In student mode, a course with levels opens the level picker (result code 1003),
        // otherwise the peer's profile. In whiteboard mode, type 3 opens the course pictures, and
        // other types show the balance panel, but only when a servicer profile is present.
        Session session = getCurrentSession();
        if (showingStudentInfo) {
            UMAnalyticsHelper.onEvent(this, "call", "学生信息按钮点击");
            if (null != session && null != session.getPurchase() && null != session.getPurchase().getCourse()
                    && !session.getPurchase().getCourse().getLevels().isEmpty()) {
                SelectCourseLevelDialog.show(session.getPeerInfo(), session.getPurchase().getCourse().getLevels(),
                        session.getPurchase().getCourse().getLevelById(session.getPurchase().getLevelId()),
                        this, 1003);
            } else if (session != null) {
                StartProfile.startProfile(this, session.getPeerInfo());
            }
            return;
        }

        if (session != null) {
            FreeTalkWhiteBoardManager whiteBoardManager = session.getWhiteBoardManager();
            if (servicerProfile == null) {
                if (session.getCallType() == 3) {
                    if (null != whiteBoardManager) {
                        trackShareWhiteboardClick();
                        ShowCoursePictureActivity.launch(this, whiteBoardManager.getPhotos(),
                                whiteBoardManager.getCourseWareRecord());
                    }
                }
            } else {
                if (session.getCallType() == 3 && null != whiteBoardManager) {
                    trackShareWhiteboardClick();
                    ShowCoursePictureActivity.launch(this, whiteBoardManager.getPhotos(),
                            whiteBoardManager.getCourseWareRecord());
                } else {
                    showBalanceInfo();
                    UMAnalyticsHelper.onEvent(this, "call", "点击钱包");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also drops keep-screen-on, so the screen may sleep while the call screen is in
        // the background.
        inBackground = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        // Restores keep-screen-on and applies any fragment change skipped while paused.
        super.onResume();
        inBackground = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updateCallFragment();
    }

    /**
     * 监听控件的触摸
     *
     * @param v     响应触摸的控件
     * @param event 事件
     * @return 如果消费了事件，返回true
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (callBalanceLayout.getVisibility() == View.VISIBLE) {
            callBalanceLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void registerListeners() {
        // Paired with unregisterHandler in onDestroy; the session listener is added only if a
        // session exists at this point.
        DependablePushMessageHandler.getInstance().registerHandler(ChatMessageType.kOfficialCourseLevelUpdate, this);

        callBalanceLayout.setOnTouchListener(this);
        if (getCurrentSession() != null) getCurrentSession().addListener(this);
    }

    private void trackShareWhiteboardClick() {
        UMAnalyticsHelper.onEvent(this, "call", "点击分享图片白板");
    }

    //开始铃声
    private void startRingtone() {
        if (ringPlayer == null) {
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.ring_1);
            if (afd == null) {
                return;
            }
            ringPlayer = new MediaPlayer();
            ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            ringPlayer.setLooping(true);
            try {
                ringPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                ringPlayer.prepare();
                ringPlayer.start();

                Session session = getCurrentSession();
                if (session != null && SessionStatus.kReceivedCall == session.getStatus()) {
                    long[] pattern = new long[]{800, 800};
                    AndroidPlatformUtil.vibrate(pattern, 0, this);
                }

                UMAnalyticsHelper.onEvent(this, "call", "响铃成功");
            } catch (Exception e) {
                e.printStackTrace();
                UMAnalyticsHelper.onEvent(this, "call", "响铃失败" + e.getClass().getSimpleName() + e.getMessage());
            }
        }
    }

    /**
     * 刷新通话时间
     */
    private void refreshCallTime() {
        Session session = getCurrentSession();
        String timeStr = "";
        if (session != null) {
            timeStr = FormatUtils.formatDuration(session.getElapsedSeconds());
        }

        boolean hurry = false;

        if (null != session && session.getCallType() == 3 && null != coursePurchase
                && (coursePurchase.getDurationMinutes() * 60 - session.getElapsedSeconds()) <= 2 * 60) {
            timeStr = FormatUtils.formatDuration(coursePurchase.getLeftCount() * 60 - session.getElapsedSeconds());
            hurry = true;
        }

        if (null != inCallFragment) {
            inCallFragment.setCallTime(timeStr, hurry);
        }
        // Removing before posting keeps at most one pending tick, however often this method is
        // called.
        uiHandler.removeCallbacks(balanceTicker);
        uiHandler.postDelayed(balanceTicker, 1000);
    }
    /**
     * Each tick refreshes the time, which reposts the tick. For calls other than type 3 with a
     * servicer, the insufficient-balance dialog variant 2 appears once when the session's retry
     * count is 2 or less.
     */
    private final Runnable balanceTicker = new Runnable() {
        @Override
        public void run() {
            refreshCallTime();
            Session session = getCurrentSession();
            if (null == session) {
                return;
            }
            if (session.getCallType() != 3) {
                if (null != servicerProfile) {
                    boolean isBalanceLow = session.getRetryCount() <= 2;
                    if (!lowBalanceNotified && isBalanceLow) {
                        lowBalanceNotified = true;
                        CallOperation.INSTANCE.showInsufficientBalanceDialog(
                                CallNewActivity.this, 2);
                    }
                }
            }
        }
    };

    /**
     * 获取课程信息
     * 课程名称，网上获取课程状态，学生的Level信息
     */
    private void loadCourseInfo(final boolean updateTopic) {
        CourseOperation.getCourseDetailWithoutClass(this, coursePurchase.getSaleId(),
                Channel.kAppLogic, coursePurchase.getCourseId(), task -> {
                    if (task.result.success) {
                        JSONObject jsonObject = task.result.data.optJSONObject("ent");
                        JSONObject jsonObject1 = task.result.data.optJSONObject("ext");
                        Course course = new Course().parseFromJson(jsonObject.optJSONObject("info"));
                        LogEx.d("array = " + jsonObject.optJSONObject("info").optJSONArray("pictures"));
                        course.setTeacher(new MemberInfo().fromJson(jsonObject1.optJSONArray("users").optJSONObject(0)));
                        course.setPurchase(new CoursePurchase().parseFromJson(jsonObject.optJSONObject("buyinfo")));
                        coursePurchase.setCourse(course);

                        Session session = getCurrentSession();
                        if (session != null) {
                            FreeTalkWhiteBoardManager whiteBoardManager = session.getWhiteBoardManager();
                            if (whiteBoardManager != null) {
                                whiteBoardManager.setCourseWareRecord(
                                        new CourseWareRecord().parse(jsonObject1.optJSONObject("recordinfo")));
                                whiteBoardManager.setCourseWares(parseCourseWares(jsonObject1.optJSONArray("coursewareinfos")));

                                if (coursePurchase.getCourse() != null)
                                    whiteBoardManager.setPhotos(coursePurchase.getCourse().getPictures());
                            }
                        }

                        if (coursePurchase.getCourse() != null && getMNavBar() != null) {
                            getMNavBar().setLeftText(coursePurchase.getCourse().getCourseName());
                        }
                        updateNavBarRightIcon();
                        if (null != inCallFragment) {
                            inCallFragment.setCourseId(coursePurchase.getCourseId());

                            if (updateTopic) {
                                inCallFragment.refreshTopic();
                            }
                        }
                        updateLearnedText(course);
                    }
                });
    }

    /**
     * Rings while an outgoing call waits for an answer or an incoming call is received; any other
     * status, or no session, releases the player.
     */
    private void updateRingtoneState() {
        Session session = getCurrentSession();
        if (null != session && (SessionStatus.kWaitingCallAnswer == session.getStatus()
                || SessionStatus.kReceivedCall == session.getStatus())) {

            startRingtone();
        } else {
            releaseRingPlayer();
        }
    }

    /**
     * The Chinese title is used only on a Chinese-language device when it is non-empty; otherwise
     * the English title is returned, which may be empty or null.
     */
    private String getTopicTitle() {
        if (AndroidPlatformUtil.isChineseLanguage() && !TextUtils.isEmpty(topicTitleCn)) {
            return topicTitleCn;
        }

        return topicTitleEn;
    }
}
