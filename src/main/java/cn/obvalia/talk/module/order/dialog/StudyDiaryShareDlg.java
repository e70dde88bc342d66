/*
 * Shows a lesson "growth diary" share overlay. It is added straight into the activity's decor view
 * rather than opened as a dialog window. Inflation runs onFinishInflate, which reads a config
 * flag, finds the child views, creates the ShareHelper and starts the animations; show then fills
 * the card from a JuniorOrder through bindData. Tapping the share text leads to share, which
 * either shares a web link or loads a server-supplied image, writes it to a cache file and shares
 * it to WeChat moments. The outcome comes back through onShareReturn. A touch outside the card, or
 * closeIn, calls dismiss, which notifies the DismissListener and removes the view.
 */
package cn.obvalia.talk.module.order.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.config.Config;
import cn.cydevex.share.ShareManager;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.model.share.ShareContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.homepage.model.ShareInfo;
import cn.obvalia.talk.module.homepage.operation.HomePageCallbacks;
import cn.obvalia.talk.module.order.OrderEvent;
import cn.obvalia.talk.module.order.model.junior.JuniorOrder;
import cn.obvalia.talk.module.order.model.junior.LessonComment;
import cn.obvalia.talk.module.order.model.junior.LessonType;
import cn.obvalia.talk.module.order.operation.LessonShareHelper;
import cn.obvalia.talk.module.order.widgets.JuniorAfterClassRow;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.widgets.CornerImageView;

import com.obvalia.navigation.PageRouter;
import com.obvalia.share.ShareConstants.ShareChannel;
import com.obvalia.talk.baseui.constants.ShareScene;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.baseui.utils.wechat.WXApiDispatcher;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * 学习日记
 */
public class StudyDiaryShareDlg extends FrameLayout implements ShareManager.OnShareReturn {

    /**
     * Card bounds; onTouchEvent compares touch-down points against this view's visible rect to
     * tell an outside tap from an inside one.
     */
    private View itemContainer;
    private TextView lessonTime;
    private CornerImageView coursePicture;
    private LinearLayout openMouthContainer;
    private TextView openMouthTimes;
    private TextView talkTimeLength;
    private TextView starCount;
    private View openMouthDivider;
    private LinearLayout knowledgeContainer;
    private JuniorAfterClassRow teacherRemark;
    private FrameLayout leftAvatarContainer;
    private FrameLayout rightAvatarContainer;
    private ImageView teacherAvatar;
    private ImageView studentAvatar;
    private TextView shareText;
    private LinearLayout shareAwardContainer;
    private TextView shareAwardText;
    /**
     * Read once in onFinishInflate; it picks the web-page or image ShareHelper type, the branch
     * taken in share, and the analytics label in onShareReturn.
     */
    private boolean videoShare;
    /**
     * Infinite pulse on shareText; dismiss cancels it before removing the view, otherwise the
     * repeating animators would keep running.
     */
    private AnimatorSet shareAnimator;
    private ShareHelper shareHelper;
    /**
     * Fixed when init runs, so every image share from one instance overwrites the same file.
     */
    private File shareImageFile;
    private JuniorOrder lesson;
    private DismissListener dismissListener;
    private ShareInfo shareInfo;
    /**
     * Copied from the share-content response in share; onShareReturn reads it to choose between
     * the plain and numbered success labels. It stays 0 until an image request succeeds.
     */
    private int shareCount = 0;

    /**
     * Invoked by dismiss before the view is removed, including on repeated dismiss calls.
     */
    public interface DismissListener {
        void onDismiss();
    }


    public StudyDiaryShareDlg(Context context) {
        this(context, null);
    }

    public StudyDiaryShareDlg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyDiaryShareDlg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks for an instance already in the decor by id, so calling show again rebinds and reuses
     * that view instead of stacking a second overlay. Each call replaces the listener and logs the
     * popup event.
     */
    public static StudyDiaryShareDlg show(@NonNull Activity activity, ShareInfo shareInfo,
                                          @NonNull JuniorOrder order,
                                          @NonNull DismissListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        StudyDiaryShareDlg studyDiaryShareDlg = decor.findViewById(R.id.view_study_diary_share);

        if (studyDiaryShareDlg == null) {
            // Inflated with attachToRoot false so the typed root view is returned, then attached
            // by hand. onFinishInflate has already run by the time this returns.
            studyDiaryShareDlg = (StudyDiaryShareDlg) inflater.inflate(R
                    .layout.dlg_study_diary_share, decor, false);
            decor.addView(studyDiaryShareDlg);
        }
        studyDiaryShareDlg.bindData(order, shareInfo);
        studyDiaryShareDlg.setOnDismiss(listener);
        EventTracker.onEvent(activity, "Home_Kid_Page", "首页分享弹框弹出");
        return studyDiaryShareDlg;
    }

    /**
     * getViews must come first because init and bindListeners use the view fields. init must come
     * before bindListeners because the ShareHelper it uses is created in init.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // true: share as web page, false: share as image
        videoShare = Config.getBoolean("kids_record_share_viedeo_img");
        getViews();
        init();
        bindListeners();
    }

    private void getViews() {
        itemContainer = findViewById(R.id.rl_item_container);
        lessonTime = findViewById(R.id.text_lesson_time);
        coursePicture = findViewById(R.id.img_course_picture);
        openMouthContainer = findViewById(R.id.ll_open_mouth_container);
        openMouthTimes = findViewById(R.id.text_open_mouth_times);
        talkTimeLength = findViewById(R.id.text_talk_time_length);
        starCount = findViewById(R.id.text_star_count);
        openMouthDivider = findViewById(R.id.view_open_mouth_divider);
        knowledgeContainer = findViewById(R.id.ll_knowledge_container);
        teacherRemark = findViewById(R.id.row_teacher_remark);
        leftAvatarContainer = findViewById(R.id.fl_left_avatar_container);
        rightAvatarContainer = findViewById(R.id.fl_right_avatar_container);
        teacherAvatar = findViewById(R.id.img_teacher_avatar);
        studentAvatar = findViewById(R.id.img_student_avatar);
        shareText = findViewById(R.id.text_share);
        shareAwardContainer = findViewById(R.id.ll_share_award_container);
        shareAwardText = findViewById(R.id.text_share_award);
    }

    private void init() {
        if (videoShare) {
            // The cast needs the context to be an Activity; show inflates with an Activity, so
            // that holds on that path.
            shareHelper = new ShareHelper((Activity) getContext(), ShareHelper.ShareType.kWebPage);
        } else {
            shareHelper = new ShareHelper((Activity) getContext(), ShareHelper.ShareType.kImage);
        }

        // Only a path is built here; FileWriterUtil.saveBitmap writes the file later, after an
        // image loads.
        shareImageFile = new File(AppInstances.getPathManager().getCachePath() + System.currentTimeMillis() + ".jpg");
        int r = (int) ResourceUtils.getDimension(getContext(), R.dimen.space_8);
        coursePicture.setCornerRadii(r, r, r, r);
        startScaleAnimation();
        adjustLayoutSizes();
        showShareAward();
        // Asynchronous request whose callbacks only set the share button label. The assessment
        // wording is chosen when isAssessmentLesson holds, and the regular diary wording
        // otherwise.
        HomePageCallbacks.INSTANCE.requestStudyDiaryWeeklyShare(new HomePageCallbacks.HomePageListener() {
            @Override
            public void onStudyDiaryWeeklyShare(boolean success, int count, String shareId,
                                                String pageName) {
                String growDiaryText;
                if (isAssessmentLesson()) {
                    growDiaryText = "分享测评报告";
                } else {
                    growDiaryText = "分享成长日记";
                }

                if (success) {
                    // Placeholder later covered by a star image span. Example: with count 5 the
                    // text is "分享成长日记 {ICON} +5". The six-character prefix and a space put the tag
                    // at indexes 7 to 13, and that range becomes the star drawable.
                    final String ICON_TAG = "{ICON}";
                    String star;
                    star = String.format(Locale.getDefault(), "%s %s +%d", growDiaryText, ICON_TAG, count);
                    int startIndex = star.indexOf(ICON_TAG);
                    int endIndex = startIndex + ICON_TAG.length();
                    CharSequence spannableString = SpanBuilder.buildImageSpan(getContext(), star,
                            startIndex, endIndex, R.drawable.star_coin_middle);
                    shareText.setText(spannableString);
                } else {
                    shareText.setText(growDiaryText);
                }
            }

            @Override
            public void onStudyDiaryWeeklyShareFailed(@Nullable String type) {
                String text;
                if (isAssessmentLesson()) {
                    text = "分享测评报告";
                } else {
                    text = "分享成长日记";
                }
                shareText.setText(text);
            }
        });
    }

    /**
     * X and Y scale run together, from 1.0 to 1.1 and back over 1.5 s each, linear and repeated
     * forever. Starting them in one set keeps them in phase so the text grows evenly.
     */
    private void startScaleAnimation() {
        shareAnimator = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(shareText, "scaleX", 1.0f, 1.1f,
                1.0f);
        scaleAnimatorX.setDuration(1500L);
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorX.setInterpolator(new LinearInterpolator());
        animatorList.add(scaleAnimatorX);

        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(shareText, "scaleY", 1.0f, 1.1f,
                1.0f);
        scaleAnimatorY.setDuration(1500L);
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorY.setInterpolator(new LinearInterpolator());
        animatorList.add(scaleAnimatorY);

        shareAnimator.playTogether(animatorList);
        shareAnimator.start();
    }

    // Sizes are scaled from a 960x720 design of the course picture
    private void adjustLayoutSizes() {
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int margin = (int) ResourceUtils.getDimension(getContext(), R.dimen.space_60);
        int width = screenWidth - margin;
        // Keeps the 960:720 ratio. For example, a width of 1000 px gives 1000 * 720 / 960 = 750 px
        // height. Integer division truncates any fraction.
        int height = (width * 720) / 960;
        ViewGroup.LayoutParams params = coursePicture.getLayoutParams();
        // When a view has no params yet, it is simply not resized. The params are edited in place
        // and take effect at the first layout, because this runs during inflation, before show
        // attaches the view.
        if (params != null) {
            params.width = width;
            params.height = height;
        }

        // Avatar metrics scale by the same design ratios. With width 1000 and height 750:
        // horizontal margin 24000 / 960 = 25, vertical margin 10500 / 720 = 14 (truncated), side
        // 122000 / 960 = 127. Width and height use the same side, so the avatars are square.
        int awatarHorisontalMargin = (width * 24) / 960;
        int awatarVerticalMargin = (height * 14) / 720;
        int awatarWidth = (width * 122) / 960;
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)
                leftAvatarContainer.getLayoutParams();
        if (leftParams != null) {
            leftParams.topMargin = awatarVerticalMargin;
            leftParams.leftMargin = awatarHorisontalMargin;
            leftParams.width = awatarWidth;
            leftParams.height = awatarWidth;
        }

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)
                rightAvatarContainer.getLayoutParams();
        if (rightParams != null) {
            rightParams.topMargin = awatarVerticalMargin;
            rightParams.rightMargin = awatarHorisontalMargin;
            rightParams.height = awatarWidth;
            rightParams.width = awatarWidth;
        }
    }

    /**
     * The award banner is shown at once. After 3 s it fades from alpha 1 to 0 over 1 s, a single
     * time. Its visibility stays VISIBLE, so it still takes up layout space once it is
     * transparent.
     */
    private void showShareAward() {
        shareAwardContainer.setVisibility(VISIBLE);
        shareAwardContainer.postDelayed(() -> {
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareAwardContainer, "alpha", 1.0f,
                    0.0f);
            animator.setDuration(1000L);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(0);
            animator.start();
        }, 3000L);
    }

    /**
     * Only successful returns are handled. The lesson is reported as shared, then analytics are
     * logged by share type and by the count from the last share-content response. Example:
     * shareCount 3 logs "3分享成功".
     */
    @Override
    public void onShareReturn(boolean success, ShareChannel channel) {
        if (success) {
            LessonShareHelper.INSTANCE.reportShare(lesson.getLessonId(), reported -> {
                // The reported flag is ignored; the EventMessage with OrderEvent.kShareStar is
                // built whenever the report callback fires.
                b.a.a.c_2.a().d(new EventMessage(OrderEvent.kShareStar));
            });
            EventTracker.onEvent(getContext(), "Home_Kid_Page", "首页分享课后成功");

            if (videoShare) {
                EventTracker.onEvent(getContext(), "After_Class", "成长日记视频分享_H5");
            } else {
                EventTracker.onEvent(getContext(), "After_Class", "成长日记视频分享_图片");
            }

            if (shareCount == 0) {
                EventTracker.onEvent(getContext(), "After_Class", "分享成功");
            } else {
                EventTracker.onEvent(getContext(), "After_Class",
                        String.format(Locale.getDefault(), "%d分享成功", shareCount));
            }
        }
    }

    /**
     * Required by ShareManager.OnShareReturn; nothing is done when a channel is picked.
     */
    @Override
    public void onShareClick(ShareChannel shareChannel) {

    }

    private void setOnDismiss(DismissListener listener) {
        dismissListener = listener;
    }

    private void bindListeners() {
        // Registers this view so ShareHelper results reach onShareReturn.
        shareHelper.setOnShareReturn(this);
        shareText.setOnClickListener(new ShareClickListener(this));
    }

    /**
     * Returns quietly while no lesson is bound. Without WeChat it logs an event labelled by
     * whether the lesson is a free trial, shows a toast, and stops. Both share branches target
     * WeChat moments.
     */
    final void share(View v) {
        if (lesson == null) {
            return;
        }

        if (!WXApiDispatcher.isWeChatInstalled(getContext())) {
            EventTracker.onEvent(getContext(), "After_Class",
                    lesson.getLessonType() == LessonType.kFreeTrial ?
                    "分享点击-试听课没装微信" : "分享点击-正式课没装微信");
            ToastUtil.showRes(R.string.no_weixin_available_share);
            return;
        }

        if (videoShare) {
            // A missing student gives an empty nickname. The description is filled with that name
            // and the day count. The URL template from ShareScene takes the student id, then the
            // lesson id, in that order.
            String studentName = lesson.getStudent() == null ? "" : lesson.getStudent().getNickname();
            shareHelper.setShareContent("", String.format(Locale.getDefault(),
                    "%s宝贝在星课的第%d天，跟我一起加入吧", studentName, lesson.getDayCount()),
                    String.format(Locale.getDefault(), ShareScene.kShareAfterClassVideo.getUrl(),
                            lesson.getStudentId(), lesson.getLessonId()),
                    null, null, false);
            shareHelper.shareTo(ShareChannel.kWeiXinCircle);
        } else {
            // A progress dialog appears only when the context is an Activity; both response
            // callbacks dismiss it.
            if (getContext() instanceof Activity) {
                ProgressDialog.show((Activity) getContext());
            }
            // Requests assessment content (1) when isAssessmentLesson holds, and regular diary
            // content (0) otherwise.
            int shareType = isAssessmentLesson() ? 1 : 0;
            LessonShareHelper.INSTANCE.requestShareContent(shareType, lesson.getOrderId(), lesson.getLessonId(),
                    lesson.getStudentId(), new LessonShareHelper.ShareCallback() {
                @Override
                public void onSuccess(@NonNull ShareContent content, int shareCount) {
                    // Qualified because the callback parameter shadows the field. The stored count
                    // is what onShareReturn uses later.
                    StudyDiaryShareDlg.this.shareCount = shareCount;

                    if (shareCount == 0) {
                        EventTracker.onEvent(getContext(), "After_Class", "分享按钮点击");
                    } else {
                        EventTracker.onEvent(getContext(), "After_Class", String.format(Locale.getDefault(), "%d分享点击", shareCount));
                    }

                    // If the image fails to load, the dialog is closed, nothing is shared and a
                    // message is shown.
                    AppInstances.getImageLoader().loadBitmap(content.getImageUrl(), (success, image, error) -> {
                        // The progress dialog is dismissed before the result is checked, so it
                        // closes whether the bitmap loaded or not.
                        if (getContext() != null && getContext() instanceof Activity) {
                            ProgressDialog.dismiss((Activity) getContext());
                        }

                        if (success && image != null) {
                            // The bitmap is saved to the cache file before that file's path is
                            // handed to ShareHelper; the bitmap itself is also passed as share
                            // content.
                            FileWriterUtil.saveBitmap(image, shareImageFile);
                            shareHelper.setImagePath(shareImageFile.getAbsolutePath());
                            shareHelper.setImageShareContent("", "", "", image, "");
                            shareHelper.shareTo(ShareChannel.kWeiXinCircle);
                        } else {
                            ToastUtil.show("分享图片加载失败，请重试");
                        }
                    });
                }

                @Override
                public void onFailed(@Nullable String errMsg) {
                    // On failure the progress dialog closes and the server's message is shown as
                    // is; nothing is shared.
                    if (getContext() != null && getContext() instanceof Activity) {
                        ProgressDialog.dismiss((Activity) getContext());
                    }
                    ToastUtil.show(errMsg);
                }
            });
        }
    }

    /**
     * True only when all three hold: the lesson type is assessment, the report URL is non-empty,
     * and the router can open that URL. It reads lesson, so it needs a bound order.
     */
    private boolean isAssessmentLesson() {
        return lesson.getLessonType() == LessonType.kAssessment && !TextUtils.isEmpty(lesson.getReportUrl())
                && PageRouter.getInstance().canOpen(lesson.getReportUrl());
    }

    /**
     * Fills the card from the order. Because show can rebind an existing instance, every part that
     * depends on the order is either set again or cleared here.
     */
    private void bindData(JuniorOrder order, ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        lesson = order;

        if (shareInfo != null) {
            // Only applied when shareInfo is present; otherwise the award text keeps whatever it
            // showed before. The two color strings are passed to the award text builder, and its
            // result is parsed as HTML.
            String shareAwardTextStr = StudyDiaryShareInviteDlg.Companion.buildAwardText(shareInfo.getDescription(),
                    shareInfo.getAward(), "#a45600", "#ff6600");
            shareAwardText.setText(Html.fromHtml(shareAwardTextStr));
        }

        String lessonNo = "第" + order.getDayCount() + "天";
        // Null student gives an empty name, like the guarded avatar branch below.
        String title = (order.getStudent() == null ? "" : order.getStudent().getName()) + "在星课的" + lessonNo + "成长日记";
        // Colors just the day segment. Example: day 12 with no student gives "在星课的第12天成长日记";
        // "第12天" starts at index 4 and spans 4 characters.
        lessonTime.setText(SpanBuilder.buildColorSpan(title.indexOf(lessonNo), lessonNo.length(), title,
                ResourceUtils.getColor(getContext(), R.color.main_yellow)));
        AppInstances.getImageLoader().loadImage(order.getCoverUrl(), coursePicture);
        if (order.getTeacher() != null) {
            AppInstances.getImageLoader().loadAvatar(order.getTeacher().getAvatarUrl(), teacherAvatar, R.drawable.default_avatar);
        }
        if (order.getStudent() != null) {
            AppInstances.getImageLoader().loadAvatar(order.getStudent().getAvatarUrl(), studentAvatar, R.drawable.default_avatar);
        }
        // A count of zero or less hides the open-mouth block and its divider, though the count
        // text below is still set.
        if (order.getOpenMouthCount() <= 0) {
            openMouthContainer.setVisibility(View.GONE);
            openMouthDivider.setVisibility(View.GONE);
        } else {
            openMouthContainer.setVisibility(View.VISIBLE);
            openMouthDivider.setVisibility(View.VISIBLE);
        }

        String str;
        // The unit suffix gets the smaller text size. Example: 15 gives "15次" (length 3), so the
        // span starts at 2 with length 1. For minutes, 20 gives "20分钟" (length 4), so the span
        // covers indexes 2 to 3.
        str = order.getOpenMouthCount() + "次";
        openMouthTimes.setText(SpanBuilder.buildSizeSpan(str.length() - 1, 1, str,
                (int) ResourceUtils.getDimension(getContext(), R.dimen.text_size_13)));
        str = order.getTalkMinutes() + "分钟";
        talkTimeLength.setText(SpanBuilder.buildSizeSpan(str.length() - 2, 2, str,
                (int) ResourceUtils.getDimension(getContext(), R.dimen.text_size_13)));

        str = getGradeText(order.getGrade());

        // Only two-character grades have their trailing "+" or "-" resized; "A" and "B" are set
        // plainly. Example: "B+" gets a span at index 1, length 1.
        starCount.setText(str.length() > 1 ? SpanBuilder.buildSizeSpan(str.length() - 1, 1, str,
                (int) ResourceUtils.getDimension(getContext(), R.dimen.text_size_13)) : str);
        // Clears rows from an earlier bind; without it, rebinding through show would add rows on
        // top of the old ones.
        knowledgeContainer.removeAllViews();
        if (order.getKnowledgePoints().isEmpty()) {
            knowledgeContainer.setVisibility(GONE);
        } else {
            knowledgeContainer.setVisibility(VISIBLE);
        }

        // at most two knowledge rows
        int i = 0;
        // At most the first two knowledge points become rows. Each row has space_15 margins on the
        // left, top and right, and none at the bottom.
        for (LessonComment comment : order.getKnowledgePoints()) {
            if (i >= 2) {
                break;
            }
            JuniorAfterClassRow row = new JuniorAfterClassRow(getContext());
            int margin = (int) ResourceUtils.getDimension(getContext(), R.dimen.space_15);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, margin, margin, 0);
            row.setLayoutParams(layoutParams);
            row.setData(comment.getTitle(), comment.getContent(), true);
            knowledgeContainer.addView(row);
            i++;
        }

        // An empty or null remark hides the row; otherwise it is shown with a fixed heading.
        if (TextUtils.isEmpty(order.getTeacherRemark())) {
            teacherRemark.setVisibility(GONE);
        } else {
            teacherRemark.setVisibility(VISIBLE);
            teacherRemark.setData("老师评语", order.getTeacherRemark(), true);
        }
    }

    /**
     * Grades 2 to 5 map to B+, A-, A and A+. Any other value, including 0, 1 or a negative, falls
     * back to "B".
     */
    private String getGradeText(int grade) {
        String gradeText;
        switch (grade) {
            case 2:
                gradeText = "B+";
                break;
            case 3:
                gradeText = "A-";
                break;
            case 4:
                gradeText = "A";
                break;
            case 5:
                gradeText = "A+";
                break;
            default:
                gradeText = "B";
                break;
        }
        return gradeText;
    }

    /**
     * Returns whether an overlay was found in this activity's decor. The close event is logged
     * only when one was found and dismissed.
     */
    public static boolean closeIn(@NonNull Activity activity) {
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        StudyDiaryShareDlg studyDiaryShareDlg = decor.findViewById(R.id.view_study_diary_share);
        if (studyDiaryShareDlg != null) {
            studyDiaryShareDlg.dismiss();
            EventTracker.onEvent(activity, "Home_Kid_Page", "首页分享弹框关闭");
            return true;
        }
        return false;
    }

    /**
     * The listener is called first, even when the view is hidden or already detached, so a second
     * call notifies it again. Removal and animator cancel happen only when the view is VISIBLE and
     * still has a parent.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (getVisibility() == View.VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                if (shareAnimator != null) {
                    shareAnimator.cancel();
                }
                parent.removeView(this);
            }
        }
    }

    /**
     * Returns true for every event, so touches never pass through to views behind the overlay.
     * Only an ACTION_DOWN whose raw point lies outside the card's visible rect logs a close event
     * and dismisses.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            itemContainer.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                EventTracker.onEvent(getContext(), "Home_Kid_Page", "首页分享弹框关闭");
                dismiss();
            }
        }
        return true;
    }
}
