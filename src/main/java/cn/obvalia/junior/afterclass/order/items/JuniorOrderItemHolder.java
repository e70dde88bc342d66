/*
 * Builds one after-class lesson card for a junior order list and binds a JuniorOrder into it. The
 * constructor inflates one of five layouts, chosen by the pad flag and the active UI style, and
 * wraps it in a JuniorOrderHolder. It then applies a card shadow and wires every click listener
 * once. bind() fills the views and stores the order in a field, and every click handler reads that
 * field, so bind must run before any click is handled. The card mode, taken from whether the
 * layout lacks subtitleText and whether a textbook exists, decides whether the review entry opens
 * the courseware directly or expands a menu. Navigation goes through route(), which prefers the
 * context's FragmentTransactor and falls back to RouterConstants.
 */
package cn.obvalia.junior.afterclass.order.items;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import cn.cydevex.ResourcesUtils;
import cn.wj.android.shadow.ShadowDrawable;
import cn.obvalia.junior.afterclass.R;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderGlobalBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderPadBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderSingaporeBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderSinologyBinding;
import cn.obvalia.junior.afterclass.operation.JuniorOrderOperation;
import cn.obvalia.junior.afterclass.order.JuniorOrderItemProvider;
import cn.obvalia.junior.afterclass.order.model.JuniorOrder;
import cn.obvalia.junior.afterclass.utils.StudyDiaryShareUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.rendavel.rating.model.OrderType;
import com.rendavel.rating.model.VideoStatus;
import com.rendavel.rating.student.operation.RatingSingleClassOption;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.fragment.FragmentTransactor;
import com.obvalia.baselogic.fragment.FragmentTransactorOwner;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.ScheduleTimeUtils;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.TimeUtil;

import java.util.Locale;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONObject;

/**
 * One instance owns one inflated card view for its whole life and is rebound to different orders
 * via bind; the root view's tag points back to it.
 */
public class JuniorOrderItemHolder implements JuniorOrderItemProvider {
    private final Context context;
    /**
     * Replaced on every bind; loadStarCoinReward compares against it by identity to drop replies
     * that arrive after a rebind.
     */
    private JuniorOrder order;
    private final JuniorOrderHolder viewHolder;
    private final StudyDiaryShareUtil shareUtil;
    /**
     * True only when the fallback layout was inflated; getIconRes uses it to pick the "_default"
     * icon variants.
     */
    private boolean isDefaultStyle;
    /**
     * Read only inside bind, so a setSelectable call takes effect on the next bind, not on views
     * already shown.
     */
    private boolean selectable = true;
    /**
     * Boxed, but auto-unboxed wherever it is tested.
     */
    private final Boolean isPad;

    public JuniorOrderItemHolder(Context context, ViewGroup parent, boolean isPad) {
        this.context = context;
        this.isPad = isPad;
        // The pad flag wins over any UI style; on phones the style checks run in the order one,
        // two, six, and anything else gets the default layout.
        if (isPad) {
            AfterClassItemOrderPadBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.after_class_item_order_pad, parent, false);
            viewHolder = new JuniorOrderHolder(binding);
        } else {
            if (UIStyleController.INSTANCE.isStyleOne()) {
                AfterClassItemOrderGlobalBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.after_class_item_order_global, parent, false);
                viewHolder = new JuniorOrderHolder(binding);
            } else if (UIStyleController.INSTANCE.isStyleTwo()) {
                AfterClassItemOrderSingaporeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.after_class_item_order_singapore, parent, false);
                viewHolder = new JuniorOrderHolder(binding);
            } else if (UIStyleController.INSTANCE.isStyleSix()) {
                AfterClassItemOrderSinologyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.after_class_item_order_sinology, parent, false);
                viewHolder = new JuniorOrderHolder(binding);
            } else {
                isDefaultStyle = true;
                AfterClassItemOrderBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.after_class_item_order, parent, false);
                viewHolder = new JuniorOrderHolder(binding);
            }
        }

        // Lets code that only holds the root view get back to this holder.
        viewHolder.getRootView().setTag(this);
        // Created once per card and re-pointed at the current order in bind rather than rebuilt.
        shareUtil = new StudyDiaryShareUtil(context, null, "After_Class", true);

        // Both steps read views from viewHolder, so they must come after it is assigned in every
        // branch above.
        applyShadow();
        bindClickListeners();
    }

    /**
     * @return 当前卡片使用的模式（普通、带教材等）
     */
    private int getCardMode() {
        // Mode 3 when the layout is single-video and a textbook exists, 2 when exactly one of the
        // two holds, 1 when neither does; mode 1 makes the review entry open the courseware
        // instead of toggling the menu.
        if (isSingleVideoLayout() && hasTextbook()) {
            return 3;
        } else if (isSingleVideoLayout() || hasTextbook()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * AI classes get the Leo icon; otherwise the "palfih-global" app id gets Mia and every other
     * app gets Lulu. Each choice comes in a default-style and a styled variant; onAiEntranceClick
     * makes the same choice for its role string.
     */
    private int getIconRes(boolean isAiClass) {
        if (isAiClass) {
            return isDefaultStyle ? R.drawable.ic_ai_leo_default : R.drawable.ic_ai_leo;
        }
        if (Objects.equals(BaseApp.getInstance().getSdkAppId(), "palfih-global")) {
            return isDefaultStyle ? R.drawable.ic_ai_mia_default : R.drawable.ic_ai_mia;
        }
        return isDefaultStyle ? R.drawable.ic_ai_lulu_default : R.drawable.ic_ai_lulu;
    }

    /**
     * Callers pass true when the review menu is hidden and false when it is shown. In landscape
     * true yields the open arrow drawable and false the closed one; portrait reverses the pair.
     */
    private int getArrowDrawable(boolean isExpanded) {
        if (isExpanded) {
            return isLandscape() ? R.drawable.ic_review_arrow_open : R.drawable.ic_review_arrow_closed;
        } else {
            return isLandscape() ? R.drawable.ic_review_arrow_closed : R.drawable.ic_review_arrow_open;
        }
    }

    /**
     * Style six gets no shadow at all. Corners are 24dp on pad, 20dp for styles one and two on
     * phones and 12dp otherwise, with a 10dp shadow; all values go through AutoSizeUtils.dp2px.
     */
    private void applyShadow() {
        if (UIStyleController.INSTANCE.isStyleSix()) {
            return;
        }
        float cornerRadius;
        if (isPad) {
            cornerRadius = 24f;
        } else {
            if (UIStyleController.INSTANCE.isStyleOne() || UIStyleController.INSTANCE.isStyleTwo()) {
                cornerRadius = 20f;
            } else {
                cornerRadius = 12f;
            }
        }
        new ShadowDrawable.Builder(viewHolder.container)
                .setColor(ResourcesUtils.getColor(context, R.color.card_background))
                .setShadowColor(ResourcesUtils.getColor(context, R.color.card_shadow))
                .setShadowRadius(AutoSizeUtils.dp2px(context, 10))
                .setCornerRadius(AutoSizeUtils.dp2px(context, cornerRadius))
                .apply();
    }

    /**
     * extraText, subtitleText and remarkText exist only in some layouts, so they are null-checked;
     * the other views are used unchecked. View names do not match their roles: titleText shares
     * the diary, statusIcon is the teacher avatar, priceText rates the teacher, and so on.
     */
    private void bindClickListeners() {
        if (viewHolder.extraText != null) {
            viewHolder.extraText.setOnClickListener(this::onAiEntranceClick);
        }
        viewHolder.cornerImage.setOnClickListener(this::onGrowthBackgroundClick);
        viewHolder.titleText.setOnClickListener(this::onShareDiaryClick);
        viewHolder.statusIcon.setOnClickListener(this::onTeacherClick);
        viewHolder.levelText.setOnClickListener(this::onPlaybackClick);
        if (viewHolder.subtitleText != null) {
            viewHolder.subtitleText.setOnClickListener(this::onReplayClick);
        }
        viewHolder.arrowIcon.setOnClickListener(this::onHighlightClick);
        viewHolder.priceText.setOnClickListener(this::onRateTeacherClick);
        if (viewHolder.remarkText != null) {
            viewHolder.remarkText.setOnClickListener(this::onHomeworkClick);
        }
        viewHolder.dateText.setOnClickListener(this::onPreviewClick);
        viewHolder.countText.setOnClickListener(this::onMaterialClick);
        viewHolder.actionLayout.setOnClickListener(this::onLessonReviewClick);
        viewHolder.infoLayout.setOnClickListener(this::onReportClick);
    }

    /**
     * AI学伴入口点击
     */
    private void onAiEntranceClick(View view) {
        // Opens the AI partner route with section, lesson and course ids and flags that hide the
        // close button and request full screen. bind shows this entry only when getAiEntrance() is
        // non-empty.
        Param param = new Param();
        param.put("secid", this.order.getSectionId());
        param.put("lessonid", this.order.getLessonId());
        param.put("kid", this.order.getCourseId());
        param.put("hide_close_button", 1);
        param.put("rendavel_fullscreen", 1);
        // Same three-way choice as getIconRes: "leo" for course category 3, then "mia" for the
        // "palfih-global" app id, else "lulu".
        param.put("role", KidDefinition.INSTANCE.getKidCategory(this.order.getCourseId()) == 3 ? "leo" : Objects.equals(BaseApp.getInstance().getSdkAppId(), "palfih-global") ? "mia" : "lulu");
        param.put("scene", KidDefinition.INSTANCE.getKidLevel(this.order.getCourseId(), false));
        // Casts the context to Activity, so the card must be built with an Activity context for
        // this path.
        RouterConstants.INSTANCE.openRoute((Activity) this.context, this.order.getAiEntrance(), param);
    }

    /**
     * 点击了课程成长背景图片
     */
    private void onGrowthBackgroundClick(View view) {
        // Logs, then delegates to the report entry's listener, so a click on the image behaves
        // like a click on infoLayout (onReportClick).
        UMAnalyticsHelper.onEventGlobal("After_Class", "VE_Click_Growthreport_Backgrown");
        viewHolder.infoLayout.performClick();
    }

    @Override
    public void bind(
            JuniorOrder item,
            boolean selectable,
            boolean isShowDiaryGuide,
            String afterClassReportText,
            int homeworkRewardStarCoin,
            String fluencyGrade) {
        // Stored first because the helpers called below (getCardMode, hasHomeworkEntry,
        // loadStarCoinReward) read the field, not the parameter.
        this.order = item;

        if (viewHolder.extraText != null) {
            // Course category 3 selects the Leo icon and a fixed "学伴Leo" label; every other
            // category uses the ai_partner string.
            int drawableRes = getIconRes(KidDefinition.INSTANCE.getKidCategory(item.getCourseId()) == 3);
            viewHolder.extraText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            viewHolder.extraText.setText(KidDefinition.INSTANCE.getKidCategory(order.getCourseId()) == 3 ? "学伴Leo" : this.context.getString(R.string.ai_partner));
            if (!TextUtils.isEmpty(order.getAiEntrance())) {
                viewHolder.extraText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.extraText.setVisibility(View.GONE);
            }
        }

        if (viewHolder.hintText != null) {
            viewHolder.hintText.setText(item.getLessontitle());
        }

        if (viewHolder.infoText != null) {
            viewHolder.infoText.setText(item.getCoursetitle());
        }

        // INVISIBLE rather than GONE, so the rate-teacher entry keeps its space in the row for AI
        // classes.
        if (item.isAiClass()) {
            viewHolder.priceText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.priceText.setVisibility(View.VISIBLE);
        }

        // Updated before updateDiaryEntry runs at the end of bind, which reads
        // isAssessmentTaskRoute() and getExtraCoin() from this helper.
        shareUtil.setOrder(order);
        shareUtil.setNotifyEnabled(isShowDiaryGuide);
        shareUtil.setExtraCoin(homeworkRewardStarCoin);
        // The divider and click area appear only for a non-empty grade other than "A"; for example
        // "B" shows them, while "A", "" or null hide them.
        if (!TextUtils.isEmpty(fluencyGrade) && !fluencyGrade.equals("A")) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.clickArea.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.clickArea.setVisibility(View.GONE);
        }
        // The value returned here is used as a format pattern; the "<weekday> <HH:mm>" string
        // built below is substituted into it.
        String dateFormate = ScheduleTimeUtils.formatScheduleDate(order.getStartTime());
        String getDataStr = String.format(Locale.getDefault(), dateFormate, String.format(Locale.getDefault(), "%s %s",
                ScheduleTimeUtils.getWeekdayName(context, order.getStartTime()),
                TimeUtil.formatTime(order.getStartTime(), "HH:mm")));
        viewHolder.nameText.setText(getDataStr);

        // Stays empty when the order has no teacher, so the loader falls back to the
        // default_avatar placeholder.
        String photoUrl = "";
        if (item.getTeacher() != null) {
            photoUrl = item.getTeacher().avatarUrl();
        }

        ImageLoadUtil.instance.getImageLoader().displayImage(photoUrl, viewHolder.statusIcon, R.drawable.default_avatar);

        // Pad and the default phone style load the rounded courseware image; styles one and two
        // get a fixed background drawable; style six leaves the image untouched.
        int roundedRadius = (int) ResourcesUtils.getDimension(context, R.dimen.courseware_corner_radius);
        if (isPad) {
            ImageLoadUtil.instance.getImageLoader().displayRoundedBitmap(item.getCourseWareUrl(), this.viewHolder.cornerImage, roundedRadius);
        } else {
            if (UIStyleController.INSTANCE.isStyleOne()) {
                viewHolder.cornerImage.setBackground(ResourcesUtils.getDrawable(context, R.drawable.courseware_bg_global));
            } else if (UIStyleController.INSTANCE.isStyleTwo()) {
                viewHolder.cornerImage.setBackground(ResourcesUtils.getDrawable(context, R.drawable.courseware_bg_singapore));
            } else if (!UIStyleController.INSTANCE.isStyleSix()) {
                ImageLoadUtil.instance.getImageLoader().displayRoundedBitmap(item.getCourseWareUrl(), this.viewHolder.cornerImage, roundedRadius);
            }
        }

        // The highlight entry appears only when a merged video URL exists; its click still checks
        // the video status.
        if (TextUtils.isEmpty(item.getMergeVideoUrl())) {
            viewHolder.arrowIcon.setVisibility(View.GONE);
        } else {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        }

        // The three video states set levelText and subtitleText to the same colour and text;
        // subtitleText exists only in multi-video layouts.
        if (order.getVideoStatus() == VideoStatus.kSuccess) {
            viewHolder.levelText.setTextColor(ResourcesUtils.getColor(context, R.color.playback_available));
            viewHolder.levelText.setText(context.getResources().getString(R.string.playback));
            if (viewHolder.subtitleText != null) {
                viewHolder.subtitleText.setTextColor(ResourcesUtils.getColor(context, R.color.playback_available));
                viewHolder.subtitleText.setText(context.getResources().getString(R.string.playback));
            }
        } else if (order.getVideoStatus() == VideoStatus.kTransCoding) {
            viewHolder.levelText.setTextColor(ResourcesUtils.getColor(context, R.color.playback_unavailable));
            viewHolder.levelText.setText(context.getResources().getString(R.string.playback_transcoding));
            if (viewHolder.subtitleText != null) {
                viewHolder.subtitleText.setTextColor(ResourcesUtils.getColor(context, R.color.playback_unavailable));
                viewHolder.subtitleText.setText(context.getResources().getString(R.string.playback_transcoding));
            }
        } else {
            viewHolder.levelText.setTextColor(ResourcesUtils.getColor(context, R.color.playback_unavailable));
            viewHolder.levelText.setText(context.getResources().getString(R.string.playback_not_available));
            if (viewHolder.subtitleText != null) {
                viewHolder.subtitleText.setTextColor(ResourcesUtils.getColor(context, R.color.playback_unavailable));
                viewHolder.subtitleText.setText(context.getResources().getString(R.string.playback_not_available));
            }
        }

        // Follows hasHomeworkEntry, which hides it for test lessons, read and word courses, and
        // homework type 0.
        viewHolder.footerDivider.setVisibility(hasHomeworkEntry() ? View.VISIBLE : View.GONE);
        if (viewHolder.remarkText != null) {
            // Type 0 means no homework. A finished task shows the practice label with "finished".
            // An unfinished task shows the video-practice label for type 3 and the after-class
            // practice label otherwise, with its status coloured.
            if (order.getHomeworktype() == 0) {
                viewHolder.remarkText.setText(context.getResources().getString(R.string.no_homework));
            } else {
                if (order.isHomeworkFinished()) {
                    String unCompleteStr = context.getResources().getString(R.string.homework_finished);
                    String unCompleteHomework = context.getResources().getString(R.string.after_class_practice);
                    String unCompleteTips = String.format("%s\n(%s)", unCompleteHomework, unCompleteStr);
                    viewHolder.remarkText.setText(unCompleteTips);
                } else {
                    String unCompleteStr = context.getResources().getString(R.string.homework_unfinished);
                    String textbook = context.getResources().getString(R.string.after_class_practice);
                    String practice = context.getResources().getString(R.string.video_practice);
                    String unCompleteTips = "";
                    if (order.getHomeworktype() == 3) {
                        unCompleteTips = String.format("%s\n(%s)", practice, unCompleteStr);
                    } else {
                        unCompleteTips = String.format("%s\n(%s)", textbook, unCompleteStr);
                    }
                    // colour the status together with its surrounding brackets
                    int style1Start = unCompleteTips.indexOf(unCompleteStr) - 1;
                    // Adding 2 covers the "(" and ")" around the status; for a 3-character status
                    // found at index k, the span starts at k-1 and runs 5 characters.
                    int style1Length = unCompleteStr.length() + 2;
                    CharSequence valStr = SpanUtils.applyColor(style1Start, style1Length, unCompleteTips, context.getColor(R.color.homework_unfinished));
                    viewHolder.remarkText.setText(valStr);
                }
            }

            int iconRes = R.drawable.ic_practice;
            // Type 3 homework is the only case with the video practice icon; the same test picks
            // the label above and the analytics name in onHomeworkClick.
            if (order.getHomeworktype() == 3) {
                iconRes = R.drawable.ic_video_practice;
            }
            viewHolder.remarkText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }

        // Hidden before loadStarCoinReward so a reward left from the previous order is not shown
        // while the new request is pending.
        viewHolder.videoContainer.setVisibility(View.GONE);

        loadStarCoinReward();

        // Collapsed on every bind, so a menu expanded for a previous order never carries over to
        // the next one.
        viewHolder.contentLayout.setVisibility(View.GONE);
        // Read and word courses get a "课程详情" entry and skip the review-menu setup;
        // onLessonReviewClick routes them to the word-course detail page.
        if (this.order.isReadCourse() || this.order.isWordClass()) {
            viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_course_entry, 0, 0, 0);
            viewHolder.timeText.setText("课程详情");
        } else {
            int cardMode = getCardMode();
            if (cardMode == 1) {
                viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_course_entry, 0, 0, 0);
                viewHolder.timeText.setText(context.getResources().getString(R.string.course_preview));
            } else {
                // Starts with the collapsed-state arrow, matching the contentLayout just hidden
                // above.
                viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(getArrowDrawable(true), 0, 0, 0);
                viewHolder.timeText.setText(context.getResources().getString(R.string.course_review));
                if (cardMode == 3) {
                    // Three-item or two-item menu background, each with a landscape variant,
                    // matching the modes from getCardMode.
                    viewHolder.buttonLayout.setBackgroundResource(isLandscape() ? R.drawable.bg_review_menu_three_land : R.drawable.bg_review_menu_three);
                } else {
                    viewHolder.buttonLayout.setBackgroundResource(isLandscape() ? R.drawable.bg_review_menu_two_land : R.drawable.bg_review_menu_two);
                }
                // The material entry and its spacer appear only with a textbook, which hasTextbook
                // denies to international students.
                if (hasTextbook()) {
                    viewHolder.countText.setVisibility(View.VISIBLE);
                    viewHolder.spacer.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.countText.setVisibility(View.GONE);
                    viewHolder.spacer.setVisibility(View.GONE);
                }

                // The playback item inside the menu, and its divider, appear only in single-video
                // layouts; multi-video layouts expose playback through subtitleText instead.
                if (isSingleVideoLayout()) {
                    viewHolder.levelText.setVisibility(View.VISIBLE);
                    viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.levelText.setVisibility(View.GONE);
                    viewHolder.bottomDivider.setVisibility(View.GONE);
                }
            }
        }

        // Free-trial and assessment orders show their report label only when a task route exists,
        // and "not ready" otherwise. Test lessons always show the assessment label, and every
        // other type shows the lesson report label, matching the routes chosen in onReportClick.
        if (order.getOrderType() == OrderType.kFreeTrial) {
            if (!TextUtils.isEmpty(order.getTaskRoute())) {
                viewHolder.actionText.setText(context.getResources().getString(R.string.trial_report));
            } else {
                viewHolder.actionText.setText(context.getResources().getString(R.string.report_not_ready));
            }
        } else if (order.getOrderType() == OrderType.kAssessment) {
            if (!TextUtils.isEmpty(order.getTaskRoute())) {
                viewHolder.actionText.setText(context.getResources().getString(R.string.assessment_report));
            } else {
                viewHolder.actionText.setText(context.getResources().getString(R.string.report_not_ready));
            }
        } else if (order.getOrderType() == OrderType.kTestLesson) {
            viewHolder.actionText.setText(context.getResources().getString(R.string.assessment_report));
        } else {
            viewHolder.actionText.setText(context.getResources().getString(R.string.lesson_report));
        }

        // The talk-count block appears only when the count is positive; its text is still set
        // below either way.
        if (order.getStudentTalkTimes() <= 0) {
            viewHolder.tagLayout.setVisibility(View.GONE);
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.VISIBLE);
        }
        String talkTimes = context.getResources().getString(R.string.talk_times_unit);
        String originTalkTimes = this.order.getStudentTalkTimes() + talkTimes;
        // The unit span starts where the number ends; for example, 12 with a one-character unit
        // gives "12" plus the unit, a span at index 2 of length 1, drawn at unit_text_size.
        viewHolder.statusText.setText(SpanUtils.applyAbsoluteSize(originTalkTimes.length() - talkTimes.length(), talkTimes.length(), originTalkTimes, (int)ResourcesUtils.getDimension(context, R.dimen.unit_text_size)));
        // Reuses the two variables for the lesson duration, formatted the same way.
        talkTimes = context.getResources().getString(R.string.duration_unit);
        originTalkTimes = this.order.getLessonDuration() + talkTimes;
        viewHolder.durationText.setText(SpanUtils.applyAbsoluteSize(originTalkTimes.length() - talkTimes.length(), talkTimes.length(), originTalkTimes, (int) ResourcesUtils.getDimension(context, R.dimen.unit_text_size)));
        // Grades longer than one character get their last character drawn at the unit size: "A+"
        // shrinks the "+", " A " shrinks its trailing space, and "B" is left as is.
        CharSequence grade = starCountToGrade(this.order.getStarCount());
        if (grade.length() > 1) {
            grade = SpanUtils.applyAbsoluteSize(grade.length() - 1, 1, grade, (int) ResourcesUtils.getDimension(context, R.dimen.unit_text_size));
        }
        viewHolder.scoreText.setText(grade);

        // Tests the field set by setSelectable; when false the diary-share area is hidden and
        // updateDiaryEntry is skipped.
        if (this.selectable) {
            updateDiaryEntry(afterClassReportText, isShowDiaryGuide, shareUtil.isAssessmentTaskRoute());
            viewHolder.animationContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.animationContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        // Only stored; nothing is redrawn until the next bind.
        this.selectable = selectable;
    }

    @Override
    public View getItemView() {
        return viewHolder.getRootView();
    }

    /**
     * Acts only in landscape, where it sets the diary button's bottom margin to the given dp
     * value; portrait margins are never touched. setLayoutParams runs only when the margin
     * actually changes, so a repeated bind does not request a new layout.
     */
    private void applyInfoBottomMargin(float dpValue) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (viewHolder.titleText != null) {
                ViewGroup.LayoutParams layoutParams = viewHolder.titleText.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

                    int dp24 = AutoSizeUtils.dp2px(context, dpValue);
                    if (marginLayoutParams.bottomMargin != dp24) {
                        marginLayoutParams.setMargins(
                                marginLayoutParams.leftMargin,
                                marginLayoutParams.topMargin,
                                marginLayoutParams.rightMargin,
                                dp24);
                        viewHolder.titleText.setLayoutParams(marginLayoutParams);
                    }
                }
            }
        }
    }

    /**
     * 课程复习入口点击
     */
    private void onLessonReviewClick(View view) {
        // Read and word courses open the word-course detail route with a null activity. Other
        // cards toggle the review menu when the card mode is above 1, or open the courseware
        // directly in mode 1.
        UMAnalyticsHelper.onEventGlobal("After_Class", "课程复习");
        if (order.isWordClass() || order.isReadCourse()) {
            Param params = new Param();
            params.put("lessonId", order.getLessonId());
            params.put("isReadCourse", order.isReadCourse());
            RouterConstants.INSTANCE.openRoute(null,"/junior_afterclass/activity/wordcourse/detail",params);
        } else {
            int cardMode = getCardMode();
            if (cardMode > 1) {
                // Toggles on the menu's current visibility, with the arrow following it; bind and
                // the menu items reset it to hidden.
                if (viewHolder.contentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.contentLayout.setVisibility(View.GONE);
                    viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(getArrowDrawable(true), 0, 0, 0);
                } else {
                    viewHolder.contentLayout.setVisibility(View.VISIBLE);
                    viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(getArrowDrawable(false), 0, 0, 0);
                }
            } else {
                openCourseware();
                UMAnalyticsHelper.onEventGlobal("After_Class", "课前预习点击");
            }
        }
    }

    /**
     * 点击了分享成长日记
     */
    private void onShareDiaryClick(View view) {
        // Sharing uses the order and coin values last pushed into shareUtil by bind.
        shareUtil.onShareButtonClicked();
    }

    /**
     * 点击了老师的头像
     */
    private void onTeacherClick(View view) {
        // No teacher means no action. The profile service is looked up through ARouter by path,
        // and a null lookup result is ignored.
        if (this.order.getTeacher() != null) {
            ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (profileService != null) {
                profileService.openProfile(context, order.getTeacher(), true);
            }
        }
    }

    /**
     * 点击了菜单中的回放
     */
    private void onPlaybackClick(View view) {
        // The menu collapses on every click; playback opens only when the video status is
        // kSuccess, after the audio-play report is sent.
        viewHolder.contentLayout.setVisibility(View.GONE);
        viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(getArrowDrawable(true), 0, 0, 0);
        if (order.getVideoStatus() == VideoStatus.kSuccess) {
            UMAnalyticsHelper.onEventGlobal("After_Class", "点击回放");
            JuniorOrderOperation.INSTANCE.reportAudioPlay(context, order.getRoomId(), order.getStartTime());
            this.openPlayback(false);
        }
    }

    /**
     * 点击了播放回放
     */
    private void onReplayClick(View view) {
        // Same playback path as onPlaybackClick, minus the menu collapse, because subtitleText
        // sits outside the menu in multi-video layouts.
        if (order.getVideoStatus() == VideoStatus.kSuccess) {
            UMAnalyticsHelper.onEventGlobal("After_Class", "点击回放");
            JuniorOrderOperation.INSTANCE.reportAudioPlay(context, order.getRoomId(), order.getStartTime());
            this.openPlayback(false);
        }
    }

    /**
     * 点击了精彩瞬间
     */
    private void onHighlightClick(View view) {
        // Opens the same playback classroom with popupHighLight set to true; nothing happens
        // unless the video status is kSuccess.
        if (order.getVideoStatus() == VideoStatus.kSuccess) {
            UMAnalyticsHelper.onEventGlobal("After_Class", "点击精彩瞬间按钮");
            this.openPlayback(true);
        }
    }

    /**
     * 点击了评价老师
     */
    private void onRateTeacherClick(View view) {
        // An absent student gets a toast and returns before any analytics event or routing.
        if (order.isStudentAbsent()) {
            RendavelToastUtils.instance.showLongRes(R.string.student_absent_tip);
            return;
        }

        UMAnalyticsHelper.onEventGlobal("After_Class", "评价老师");
        RatingSingleClassOption.Builder optionBuilder = new RatingSingleClassOption.Builder();
        // Teacher fields fall back to 0 or "" when the order has no teacher, so the rating page
        // still opens.
        optionBuilder.setCourseId(order.getCourseId())
                .setLessonId(order.getLessonId())
                .setOrderId(order.getOrderId())
                .setStudentId(order.getStudentId())
                .setRoomId(order.getRoomId())
                .setTeacherId(order.getTeacher() != null ? order.getTeacher().getId() : 0)
                .setTeacherName(order.getTeacher() != null ? order.getTeacher().getName() : "")
                .setTeacherAvatar(order.getTeacher() != null ? order.getTeacher().avatarUrl() : "")
                .setTeacherNickName(order.getTeacher() != null ? order.getTeacher().getDisplayEnName() : "");

        Param param = new Param();
        param.put("option", optionBuilder.build());
        route("/rating/student/single_class", param);
    }

    /**
     * 点击了课后作业
     */
    private void onHomeworkClick(View view) {
        // Resets the arrow but leaves the menu as it is.
        UMAnalyticsHelper.onEventGlobal("After_Class", order.getHomeworktype() == 3 ? "视频练习点击" : "课后练习点击");
        viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(getArrowDrawable(true), 0, 0, 0);
        // Sources are tried in this order: an exercise id or homework route first (the exercise id
        // wins over the route), then a picture-book product id, then a picture-book id. Both
        // picture-book paths also need a loaded book with a positive id, or nothing opens.
        if (!TextUtils.isEmpty(order.getHomeworkRoute()) || order.getExerciseId() > 0) {
            if (order.isHomeworkFinished()) {
                UMAnalyticsHelper.onEventGlobal("After_Class", "查看练习");
            } else {
                UMAnalyticsHelper.onEventGlobal("After_Class", "去做练习");
            }
            if (order.getExerciseId() > 0) {
                openHomeworkClassroom(order);
            } else {
                route(order.getHomeworkRoute(), new Param());
            }
        } else if (order.getPictureBookProductId() > 0) {
            PictureBook bookInfo = order.getPictureBook();
            if (bookInfo != null && bookInfo.getBookId() > 0) {
                UMAnalyticsHelper.onEventGlobal("After_Class", "查看练习");
                PictureBookPagesActivity.startProductMode(context, order.getPictureBookProductId(), bookInfo.getOrientation(), 0);
            }
        } else if (order.getPictureBookId() > 0) {
            PictureBook bookInfo = order.getPictureBook();
            if (bookInfo != null && bookInfo.getBookId() > 0) {
                UMAnalyticsHelper.onEventGlobal("After_Class", "去做练习");
                PictureBookPagesActivity.startRecordMode(context, order.getPictureBookId(), bookInfo.getOrientation());
            }
        }
    }

    /**
     * Ignores a null order; otherwise it opens the classroom route with the lesson and exercise
     * ids and fixed position and classroom-type values.
     */
    private void openHomeworkClassroom(JuniorOrder order) {
        if (order == null) {
            return;
        }
        Param param = new Param();
        param.put("lessonId", order.getLessonId());
        param.put("homeworkId", order.getExerciseId());
        param.put("position", 3);
        param.put("classroomType", 3);
        route("/classroom/service/open/classroom", param);
    }

    /**
     * 点击了课前预习
     */
    private void onPreviewClick(View view) {
        // Opens the courseware first, then collapses the menu and resets the arrow.
        openCourseware();

        viewHolder.contentLayout.setVisibility(View.GONE);
        viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(getArrowDrawable(true), 0, 0, 0);
        UMAnalyticsHelper.onEventGlobal("After_Class", "课前预习点击");
    }

    /**
     * 点击了教材
     */
    private void onMaterialClick(View view) {
        // Opens the material page, then collapses the menu the same way as onPreviewClick.
        openTeachingMaterial();

        viewHolder.contentLayout.setVisibility(View.GONE);
        viewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(getArrowDrawable(true), 0, 0, 0);
    }

    /**
     * 点击了课程报告
     */
    private void onReportClick(View view) {
        // Assessment and free-trial orders open their task route and show a toast when routing
        // fails: the order's toast text, or "report not ready" when that text is empty. Every
        // other type opens the after-class report and returns without checking the result.
        if (order.getOrderType() == OrderType.kAssessment) {
            UMAnalyticsHelper.onEventGlobal("After_Class", "点击单元报告");
        } else if (order.getOrderType() == OrderType.kFreeTrial) {
            UMAnalyticsHelper.onEventGlobal("After_Class", "点击试听报告");
        } else {
            UMAnalyticsHelper.onEventGlobal("After_Class", "点击课程报告");
            UMAnalyticsHelper.onEventGlobal("afterclass_growthdiary_from_afterclass", "课程报告页面展现");
            route(order.getAfterClassReport(), new Param());
            return;
        }
        if (!route(order.getTaskRoute(), new Param()).isSuccess()) {
            RendavelToastUtils.instance.showLongToast(TextUtils.isEmpty(order.getToasttext())
                    ? context.getResources().getString(R.string.report_not_ready) : order.getToasttext());
        }
    }

    private void loadStarCoinReward() {
        // Only type 3 (video practice) homework shows a coin reward; every other type hides the
        // container without a request.
        if (order.getHomeworktype() != 3) {
            viewHolder.videoContainer.setVisibility(View.GONE);
            return;
        }

        // The order is captured so the callback can tell whether this card was rebound to another
        // order while the request was in flight.
        final JuniorOrder requestOrder = order;
        JuniorOrderOperation
                .INSTANCE
                .requestAssessmentLessonHomeworkStatus(context, order.getHomeworkId(), order.getLessonId(), AccountImpl.getImpl().getAccountIdNumber(), (baseEntitys, ret) -> {
                    // Compared by identity; a reply for a replaced order is dropped, so it cannot
                    // overwrite the newer order's view.
                    if (requestOrder != order) {
                        return;
                    }
                    updateStarCoinReward(baseEntitys, ret);
                });
    }

    private void updateStarCoinReward(int coins, boolean done) {
        // Without a homework route nothing is shown; the container stays hidden from bind.
        if (TextUtils.isEmpty(order.getHomeworkRoute())) {
            return;
        }
        // Starts from base plus fetched coins, takes the fetched coins away when done and the base
        // away when the homework is finished. With base 5 and fetched 3: neither gives 8, done
        // only gives 5, finished only gives 3, both give 0.
        int rewardCoins = order.getHomeworkRewardStarCoin() + coins;
        if (done) {
            rewardCoins -= coins;
        }
        if (order.isHomeworkFinished()) {
            rewardCoins -= order.getHomeworkRewardStarCoin();
        }

        // Zero hides the container; any other value is shown with a leading "+", for example "+8".
        if (rewardCoins == 0) {
            viewHolder.videoContainer.setVisibility(View.GONE);
        } else {
            String rewardStr = String.format(Locale.getDefault(), "+%d", rewardCoins);
            viewHolder.videoContainer.setVisibility(View.VISIBLE);
            viewHolder.descText.setText(rewardStr);
        }
    }

    private void updateDiaryEntry(String reportText, boolean showGuide, boolean isAssessment) {
        // "分享成长日记" by default, or "测评报告秀一下" when the share helper reports an assessment task
        // route.
        String diaryText = "分享成长日记";
        if (isAssessment) {
            diaryText = "测评报告秀一下";
        }
        // The animated guide is shown when requested, except in style two, which always gets the
        // static entry.
        if (showGuide && !UIStyleController.INSTANCE.isStyleTwo()) {
            boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            viewHolder.lottieView.setVisibility(View.VISIBLE);
            // The static background is cleared so only the Lottie guide shows behind the text.
            viewHolder.animationContainer.setBackgroundResource(0);
            // The animation composition is cached only in portrait, and only portrait resizes the
            // view to the guide dimensions.
            viewHolder.lottieView.setCacheComposition(!isLandscape);
            viewHolder.lottieView.setAnimation(R.raw.diary_share_guide);
            viewHolder.lottieView.playAnimation();
            if (!isLandscape && viewHolder.lottieView.getLayoutParams() != null) {
                viewHolder.lottieView.getLayoutParams().height = (int) ResourcesUtils.getDimension(context, R.dimen.diary_guide_height);
                viewHolder.lottieView.getLayoutParams().width = (int) ResourcesUtils.getDimension(context, R.dimen.diary_guide_width);
            }
            // A non-empty report text replaces the label, but only in the guide branch; the static
            // branch always keeps the default or assessment label.
            if (!TextUtils.isEmpty(reportText)) {
                diaryText = reportText;
            }
            // Builds "<label><coins>  {ICON} "; the placeholder's start and end offsets are then
            // replaced by a centred star-coin image.
            String originDiaryText = String.format(Locale.getDefault(), "%s%d  %s ", diaryText, shareUtil.getExtraCoin(), "{ICON}");
            int span1Start = originDiaryText.indexOf("{ICON}");
            int span1End = span1Start + "{ICON}".length();

            // Landscape uses its own star-coin drawable; both branches put the result on
            // titleText.
            if (isLandscape) {
                CharSequence afterClassReportStr = SpanUtils.insertCenteredImage(context, originDiaryText, span1Start, span1End,
                        R.drawable.ic_star_coin_land);
                viewHolder.titleText.setText(afterClassReportStr);

            } else {
                CharSequence afterClassReportStr = SpanUtils.insertCenteredImage(context, originDiaryText, span1Start, span1End,
                        R.drawable.ic_star_coin);
                viewHolder.titleText.setText(afterClassReportStr);
            }
            // Gives the button a 25dp bottom margin in landscape while the guide shows; the static
            // branch resets it to 0.
            applyInfoBottomMargin(25);
        } else {
            viewHolder.lottieView.setVisibility(View.GONE);
            int bgRes;
            // The static background has a landscape and a portrait variant.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bgRes = R.drawable.bg_diary_share_land;
            } else {
                bgRes = R.drawable.bg_diary_share;
            }
            viewHolder.animationContainer.setBackgroundResource(bgRes);
            applyInfoBottomMargin(0);
            viewHolder.titleText.setText(diaryText);

        }
    }

    /**
     * Passes the lesson, preview, review, courseware and course ids to the courseware viewer; used
     * by the mode-1 review click and the preview menu item.
     */
    private void openCourseware() {
        UMAnalyticsHelper.onEventGlobal("After_Class", "点击听课件");
        Param param = new Param();
        param.put("lessonId", order.getLessonId());
        param.put("previewid", order.getPreviewID());
        param.put("reviewid", order.getReviewID());
        param.put("coursewareid", order.getCourseWareId());
        param.put("kid", order.getCourseId());
        route("/courseware/view", param);
    }

    /**
     * Test lessons, read and word courses, and homework type 0 have no homework entry; every other
     * order has one.
     */
    private boolean hasHomeworkEntry() {
        OrderType orderType = this.order.getOrderType();
        if (orderType == OrderType.kTestLesson) {
            return false;
        }
        return !this.order.isReadCourse() && !this.order.isWordClass() && order.getHomeworktype() != 0;
    }

    private void openTeachingMaterial() {
        UMAnalyticsHelper.onEventGlobal("After_Class", "点击查看教材");
        // Navigates through ARouter directly, so unlike route() it never goes through the
        // FragmentTransactor.
        ARouter.getInstance().build("/junior_afterclass/material/lesson").withLong("course_ware_id", order.getCourseWareId()).navigation();
    }

    /**
     * When the context owns a non-null FragmentTransactor, the route opens through it and its
     * Boolean is wrapped in a RouteResult with an empty JSON payload. Otherwise the route goes to
     * RouterConstants with the context cast to Activity.
     */
    private RouteResult route(String router, Param extra) {
        if (context instanceof FragmentTransactorOwner) {
            FragmentTransactor transactor = ((FragmentTransactorOwner) context).getFragmentTransactor();
            if (transactor != null) {
                Boolean open = transactor.transactActivity(router, extra);
                return new RouteResult(open, new JSONObject());
            }
        }

        return RouterConstants.INSTANCE.openRoute((Activity) context, router, extra);
    }

    /**
     * Stars 5 to 2 map to "A+", " A ", "A-" and "B+"; any other count, including 0, 1, negatives
     * or anything above 5, gives "B".
     */
    private String starCountToGrade(int starCount) {
        switch (starCount) {
            case 5:
                return "A+";
            case 4:
                return " A ";
            case 3:
                return "A-";
            case 2:
                return "B+";
            default:
                return "B";
        }
    }

    /**
     * Opens the classroom route in playback mode with the order's room, lesson and version data.
     * highlight asks it to pop up the highlights; the peer avatar is empty when there is no
     * teacher.
     */
    private void openPlayback(boolean highlight) {
        Param param = new Param();
        param.put("lessonId", order.getLessonId());
        param.put("roomId", order.getRoomId());
        param.put("orderId", order.getOrderId());
        param.put("classroomVersion", order.getClassType());
        param.put("rtcVersion", order.getRtcVersion());
        param.put("playback", true);
        param.put("popupHighLight", highlight);
        param.put("courseName", order.getCourseName());
        param.put("peerAvatar", order.getTeacher() == null ? "" : order.getTeacher().avatarUrl());
        // Classroom type is 1 only when the order's class type is 1; every other value is sent as
        // 0.
        param.put("classroomType", order.getClassType() == 1 ? 1 : 0);
        route("/classroom/service/open/classroom", param);
    }

    /**
     * 判断当前课程的card是不是单个视频的card
     */
    private boolean isSingleVideoLayout() {
        // The layout decides this: layouts without a subtitleText view count as single-video
        // cards.
        return viewHolder.subtitleText == null;
    }

    private boolean hasTextbook() {
        // International students never get the textbook entry; everyone else needs both textbook
        // information and the teaching-material flag.
        if (InterStudentHelper.instance.isInterStudent()) {
            return false;
        }
        return order.hasTextBookInformation() && order.getIsteachmaterial();
    }

    private boolean isLandscape() {
        // Read from the current configuration on each call, so it follows the present orientation
        // at bind and click time.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
