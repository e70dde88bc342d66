/*
 * Binds one order to a reusable list item view and turns taps on it into navigation, network
 * requests and analytics events. The constructor inflates the layout, caches each child view and
 * attaches listeners once. bindOrder then fills the views for an Order, shows or hides them, and
 * stores the Order in the order field that the click handlers, countdowns and translation methods
 * read later. Translation toggles, sharing, deletion and the record-visibility change send
 * requests; their callbacks update the Order or post an event, then redraw the affected views. The
 * remark, comment and reply areas each pair two TextViews holding the same text, and a pre-draw
 * listener decides which one shows and whether a more toggle appears.
 */
package cn.obvalia.customer.afterclass.order;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.util.GeneralTimeUtil;
import cn.obvalia.customer.afterclass.widget.ClassroomStarView;
import cn.obvalia.customer.afterclass.widget.OrderButtonView;
import cn.obvalia.customer.afterclass.widget.TimerTextView;
import cn.obvalia.junior.afterclass.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.rendavel.rating.model.Order;
import com.rendavel.rating.model.OrderType;
import com.rendavel.rating.model.VideoStatus;
import com.rendavel.rating.student.RatingActivity;
import com.rendavel.rating.student.operation.RatingSingleClassOption;
import com.rendavel.rating.teacher.ReplyActivity;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.baselogic.voice.VoiceMediaNotificationController;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.language.Language;
import com.obvalia.talk.baseservice.language.LanguageOperation;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.baseui.utils.voice.view.VoiceOrderView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the one click listener for the buttons registered in bindClickListeners, and onClick
 * dispatches on view id. The other views get lambdas that call the private handlers below.
 */
public class CustomerAllOrderItemHolder implements View.OnClickListener {
    /**
     * Inflated without a parent, so the container that later adds this view supplies its layout
     * params.
     */
    private final View rootView;

    private ImageView avatarView;
    private TextView courseTag;
    private TextView courseNameText;
    private TextView studentNameText;
    private TextView lessonTitleText;
    private TextView startTimeText;

    private TextView evalReportTitle;
    private TextView evalReportStatus;
    private TimerTextView evalCountdown;

    private TextView remarkLabel;
    private TextView remarkText;
    // rating button
    private Button ratingButton;
    /**
     * Driven by the same refreshCountdown logic as evalCountdown, from the bound order's
     * leftSeconds.
     */
    private TimerTextView countdownTimer;
    private View evalReportButton;
    private View homeworkLayout;
    private TextView homeworkButton;

    private TextView durationText;

    /**
     * Plays the order's audio; its uri tag identifies the recording in the media notification and
     * in the start-play event.
     */
    private VoiceOrderView voiceView;
    private View evalReportLayout;
    private View remarkLayout;
    private OrderButtonView coursewareButton;
    private OrderButtonView recordButton;

    private ImageView moreButton;

    private LinearLayout detailLayout;

    private RelativeLayout commentLayout;
    private FrameLayout commentFrame;
    private FrameLayout commentTextFrame;
    private TextView actionHint;
    private Button rateButton;
    private CopyableTextView commentShort;
    private CopyableTextView commentFull;
    private Button commentButton;

    private RelativeLayout commentTransLayout;
    private TextView commentTransText;
    private TextView commentTransLabel;
    private TextView commentMoreToggle;
    /**
     * Set by showCommentPreview. While it is true, onCommentFullPredraw measures commentShort and
     * commentFull again before every draw. A collapse click clears it.
     */
    private boolean commentTruncated;
    /**
     * Result of the last remark measurement in onCommentOverflowPredraw; onCommentExpandedClick
     * acts only when it is true.
     */
    private boolean commentOverflow;
    /**
     * Result of the last comment measurement in onCommentFullPredraw; onCommentFullClick acts only
     * when it is true.
     */
    private boolean commentMoreOverflow;

    private RelativeLayout replyLayout;
    private RelativeLayout replyContainer;
    private FrameLayout replyTextFrame;
    private TextView replyShort;
    private TextView replyFull;
    private TextView replyMoreToggle;
    private TextView replyTranslateButton;
    private TextView replyTransText;
    private RelativeLayout replyTransLayout;
    private Button replyButton;
    private View remarkContainer;
    private View remarkArea;


    private TextView remarkTransToggle; // 翻译按钮
    private TextView commentExpandedText;
    private CopyableTextView commentText;
    private TextView commentToggle;
    private View starsLayout;
    private ClassroomStarView starView;
    private View remarkSection;

    /**
     * Event id and label sent to UMAnalyticsHelper when the rate or comment button is tapped, as
     * passed to the constructor.
     */
    protected String analyticsPage;
    protected String analyticsSource;
    /**
     * Optional and may stay null. When set, it receives the audio uri tag each time playback
     * starts in this item.
     */
    private CustomerAllOrderAdapter.OrderRecordStartListener recordStartListener;
    /**
     * Set only by bindOrder. The share item in onMoreItemSelected is the only place that checks it
     * for null; every other handler dereferences it directly. bindOrder must therefore run before
     * any view of this item can be clicked.
     */
    private Order order;
    private final Context context;
    /**
     * Created only when the context is an Activity. Otherwise it stays null and the share item of
     * the more menu does nothing.
     */
    private ViewModuleShare shareModule;

    /**
     * Package-private. pageName and source become the analytics event id and label for the rating
     * tap. bindViews has to run before bindClickListeners, because the listeners are attached to
     * the fields it fills.
     */
    CustomerAllOrderItemHolder(Context context, String pageName, String source
    ) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.Q, null);
        // The tag lets code that holds only the row view get this holder back through getTag.
        rootView.setTag(this);

        analyticsPage = pageName;
        analyticsSource = source;
        if (context instanceof Activity) {
            shareModule = new ViewModuleShare(
                    (Activity) context,
                    ViewModuleShare.WXMediaType.kMusic);
        }
        bindViews();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        if (R.id.S == v.getId()) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "点击更多按钮");
            // Items 1, 2 and 3 are the ids that onMoreItemSelected switches on: share, toggle of
            // the opened flag, and delete. Changing an id here needs the same change there.
            ArrayList<XCEditSheet.Item> menus = new ArrayList<>();
            menus.add(new XCEditSheet.Item(1, context.getString(R.string.n0)));
            // The label depends on the current isOpened value, and setRecordOpened updates that
            // value only after the server confirms.
            menus.add(new XCEditSheet.Item(2, order.isOpened()
                    ? context.getString(R.string.h0)
                    : context.getString(R.string.f0)));
            menus.add(new XCEditSheet.Item(3, context.getString(R.string.e)));
            XCEditSheet.show((Activity) context,
                    null, menus, this::onMoreItemSelected);
        } else if (R.id.j == v.getId()) {
            // Passes the whole Order to the routed page as a Serializable extra.
            ARouter.getInstance()
                    .build("/rating/official/student")
                    .withSerializable("order", order)
                    .navigation();
        } else if (R.id.n == v.getId() || R.id.k == v.getId()) {
            // The event is logged before the absent-student check, so it also counts taps that end
            // in the toast.
            UMAnalyticsHelper.onEvent(
                    context,
                    analyticsPage,
                    analyticsSource);
            // An absent student cannot be rated. The toast replaces the rating flow and nothing is
            // opened.
            if (order.isStudentAbsent()) {
                RendavelToastUtils.INSTANCE.showLongRes(R.string.Q);
                return;
            }

            // Single-class orders go to the routed single-class rating page with a built option.
            // Every other course type opens RatingActivity directly.
            if (order.getCourseType() == CourseType.kSingleClass) {
                RatingSingleClassOption.Builder builder = new RatingSingleClassOption.Builder();
                builder.setOrderId(order.getCourseId())
                        .setTeacherId(order.getLessonId())
                        .setStudentId(order.id())
                        .setRoomId(order.userInfo().getId())
                        .setTeacherName(order.userInfo().getAvatar())
                        .setCourseName(order.userInfo().getDisplayEnName())
                        .setTitle(order.userInfo().getName());

                Param data = new Param();
                data.put("option", builder.build());
                RouterConstants.INSTANCE.openRoute((Activity) context, "/rating/student/single_class", data);
            } else {
                RatingActivity.start(context, order, "页面进入");
            }
        } else if (R.id.o == v.getId()) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "点击回复学生评论");

            // The reply screen is identified only by the order id.
            ReplyActivity.start(context, order.id());
        } else if (R.id.i == v.getId()) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "点击回放按钮");

            // Playback opens only when the video status is kSuccess. During kTransCoding a toast
            // is shown instead, and any other status does nothing.
            if (order.getVideoStatus() == VideoStatus.kSuccess) {
                Param param = new Param();
                param.put("lessonId", order.getLessonId());
                param.put("roomId", order.getRoomId());
                param.put("orderId", order.id());
                param.put("classroomVersion", order.getClassType());
                param.put("rtcVersion", order.getRtcVersion());
                param.put("playback", true);
                param.put("popupHighLight", false);
                param.put("courseName", order.getName());
                // If userInfo is null, an empty avatar string is sent.
                param.put("peerAvatar", order.userInfo() == null ? "" : order.userInfo().getAvatar());
                // Reduces the class type to a flag: 1 stays 1, and any other value, such as 2,
                // becomes 0.
                param.put("classroomType", order.getClassType() == 1 ? 1 : 0);

                RouterConstants.INSTANCE.openRoute((Activity) context, "/classroom/service/open/classroom", param);
            } else if (order.getVideoStatus() == VideoStatus.kTransCoding) {
                RendavelToastUtils.INSTANCE.showLongRes(R.string.l0);
            }
        } else if (R.id.h == v.getId()) {
            // One tap sends two analytics events under different event ids.
            UMAnalyticsHelper.onEvent(context, "Schedule_Kid_Page", "点击听讲解");
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "课件按钮点击");
            Param param = new Param();
            param.put("reviewid", order.previewId());
            param.put("coursewareid", order.getCourseWareId());
            param.put("kid", order.getCourseId());
            RouterConstants.INSTANCE.openRoute((Activity) context, "/courseware/view", param);
        } else if (R.id.d2 == v.getId()) {
            // Homework that is unfinished and has no picture-book product id (0 or less) first
            // asks for microphone access, then continues in onHomeworkPermissionResult. bindOrder
            // uses the same condition to choose the button style.
            if (!order.homeworkFinished() && order.getPictureBookProductId() <= 0) {
                PermissionUtil.INSTANCE.requestPermissionSimple((Activity) context,
                        "android.permission.RECORD_AUDIO",
                        this::onHomeworkPermissionResult,
                        null);
            } else {
                // In this branch the homework route takes priority over the task route. The
                // picture book opens in product mode only when neither route is set. Each route
                // needs an Activity context.
                if (!TextUtils.isEmpty(order.getHomeWorkRoute()) && context instanceof Activity) {
                    RouterConstants.INSTANCE.openRoute((Activity) this.context, order.getHomeWorkRoute(), new Param());
                    return;
                }
                if (!TextUtils.isEmpty(order.getTaskRoute()) && context instanceof Activity) {
                    RouterConstants.INSTANCE.openRoute((Activity) this.context, order.getTaskRoute(), new Param());
                    return;
                }

                PictureBook picturebook = order.getPictureBook();
                // When there is no book, or the book id is 0 or less, the tap has no effect.
                if (null != picturebook && picturebook.getBookId() > 0) {
                    PictureBookPagesActivity.startProductMode(context,
                            order.getPictureBookProductId(),
                            picturebook.getOrientation(), 0);
                }
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Each field is tied to the layout only by the id passed here. onClick compares against these
     * same ids, so R.id.n, R.id.k, R.id.o and the other button ids must stay on the matching
     * views.
     */
    private void bindViews() {
        avatarView = rootView.findViewById(R.id.V0);
        courseTag = rootView.findViewById(R.id.m2);
        courseNameText = rootView.findViewById(R.id.W1);
        studentNameText = rootView.findViewById(R.id.l2);
        lessonTitleText = rootView.findViewById(R.id.g2);
        startTimeText = rootView.findViewById(R.id.Y1);

        evalReportTitle = rootView.findViewById(R.id.s2);
        evalReportStatus = rootView.findViewById(R.id.P2);
        evalCountdown = rootView.findViewById(R.id.O2);

        remarkLabel = rootView.findViewById(R.id.I2);
        remarkText = rootView.findViewById(R.id.H1);
        ratingButton = rootView.findViewById(R.id.j);
        countdownTimer = rootView.findViewById(R.id.q2);
        remarkArea = rootView.findViewById(R.id.X2);
        remarkContainer = rootView.findViewById(R.id.Y2);
        evalReportButton = rootView.findViewById(R.id.d3);
        homeworkLayout = rootView.findViewById(R.id.V2);
        remarkLayout = rootView.findViewById(R.id.c3);
        evalReportLayout = rootView.findViewById(R.id.Z2);
        starsLayout = rootView.findViewById(R.id.b3);
        remarkSection = rootView.findViewById(R.id.W2);
        starView = rootView.findViewById(R.id.a3);
        homeworkButton = rootView.findViewById(R.id.d2);

        durationText = rootView.findViewById(R.id.Z1);
        voiceView = rootView.findViewById(R.id.u3);
        coursewareButton = rootView.findViewById(R.id.h);
        recordButton = rootView.findViewById(R.id.i);
        moreButton = rootView.findViewById(R.id.S);

        detailLayout = rootView.findViewById(R.id.N0);
        commentLayout = rootView.findViewById(R.id.Y0);
        commentTextFrame = rootView.findViewById(R.id.B);
        actionHint = rootView.findViewById(R.id.A1);
        rateButton = rootView.findViewById(R.id.n);
        commentShort = rootView.findViewById(R.id.s1);
        commentFull = rootView.findViewById(R.id.x1);
        commentButton = rootView.findViewById(R.id.k);

        commentTransLayout = rootView.findViewById(R.id.c1);
        commentTransText = rootView.findViewById(R.id.z1);
        commentTransLabel = rootView.findViewById(R.id.K1);
        commentMoreToggle = rootView.findViewById(R.id.r1);

        replyLayout = rootView.findViewById(R.id.Z0);
        replyContainer = rootView.findViewById(R.id.a1);
        replyTextFrame = rootView.findViewById(R.id.C);
        replyShort = rootView.findViewById(R.id.u1);
        replyFull = rootView.findViewById(R.id.v1);
        replyMoreToggle = rootView.findViewById(R.id.t1);
        replyTranslateButton = rootView.findViewById(R.id.L1);
        replyTransText = rootView.findViewById(R.id.w1);
        replyTransLayout = rootView.findViewById(R.id.b1);
        replyButton = rootView.findViewById(R.id.o);

        remarkTransToggle = rootView.findViewById(R.id.M1);
        commentExpandedText = rootView.findViewById(R.id.G1);
        commentText = rootView.findViewById(R.id.F1);
        commentToggle = rootView.findViewById(R.id.E1);
        commentFrame = rootView.findViewById(R.id.D);

        starView.setEmptyStarsVisible(false);
    }

    /**
     * Every listener is attached once, at construction. bindOrder later replaces only the eval
     * report button's listener, so all other handlers read whichever order is bound when the tap
     * happens.
     */
    private void bindClickListeners() {
        moreButton.setOnClickListener(this);
        ratingButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        coursewareButton.setOnClickListener(this);
        homeworkButton.setOnClickListener(this);
        remarkTransToggle.setOnClickListener(view -> onRemarkTranslateClick(view));
        // These pre-draw listeners always return true, so drawing always goes ahead. Each one acts
        // only while its flag is set and otherwise returns at once.
        commentFrame.getViewTreeObserver().addOnPreDrawListener(() -> onCommentOverflowPredraw());
        commentToggle.setOnClickListener(view -> onCommentCollapseClick(view));
        commentExpandedText.setOnClickListener(view -> onCommentExpandedClick(view));
        commentText.setOnClickListener(view -> onCommentToggleExpand(view));
        commentTransLabel.setOnClickListener(view -> onCommentTransLabelClick(view));
        commentTextFrame.getViewTreeObserver().addOnPreDrawListener(() -> onCommentFullPredraw());
        commentMoreToggle.setOnClickListener(view -> onCommentMoreToggleClick(view));
        commentFull.setOnClickListener(view -> onCommentFullClick(view));
        commentShort.setOnClickListener(view -> onCommentShortClick(view));
        replyTranslateButton.setOnClickListener(view -> onReplyTransClick(view));
        replyTextFrame.getViewTreeObserver().addOnPreDrawListener(() -> onReplyFramePredraw());
        replyMoreToggle.setOnClickListener(view -> onReplyMoreToggleClick(view));
        replyFull.setOnClickListener(view -> onReplyToggleFullClick(view));
        replyShort.setOnClickListener(view -> onReplyToggleShortClick(view));
        avatarView.setOnClickListener(view -> onAvatarClick(view));

        // Both countdown views call refreshCountdown on each trigger, with an interval of 60 in
        // TimerTextView's own unit. Each refresh recomputes the text from order.leftSeconds.
        evalCountdown.setTimerInterval(60);
        evalCountdown.setOnTimerTrigger(() -> onEvalCountdownTrigger());
        countdownTimer.setTimerInterval(60);
        countdownTimer.setOnTimerTrigger(() -> onCountdownTrigger());
    }

    /**
     * Route opened instead of translating when no target language has been saved. The remark,
     * comment and reply translations all use it.
     */
    private static final String SETTINGS_TRANS_LANGUAGE = "/rendavel_settings/trans/language";

    /**
     * Handles the id chosen in the more sheet. 1 loads the avatar at 200 by 200 and shares once it
     * arrives, 2 flips the opened flag through the server, and 3 asks for confirmation before
     * deleting. Any other id is ignored.
     */
    private void onMoreItemSelected(int type) {
        if (1 == type) {
            // Without an Activity context there is no share module, and without a bound order
            // there is nothing to share.
            if (shareModule == null || order == null) {
                return;
            }
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "点击分享");

            ImageLoadUtil.INSTANCE
                    .getImageLoader()
                    .loadImage(order.userInfo().getAvatar(),
                            200,
                            200,
                            this::shareOrderRecord
                    );
        } else if (2 == type) {
            setRecordOpened(!order.isOpened());
        } else if (3 == type) {
            SDAlertDlg.showMessageDialog(
                    context.getString(R.string.N),
                    (Activity) context,
                    this::onDeleteConfirmed
            );
        }
    }


    /**
     * bindOrder attaches this listener only when the bound order has a non-empty report link, and
     * removes it otherwise.
     */
    private void onEvalReportClick(View view) {
        RouterConstants.INSTANCE.openWebUrl((Activity) context, order.getEvalReportLink(), new Param());
    }

    /**
     * Acts as a toggle driven by order.getRemarkTranslate. A stored translation means the tap
     * hides it by clearing the field; an empty one means the tap requests a new translation. The
     * text sent is whatever commentText currently shows, which showRemarkPreview filled with the
     * remark.
     */
    private void remarkTranslate() {
        if (!TextUtils.isEmpty(order.getRemarkTranslate())) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "隐藏翻译按钮点击");
            order.setRemarkTranslate("");
            refreshRemarkTranslation();
        } else {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "翻译按钮点击");
            // The order is captured now. A result that arrives after the holder has been rebound
            // is stored on the order that made the request, while refreshRemarkTranslation redraws
            // from the order bound at that moment.
            Order trackedOrder = order;
            String text = commentText.getText().toString();
            Language language = Language.load();
            // With no saved language and an Activity context, the user is sent to the language
            // setting and no request is made. The tap has to be repeated afterwards.
            if (language == null && context instanceof Activity) {
                ARouter.getInstance()
                        .build(SETTINGS_TRANS_LANGUAGE)
                        .navigation();
                return;
            }
            LanguageOperation.translateText(
                    context,
                    language,
                    text,
                    result -> onRemarkTranslateResult(trackedOrder, result)
            );
        }
    }

    private void onRemarkTranslateClick(View view) {
        remarkTranslate();
    }

    /**
     * On success, the translation is read from the rs field of the response data. optString
     * returns an empty string when the field is missing, and the refresh treats that as no
     * translation. On failure, only a toast is shown.
     */
    private void onRemarkTranslateResult(Order trackedOrder, HttpTask task) {
        if (task.result.success) {
            trackedOrder.setRemarkTranslate(task.result.data.optString("rs"));
            refreshRemarkTranslation();
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
        }
    }

    /**
     * kStart notifies the listener, shows the media notification, posts kStartPlay on the EventBus
     * with the avatar, a label and the uri tag, and reports the play to the server. kPause and
     * kContinue only redraw the notification, and kStop removes it.
     */
    private void onVoicePlayerAction(VoicePlayerTagInterface tag, VoicePlayerAction action) {
        switch (action) {
            case kStart: {
                if (null != recordStartListener) {
                    recordStartListener.onRecordStart(tag.getUriTag());
                }
                // The pause and continue branch repeats these same arguments, so a change here
                // should be matched there. Tapping the notification opens createRecordIntent's
                // target.
                VoiceMediaNotificationController.getInstance()
                        .showMedia(
                                context.getString(
                                        R.string.x0,
                                        order.userInfo().getName()),
                                GeneralTimeUtil.formatDateTime(order.startTime()),
                                voiceView.getUriTag(),
                                createRecordIntent(),
                                order.userInfo().getAvatar()
                        );

                Event event = new Event(VoicePlayer.EventType.kStartPlay);
                event.setData(new VoicePlayer.VoiceMessage(
                        order.userInfo().getAvatar(),
                        context.getString(R.string.w0),
                        voiceView.getUriTag(),
                        0)
                );

                EventBus.getDefault().post(event);
                reportAudioPlay(order.getRoomId());
            }
            break;
            case kPause:
            case kContinue: {
                VoiceMediaNotificationController.getInstance()
                        .showMedia(
                                context.getString(
                                        R.string.x0,
                                        order.userInfo().getName()),
                                GeneralTimeUtil.formatDateTime(order.startTime()),
                                voiceView.getUriTag(),
                                createRecordIntent(),
                                order.userInfo().getAvatar()
                        );
            }
            break;
            case kStop: {
                VoiceMediaNotificationController.getInstance().clear();
            }
            break;
            default:
                break;
        }

    }

    /**
     * Runs after the RECORD_AUDIO request, and a denial does nothing. When access is granted, the
     * homework route opens if set. Otherwise a book with an id above 0 opens in record mode by its
     * picture-book id. This path does not check the task route.
     */
    private Unit onHomeworkPermissionResult(Boolean permission) {
        if (permission) {
            if (!TextUtils.isEmpty(order.getHomeWorkRoute())) {
                RouterConstants.INSTANCE.openRoute((Activity) this.context, order.getHomeWorkRoute(), new Param());
            } else {
                PictureBook picturebook = order.getPictureBook();
                if (null != picturebook && picturebook.getBookId() > 0) {
                    PictureBookPagesActivity.startRecordMode(
                            context,
                            order.getPictureBookId(),
                            picturebook.getOrientation());
                }
            }
        }

        // The Kotlin callback type expects a Unit result, and null is what this method returns.
        return null;
    }

    /**
     * isOpen is the value that was requested. The order's flag changes only on success, so after a
     * failed request the menu still shows the previous label.
     */
    private void onSetRecordStatusResult(boolean isOpen, HttpTask task) {
        if (task.result.success) {
            if (isOpen) {
                RendavelToastUtils.INSTANCE.showShortToast(
                        context.getString(R.string.g0));
            } else {
                RendavelToastUtils.INSTANCE.showShortToast(
                        context.getString(R.string.i0));
            }
            order.setOpened(isOpen);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    /**
     * Runs when the avatar load finishes. A failed load cancels the share instead of sharing
     * without an image. The second part of the title takes whole minutes by integer division, so
     * 150 seconds becomes 2. The link fills the share URL format with the account id number and
     * then the order id.
     */
    private void shareOrderRecord(boolean loadOk, Bitmap bitmap, String uri) {
        if (!loadOk) {
            return;
        }

        shareModule.setMusicShareContent(
                context.getString(R.string.Y, order.userInfo().getName())
                        + context.getString(R.string.Z, order.durationSecs() / 60),
                context.getString(R.string.X),
                order.audioUrl(),
                String.format(
                        RendaVelShareUrlSuffix.kShareOrderRecordUrl.getShareUrl(),
                        AccountImpl.getImpl().getAccountIdNumber(),
                        order.id()),
                bitmap,
                order.userInfo().getAvatar());

        shareModule.showShareSheet(
                context.getString(R.string.n0),
                false
        );
    }


    /**
     * Only a confirmed dialog reaches the delete request.
     */
    private void onDeleteConfirmed(boolean confirm) {
        if (confirm) {
            deleteAudioOrder();
        }
    }

    /**
     * Posts the order id to the delete endpoint, tied to the context's lifecycle through
     * HttpTaskBuilder.asLifecycleOwner. The order is captured first, so the success event carries
     * the deleted order even if the holder has been rebound since.
     */
    private void deleteAudioOrder() {
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("order_id", order.id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order deletedOrder = order;
        new HttpTaskBuilder("/order/audio/del")
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .putParams(postJson)
                .setListener(task -> onDeleteResult(deletedOrder, task))
                .build();
    }

    /**
     * A successful delete is broadcast as an OrderEventType.kDelete event with the deleted order
     * as data. Nothing in this holder changes its own views.
     */
    private void onDeleteResult(Order deletedOrder, HttpTask task) {
        if (task.result.success) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "删除录音成功");
            Event event = new Event(OrderEventType.kDelete);
            event.setData(deletedOrder);
            EventBus.getDefault().post(event);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    /**
     * Shared by both countdown views, and a null view is ignored. At 0 or fewer seconds left, the
     * view shows R.string.t0 and its timer stops. Otherwise the remaining time is drawn and start
     * is called again, so each trigger both redraws the view and keeps the timer running.
     */
    private void refreshCountdown(TimerTextView countdownView) {
        if (countdownView == null) {
            return;
        }

        if (order.leftSeconds() <= 0) {
            countdownView.setText(R.string.t0);
            countdownView.stop();
        } else {
            setLeftTimeText(countdownView, order.leftSeconds());
            countdownView.start();
        }
    }

    private void onEvalCountdownTrigger() {
        refreshCountdown(evalCountdown);
    }

    private void onCountdownTrigger() {
        refreshCountdown(countdownTimer);
    }

    /**
     * Formats the remaining seconds as hours and minutes through R.string.u0; leftover seconds
     * below a minute are dropped. For 3725 seconds, hours is 1 and becomes 01, and minutes is 62
     * mod 60 = 2 and becomes 02. For 40000 seconds the result is 11 and 06. Hours above 99 keep
     * all their digits.
     */
    private void setLeftTimeText(TextView textView, long timeSeconds) {
        long hours = timeSeconds / 3600;
        long minutes = (timeSeconds / 60) % 60;
        String hourText;
        String minuteText;
        if (hours > 9) {
            hourText = hours + "";
        } else if (hours > 0) {
            hourText = "0" + hours;
        } else {
            hourText = "00";
        }

        if (minutes > 9) {
            minuteText = minutes + "";
        } else if (minutes > 0) {
            minuteText = String.format(Locale.getDefault(), "0%d", minutes);
        } else {
            // A minute remainder of zero is shown as 01. For example, 30 seconds gives 00 and 01,
            // and 7200 seconds gives 02 and 01.
            minuteText = "01";
        }

        String text = context.getString(R.string.u0, hourText, minuteText);
        textView.setText(text);
    }

    /**
     * Reports a playback start with the room id and a from value of 1. The listener is null, so
     * neither success nor failure is handled.
     */
    private void reportAudioPlay(long roomId) {
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("roomid", roomId);
            postJson.put("from", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/rtcrecord/audioplay")
                .putParams(postJson)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(null)
                .build();
    }


    /**
     * Builds the notification tap target, which opens CustomerOrderActivtiy with owner_id -1.
     * CLEAR_TOP together with SINGLE_TOP brings an existing instance forward instead of stacking a
     * new one. The fixed request code with FLAG_UPDATE_CURRENT makes every call reuse one
     * PendingIntent and replace its extras. FLAG_IMMUTABLE is required when targeting Android 12
     * or later.
     */
    private PendingIntent createRecordIntent() {
        Intent intent = new Intent(context, CustomerOrderActivtiy.class)
                .putExtra("owner_id", -1L)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(context, 16641,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Event id shared by the open and close events in setRecordOpened.
     */
    private static final String ORDER_LIST = "order_list";

    /**
     * Logs which direction was chosen, then posts order_id with the requested openrecord value.
     * The order's own flag changes only in onSetRecordStatusResult.
     */
    private void setRecordOpened(boolean isOpen) {
        String open = "点击\"在老师详情展示\"";
        String close = "点击\"取消在老师详情展示\"";
        if (isOpen) {
            UMAnalyticsHelper.onEvent(
                    context,
                    ORDER_LIST,
                    open);
        } else {
            UMAnalyticsHelper.onEvent(
                    context,
                    ORDER_LIST,
                    close);
        }

        JSONObject postJson = new JSONObject();
        try {
            postJson.put("order_id", order.id());
            postJson.put("openrecord", isOpen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/order/setrecordstatus")
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .putParams(postJson)
                .setListener(task -> onSetRecordStatusResult(isOpen, task))
                .build();
    }

    public void setRecordStartListener(CustomerAllOrderAdapter.OrderRecordStartListener recordStartListener) {
        this.recordStartListener = recordStartListener;
    }

    /**
     * The area and its label depend only on getCommentTranslation. An empty value hides the area
     * and sets the label to R.string.R; a non-empty value shows the area with the text and sets
     * R.string.S. The reply and remark refreshes follow the same pattern.
     */
    private void refreshCommentTranslation() {
        if (TextUtils.isEmpty(order.getCommentTranslation())) {
            commentTransLayout.setVisibility(View.GONE);
            commentTransLabel.setText(R.string.R);
        } else {
            commentTransLayout.setVisibility(View.VISIBLE);
            commentTransLabel.setText(R.string.S);
            commentTransText.setText(order.getCommentTranslation());
        }
    }

    // 评论翻译
    private void commentTranslate() {
        // Works the same toggle way as remarkTranslate, but the text comes from order.comment()
        // rather than from a view. The hide tap is logged here; the request tap is not, and a
        // successful result is logged in onCommentTranslateResult.
        if (!TextUtils.isEmpty(order.getCommentTranslation())) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "隐藏学生评价翻译");
            order.setCommentTranslation("");
            refreshCommentTranslation();
        } else {
            Order trackedOrder = order;
            String text = order.comment();
            Language language = Language.load();
            if (language == null && context instanceof Activity) {
                ARouter.getInstance()
                        .build(SETTINGS_TRANS_LANGUAGE)
                        .navigation();
                return;
            }

            LanguageOperation.translateText(
                    context,
                    language,
                    text,
                    result -> onCommentTranslateResult(trackedOrder, result)
            );
        }
    }

    private void onCommentTransLabelClick(View view) {
        commentTranslate();
    }

    /**
     * Stores the rs text on the order captured at request time, logs the success, and redraws from
     * the currently bound order.
     */
    private void onCommentTranslateResult(Order trackedOrder, HttpTask task) {
        if (task.result.success) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "学生评价翻译");
            trackedOrder.setCommentTranslation(task.result.data.optString("rs"));
            refreshCommentTranslation();
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
        }
    }

    /**
     * Set by showRemarkPreview and read by onCommentOverflowPredraw, which measures commentText
     * and commentExpandedText while it is true. Either remark collapse click clears it.
     */
    private boolean commentExpanded;

    /**
     * Puts the same text in both remark views and makes both visible, so both are measured in the
     * next layout. The pre-draw check then decides which one stays.
     */
    private void showRemarkPreview(String content) {
        commentExpanded = true;
        commentExpandedText.setVisibility(View.VISIBLE);
        commentText.setVisibility(View.VISIBLE);
        commentText.setText(content);
        commentExpandedText.setText(content);
    }

    /**
     * Comment counterpart of showRemarkPreview. It sets commentTruncated so that
     * onCommentFullPredraw measures both comment views.
     */
    private void showCommentPreview(String content) {
        commentFull.setVisibility(View.VISIBLE);
        commentShort.setVisibility(View.VISIBLE);
        commentFull.setText(content);
        commentShort.setText(content);
        commentTruncated = true;
    }

    /**
     * Translates the text currently shown in replyShort, which bindOrder fills from the
     * R.string.e0 format wrapped around the reply, so the string sent includes that format's
     * surrounding text. The hide branch logs the same event label as the comment translation.
     */
    private void replyTranslate() {
        if (!TextUtils.isEmpty(order.getCommentReplyTranslation())) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "隐藏学生评价翻译");
            order.setCommentReplyTranslation("");
            refreshReplyTranslation();
        } else {
            Order trackedOrder = order;
            String text = replyShort.getText().toString();
            Language language = Language.load();
            if (language == null && context instanceof Activity) {
                ARouter.getInstance()
                        .build(SETTINGS_TRANS_LANGUAGE)
                        .navigation();
                return;
            }

            LanguageOperation.translateText(
                    context,
                    language,
                    text,
                    result -> onReplyTranslateResult(trackedOrder, result)
            );
        }
    }

    private void onReplyTransClick(View view) {
        replyTranslate();
    }

    /**
     * Stores the rs text on the captured order and redraws from the current one; on failure, only
     * a toast is shown.
     */
    private void onReplyTranslateResult(Order trackedOrder, HttpTask task) {
        if (task.result.success) {
            UMAnalyticsHelper.onEvent(
                    context,
                    "order_list",
                    "学生评价翻译");
            trackedOrder.setCommentReplyTranslation(task.result.data.optString("rs"));
            refreshReplyTranslation();
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
        }
    }

    /**
     * Set by showReplyPreview. It keeps onReplyFramePredraw measuring before every draw until a
     * reply toggle click clears it.
     */
    private boolean replyTruncated;
    /**
     * Result of the last reply measurement; onReplyToggleFullClick acts only when it is true.
     */
    private boolean replyOverflow;

    private void showReplyPreview(String content) {
        replyTruncated = true;
        replyFull.setVisibility(View.VISIBLE);
        replyShort.setVisibility(View.VISIBLE);
        replyFull.setText(content);
        replyShort.setText(content);
    }

    /**
     * Compares two reply views that hold the same text, taking replyShort's height as the full
     * text and replyFull's as the shown text. A gap of at least the text size, about one line,
     * keeps replyFull with the more toggle and sets replyOverflow; otherwise only replyShort is
     * shown. With a 42 px text size, 240 against 180 px gives 60 and overflows, but 200 against
     * 180 gives 20 and does not.
     */
    private boolean onReplyFramePredraw() {
        if (!replyTruncated) {
            return true;
        }

        int fullHeight = replyShort.getMeasuredHeight();
        int actualHeight = replyFull.getMeasuredHeight();
        replyShort.setVisibility(View.GONE);
        replyFull.setVisibility(View.VISIBLE);
        if ((fullHeight - actualHeight) >= replyFull.getTextSize()) {
            replyMoreToggle.setVisibility(View.VISIBLE);
            replyMoreToggle.setText(context.getString(R.string.v0));
            replyOverflow = true;
        } else {
            replyShort.setVisibility(View.VISIBLE);
            replyFull.setVisibility(View.GONE);
            replyMoreToggle.setVisibility(View.GONE);
            replyOverflow = false;
        }

        return true;
    }


    /**
     * Clears replyTruncated so the pre-draw check stops running, then leaves only replyShort, the
     * view measured as full height, visible.
     */
    private void onReplyMoreToggleClick(View view) {
        replyTruncated = false;
        replyShort.setVisibility(View.VISIBLE);
        replyFull.setVisibility(View.GONE);
        replyMoreToggle.setVisibility(View.GONE);
    }


    /**
     * A tap on the clipped view expands it only when the text was measured as overflowing; text
     * that already fits ignores taps.
     */
    private void onReplyToggleFullClick(View view) {
        if (!replyOverflow) {
            return;
        }

        replyTruncated = false;
        replyFull.setVisibility(View.GONE);
        replyShort.setVisibility(View.VISIBLE);
        replyMoreToggle.setVisibility(View.GONE);
    }


    /**
     * Clips the reply again and brings back the toggle. replyTruncated stays false, so the next
     * pre-draw pass does not change this choice.
     */
    private void onReplyToggleShortClick(View view) {
        replyFull.setVisibility(View.VISIBLE);
        replyShort.setVisibility(View.GONE);
        replyMoreToggle.setVisibility(View.VISIBLE);
        replyMoreToggle.setText(context.getString(R.string.v0));
    }

    /**
     * AI-class orders open no profile. For other orders the profile service is looked up by route,
     * and if the route yields nothing the tap is ignored.
     */
    private void onAvatarClick(View view) {
        if (!order.isAiClass()) {
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (null != service) {
                service.openMemberProfile(context, order.userInfo());
            }
        }
    }

    /**
     * Reply counterpart of refreshCommentTranslation, with replyTranslateButton as the label.
     */
    private void refreshReplyTranslation() {
        if (TextUtils.isEmpty(order.getCommentReplyTranslation())) {
            replyTransLayout.setVisibility(View.GONE);
            replyTranslateButton.setText(R.string.R);
        } else {
            replyTransLayout.setVisibility(View.VISIBLE);
            replyTranslateButton.setText(R.string.S);
            replyTransText.setText(order.getCommentReplyTranslation());
        }
    }

    /**
     * Remark counterpart: the translation appears in remarkText inside remarkLayout, and
     * remarkTransToggle carries the label.
     */
    private void refreshRemarkTranslation() {
        if (TextUtils.isEmpty(order.getRemarkTranslate())) {
            remarkLayout.setVisibility(View.GONE);
            remarkTransToggle.setText(R.string.R);
        } else {
            remarkTransToggle.setText(R.string.S);
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(order.getRemarkTranslate());
        }
    }


    /**
     * Remark counterpart of the reply height check. commentText supplies the full height and
     * commentExpandedText the shown height. When the text overflows, commentExpandedText stays
     * with commentToggle and commentOverflow is set.
     */
    private boolean onCommentOverflowPredraw() {
        if (!commentExpanded) {
            return true;
        }

        int fullHeight = commentText.getMeasuredHeight();
        int actualHeight = commentExpandedText.getMeasuredHeight();
        commentText.setVisibility(View.GONE);
        commentExpandedText.setVisibility(View.VISIBLE);
        if ((fullHeight - actualHeight) >= commentExpandedText.getTextSize()) {
            commentToggle.setVisibility(View.VISIBLE);
            commentToggle.setText(context.getString(R.string.v0));
            commentOverflow = true;
        } else {
            commentText.setVisibility(View.VISIBLE);
            commentExpandedText.setVisibility(View.GONE);
            commentToggle.setVisibility(View.GONE);
            commentOverflow = false;
        }

        return true;
    }

    /**
     * A tap on the full remark text returns to the clipped view with its toggle. commentExpanded
     * is not set again, so the pre-draw check stays off.
     */
    private void onCommentToggleExpand(View view) {
        commentExpandedText.setVisibility(View.VISIBLE);
        commentText.setVisibility(View.GONE);
        commentToggle.setVisibility(View.VISIBLE);
        commentToggle.setText(context.getString(R.string.v0));
    }

    /**
     * Comment counterpart of the height check. commentShort supplies the full height and
     * commentFull the shown height, and commentMoreToggle appears when the gap reaches the text
     * size.
     */
    private boolean onCommentFullPredraw() {
        if (!commentTruncated) {
            return true;
        }

        int fullHeight = commentShort.getMeasuredHeight();
        int actualHeight = commentFull.getMeasuredHeight();
        commentShort.setVisibility(View.GONE);
        commentFull.setVisibility(View.VISIBLE);
        if ((fullHeight - actualHeight) >= commentFull.getTextSize()) {
            commentMoreToggle.setVisibility(View.VISIBLE);
            commentMoreToggle.setText(context.getString(R.string.v0));
            commentMoreOverflow = true;
        } else {
            commentShort.setVisibility(View.VISIBLE);
            commentFull.setVisibility(View.GONE);
            commentMoreToggle.setVisibility(View.GONE);
            commentMoreOverflow = false;
        }

        return true;
    }

    /**
     * Clears commentTruncated so the check stops, and leaves only the full-height commentShort
     * visible.
     */
    private void onCommentMoreToggleClick(View view) {
        commentTruncated = false;
        commentShort.setVisibility(View.VISIBLE);
        commentFull.setVisibility(View.GONE);
        commentMoreToggle.setVisibility(View.GONE);
    }

    /**
     * Expands the clipped comment only when it was measured as overflowing.
     */
    private void onCommentFullClick(View view) {
        if (!commentMoreOverflow) {
            return;
        }

        commentTruncated = false;
        commentFull.setVisibility(View.GONE);
        commentShort.setVisibility(View.VISIBLE);
        commentMoreToggle.setVisibility(View.GONE);
    }

    /**
     * Clips the comment again with its toggle. The flag stays cleared, so no later pre-draw pass
     * changes this.
     */
    private void onCommentShortClick(View view) {
        commentFull.setVisibility(View.VISIBLE);
        commentShort.setVisibility(View.GONE);
        commentMoreToggle.setVisibility(View.VISIBLE);
        commentMoreToggle.setText(context.getString(R.string.v0));
    }

    /**
     * Expands the clipped remark only when it was measured as overflowing.
     */
    private void onCommentExpandedClick(View view) {
        if (!commentOverflow) {
            return;
        }

        commentExpanded = false;
        commentExpandedText.setVisibility(View.GONE);
        commentText.setVisibility(View.VISIBLE);
        commentToggle.setVisibility(View.GONE);
    }

    /**
     * Unlike the expanded-text tap, this works without checking commentOverflow.
     */
    private void onCommentCollapseClick(View view) {
        commentExpanded = false;
        commentText.setVisibility(View.VISIBLE);
        commentExpandedText.setVisibility(View.GONE);
        commentToggle.setVisibility(View.GONE);
    }

    /**
     * 判断是否应该展示提醒评论
     *
     * @return 是否展示提醒评论
     */
    private boolean shouldRemindComment() {
        // bindOrder uses the same 60-second threshold: 59 seconds never prompts, while 60 seconds
        // with no comment does.
        return (order.durationSecs() >= 60) && TextUtils.isEmpty(order.comment());
    }

    /**
     * Fills the item from data and stores it as the current order. Views are reused across orders,
     * so each branch sets visibility for the parts it controls. data.userInfo() is dereferenced
     * directly, so the order must carry user info.
     */
    public void bindOrder(Order data) {
        order = data;
        lessonTitleText.setText(data.getLessonTitle());
        ImageLoadUtil.INSTANCE.getImageLoader()
                .displayCircleImage(data.userInfo().getAvatar(),
                        avatarView,
                        R.drawable.L);
        studentNameText.setText(data.userInfo().getName());
        if (TextUtils.isEmpty(data.getCourseName())) {
            courseNameText.setText(context.getString(R.string.b));
        } else {
            courseNameText.setText(data.getCourseName());
        }

        startTimeText.setText(GeneralTimeUtil.formatDateTimeWithWeekday(context, data.startTime()));

        // Without an audio url, the plain duration text is shown. With one, the voice view plays
        // the audio and shows its own duration, except for single-class orders.
        if (TextUtils.isEmpty(data.audioUrl())) {
            durationText.setText(FormatUtils.formatShortMinSec(order.durationSecs()));
            durationText.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
        } else {
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setDurationVisible(this.order.getCourseType() != CourseType.kSingleClass);
            voiceView.bindData(data.audioUrl(), data.durationSecs());
            durationText.setVisibility(View.GONE);
            // The player listener is attached only when there is audio to play.
            voiceView.setOnVoicePlayerActionListener(this::onVoicePlayerAction);
        }

        // previewId takes priority over the courseware id. An order with both shows the R.string.W
        // variant, and an order with neither hides the button.
        if (this.order.previewId() != 0) {
            coursewareButton.setVisibility(View.VISIBLE);
            coursewareButton.setTitle(context.getString(R.string.W));
            coursewareButton.setTextColor(context.getResources().getColor(R.color.p));
            coursewareButton.setIcon(BitmapUtil.loadDrawable(context, R.drawable.a0));
        } else if (this.order.getCourseWareId() != 0) {
            coursewareButton.setVisibility(View.VISIBLE);
            coursewareButton.setTitle(context.getString(R.string.M));
            coursewareButton.setTextColor(context.getResources().getColor(R.color.t));
            coursewareButton.setIcon(BitmapUtil.loadDrawable(context, R.drawable.Z));
        } else {
            coursewareButton.setVisibility(View.GONE);
        }

        // The record button appears only for single-class orders whose video status is not kNon.
        // onClick then decides by status whether playback opens.
        if (this.order.getCourseType() != CourseType.kSingleClass || this.order.getVideoStatus() == VideoStatus.kNon) {
            recordButton.setVisibility(View.GONE);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setTitle(context.getString(R.string.d0));
            recordButton.setTextColor(context.getResources().getColor(R.color.r));
            recordButton.setIcon(BitmapUtil.loadDrawable(context, R.drawable.X));
        }

        CourseType courseType = data.getCourseType();
        // Official and ordinary classes always get the R.string.d tag. For other types, a course
        // id of 0 hides the tag; otherwise kOfficial and kSingleClass get R.string.H and every
        // remaining type gets R.string.I.
        if (courseType == CourseType.kOfficialClass || courseType == CourseType.kOrdinaryClass) {
            courseTag.setVisibility(View.VISIBLE);
            courseTag.setBackgroundResource(R.drawable.G);
            courseTag.setTextColor(context.getResources().getColor(R.color.p));
            courseTag.setText(R.string.d);
        } else {
            if (data.getCourseId() == 0) {
                courseTag.setVisibility(View.GONE);
            } else {
                courseTag.setVisibility(View.VISIBLE);
                if (courseType == CourseType.kOfficial || courseType == CourseType.kSingleClass) {
                    courseTag.setBackgroundResource(R.drawable.J);
                    courseTag.setTextColor(context.getResources().getColor(R.color.r));
                    courseTag.setText(context.getString(R.string.H));
                } else {
                    courseTag.setBackgroundResource(R.drawable.I);
                    courseTag.setTextColor(context.getResources().getColor(R.color.q));
                    courseTag.setText(context.getString(R.string.I));
                }
            }
        }

        // A star count of 0 or less hides the whole stars row.
        if (data.getStartCount() > 0) {
            starsLayout.setVisibility(View.VISIBLE);
            starView.setStars(data.getStartCount());
        } else {
            starsLayout.setVisibility(View.GONE);
        }

        // Assessment and free-trial orders replace the remark section with the eval report block.
        // Every other order type shows the remark and refreshes both translation areas.
        if (this.order.getOrderType() == OrderType.kAssessment
                || this.order.getOrderType() == OrderType.kFreeTrial) {
            remarkSection.setVisibility(View.GONE);
            evalReportLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.order.getEvalReportLink())) {
                evalReportLayout.setVisibility(View.VISIBLE);

                if (this.order.getOrderType() == OrderType.kFreeTrial) {
                    evalReportTitle.setText(R.string.c0);
                } else {
                    evalReportTitle.setText(R.string.K);
                }

                // A treated report stops the countdown and clears its text. An untreated one
                // counts down only when showExpire is true.
                if (this.order.isReporterTreated()) {
                    evalCountdown.setText("");
                    evalCountdown.stop();
                    evalReportStatus.setText(R.string.L);
                    evalReportStatus.setTextColor(ResourcesUtils.getColor(context, R.color.r));
                    evalReportStatus.setCompoundDrawablesWithIntrinsicBounds(
                            ResourcesUtils.getDrawable(context, R.drawable.N),
                            null, null, null);
                    evalReportButton.setBackgroundResource(R.drawable.E);
                } else {
                    evalReportStatus.setText(R.string.b0);
                    evalReportStatus.setTextColor(ResourcesUtils.getColor(context, R.color.q));
                    evalReportStatus.setCompoundDrawablesWithIntrinsicBounds(
                            ResourcesUtils.getDrawable(context, R.drawable.R), null, null, null);
                    evalReportButton.setBackgroundResource(R.drawable.H);
                    if (this.order.showExpire()) {
                        refreshCountdown(evalCountdown);
                    } else {
                        evalCountdown.setText("");
                        evalCountdown.stop();
                    }
                }
                // The listener is replaced on every bind and removed when there is no link, so a
                // reused view never opens the previous order's report.
                evalReportButton.setOnClickListener(view -> onEvalReportClick(view));
            } else {
                evalReportLayout.setVisibility(View.GONE);
                evalCountdown.stop();
                evalReportButton.setOnClickListener(null);
            }
        } else {
            evalReportLayout.setVisibility(View.GONE);
            // The remark and reply translation toggles are made visible only in this branch.
            remarkTransToggle.setVisibility(View.VISIBLE);
            replyTranslateButton.setVisibility(View.VISIBLE);
            remarkLabel.setText(context.getString(R.string.a0));
            if (TextUtils.isEmpty(data.getRemark())) {
                remarkSection.setVisibility(View.GONE);
            } else {
                remarkSection.setVisibility(View.VISIBLE);
                remarkContainer.setVisibility(View.VISIBLE);
                remarkArea.setVisibility(View.GONE);
                // The remark preview turns on the pre-draw height check for the remark views.
                showRemarkPreview(order.getRemark());
            }

            // Both refreshes run even when the remark is empty, so the translation views reflect
            // this order rather than the one bound before.
            refreshRemarkTranslation();
            refreshReplyTranslation();
        }

        // The homework row appears when there is a picture-book id above 0, a task route or a
        // homework route.
        if (data.getPictureBookId() <= 0 && TextUtils.isEmpty(order.getTaskRoute())
                && TextUtils.isEmpty(order.getHomeWorkRoute())) {
            homeworkLayout.setVisibility(View.GONE);
        } else {
            homeworkLayout.setVisibility(View.VISIBLE);
            // Same condition as the permission check in onClick. Finished or product-backed
            // homework gets the R.string.O style; anything else gets R.string.P.
            if (order.homeworkFinished() || order.getPictureBookProductId() > 0) {
                homeworkButton.setText(R.string.O);
                homeworkButton.setTextColor(ResourcesUtils.getColor(context, R.color.r));
                homeworkButton.setBackgroundResource(R.drawable.E);
                homeworkButton.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesUtils.getDrawable(context, R.drawable.N),
                        null, null, null);
            } else {
                homeworkButton.setText(R.string.P);
                homeworkButton.setTextColor(ResourcesUtils.getColor(context, R.color.q));
                homeworkButton.setBackgroundResource(R.drawable.H);
                homeworkButton.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesUtils.getDrawable(context, R.drawable.Y),
                        null, null, null);
            }
        }

        // Duration and comment decide among three outcomes for the lower section. At least 60
        // seconds with no comment shows the rate prompt, under 60 seconds hides the section, and
        // anything else shows the comment and any reply.
        detailLayout.setVisibility(View.VISIBLE);
        commentTransLabel.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);
        actionHint.setText(context.getString(R.string.V));
        if (shouldRemindComment()) {
            // Layout params are replaced on each bind, because the other branch adds a 7 dp top
            // margin that a reused view would otherwise keep.
            actionHint.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            actionHint.setGravity(Gravity.CENTER_VERTICAL);
            rateButton.setVisibility(View.VISIBLE);
            // For an absent student, mutate gives this button its own drawable state, so the tint
            // does not affect other users of R.drawable.O. OR with 0xff000000 forces full alpha,
            // so 0x80336699 becomes 0xff336699.
            if (order.isStudentAbsent()) {
                rateButton.setBackgroundResource(R.drawable.F);
                rateButton.setTextColor(ResourcesUtils.getColor(context, R.color.u));
                Drawable drawable = ResourcesUtils.getDrawable(context, R.drawable.O);
                int color = ResourcesUtils.getColor(context, R.color.u);
                rateButton.setCompoundDrawablesWithIntrinsicBounds(
                        BitmapUtil.tintDrawable(drawable.mutate(),
                                color | 0xff000000),
                        null, null, null);
            } else {
                rateButton.setBackgroundResource(R.drawable.E);
                rateButton.setTextColor(ResourcesUtils.getColor(context, R.color.r));
                rateButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.O, 0, 0, 0);
            }
            commentLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
        } else if (data.durationSecs() < 60) {
            detailLayout.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            // 7 dp is converted to pixels for the screen's density.
            layoutParams.setMargins(0, AndroidPlatformUtil.dpToPx(7,
                    context), 0, 0);
            actionHint.setLayoutParams(layoutParams);
            rateButton.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            // Turns on the comment pre-draw check for the two comment views.
            showCommentPreview(data.comment());
            if (TextUtils.isEmpty(data.comment())) {
                commentButton.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.GONE);
            } else {
                commentButton.setVisibility(View.GONE);
                if (TextUtils.isEmpty(data.commentReply())) {
                    replyLayout.setVisibility(View.GONE);
                } else {
                    replyLayout.setVisibility(View.VISIBLE);
                    replyContainer.setVisibility(View.VISIBLE);
                    replyTextFrame.setVisibility(View.VISIBLE);
                    // The reply is shown through the R.string.e0 format, and replyTranslate later
                    // sends this formatted text.
                    showReplyPreview(context.getString(R.string.e0,
                            data.commentReply()));
                }
            }
        }
    }
}
