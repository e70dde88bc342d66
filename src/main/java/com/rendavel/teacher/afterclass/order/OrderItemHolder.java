/*
 * Builds and fills one row of an order list. The constructor inflates the row layout, looks up its
 * views and wires most click listeners, the pre-draw checks and the countdown timers once.
 * bindOrder then shows or hides each section of the row from the fields of an Order and from
 * whether the teacher app is running. The bound order sits in one field that click handlers, timer
 * ticks and callbacks read, so bindOrder has to run before the row can be tapped. Clicks either
 * open another screen through a route or ARouter path, or send an HTTP request whose callback
 * writes its result back onto the order that was bound when the request began. Remark, comment and
 * reply texts share one collapse scheme: a show method fills a full view and a short view, and a
 * pre-draw check measures both to decide whether a "view all" link is needed.
 */
package com.rendavel.teacher.afterclass.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.GeneralTimeUtil;
import com.obvalia.image.imageloader.ImageLoadUtil;
import cn.obvalia.picture.ShowBigPictureActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.rendavel.rating.model.Order;
import com.rendavel.rating.model.OrderType;
import com.rendavel.rating.model.VideoStatus;
import com.rendavel.rating.teacher.ReplyActivity;
import com.rendavel.teacher.afterclass.R;
import com.rendavel.teacher.afterclass.operation.CourseWareOperation;
import com.rendavel.teacher.afterclass.operation.OrderOperation;
import com.rendavel.teacher.afterclass.order.viewmodel.OrderViewModel;
import com.rendavel.teacher.afterclass.widget.ClassroomStarView;
import com.rendavel.teacher.afterclass.widget.OrderButtonView;
import com.rendavel.teacher.afterclass.widget.TimerTextView;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.voice.VoiceNotifyViewController;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.language.Language;
import com.obvalia.talk.baseservice.language.LanguageOperation;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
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
import java.util.Locale;

/**
 * Taps on the row's plain buttons go through one onClick that branches on the view id. The text
 * views, avatar and per-order links use lambdas that call private handlers instead.
 */
public class OrderItemHolder implements View.OnClickListener {
    private final Context context;
    private final View rootView;

    private ImageView avatarView;
    private TextView officialBadge;
    private TextView courseNameText;
    private TextView nicknameText;
    private TextView lessonNameText;
    private TextView createTimeText;
    private TextView reporterTitleText;
    private TextView treatReporterText;
    private TimerTextView treatReportTimer;
    private TextView teacherAdviceText;
    private TextView remarkTranslationText;
    private Button remarkButton;
    private TimerTextView remarkTimer;
    private View remarkButtonView;
    private View remarkTextContainer;
    private View doHomeworkButton;
    private View checkHomeworkButton;
    private View checkHomeworkContainer;
    private View reporterContainer;
    private View treatReporterContainer;
    private View trailFeedbackContainer;
    private View remarkContainer;
    private View starsContainer;
    private View homeWorkContainer;
    private ClassroomStarView starList;
    private ClassroomStarView homeworkStars;
    private TextView homeworkScoreText;
    private TextView checkText;
    private TextView feedbackText;
    private TextView durationText;
    private VoiceOrderView voicePlayView;
    private OrderButtonView courseWareButton;
    private OrderButtonView playBackButton;
    private ImageView moreButton;
    private ViewModuleShare shareModule;
    /**
     * The order currently shown, replaced on each bindOrder. Asynchronous callbacks copy it to a
     * local first, so a reply that arrives after the row has been rebound still updates the order
     * that made the request.
     */
    private Order order;
    private View translationContainer;
    private RelativeLayout evaluateContainer;
    private RelativeLayout commentContainer;
    private RelativeLayout commentTranslationContainer;
    private RelativeLayout replyContainer;
    private CopyableTextView remarkOriginText;
    private TextView remarkShortText;
    private FrameLayout remarkFrame;
    private TextView remarkMoreText;
    private FrameLayout commentDetailFrame;
    private TextView evaluateTitleText;
    private Button evaluateTeacherButton;
    private Button commentButton;
    private Button replyCommentButton;
    private CopyableTextView commentOriginText;
    private CopyableTextView commentShortText;
    private TextView commentTranslationText;
    private TextView commentMoreText;
    private TextView translateCommentText;

    /**
     * commentExpanded, like remarkExpanded and replyExpanded below, is true from the matching show
     * method until a collapse or expand tap sets it false. While it is true, the pre-draw check
     * keeps measuring. commentTruncated records whether the last check found the full text taller
     * than the short copy, and the short-text tap only expands when it is set.
     */
    private boolean commentExpanded;
    private boolean commentTruncated;
    private RelativeLayout replyMoreContainer;
    private FrameLayout replyDetailFrame;
    private TextView replyOriginText;
    private TextView replyShortText;
    private TextView replyMoreText;
    private boolean replyExpanded;
    private boolean replyTruncated;
    private TextView translateReplyText;
    private TextView replyTranslationText;
    private RelativeLayout replyTranslationContainer;
    private boolean remarkExpanded;
    private boolean remarkTruncated;
    private TextView remarkTranslateText;
    private LinearLayout connectRendaVelContainer;
    private FrameLayout connectRendaVelButton;

    /**
     * Optional listener that is given the uri tag of a recording when playback starts in this row;
     * while it is null, nobody is told.
     */
    private OrderRecordStartListener recordStartListener;

    /**
     * Category and label reported when the evaluate-teacher or comment button is tapped; both come
     * from whoever builds the holder.
     */
    protected String eventCategory;
    protected String eventLabel;
    private LinearLayout studentSaidLayout;
    private TextView studentSaidContentText;
    /**
     * Stays null when the context is not a ViewModelStoreOwner, and refreshOrderState then does
     * nothing.
     */
    private OrderViewModel orderViewModel = null;
    /** One notification entry for the recording that plays, shared by every row. */
    private static final VoiceNotifyViewController VOICE_NOTIFY = new VoiceNotifyViewController();

    /**
     * Creates the row for the given context. The steps must run in this order: initViews has to
     * fill the view fields before bindClickListeners attaches listeners to them, or those calls
     * would reach null fields.
     */
    @SuppressLint("InflateParams")
    OrderItemHolder(Context context, String cat, String lab) {
        this.context = context;
        // The view model is looked up against the context's own ViewModelStore, with the
        // application as its app argument.
        if (context instanceof ViewModelStoreOwner) {
            orderViewModel = RendaVelViewModel.Companion.get(BaseApp.getApplication(), (ViewModelStoreOwner)this.context, OrderViewModel.class, null);
        }

        // The layout is inflated without a parent, which is why the lint warning is suppressed.
        // The caller attaches rootView wherever the row belongs.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_item_order, null);
        // Storing the holder as the view's tag lets code that only has the row view get the holder
        // back with getTag().
        rootView.setTag(this);

        eventCategory = cat;
        eventLabel = lab;

        // Sharing needs an Activity. With any other context shareModule stays null, and the share
        // menu item does nothing.
        if (context instanceof Activity) {
            shareModule = new ViewModuleShare((Activity) context, ViewModuleShare.WXMediaType.kMusic);
        }
        initViews();
        bindClickListeners();
    }

    /**
     * Listeners are attached once per holder and read the order field at the moment they fire, so
     * binding a new order needs no re-wiring. The feedback and report links are the exception:
     * they are set in bindOrder because whether they apply depends on the order.
     */
    private void bindClickListeners() {
        moreButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
        evaluateTeacherButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        replyCommentButton.setOnClickListener(this);
        playBackButton.setOnClickListener(this);
        courseWareButton.setOnClickListener(this);
        checkHomeworkButton.setOnClickListener(this);
        doHomeworkButton.setOnClickListener(this);
        connectRendaVelButton.setOnClickListener(this);
        remarkTranslateText.setOnClickListener(view -> onTranslateRemarkClick(view));
        // The pre-draw listener returns true, so drawing goes on. It fires before every frame but
        // only acts while remarkExpanded is set. The comment and reply frames below use the same
        // pattern.
        remarkFrame.getViewTreeObserver().addOnPreDrawListener(() -> checkRemarkOverflow());
        remarkMoreText.setOnClickListener(view -> onCollapseRemarkClick(view));
        remarkShortText.setOnClickListener(view -> onShortRemarkClick(view));
        remarkOriginText.setOnClickListener(view -> onOriginRemarkClick(view));
        translateCommentText.setOnClickListener(view -> onTranslateCommentClick(view));
        commentDetailFrame.getViewTreeObserver().addOnPreDrawListener(() -> checkCommentOverflow());
        commentMoreText.setOnClickListener(view -> onCollapseCommentClick(view));
        commentShortText.setOnClickListener(view -> onShortCommentClick(view));
        commentOriginText.setOnClickListener(view -> onOriginCommentClick(view));
        translateReplyText.setOnClickListener(view -> onTranslateReplyClick(view));
        replyDetailFrame.getViewTreeObserver().addOnPreDrawListener(() -> checkReplyOverflow());
        replyMoreText.setOnClickListener(view -> onCollapseReplyClick(view));
        replyShortText.setOnClickListener(view -> onShortReplyClick(view));
        replyOriginText.setOnClickListener(view -> onOriginReplyClick(view));
        avatarView.setOnClickListener(view -> onProfileClick(view));

        // On each tick, both countdown views re-run refreshCountdown, so their text follows
        // order.leftSeconds() until it reaches zero and the timer is stopped.
        treatReportTimer.setTimerInterval(60);
        treatReportTimer.setOnTimerTrigger(() -> refreshTreatReportTimer());
        remarkTimer.setTimerInterval(60);
        remarkTimer.setOnTimerTrigger(() -> refreshRemarkTimer());
    }

    /**
     * Only looks up views and sets the fixed star options. Nothing here depends on an order, so it
     * runs once, before any bind.
     */
    private void initViews() {
        avatarView = rootView.findViewById(R.id.pvAvatar);
        officialBadge = rootView.findViewById(R.id.tvOfficial);
        courseNameText = rootView.findViewById(R.id.tvCourseName);
        nicknameText = rootView.findViewById(R.id.tvNickname);
        lessonNameText = rootView.findViewById(R.id.tvLessonName);
        createTimeText = rootView.findViewById(R.id.tvCreateTime);
        reporterTitleText = rootView.findViewById(R.id.tvReporterTitle);
        treatReporterText = rootView.findViewById(R.id.tvTreatReporter);
        treatReportTimer = rootView.findViewById(R.id.tvTreatReportTimer);
        teacherAdviceText = rootView.findViewById(R.id.tvTeacherAdvice);
        remarkTranslationText = rootView.findViewById(R.id.text_remark_translation);
        remarkButton = rootView.findViewById(R.id.btnRemark);
        remarkTimer = rootView.findViewById(R.id.tvRemarkTimer);
        remarkButtonView = rootView.findViewById(R.id.vgRemarkButton);
        remarkTextContainer = rootView.findViewById(R.id.vgRemarkText);
        translationContainer = rootView.findViewById(R.id.vgTranslation);
        doHomeworkButton = rootView.findViewById(R.id.btnDoHomework);
        checkHomeworkButton = rootView.findViewById(R.id.btnCheckHomework);
        checkHomeworkContainer = rootView.findViewById(R.id.vgCheckHomeWork);
        reporterContainer = rootView.findViewById(R.id.vgReporter);
        treatReporterContainer = rootView.findViewById(R.id.vgTreatReporter);
        trailFeedbackContainer = rootView.findViewById(R.id.vgTrailFeedback);
        homeWorkContainer = rootView.findViewById(R.id.vgHomeWork);
        starsContainer = rootView.findViewById(R.id.vgStars);
        remarkContainer = rootView.findViewById(R.id.vgRemark);
        starList = rootView.findViewById(R.id.vgStarList);
        homeworkStars = rootView.findViewById(R.id.bsHomeworkStars);
        homeworkScoreText = rootView.findViewById(R.id.tvHomeworkScore);
        feedbackText = rootView.findViewById(R.id.tvFeedback);
        checkText = rootView.findViewById(R.id.tvCheck);
        durationText = rootView.findViewById(R.id.tvDuration);
        voicePlayView = rootView.findViewById(R.id.viewVoicePlay);
        courseWareButton = rootView.findViewById(R.id.btnCourseWare);
        playBackButton = rootView.findViewById(R.id.btnPlayBack);
        moreButton = rootView.findViewById(R.id.imvMore);
        evaluateContainer = rootView.findViewById(R.id.ll_evaluate_container);
        commentContainer = rootView.findViewById(R.id.rl_comment_container);
        commentDetailFrame = rootView.findViewById(R.id.fl_comment_detail);
        evaluateTitleText = rootView.findViewById(R.id.text_evaluate_title);
        evaluateTeacherButton = rootView.findViewById(R.id.btn_evaluate_teacher);
        commentOriginText = rootView.findViewById(R.id.text_comment_origin);
        commentShortText = rootView.findViewById(R.id.text_comment_short);
        commentButton = rootView.findViewById(R.id.btn_comment);
        commentTranslationContainer = rootView.findViewById(R.id.rl_comment_translation_container);
        commentTranslationText = rootView.findViewById(R.id.text_comment_translation);
        translateCommentText = rootView.findViewById(R.id.text_translate_comment);
        commentMoreText = rootView.findViewById(R.id.text_comment_more);
        replyContainer = rootView.findViewById(R.id.rl_comment_reply_container);
        replyMoreContainer = rootView.findViewById(R.id.rl_comment_reply_more);
        replyDetailFrame = rootView.findViewById(R.id.fl_comment_reply_detail);
        replyOriginText = rootView.findViewById(R.id.text_comment_reply_origin);
        replyShortText = rootView.findViewById(R.id.text_comment_reply_short);
        replyMoreText = rootView.findViewById(R.id.text_comment_reply_more);
        translateReplyText = rootView.findViewById(R.id.text_translate_comment_reply);
        replyTranslationText = rootView.findViewById(R.id.text_comment_reply_translation);
        replyTranslationContainer = rootView.findViewById(R.id.rl_comment_reply_translation_container);
        replyCommentButton = rootView.findViewById(R.id.btn_reply_comment);
        remarkTranslateText = rootView.findViewById(R.id.text_translate_remark);
        remarkShortText = rootView.findViewById(R.id.text_remark_short);
        remarkOriginText = rootView.findViewById(R.id.text_remark_origin);
        remarkFrame = rootView.findViewById(R.id.fl_remark_container);
        remarkMoreText = rootView.findViewById(R.id.text_remark_more);

        starList.setEmptyStarsVisible(false);
        homeworkStars.setEmptyStarsVisible(false);
        homeworkStars.setStars(5);

        connectRendaVelContainer = rootView.findViewById(R.id.ll_connect_pal_fish_container);
        connectRendaVelButton = rootView.findViewById(R.id.fl_connect_pal_fish);

        studentSaidLayout = rootView.findViewById(R.id.linearStudentSaid);
        TextView studentSaidTextView = rootView.findViewById(R.id.tvStudentSaid);
        studentSaidContentText = rootView.findViewById(R.id.tvStudentSaidContent);
    }

    /**
     * Returns the inflated row. The same view is reused each time bindOrder is called with another
     * order.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Dispatches every registered button by its id. Each branch reads the order field, so it
     * relies on bindOrder having run. Whichever branch runs, refreshOrderState then republishes
     * the bound order, and the two tracking helper calls bracket the whole handler.
     */
    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        // More menu. Ids 1 (share), 2 (profile visibility) and 3 (delete) must match the cases in
        // onMoreMenuSelected. The teacher app gets only delete. The visibility label flips with
        // order.isOpened(): an opened order offers the hide label, and a closed one offers the
        // show label.
        if (R.id.imvMore == v.getId()) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "点击更多按钮");
            ArrayList<XCEditSheet.Item> menuItems = new ArrayList<>();

            if (!BaseApp.isTeacherApp()) {
                menuItems.add(new XCEditSheet.Item(1, context.getString(R.string.orders_share)));
                menuItems.add(new XCEditSheet.Item(2, order.isOpened() ? context.getString(R.string.orders_record_unshow_in_servicer_profile) : context.getString(R.string.orders_record_show_in_servicer_profile)));
            }
            menuItems.add(new XCEditSheet.Item(3, context.getString(R.string.delete)));
            // The sheet needs the context to be an Activity, because it is cast here without a
            // check.
            XCEditSheet.show((Activity) context, null, menuItems, item -> onMoreMenuSelected(item));
        } else if (R.id.btnRemark == v.getId()) {
            // A single-class order with its own route opens that route. Every other case,
            // including a single class without a route, opens the official student rating path
            // with the whole order passed as a serializable extra.
            if (order.getCourseType() == CourseType.kSingleClass) {
                if (!TextUtils.isEmpty(order.getRoute())) {
                    RouterConstants.INSTANCE.openRoute((Activity) context, order.getRoute(), new Param());
                } else {
                    ARouter.getInstance().build("/rating/official/student").withSerializable("order", order).navigation();
                }
            } else {
                ARouter.getInstance().build("/rating/official/student").withSerializable("order", order).navigation();
            }
        } else if (R.id.btn_evaluate_teacher == v.getId() || R.id.btn_comment == v.getId()) {
            // These two buttons only report the analytics event with the category and label given
            // to the constructor; no screen is opened.
            UMAnalyticsHelper.reportEvent(context, eventCategory, eventLabel);
        } else if (R.id.btn_reply_comment == v.getId()) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "点击回复学生评论");
            // Opens the reply screen, keyed by the order id alone.
            ReplyActivity.start(context, order.id());
        } else if (R.id.btnPlayBack == v.getId()) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "点击回放按钮");
            // Playback opens only when the video status is kSuccess. While the video is
            // transcoding, a toast is shown instead, and any other status does nothing. The Param
            // carries the lesson, room and order ids, the class and RTC versions, playback=true
            // and the course name.
            if (order.getVideoStatus() == VideoStatus.kSuccess) {
                Param param = new Param();
                param.put("lessonId", order.getLessonId());
                param.put("roomId", order.getRoomId());
                param.put("orderId", order.id());
                param.put("classroomVersion", order.getClassType());
                param.put("rtcVersion", order.getRtcVersion());
                param.put("playback", true);
                param.put("courseName", order.getName());
                // A missing user info gives an empty avatar string instead of a call on null.
                param.put("peerAvatar", order.userInfo() != null ? order.userInfo().getAvatar() : "");
                // classroomType is 1 when the class type is 1, and 0 otherwise.
                param.put("classroomType", order.getClassType() == 1 ? 1 : 0);
                RouterConstants.INSTANCE.openRoute((Activity)context, "/classroom/service/open/classroom", param);
            } else if (order.getVideoStatus() == VideoStatus.kTransCoding) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.playback_trans_coding);
            }
        } else if (R.id.btnCourseWare == v.getId()) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "课件按钮点击");
            // The progress HUD is shown only for an Activity context, and both callbacks dismiss
            // it under the same check.
            if (context instanceof Activity) {
                XCProgressHUD.show((Activity) context);
            }
            CourseWareOperation.requestOfficialCourseWare(context, order.getCourseWareId(), new CourseWareOperation.OnGetOfficialCourseWare() {
                @Override
                public void onFailure(String error) {
                    if (context instanceof Activity) {
                        XCProgressHUD.dismiss((Activity) context);
                    }
                }

                @Override
                public void onSuccess(ArrayList<InnerContent> innerContents, boolean isOfficial) {
                    if (context instanceof Activity) {
                        XCProgressHUD.dismiss((Activity) context);
                    }

                    // Each returned content contributes its photo, and each photo's origin becomes
                    // one Picture. An empty result opens nothing.
                    ArrayList<InnerPhoto> innerPhotos = new ArrayList<>();
                    for (InnerContent innerContent : innerContents) {
                        innerPhotos.add(innerContent.getInnerPhoto());
                    }
                    if (!innerPhotos.isEmpty()) {
                        ArrayList<Picture> courseWares = new ArrayList<>();
                        for (int i = 0; i < innerPhotos.size(); i++) {
                            courseWares.add(new Picture(innerPhotos.get(i).getOrigin()));
                        }
                        // Saving is allowed only for courseware that is not official, and the
                        // viewer opens at index 0.
                        ShowBigPictureActivity.Companion.launch(context, courseWares, null, new ShowBigPictureOption().setAllowSave(!isOfficial), 0);
                    }
                }
            });
        } else if (R.id.btnCheckHomework == v.getId()) {
            // The first check of an untreated task also tells the server that the step is done.
            // The navigation below runs right after this call, not in its callback, so it happens
            // whether or not the request succeeds.
            if (!order.isTaskTreated()) {
                // The order is captured so the callback marks the order that was tapped, even if
                // the row shows another order by then. The check label is only changed when the
                // row still shows that same order.
                final Order treatedOrder = order;
                OrderOperation.requestOrderStepOk(context, treatedOrder.id(), new OrderOperation.OnTreatHomework() {
                    @Override
                    public void onFailure(String error) {
                        RendavelToastUtils.INSTANCE.showShortToast(error);
                    }

                    @Override
                    public void onSuccess() {
                        treatedOrder.setTaskTreated();
                        if (order == treatedOrder) {
                            checkText.setText(R.string.order_homework_checked);
                        }
                    }
                });
            }
            // Destinations are tried in this order: homework route, then task route, then the
            // picture-book product pages. Routes are used only with an Activity context. If none
            // applies and there is no picture book with a positive id, the tap does only the step
            // request above.
            if (!TextUtils.isEmpty(order.getHomeWorkRoute()) && context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity)context, order.getHomeWorkRoute(), new Param());
            } else if (!TextUtils.isEmpty(order.getTaskRoute()) && context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity)context, order.getTaskRoute(), new Param());
            } else {
                PictureBook pictureBook = order.getPictureBook();
                if (pictureBook != null && pictureBook.getBookId() > 0) {
                    PictureBookPagesActivity.startProductMode(this.context, order.getPictureBookProductId(), pictureBook.getOrientation(), 0);
                }
            }
        } else if (R.id.btnDoHomework == v.getId()) {
            // Doing homework prefers the homework route and otherwise opens the picture book in
            // record mode. This branch passes the picture-book id, while the check branch passes
            // the product id.
            if (!TextUtils.isEmpty(order.getHomeWorkRoute()) && context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity)context, order.getHomeWorkRoute(), new Param());
            } else {
                PictureBook pictureBook = order.getPictureBook();
                if (pictureBook != null && pictureBook.getBookId() > 0) {
                    PictureBookPagesActivity.startRecordMode(this.context, order.getPictureBookId(), pictureBook.getOrientation());
                }
            }
        } else if (R.id.fl_connect_pal_fish == v.getId()) {
            // Opens the student report path for this lesson, passing the order's user info and
            // lesson id.
            Param param = new Param();
            param.put("student", order.userInfo());
            param.put("lesson_id", order.getLessonId());
            RouterConstants.INSTANCE.openRoute((Activity) context, "/report/activity/student", param);
        }
        // Runs after every branch, including ones that did nothing, so the view model ends up
        // holding the order of the row that was tapped last.
        refreshOrderState();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows either the time-out text or the remaining time from order.leftSeconds(), and stops or
     * starts the view's timer to match; a null view is ignored. For example, leftSeconds of 0 or
     * less shows the time-out text and stops ticking, while 7384 keeps the timer running with the
     * formatted hours and minutes.
     */
    private void refreshCountdown(TimerTextView countdownText) {
        if (countdownText == null) {
            return;
        }

        if (order.leftSeconds() <= 0) {
            countdownText.setText(R.string.treat_report_time_out);
            countdownText.stopTimer();
        } else {
            setCountdownText(countdownText, order.leftSeconds());
            countdownText.startTimer();
        }
    }

    /**
     * Tick handlers for the two countdown views. Each one re-reads the same bound order.
     */
    private void refreshTreatReportTimer() {
        refreshCountdown(treatReportTimer);
    }

    private void refreshRemarkTimer() {
        refreshCountdown(remarkTimer);
    }

    /**
     * Splits the seconds into whole hours and leftover minutes, each shown with at least two
     * digits, and puts them into the treat_report_with_in text. For example, 7384 s gives hours 2
     * and minutes 3, shown as "02" and "03". 45000 s gives "12" and "30". Ten or more hours print
     * unpadded, so 360000 s gives "100".
     */
    private void setCountdownText(TextView textView, long time) {
        String hourText;
        String minuteText;

        long hours = time / 3600;
        long minutes = time / 60 % 60;
        if (hours > 9) {
            hourText = "" + hours;
        } else if (hours > 0) {
            hourText = "0" + hours;
        } else {
            hourText = "00";
        }

        if (minutes > 9) {
            minuteText = "" + minutes;
        } else if (minutes > 0) {
            minuteText = String.format(Locale.getDefault(), "0%d", minutes);
        } else {
            // Zero leftover minutes print as "01". So 30 s reads as "00" and "01", and exactly
            // 3600 s reads as "01" and "01".
            minuteText = "01";
        }

        textView.setText(context.getString(R.string.treat_report_with_in, hourText, minuteText));
    }


    /**
     * Acts on the id chosen in the more sheet. The ids are the ones added in onClick.
     */
    private void onMoreMenuSelected(int id) {
        if (1 == id) {
            // Sharing needs both the share module, which exists only for an Activity context, and
            // a bound order.
            if (shareModule != null && order != null) {
                UMAnalyticsHelper.reportEvent(context, "order_list", "点击分享");
                // The title appends the duration in whole minutes, so 150 s reads as 2. The share
                // URL is filled with the current user id and the order id, in that order.
                // The avatar is loaded as a bitmap first: the music share takes the thumbnail as one.
                ImageLoadUtil.getImageLoader().loadImage(order.userInfo().getAvatar(), 200, 200, (loadOk, thumbnail, uri) -> {
                    // Runs when the avatar load reports back. The thumbnail is passed on as given,
                    // and loadOk is not checked.
                    shareModule.setMusicShareContent(
                            context.getString(R.string.order_share_title1,
                                    order.userInfo().getName()) + context.getString(R.string.order_share_title2, order.durationSecs() / 60),
                            context.getString(R.string.order_share_content),
                            order.audioUrl(),
                            String.format(RendaVelShareUrlSuffix.kShareOrderRecordUrl.getShareUrl(), AccountImpl.getImpl().getUserId(), order.id()),
                            thumbnail,
                            order.userInfo().getAvatar());
                    shareModule.showShareSheet(context.getString(R.string.orders_share), false);
                });
            }
        } else if (2 == id) {
            // Passes the opposite of the current state, so an opened record gets hidden and a
            // hidden one gets opened.
            toggleRecordVisibility(!order.isOpened());
        } else if (3 == id) {
            // Deletion waits for the user to confirm in a dialog; a cancel does nothing.
            SDAlertDlg.showMessageDialog(context.getString(R.string.order_delete_prompt), (Activity)context, confirm -> onDeleteConfirmed(confirm));
        }
    }

    private void onDeleteConfirmed(boolean confirm) {
        if (confirm) {
            deleteRecording();
        }
    }

    /**
     * Sends the delete request for the order bound at tap time. The local copy keeps that order
     * for the callback if the row is rebound meanwhile. No lifecycle owner is set here, unlike the
     * visibility request.
     */
    private void deleteRecording() {
        Order deletedOrder = order;
        new HttpTaskBuilder("/order/audio/del")
                .putParam("order_id", deletedOrder.id())
                .setListener(task -> onDeleteRecordResult(deletedOrder, task))
                .build();
    }

    /**
     * On success, a kDelete event carrying the deleted order is posted on the default EventBus,
     * and this holder changes no views itself. On failure, the server's error message is shown as
     * a toast.
     */
    private void onDeleteRecordResult(Order deletedOrder, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "删除录音成功");
            final Event event = new Event(OrderEventType.kDelete);
            event.setData(deletedOrder);
            EventBus.getDefault().post(event);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * Reports which way the user toggled, then asks the server to set the record's visibility. The
     * request is tied to the context's lifecycle through asLifecycleOwner.
     */
    private void toggleRecordVisibility(boolean showInProfile) {
        if (showInProfile) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "点击\"在老师详情展示\"");
        } else {
            UMAnalyticsHelper.reportEvent(context, "order_list", "点击\"取消在老师详情展示\"");
        }

        Order changedOrder = order;
        new HttpTaskBuilder("/order/setrecordstatus")
                .putParam("order_id", changedOrder.id())
                .putParam("openrecord", showInProfile)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> onRecordVisibilityResult(changedOrder, showInProfile, task))
                .build();
    }

    /**
     * Only a successful reply changes the order's opened flag, so after a failure the more-menu
     * label stays as it was.
     */
    private void onRecordVisibilityResult(Order changedOrder, boolean showInProfile, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (showInProfile) {
                RendavelToastUtils.INSTANCE.showShortToast(context.getString(R.string.orders_record_show_in_servicer_profile_success));
            } else {
                RendavelToastUtils.INSTANCE.showShortToast(context.getString(R.string.orders_record_unshow_in_servicer_profile_success));
            }
            changedOrder.setOpened(showInProfile);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * Reacts to playback events from this row's voice view. On start it also informs the start
     * listener, posts a kStartPlay event with the avatar, title and uri tag, and reports the play.
     * Pause and continue only refresh the notification, and stop cancels it. Because VOICE_NOTIFY
     * is static, the row that last starts, pauses or continues sets the notification's content.
     */
    private void onVoicePlayerAction(VoicePlayerTagInterface vpti, VoicePlayerAction action) {
        switch (action) {
            case kStart: {
                if (recordStartListener != null) {
                    recordStartListener.onRecordStart(vpti.getUriTag());
                }

                // The notification shows the student's display name and the formatted lesson start
                // time, and carries this row's uri tag.
                VOICE_NOTIFY.showNotification(context.getString(R.string.voice_nofity_lesson_recording, order.userInfo().getDisplayName()), GeneralTimeUtil.formatDateTime(order.startTime()), voicePlayView.getUriTag());

                Event event = new Event(VoicePlayer.EventType.kStartPlay);
                event.setData(new VoicePlayer.VoiceMessage(order.userInfo().getAvatar(), context.getString(R.string.voice_close_title_recording), voicePlayView.getUriTag(), 0));
                EventBus.getDefault().post(event);

                // The play report uses the room id, not the order id.
                reportPlayAudio(order.getRoomId());
            } break;

            case kPause:
                VOICE_NOTIFY.showNotification(context.getString(R.string.voice_nofity_lesson_recording, order.userInfo().getDisplayName()), GeneralTimeUtil.formatDateTime(order.startTime()), voicePlayView.getUriTag());
                break;

            case kContinue:
                VOICE_NOTIFY.showNotification(context.getString(R.string.voice_nofity_lesson_recording, order.userInfo().getDisplayName()), GeneralTimeUtil.formatDateTime(order.startTime()), voicePlayView.getUriTag());
                break;

            case kStop:
                VOICE_NOTIFY.cancel();
                break;
        }
    }

    /**
     * Hands the current order to the view model when there is one. It is called after clicks,
     * translation toggles and link taps, so anything reading the view model sees the order this
     * row touched last.
     */
    private void refreshOrderState() {
        if(orderViewModel != null) {
            orderViewModel.setCurrentOrder(order);
        }
    }

    /**
     * Report with no listener, so its result is never read here; from=1 is sent as given.
     */
    private void reportPlayAudio(long roomId) {
        new HttpTaskBuilder("/rtcrecord/audioplay")
                .putParam("roomid", roomId)
                .putParam("from", 1)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .build();
    }

    /**
     * Fills every section from the order. Each section sets visibility in both directions, because
     * a reused row may still show the previous order's state. Being view work, it belongs on the
     * main thread, before the row is tapped.
     */
    public void bindOrder(Order order) {
        this.order = order;
        // The student quote section is hidden when the quote is empty.
        if (TextUtils.isEmpty(order.getStusaidcontent())) {
            studentSaidLayout.setVisibility(View.GONE);
        } else {
            studentSaidLayout.setVisibility(View.VISIBLE);
            // Without highlight text found in the quote, the quote is shown plainly. Otherwise the
            // first occurrence of the highlight is colored main yellow.
            if (TextUtils.isEmpty(this.order.getStusaidwordcn())
                    || !this.order.getStusaidcontent().contains(this.order.getStusaidwordcn())) {
                studentSaidContentText.setText(this.order.getStusaidcontent());
            } else {
                studentSaidContentText.setText(SpanUtils.applyColor(
                        this.order.getStusaidcontent().indexOf(this.order.getStusaidwordcn()),
                        this.order.getStusaidwordcn().length(),
                        this.order.getStusaidcontent(),
                        context.getResources().getColor(R.color.main_yellow)));
            }
        }

        lessonNameText.setText(order.getLessonTitle());

        // Uses default_avatar as the fallback drawable for the avatar.
        ImageLoadUtil.getImageLoader().displayImage(order.userInfo().getAvatar(), avatarView, R.drawable.default_avatar);

        nicknameText.setText(order.userInfo().getName());

        // An empty course name falls back to the free-talk label.
        if (TextUtils.isEmpty(order.getCourseName())) {
            courseNameText.setText(context.getString(R.string.appointment_free_talk));
        } else {
            courseNameText.setText(order.getCourseName());
        }

        createTimeText.setText(GeneralTimeUtil.formatDateTimeWithWeekday(context, order.startTime()));

        // The connect button appears only in the teacher app, for single-class orders that are not
        // free trials.
        if (BaseApp.isTeacherApp() && (order.getCourseType() == CourseType.kSingleClass) && order.getOrderType() != OrderType.kFreeTrial) {
            connectRendaVelContainer.setVisibility(View.VISIBLE);
        } else {
            connectRendaVelContainer.setVisibility(View.GONE);
        }

        // Without an audio URL, only the plain duration text shows. With one, the voice view takes
        // over and gets the URL, the duration and an action listener. The listener is replaced on
        // each bind, so actions refer to the order bound most recently.
        if (TextUtils.isEmpty(order.audioUrl())) {
            durationText.setText(FormatUtils.formatDuration(order.durationSecs()));
            durationText.setVisibility(View.VISIBLE);
            voicePlayView.setVisibility(View.GONE);
        } else {
            voicePlayView.setVisibility(View.VISIBLE);
            // The voice view hides its own duration for single-class orders.
            voicePlayView.setDurationVisible(this.order.getCourseType() != CourseType.kSingleClass);
            voicePlayView.bindData(order.audioUrl(), order.durationSecs());
            durationText.setVisibility(View.GONE);
            voicePlayView.setOnVoicePlayerActionListener((vpti, action) -> onVoicePlayerAction(vpti, action));
        }

        // A preview id wins over a courseware id: with both set, the button shows the preview
        // title, blue text and the preview icon. With neither set, the button is hidden.
        if (this.order.previewId() != 0) {
            courseWareButton.setVisibility(View.VISIBLE);
            courseWareButton.setTitle(context.getString(R.string.order_preview));
            courseWareButton.setTextColor(context.getResources().getColor(R.color.main_blue));
            courseWareButton.setIcon(ResourcesUtils.getDrawable(context, R.drawable.show_order_preview));
        } else if (this.order.getCourseWareId() != 0) {
            courseWareButton.setVisibility(View.VISIBLE);
            courseWareButton.setTitle(context.getString(R.string.order_course_ware));
            courseWareButton.setTextColor(context.getResources().getColor(R.color.text_color_339dff));
            courseWareButton.setIcon(ResourcesUtils.getDrawable(context, R.drawable.show_order_courseware));
        } else {
            courseWareButton.setVisibility(View.GONE);
        }

        // Playback appears for single-class orders whose video status is anything but kNon;
        // onClick then decides between opening the replay and showing the transcoding toast.
        if (this.order.getCourseType() == CourseType.kSingleClass
                && this.order.getVideoStatus() != VideoStatus.kNon) {
            playBackButton.setVisibility(View.VISIBLE);
            playBackButton.setTitle(context.getString(R.string.order_video_record));
            playBackButton.setTextColor(context.getResources().getColor(R.color.main_yellow));
            playBackButton.setIcon(ResourcesUtils.getDrawable(context, R.drawable.play_order_video));
        } else {
            playBackButton.setVisibility(View.GONE);
        }

        CourseType courseType = this.order.getCourseType();
        // Class course types get the blue class badge. For the rest, a course id of 0 hides the
        // badge, official and single-class courses get yellow, and all others get green.
        if (courseType == CourseType.kOfficialClass
                || courseType == CourseType.kOrdinaryClass) {
            officialBadge.setVisibility(View.VISIBLE);
            officialBadge.setBackgroundResource(R.drawable.bg_corner_white_blue_8);
            officialBadge.setTextColor(context.getResources().getColor(R.color.main_blue));
            officialBadge.setText(R.string.class_course_title2);
        } else {
            if (order.getCourseId() == 0) {
                officialBadge.setVisibility(View.GONE);
            } else {
                officialBadge.setVisibility(View.VISIBLE);
                if (courseType == CourseType.kOfficial
                        || courseType == CourseType.kSingleClass) {
                    officialBadge.setBackgroundResource(R.drawable.bg_corner_white_yellow_8);
                    officialBadge.setTextColor(context.getResources().getColor(R.color.main_yellow));
                    officialBadge.setText(context.getString(R.string.official_course_title2));
                } else {
                    officialBadge.setBackgroundResource(R.drawable.bg_corner_white_green_8);
                    officialBadge.setTextColor(context.getResources().getColor(R.color.main_green));
                    officialBadge.setText(context.getString(R.string.one_vs_one_course));
                }
            }
        }

        // Stars show only in the student app and only for a positive count; the teacher app hides
        // them.
        if (BaseApp.isTeacherApp()) {
            starsContainer.setVisibility(View.GONE);
        } else {
            if (order.getStartCount() > 0) {
                starsContainer.setVisibility(View.VISIBLE);
                starList.setStars(order.getStartCount());
            } else {
                starsContainer.setVisibility(View.GONE);
            }
        }

        // Assessment and free-trial orders show a report section instead of the remark section.
        if (this.order.getOrderType() == OrderType.kAssessment
                || this.order.getOrderType() == OrderType.kFreeTrial) {
            remarkContainer.setVisibility(View.GONE);
            reporterContainer.setVisibility(View.VISIBLE);
            // The feedback link appears only in the teacher app with a non-empty link. Otherwise
            // its listener is cleared, so a reused row cannot open the previous order's link.
            if ((BaseApp.isTeacherApp() && !TextUtils.isEmpty(this.order.getFeedBackLink()))) {
                trailFeedbackContainer.setVisibility(View.VISIBLE);
                feedbackText.setOnClickListener(view -> onFeedbackClick(view));
            } else {
                trailFeedbackContainer.setVisibility(View.GONE);
                feedbackText.setOnClickListener(null);
            }

            // The report is hidden when the student app sees an untreated report, or when there is
            // no link at all. The timer is stopped as well, so a hidden countdown does not keep
            // ticking.
            if ((!BaseApp.isTeacherApp() && !this.order.isReporterTreated()) || TextUtils.isEmpty(this.order.getEvalReportLink())) {
                reporterContainer.setVisibility(View.GONE);
                treatReportTimer.stopTimer();
                treatReporterContainer.setOnClickListener(null);
            } else {
                reporterContainer.setVisibility(View.VISIBLE);
                if (this.order.getOrderType() == OrderType.kFreeTrial) {
                    reporterTitleText.setText(R.string.order_trial_title);
                } else {
                    reporterTitleText.setText(R.string.order_assessment_title);
                }

                // A treated report shows the check state in yellow with no countdown. An untreated
                // one shows the write state in green, with a countdown only when showExpire() is
                // true.
                if (this.order.isReporterTreated()) {
                    treatReportTimer.setText("");
                    treatReportTimer.stopTimer();
                    treatReporterText.setText(R.string.order_check_reporter);
                    treatReporterText.setTextColor(ResourcesUtils.getColor(context, R.color.main_yellow));
                    treatReporterText.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.getDrawable(context, R.drawable.icon_check_homework), null, null, null);
                    treatReporterContainer.setBackgroundResource(R.drawable.bg_corner_fff5e5_15);
                } else {
                    treatReporterText.setText(R.string.order_treat_reporter);
                    treatReporterText.setTextColor(ResourcesUtils.getColor(context, R.color.main_green));
                    treatReporterText.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.getDrawable(context, R.drawable.icon_write_trial_report), null, null, null);
                    treatReporterContainer.setBackgroundResource(R.drawable.bg_corner_white_green_30);

                    if (!this.order.showExpire()) {
                        treatReportTimer.setText("");
                        treatReportTimer.stopTimer();
                    } else {
                        refreshCountdown(treatReportTimer);
                    }
               }
               // Set on each bind, since the link comes from the order being shown.
               treatReporterContainer.setOnClickListener(view -> onReporterClick(view));
            }
        } else {
            reporterContainer.setVisibility(View.GONE);
            trailFeedbackContainer.setVisibility(View.GONE);
            // Teacher app: the remark and reply translate links are hidden, and the remark section
            // shows either the remark text or a write button.
            if (BaseApp.isTeacherApp()) {
                translateReplyText.setVisibility(View.GONE);
                remarkTranslateText.setVisibility(View.GONE);

                teacherAdviceText.setText(context.getString(R.string.order_teacher_advice_title2));

                if (!TextUtils.isEmpty(order.getRemark())) {
                    remarkContainer.setVisibility(View.VISIBLE);
                    remarkTextContainer.setVisibility(View.VISIBLE);
                    remarkButtonView.setVisibility(View.GONE);
                    remarkTimer.stopTimer();
                    showRemarkText(this.order.getRemark());
                } else {
                    remarkContainer.setVisibility(View.VISIBLE);
                    remarkTextContainer.setVisibility(View.GONE);
                    // Lessons under 60 s get no remark section at all; 59 s hides it, while 60 s
                    // shows the button.
                    if (this.order.durationSecs() < 60) {
                        remarkContainer.setVisibility(View.GONE);
                        remarkTimer.stopTimer();
                    } else {
                        remarkButtonView.setVisibility(View.VISIBLE);
                        remarkButton.setClickable(true);
                        remarkButton.setTextColor(context.getResources().getColor(R.color.main_yellow));
                        Drawable remarkIcon = ResourcesUtils.getDrawable(context, R.drawable.icon_write_feed_back);
                        // Bounds must be set here, because setCompoundDrawables, unlike the
                        // WithIntrinsicBounds variant, does not set them itself.
                        remarkIcon.setBounds(0, 0, remarkIcon.getMinimumWidth(), remarkIcon.getMinimumHeight());
                        remarkButton.setCompoundDrawables(remarkIcon, null, null, null);
                        remarkButton.setBackgroundResource(R.drawable.bg_corner_fff5e5_15);

                        // Single-class orders get the record tip text. When showExpire() is true
                        // and no time is left, the button is disabled and greyed with no
                        // countdown. Without showExpire there is no countdown, and otherwise the
                        // countdown runs.
                        if (this.order.getCourseType() == CourseType.kSingleClass) {
                            remarkButton.setText(context.getString(R.string.order_lesson_record_tip));
                            if ((this.order.showExpire() && this.order.leftSeconds() <= 0)) {
                                remarkButton.setClickable(false);
                                remarkButton.setBackgroundResource(R.drawable.bg_corner_e5_35);
                                Drawable grayIcon = ResourcesUtils.getDrawable(context, R.drawable.icon_gray_remark);
                                // The grey icon is given the yellow icon's size, so the disabled
                                // button keeps the same layout.
                                grayIcon.setBounds(0, 0, remarkIcon.getMinimumWidth(), remarkIcon.getMinimumHeight());
                                remarkButton.setCompoundDrawables(grayIcon, null, null, null);
                                remarkButton.setTextColor(context.getResources().getColor(R.color.c_999999));
                                remarkTimer.setText("");
                                remarkTimer.stopTimer();
                            } else if (!this.order.showExpire()) {
                                remarkTimer.setText("");
                                remarkTimer.stopTimer();
                            } else {
                                refreshCountdown(remarkTimer);
                            }
                        } else {
                            // Other course types get the advice text, and this branch shows no
                            // countdown.
                            remarkButton.setText(context.getString(R.string.order_advice_student));
                            remarkTimer.setText("");
                            remarkTimer.stopTimer();
                        }
                    }
                }
            } else {
                // Student app: the translate links are shown, and the remark section appears only
                // for a non-empty remark. The translation rows are then synced with whatever
                // translations the order already holds.
                remarkTranslateText.setVisibility(View.VISIBLE);
                translateReplyText.setVisibility(View.VISIBLE);

                teacherAdviceText.setText(context.getString(R.string.order_teacher_advice_title));

                if (TextUtils.isEmpty(order.getRemark())) {
                    remarkContainer.setVisibility(View.GONE);
                } else {
                    remarkContainer.setVisibility(View.VISIBLE);
                    remarkTextContainer.setVisibility(View.VISIBLE);
                    remarkButtonView.setVisibility(View.GONE);
                    showRemarkText(order.getRemark());
                }

                refreshRemarkTranslation();
                refreshReplyTranslation();
            }
        }

       // Homework section, split by app. In the teacher app, the check container shows and the do
       // button hides. The section itself needs a product id above 0, a task route or a homework
       // route.
       if (BaseApp.isTeacherApp()) {
            checkHomeworkContainer.setVisibility(View.VISIBLE);
            doHomeworkButton.setVisibility(View.GONE);
            if (order.getPictureBookProductId() > 0 || !TextUtils.isEmpty(this.order.getTaskRoute()) || !TextUtils.isEmpty(this.order.getHomeWorkRoute())) {
                homeWorkContainer.setVisibility(View.VISIBLE);

                // A homework route hides both the score and the stars. Otherwise, an order with a
                // product gets a numeric score, and an order without one gets the star view.
                if (!TextUtils.isEmpty(this.order.getHomeWorkRoute())) {
                    homeworkStars.setVisibility(View.GONE);
                    homeworkScoreText.setVisibility(View.GONE);
                } else if (order.getProduct() != null) {  //评分
                    homeworkStars.setVisibility(View.GONE);
                    homeworkScoreText.setVisibility(View.VISIBLE);
                    String scoreStr = Integer.toString(order.getProduct().getScore());
                    String strScore = context.getString(R.string.product_score, scoreStr);
                    // Colors the first scoreStr.length() characters, so a score of 87 colors 2
                    // characters. This marks the number only when the product_score text begins
                    // with it.
                    homeworkScoreText.setText(SpanUtils.applyColor(0, scoreStr.length(), strScore, context.getResources().getColor(R.color.main_yellow)));
                } else {   //评星
                    homeworkStars.setVisibility(View.VISIBLE);
                    homeworkScoreText.setVisibility(View.GONE);
                }

                // The check label follows isTaskTreated. onClick also updates it after a
                // successful step request, without a rebind.
                if (this.order.isTaskTreated()) {
                    checkText.setText(R.string.order_homework_checked);
                } else {
                    checkText.setText(R.string.order_homework_go_check);
                }
            } else {
                homeWorkContainer.setVisibility(View.GONE);
            }
       } else {
           // Student app: the section needs a picture-book id above 0 or one of the two routes.
           // This test uses the book id, while the teacher branch uses the product id.
           if (order.getPictureBookId() <= 0 && TextUtils.isEmpty(this.order.getTaskRoute()) && TextUtils.isEmpty(this.order.getHomeWorkRoute())) {
               homeWorkContainer.setVisibility(View.GONE);
           } else {
               homeWorkContainer.setVisibility(View.VISIBLE);

               if (!TextUtils.isEmpty(this.order.getHomeWorkRoute())) {
                   // With a homework route, finished homework shows the check button without a
                   // score or stars, and unfinished homework shows the do button.
                   if (order.homeworkFinished()) {
                       checkHomeworkContainer.setVisibility(View.VISIBLE);
                       checkText.setText(R.string.order_go_check_homework);
                       doHomeworkButton.setVisibility(View.GONE);
                       homeworkStars.setVisibility(View.GONE);
                       homeworkScoreText.setVisibility(View.GONE);
                   } else {
                       checkHomeworkContainer.setVisibility(View.GONE);
                       doHomeworkButton.setVisibility(View.VISIBLE);
                   }
               } else {
                   // Without a homework route, a product id above 0 shows the check button with a
                   // score or stars, as in the teacher branch; otherwise the do button shows.
                   if (order.getPictureBookProductId() > 0) {
                       checkHomeworkContainer.setVisibility(View.VISIBLE);
                       checkText.setText(R.string.order_go_check_homework);
                       doHomeworkButton.setVisibility(View.GONE);
                       if (order.getProduct() != null) {  //评分
                           homeworkStars.setVisibility(View.GONE);
                           homeworkScoreText.setVisibility(View.VISIBLE);
                           String scoreStr = Integer.toString(order.getProduct().getScore());
                           String strScore = context.getString(R.string.product_score, scoreStr);
                           homeworkScoreText.setText(SpanUtils.applyColor(0, scoreStr.length(), strScore, context.getResources().getColor(R.color.main_yellow)));
                       } else {   //评星
                           homeworkStars.setVisibility(View.VISIBLE);
                           homeworkScoreText.setVisibility(View.GONE);
                       }
                   } else {
                       checkHomeworkContainer.setVisibility(View.GONE);
                       doHomeworkButton.setVisibility(View.VISIBLE);
                   }
               }
           }
       }

        // Evaluation section. In the teacher app it shows only when the student left a comment,
        // together with that comment, its translation, and either the reply text or a reply
        // button.
        if (BaseApp.isTeacherApp()) {
            translateCommentText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(order.comment())) {
                evaluateContainer.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.GONE);
                evaluateTeacherButton.setVisibility(View.GONE);
                evaluateTitleText.setText(context.getString(R.string.order_student_commit));

                showCommentText(order.comment());

                replyContainer.setVisibility(View.VISIBLE);
                replyCommentButton.setVisibility(View.GONE);
                replyMoreContainer.setVisibility(View.GONE);
                replyDetailFrame.setVisibility(View.GONE);
                // With no reply yet, the reply button shows on a white background. With a reply,
                // the reply text, wrapped in the orders_record_comment_content format, shows on
                // the reply background.
                if (TextUtils.isEmpty(order.commentReply())) {
                    replyCommentButton.setVisibility(View.VISIBLE);
                    replyContainer.setBackgroundResource(R.color.white);
                } else {
                    replyMoreContainer.setVisibility(View.VISIBLE);
                    replyDetailFrame.setVisibility(View.VISIBLE);
                    replyContainer.setBackgroundResource(R.drawable.bg_comment_reply);
                    showReplyText(context.getString(R.string.orders_record_comment_content, order.commentReply()));
                }

                refreshCommentTranslation();
            } else {
                evaluateContainer.setVisibility(View.GONE);
            }
        } else {
           // Student app: the comment translate link and the reply button are hidden here.
           evaluateContainer.setVisibility(View.VISIBLE);
           translateCommentText.setVisibility(View.GONE);
           replyCommentButton.setVisibility(View.GONE);

           evaluateTitleText.setText(context.getString(R.string.order_my_commit));

           // needsTeacherRating chooses between the rating button and the comment area; lessons
           // under 60 s show neither.
           if (!needsTeacherRating()) {
               if (this.order.durationSecs() < 60) {
                   evaluateContainer.setVisibility(View.GONE);
               } else {
                   LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                           ViewGroup.LayoutParams.WRAP_CONTENT,
                           ViewGroup.LayoutParams.WRAP_CONTENT
                   );
                   // The comment layout gives the title a 7 dp top margin. The rating layout below
                   // replaces this with plain wrap_content params.
                   layoutParams.setMargins(0, AndroidPlatformUtil.dpToPx(7, context), 0, 0);
                   evaluateTitleText.setLayoutParams(layoutParams);

                   evaluateTeacherButton.setVisibility(View.GONE);
                   commentContainer.setVisibility(View.VISIBLE);
                   showCommentText(order.comment());

                   if (TextUtils.isEmpty(order.comment())) {
                       commentButton.setVisibility(View.VISIBLE);
                       replyContainer.setVisibility(View.GONE);
                   } else {
                       commentButton.setVisibility(View.GONE);
                       if (TextUtils.isEmpty(order.commentReply())) {
                           replyContainer.setVisibility(View.GONE);
                       } else {
                           replyContainer.setVisibility(View.VISIBLE);
                           replyMoreContainer.setVisibility(View.VISIBLE);
                           replyDetailFrame.setVisibility(View.VISIBLE);
                           showReplyText(context.getString(R.string.orders_record_comment_content2, order.commentReply()));
                       }
                   }
               }
           } else {
               // The rating button's look follows isScore(): grey colors and a tinted icon when it
               // is true, yellow colors and the plain icon otherwise.
               evaluateTitleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
               evaluateTitleText.setGravity(Gravity.CENTER_VERTICAL);
               evaluateTeacherButton.setVisibility(View.VISIBLE);
               if (order.isScore()) {
                   evaluateTeacherButton.setBackgroundResource(R.drawable.bg_corner_white_b2_30);
                   evaluateTeacherButton.setTextColor(ResourcesUtils.getColor(context, R.color.text_color_92));
                   Drawable drawable = ResourcesUtils.getDrawable(context, R.drawable.icon_rate_teacher);
                   int color = ResourcesUtils.getColor(context, R.color.text_color_92);
                   // OR-ing 0xFF000000 forces full alpha, so a color such as 0x80929292 is used as
                   // 0xFF929292. mutate() keeps the tint from reaching other users of the same
                   // drawable.
                   evaluateTeacherButton.setCompoundDrawablesWithIntrinsicBounds(BitmapUtil.tintDrawable(drawable.mutate(), color | 0xFF000000), null, null, null);
               } else {
                   evaluateTeacherButton.setBackgroundResource(R.drawable.bg_corner_fff5e5_15);
                   evaluateTeacherButton.setTextColor(ResourcesUtils.getColor(context, R.color.main_yellow));
                   evaluateTeacherButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_rate_teacher, 0, 0, 0);
               }
               commentContainer.setVisibility(View.GONE);
               replyContainer.setVisibility(View.GONE);
           }
        }
    }

    /**
     * True only in the student app, for lessons of at least 60 s that have no comment yet. For
     * example, a 60 s lesson with an empty comment qualifies, but a 59 s lesson does not.
     */
    private boolean needsTeacherRating() {
        return !BaseApp.isTeacherApp()
                && order.durationSecs() >= 60
                && TextUtils.isEmpty(order.comment());
    }

    /**
     * Shows the remark translation when the order holds one and switches the link label to hide.
     * An empty translation hides the row and sets the label back to translate.
     */
    private void refreshRemarkTranslation() {
        if (TextUtils.isEmpty(order.getRemarkTranslate())) {
            translationContainer.setVisibility(View.GONE);
            remarkTranslateText.setText(R.string.order_item_translate);
        } else {
            remarkTranslateText.setText(R.string.order_item_translate_hide);
            translationContainer.setVisibility(View.VISIBLE);
            remarkTranslationText.setText(order.getRemarkTranslate());
        }
    }

    /**
     * Toggles the remark translation. With no translation stored, it requests one for the text
     * shown in the full remark view. If no language is chosen and the context is an Activity, it
     * opens the language settings instead and returns before refreshOrderState. With a translation
     * stored, it clears it, which is how hiding works.
     */
    @SensorsDataInstrumented
    private void onTranslateRemarkClick(View view) {
        if (TextUtils.isEmpty(order.getRemarkTranslate())) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "翻译按钮点击");

            Order currentOrder = order;
            String remarkText = remarkOriginText.getText().toString();
            if (Language.load() == null && context instanceof Activity) {
                ARouter.getInstance().build("/rendavel_settings/trans/language").navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                LanguageOperation.translateText(context, Language.load(), remarkText, task -> onTranslateRemarkResult(currentOrder, task));
            }
        } else {
            UMAnalyticsHelper.reportEvent(context, "order_list", "隐藏翻译按钮点击");
            order.setRemarkTranslate("");
            refreshRemarkTranslation();
        }
        refreshOrderState();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stores the rs field of the reply on the order captured at tap time, then refreshes the rows
     * from whichever order is bound now. A failure only shows the server's error message.
     */
    private void onTranslateRemarkResult(Order currentOrder, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            currentOrder.setRemarkTranslate(task.result.data.optString("rs"));
            refreshRemarkTranslation();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * Puts the text into both views and arms the overflow check; the next pre-draw pass measures
     * them and picks which one stays visible.
     */
    private void showRemarkText(String text) {
        remarkExpanded = true;
        remarkOriginText.setVisibility(View.VISIBLE);
        remarkShortText.setVisibility(View.VISIBLE);

        remarkOriginText.setText(text);
        remarkShortText.setText(text);
    }

    /**
     * Compares the full view's measured height with the short view's. If the difference is at
     * least one text size in pixels, the short view stays, a view-all link appears and
     * remarkTruncated is set; otherwise the full view stays. For example, 180 px against 120 px
     * with a 42 px text size gives 60 ≥ 42, so the text is truncated; 150 against 120 gives 30, so
     * it is not.
     */
    private boolean checkRemarkOverflow() {
        if (remarkExpanded) {
            int textViewHeight = remarkOriginText.getMeasuredHeight();
            int maxHeight = remarkShortText.getMeasuredHeight();
            remarkOriginText.setVisibility(View.GONE);
            remarkShortText.setVisibility(View.VISIBLE);

            if (textViewHeight - maxHeight >= remarkShortText.getTextSize()) {
                remarkMoreText.setVisibility(View.VISIBLE);
                remarkMoreText.setText(context.getString(R.string.view_all));

                remarkTruncated = true;
            } else {
                remarkOriginText.setVisibility(View.VISIBLE);
                remarkShortText.setVisibility(View.GONE);
                remarkMoreText.setVisibility(View.GONE);

                remarkTruncated = false;
            }
        }
        // Returning true lets the frame be drawn.
        return true;
    }

    /**
     * The view-all link shows the full text and hides the short copy and the link. Clearing
     * remarkExpanded stops the overflow check from shrinking the text again.
     */
    @SensorsDataInstrumented
    private void onCollapseRemarkClick(View view) {
        remarkExpanded = false;
        remarkOriginText.setVisibility(View.VISIBLE);
        remarkShortText.setVisibility(View.GONE);
        remarkMoreText.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tapping the short text expands it only when the last check found it truncated; otherwise the
     * tap changes nothing.
     */
    @SensorsDataInstrumented
    private void onShortRemarkClick(View view) {
        if (remarkTruncated) {
            remarkExpanded = false;
            remarkShortText.setVisibility(View.GONE);
            remarkOriginText.setVisibility(View.VISIBLE);
            remarkMoreText.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tapping the full text switches back to the short copy and shows the view-all link.
     */
    @SensorsDataInstrumented
    private void onOriginRemarkClick(View view) {
        remarkShortText.setVisibility(View.VISIBLE);
        remarkOriginText.setVisibility(View.GONE);

        remarkMoreText.setVisibility(View.VISIBLE);
        remarkMoreText.setText(context.getString(R.string.view_all));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Works like the remark toggle, for the student's comment. It translates order.comment()
     * directly instead of the displayed text, and reports no event before the request.
     */
    @SensorsDataInstrumented
    private void onTranslateCommentClick(View view) {
        if (TextUtils.isEmpty(order.getCommentTranslation())) {
            Order currentOrder = order;
            String currentCommentText = order.comment();
            if (Language.load() == null && context instanceof Activity) {
                ARouter.getInstance().build("/rendavel_settings/trans/language").navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                LanguageOperation.translateText(context, Language.load(), currentCommentText, task -> onTranslateCommentResult(currentOrder, task));
            }
        } else {
            UMAnalyticsHelper.reportEvent(context, "order_list", "隐藏学生评价翻译");
            order.setCommentTranslation("");
            refreshCommentTranslation();
        }
        refreshOrderState();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Mirrors onTranslateRemarkResult for the comment translation, and also reports a success
     * event.
     */
    private void onTranslateCommentResult(Order currentOrder, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "学生评价翻译");
            currentOrder.setCommentTranslation(task.result.data.optString("rs"));
            refreshCommentTranslation();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * The same arming step as showRemarkText, for the comment views.
     */
    private void showCommentText(String commentText) {
        commentExpanded = true;
        commentShortText.setVisibility(View.VISIBLE);
        commentOriginText.setVisibility(View.VISIBLE);

        commentShortText.setText(commentText);
        commentOriginText.setText(commentText);
    }

    /**
     * The same measurement as checkRemarkOverflow, applied to the comment views and
     * commentTruncated.
     */
    private boolean checkCommentOverflow() {
        if (commentExpanded) {
            int textViewHeight = commentOriginText.getMeasuredHeight();
            int maxHeight = commentShortText.getMeasuredHeight();
            commentOriginText.setVisibility(View.GONE);
            commentShortText.setVisibility(View.VISIBLE);

            if (textViewHeight - maxHeight >= commentShortText.getTextSize()) {
                commentMoreText.setVisibility(View.VISIBLE);
                commentMoreText.setText(context.getString(R.string.view_all));

                commentTruncated = true;
            } else {
                commentOriginText.setVisibility(View.VISIBLE);
                commentShortText.setVisibility(View.GONE);
                commentMoreText.setVisibility(View.GONE);

                commentTruncated = false;
            }
        }
        return true;
    }

    /**
     * Comment counterpart of onCollapseRemarkClick.
     */
    @SensorsDataInstrumented
    private void onCollapseCommentClick(View view) {
        commentExpanded = false;
        commentOriginText.setVisibility(View.VISIBLE);
        commentShortText.setVisibility(View.GONE);
        commentMoreText.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Comment counterpart of onShortRemarkClick, gated by commentTruncated.
     */
    @SensorsDataInstrumented
    private void onShortCommentClick(View view) {
        if (commentTruncated) {
            commentExpanded = false;
            commentShortText.setVisibility(View.GONE);
            commentOriginText.setVisibility(View.VISIBLE);
            commentMoreText.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Comment counterpart of onOriginRemarkClick.
     */
    @SensorsDataInstrumented
    private void onOriginCommentClick(View view) {
        commentShortText.setVisibility(View.VISIBLE);
        commentOriginText.setVisibility(View.GONE);
        commentMoreText.setVisibility(View.VISIBLE);
        commentMoreText.setText(context.getString(R.string.view_all));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The reply toggle translates the text shown in the full reply view. That text includes the
     * wrapper added by the comment-content format string, not just the bare reply.
     */
    @SensorsDataInstrumented
    private void onTranslateReplyClick(View view) {
        if (TextUtils.isEmpty(order.getCommentReplyTranslation())) {
            Order currentOrder = order;
            String currentReplyText = replyOriginText.getText().toString();
            if (Language.load() == null && context instanceof Activity) {
                ARouter.getInstance().build("/rendavel_settings/trans/language").navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                LanguageOperation.translateText(context, Language.load(), currentReplyText, task -> onTranslateReplyResult(currentOrder, task));
            }
        } else {
            UMAnalyticsHelper.reportEvent(context, "order_list", "隐藏学生评价翻译");
            order.setCommentReplyTranslation("");
            refreshReplyTranslation();
        }
        refreshOrderState();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Mirrors the comment result handler, but stores the reply translation instead.
     */
    private void onTranslateReplyResult(Order currentOrder, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            UMAnalyticsHelper.reportEvent(context, "order_list", "学生评价翻译");
            currentOrder.setCommentReplyTranslation(task.result.data.optString("rs"));
            refreshReplyTranslation();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * The same arming step as showRemarkText, for the reply views.
     */
    private void showReplyText(String replyText) {
        replyExpanded = true;
        replyShortText.setVisibility(View.VISIBLE);
        replyOriginText.setVisibility(View.VISIBLE);

        replyShortText.setText(replyText);
        replyOriginText.setText(replyText);
    }

    /**
     * The same measurement as checkRemarkOverflow, applied to the reply views and replyTruncated.
     */
    private boolean checkReplyOverflow() {
        if (replyExpanded) {
            int textViewHeight = replyOriginText.getMeasuredHeight();
            int maxHeight = replyShortText.getMeasuredHeight();
            replyOriginText.setVisibility(View.GONE);
            replyShortText.setVisibility(View.VISIBLE);

            if (textViewHeight - maxHeight >= replyShortText.getTextSize()) {
                replyMoreText.setVisibility(View.VISIBLE);
                replyMoreText.setText(context.getString(R.string.view_all));

                replyTruncated = true;
            } else {
                replyOriginText.setVisibility(View.VISIBLE);
                replyShortText.setVisibility(View.GONE);
                replyMoreText.setVisibility(View.GONE);

                replyTruncated = false;
            }
        }
        return true;
    }

    /**
     * Reply counterpart of onCollapseRemarkClick.
     */
    @SensorsDataInstrumented
    private void onCollapseReplyClick(View view) {
        replyExpanded = false;
        replyOriginText.setVisibility(View.VISIBLE);
        replyShortText.setVisibility(View.GONE);
        replyMoreText.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reply counterpart of onShortRemarkClick, gated by replyTruncated.
     */
    @SensorsDataInstrumented
    private void onShortReplyClick(View view) {
        if (replyTruncated) {
            replyExpanded = false;
            replyShortText.setVisibility(View.GONE);
            replyOriginText.setVisibility(View.VISIBLE);
            replyMoreText.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reply counterpart of onOriginRemarkClick.
     */
    @SensorsDataInstrumented
    private void onOriginReplyClick(View view) {
        replyShortText.setVisibility(View.VISIBLE);
        replyOriginText.setVisibility(View.GONE);

        replyMoreText.setVisibility(View.VISIBLE);
        replyMoreText.setText(context.getString(R.string.view_all));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Syncs the reply translation row, following the same rules as refreshRemarkTranslation.
     */
    private void refreshReplyTranslation() {
        if (TextUtils.isEmpty(order.getCommentReplyTranslation())) {
            replyTranslationContainer.setVisibility(View.GONE);
            translateReplyText.setText(R.string.order_item_translate);
        } else {
            replyTranslationContainer.setVisibility(View.VISIBLE);
            translateReplyText.setText(R.string.order_item_translate_hide);
            replyTranslationText.setText(order.getCommentReplyTranslation());
        }
    }

    /**
     * Syncs the comment translation row, following the same rules as refreshRemarkTranslation.
     */
    private void refreshCommentTranslation() {
        if (TextUtils.isEmpty(order.getCommentTranslation())) {
            commentTranslationContainer.setVisibility(View.GONE);
            translateCommentText.setText(R.string.order_item_translate);
        } else {
            commentTranslationContainer.setVisibility(View.VISIBLE);
            translateCommentText.setText(R.string.order_item_translate_hide);
            commentTranslationText.setText(order.getCommentTranslation());
        }
    }

    /**
     * Opens the member profile through the profile service, unless the order is an AI class, in
     * which case the tap does nothing.
     */
    @SensorsDataInstrumented
    private void onProfileClick(View view) {
        if (!order.isAiClass()) {
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            service.openMemberProfile(context, order.userInfo());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the feedback link through the web view path. It is wired only when bindOrder found a
     * link in the teacher app.
     */
    @SensorsDataInstrumented
    private void onFeedbackClick(View view) {
        ARouter.getInstance().build("/webview/web/webview")
                .withString("url", order.getFeedBackLink())
                .navigation();
        refreshOrderState();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the evaluation report link through the web view path. It is wired only while the
     * report section is visible.
     */
    @SensorsDataInstrumented
    private void onReporterClick(View view) {
        ARouter.getInstance().build("/webview/web/webview")
                .withString("url", order.getEvalReportLink())
                .navigation();
        refreshOrderState();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Set by whoever owns the rows, and read when playback starts in this row.
     */
    public void setRecordStartListener(OrderRecordStartListener recordStartListener) {
        this.recordStartListener = recordStartListener;
    }

}
