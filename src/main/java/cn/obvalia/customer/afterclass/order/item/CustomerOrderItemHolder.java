/*
 * Builds one after-class order card: it inflates a data-bound row layout, fills it from a
 * JuniorOrder in bind, and routes each tap on the card to a classroom replay, rating, homework,
 * courseware, textbook, teacher profile or report screen, logging an analytics event on the way.
 * Every click handler reads the order field, which only bind assigns, so bind must run before the
 * row can be tapped. The context is cast to Activity for every route call, so it has to be an
 * Activity. Whether the homework row reads as plain homework or as a review popup toggle is
 * decided by isReviewOnly and hasHomeworkSection.
 */
package cn.obvalia.customer.afterclass.order.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.util.GeneralTimeUtil;
import cn.obvalia.customer.afterclass.order.CustomerOrderItemProvider;
import cn.obvalia.junior.afterclass.R;
import cn.obvalia.junior.afterclass.databinding.CustomerAfterClassItemOrderBinding;
import cn.obvalia.junior.afterclass.order.model.JuniorOrder;
import cn.obvalia.junior.afterclass.utils.StudyDiaryShareUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.rendavel.rating.model.OrderType;
import com.rendavel.rating.model.VideoStatus;
import com.rendavel.rating.student.operation.RatingSingleClassOption;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.Locale;
import java.util.Objects;

/**
 * Acts as the provider for a single card: callers take its root view from getItemView and call
 * bind again whenever the row is reused for another order.
 */
public class CustomerOrderItemHolder implements CustomerOrderItemProvider {

    private final Context context;
    private final CustomerAfterClassItemOrderBinding binding;
    /**
     * Set by bind and replaced on each rebind; all click handlers and visibility checks read the
     * order shown at the time of the click.
     */
    private JuniorOrder order;
    /**
     * Created once per card with a fixed analytics page name and then refreshed with the current
     * order, notify flag and extra coin count on every bind.
     */
    private final StudyDiaryShareUtil diaryShareUtil;

    /**
     * Inflates without attaching to parent, leaving that to the list that hosts the card, then
     * wires the listeners once so rebinding never adds duplicates.
     */
    public CustomerOrderItemHolder(Context context, ViewGroup parent) {
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.customer_after_class_item_order, parent, false);
        // Storing the holder as the root view's tag lets code that only has the view get back to
        // this holder.
        binding.getRoot().setTag(this);
        diaryShareUtil = new StudyDiaryShareUtil(context, null, "After_Class", true);
        bindClickListeners();
    }

    /**
     * Opens the classroom route in playback mode for this order; isPopupClick is passed through as
     * the popupHighLight flag, and openReplay passes false.
     */
    private void openClassroom(boolean isPopupClick) {
        Param param = new Param();
        param.put("lessonId", order.getLessonId());
        param.put("roomId", order.getRoomId());
        param.put("orderId", order.getOrderId());
        param.put("classroomVersion", order.getClassType());
        param.put("rtcVersion", order.getRtcVersion());
        param.put("playback", Boolean.TRUE);
        param.put("popupHighLight", isPopupClick);
        param.put("courseName", order.getCourseName());
        // With no teacher the avatar is sent as an empty string rather than left out.
        param.put("peerAvatar", order.getTeacher() == null ? "" : order.getTeacher().getAvatar());
        // Class type 1 maps to classroom type 1 and every other class type to 0, so a class type
        // of 2 is sent as 0.
        param.put("classroomType", order.getClassType() == 1 ? 1 : 0);

        // The cast means this only works when the holder was built with an Activity context.
        RouterConstants.INSTANCE.openRoute(((Activity) context), "/classroom/service/open/classroom", param);
    }

    /**
     * Fetches the profile service through the router and opens the teacher's profile; nothing
     * happens when the order has no teacher or the service cannot be found.
     */
    private void openTeacherProfile(View view){
        if (order.getTeacher() != null){
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (service != null){
                service.openProfile(context, order.getTeacher(), true);
            }
        }
    }

    /**
     * A tap on replay does nothing unless the video status is kSuccess, which matches bind showing
     * a different label for transcoding or missing videos.
     */
    private void openReplay(View view){
        if (order.getVideoStatus() == VideoStatus.kSuccess) {
            UMAnalyticsHelper.onEvent(context, "After_Class", "点击回放");
            openClassroom(false);
        }
    }

    /**
     * Absent students get a toast and no rating screen; in every other case a single-class rating
     * option is built from the order and its teacher and sent through the rating route.
     */
    private void openRating(View view) {
        if (order.isStudentAbsent()) {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.rating_student_absent_tip);
            return;
        }

        UMAnalyticsHelper.onEvent(context, "After_Class",
                "评价老师");

        // Teacher-derived fields fall back to 0L or an empty string when the order has no teacher,
        // so building the option never needs a teacher.
        RatingSingleClassOption.Builder builder = new RatingSingleClassOption.Builder();
        builder.setOrderId(order.getCourseId())
                .setTeacherId(order.getLessonId())
                .setStudentId(order.getOrderId())
                .setRoomId(order.getTeacher() != null ? order.getTeacher().getId() : 0L)
                .setTitle(order.getTeacher() != null ? order.getTeacher().getDisplayName() : "")
                .setTeacherName(order.getTeacher() != null ? order.getTeacher().getAvatar() : "")
                .setCourseName(order.getTeacher() != null ? order.getTeacher().getCountry() : "");
        Param param = new Param();
        param.put("option", builder.build());
        RouterConstants.INSTANCE.openRoute(((Activity) context), "/rating/student/single_class", param);

    }

    /**
     * The first event depends on homework type: type 3 logs the video-practice click and every
     * other type logs the after-class practice click.
     */
    private void openHomework(View view) {
        UMAnalyticsHelper
                .onEvent(context, "After_Class",
                        order.getHomeworktype() == 3 ?
                                "视频练习点击" : "课后练习点击");

        // The review popup is closed before any navigation so it is not still open when the user
        // comes back.
        binding.layoutReviewPopup.setVisibility(View.GONE);
        // Only when there is neither a homework route nor a positive exercise id does the code try
        // the picture book, and this branch always returns whether or not a book page was opened.
        if (TextUtils.isEmpty(order.getHomeworkRoute()) && order.getExerciseId() <= 0) {
            // no homework route or exercise: fall back to the picture book pages
            if (order.getPictureBookProductId() > 0) {
                // A product id above zero takes priority and opens product mode at page 0; the
                // plain picture book id is only checked when the product id is not above zero.
                // Both need a PictureBook with a positive book id.
                PictureBook series = order.getPictureBook();
                if (series != null && series.getBookId() > 0) {
                    UMAnalyticsHelper.onEvent(context, "After_Class", "查看练习");
                    PictureBookPagesActivity.startProductMode(context, order.getPictureBookProductId(),
                            series.getOrientation(), 0);
                }
            } else if (order.getPictureBookId() > 0) {
                PictureBook series = order.getPictureBook();
                if (series != null && series.getBookId() > 0) {
                    UMAnalyticsHelper.onEvent(context, "After_Class", "去做练习");
                    PictureBookPagesActivity.startRecordMode(context, order.getPictureBookId(), series.getOrientation());
                }
            }
            return;
        }

        // Finished homework logs the view event and unfinished homework logs the do-exercise
        // event, before either way of opening it.
        if (order.isHomeworkFinished()) {
            UMAnalyticsHelper.onEvent(context, "After_Class", "查看练习");
        } else {
            UMAnalyticsHelper.onEvent(context, "After_Class", "去做练习");
        }

        // A positive exercise id wins over the homework route, so an order that has both opens the
        // classroom exercise.
        if (order.getExerciseId() > 0) {
            openHomeworkExercise(order);
        } else {
            RouterConstants.INSTANCE.openRoute(((Activity) context), order.getHomeworkRoute(), new Param());
        }
    }

    /**
     * Opens the courseware first and then closes the popup; openCourseware logs its own event as
     * well as the preview event logged here.
     */
    private void openPreview(View view) {
        openCourseware();
        binding.layoutReviewPopup.setVisibility(View.GONE);
        UMAnalyticsHelper.onEvent(context, "After_Class", "课前预习点击");
    }

    private void openMaterial(View view) {
        openTextbook();
        binding.layoutReviewPopup.setVisibility(View.GONE);

    }

    /**
     * Handles the review button in two modes chosen by isReviewOnly: when it is false the button
     * behaves like the homework button, and when it is true it relabels the preview entry and
     * opens or closes the review popup.
     */
    private void openReviewOrHomework(View view){
        if (!isReviewOnly()) {
            UMAnalyticsHelper
                    .onEvent(context, "After_Class",
                            order.getHomeworktype() == 3 ?
                                    "视频练习点击" : "课后练习点击");

            if (order.isHomeworkFinished()) {
                UMAnalyticsHelper.onEvent(context, "After_Class", "查看练习");
            } else {
                UMAnalyticsHelper.onEvent(context, "After_Class", "去做练习");
            }
            if (order.getExerciseId() > 0) {
                openHomeworkExercise(order);
            } else {
                RouterConstants.INSTANCE.openRoute(((Activity) context), order.getHomeworkRoute(), new Param());
            }
        } else {
            // The preview entry gets the preview label when a preview id exists, otherwise the
            // courseware label when a courseware id exists, and is hidden when there is neither.
            UMAnalyticsHelper.onEvent(context, "After_Class", "课程复习");
            if (order != null && order.getPreviewID() > 0){
                binding.tvPreview.setText("课前预习");
                binding.tvPreview.setVisibility(View.VISIBLE);
            } else if (order != null && order.getCourseWareId() > 0){
                binding.tvPreview.setText("课件");
                binding.tvPreview.setVisibility(View.VISIBLE);
            } else {
                binding.tvPreview.setVisibility(View.GONE);
            }

            // toggle the review popup
            if (binding.layoutReviewPopup.getVisibility() == View.VISIBLE){
                // Each tap flips the popup, so a second tap on the review button closes it.
                binding.layoutReviewPopup.setVisibility(View.GONE);
            } else {
                binding.layoutReviewPopup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Assessment and free-trial orders log their event and fall through to the task route below,
     * while every other order type opens the after-class report route and returns early.
     */
    private void openReport(View view) {
        if (order.getOrderType() == OrderType.kAssessment) {
            UMAnalyticsHelper.onEvent(context, "After_Class",
                    "点击单元报告");
        } else if (order.getOrderType() != OrderType.kFreeTrial) {
            UMAnalyticsHelper.onEvent(context, "After_Class",
                    "点击课程报告");
            RouterConstants.INSTANCE.openRoute(((Activity) context), order.getAfterClassReport(), new Param());
            return;
        } else {
            UMAnalyticsHelper.onEvent(context, "After_Class",
                    "点击试听报告");
        }
        // When the task route cannot be opened the user gets the order's own toast text, or the
        // stock unavailable message when that text is empty.
        if (!RouterConstants.INSTANCE.openRoute(((Activity) context), order.getTaskRoute(), new Param()).isSuccess()) {
            RendavelToastUtils.INSTANCE.showLongToast(TextUtils.isEmpty(order.getToasttext()) ? context.getResources().getString(R.string.report_unavailable_tip) : order.getToasttext());
        }
    }

    // whether the button opens the review popup instead of the homework
    private boolean isReviewOnly(){
        // For classes other than type 1, review mode applies whenever there is a preview or
        // courseware id; for type 1, textbook data or a homework type of 0 also selects review
        // mode.
        if (order.getClassType() != 1){
            return (order.getPreviewID() > 0) || order.getCourseWareId() > 0;
        } else {
            return ((order.hasTextBookInformation()
                    || order.getHomeworktype() == 0)
                    || (order.getPreviewID() > 0)
                    || (order.getCourseWareId() > 0));
        }
    }

    /**
     * Opens the classroom route straight at a homework exercise with position and classroom type
     * both set to 3; a null order is ignored.
     */
    private void openHomeworkExercise(JuniorOrder order) {
        if (order == null) {
            return;
        }

        Param param = new Param();
        param.put("lessonId", order.getLessonId());
        param.put("homeworkId", order.getExerciseId());
        param.put("position", 3);
        param.put("classroomType", 3);
        RouterConstants.INSTANCE.openRoute(((Activity) context), "/classroom/service/open/classroom", param);
    }

    /**
     * Turns a star count into a letter grade: 5 to 2 stars map to fixed grades and every other
     * value, including 0, negative or above 5, gets the lowest grade "B".
     */
    private String starCountToGrade(int starCount) {
        String grade;
        switch (starCount) {
            case 5:
                grade = "A+";
                break;
            case 4:
                grade = " A ";
                break;
            case 3:
                grade = "A-";
                break;
            case 2:
                grade = "B+";
                break;
            default:
                grade = "B";
                break;
        }
        return grade;
    }

    /**
     * Each tappable view is bound to one handler through method references, and every handler
     * receives the tapped view.
     */
    private void bindClickListeners(){
        binding.imgAvatar.setOnClickListener(this::openTeacherProfile);
        binding.layoutReplay.setOnClickListener(this::openReplay);
        binding.btnRating.setOnClickListener(this::openRating);
        binding.tvHomework.setOnClickListener(this::openHomework);
        binding.tvPreview.setOnClickListener(this::openPreview);
        binding.tvMaterial.setOnClickListener(this::openMaterial);
        binding.tvReview.setOnClickListener(this::openReviewOrHomework);
        binding.layoutReport.setOnClickListener(this::openReport);
    }

    /**
     * The analytics event is sent before the null check, so it is logged even when there is no
     * order to open.
     */
    private void openCourseware(){
        UMAnalyticsHelper.onEvent(context,"After_Class",
                "点击听课件");

        // The courseware route gets the lesson, preview, review and courseware ids together with
        // the course id as kid.
        if (order == null) {
            return;
        }

        Param param = new Param();
        param.put("lessonId", order.getLessonId());
        param.put("previewid", order.getPreviewID());
        param.put("reviewid", order.getReviewID());
        param.put("coursewareid", order.getCourseWareId());
        param.put("kid", order.getCourseId());
        RouterConstants.INSTANCE.openRoute(((Activity) context), "/courseware/view", param);
    }
    /**
     * Opens the textbook screen for the order's courseware id through the router directly, without
     * a Param.
     */
    private void openTextbook(){
        UMAnalyticsHelper.onEvent(context,"After_Class",
                "点击查看教材");
        ARouter.getInstance()
                .build("/junior_afterclass/material/lesson")
                .withLong("course_ware_id", order.getCourseWareId())
                .navigation();
    }
    /**
     * Decides whether the homework area is shown at all. For classes other than type 1 this is the
     * same test as isReviewOnly; for type 1 it also counts any non-zero homework type but not a
     * courseware id alone.
     */
    private boolean hasHomeworkSection(){
        if (order.getClassType() != 1){
            return order.getPreviewID() > 0 || order.getCourseWareId() > 0;
        } else {
            return order.hasTextBookInformation()
                    || order.getHomeworktype() != 0
                    || order.getPreviewID() > 0;
        }
    }

    @Override
    public View getItemView() {
        return binding.getRoot();
    }

    /**
     * Fills every view from the order and resets per-row state, so a reused card shows nothing
     * from the order it displayed before.
     */
    @Override
    public void bind(JuniorOrder order,
                     boolean hasMainPageBannerDialog,
                     boolean isNotifyEnabled,
                     String popTaskUmengId,
                     int extraCoinCount,
                     String reportGrade) {
        // Assigned first because the helper checks and click handlers below read the field rather
        // than the parameter.
        this.order = order;
        binding.tvCourseTitle.setText(order.getCoursetitle());
        binding.tvTeacherName.setText(this.order.getTeacher() != null ? this.order.getTeacher().getDisplayName() : "");
        binding.tvLessonTitle.setText(this.order.getLessontitle());
        if (order.getOrderType() == OrderType.kNon) {
            binding.tvOrderTag.setVisibility(View.VISIBLE);
            binding.tvOrderTag.setBackgroundResource(R.drawable.bg_order_tag);
            binding.tvOrderTag.setTextColor(context.getResources().getColor(R.color.order_tag_text));
            binding.tvOrderTag.setText(context.getString(R.string.order_tag_label));
        } else {
            binding.tvOrderTag.setVisibility(View.GONE);
        }
        if (order.isAiClass()){
            binding.btnRating.setVisibility(View.INVISIBLE);
        } else {
            binding.btnRating.setVisibility(View.VISIBLE);
        }

        diaryShareUtil.setOrder(this.order);
        diaryShareUtil.setNotifyEnabled(isNotifyEnabled);
        diaryShareUtil.setExtraCoin(extraCoinCount);

        // The grade marker stays hidden for an empty grade or exactly "A" and is shown for any
        // other value.
        if (TextUtils.isEmpty(reportGrade) || Objects.equals(reportGrade, "A")) {
            binding.viewReportGrade.setVisibility(View.GONE);
        } else {
            binding.viewReportGrade.setVisibility(View.VISIBLE);
        }

        binding.tvStartTime.setText(String.format(Locale.getDefault(), "%s", GeneralTimeUtil.formatDateTimeWithWeekday(context, this.order.getStartTime())));
        String avatar = this.order.getTeacher() != null ? this.order.getTeacher().getAvatar() : "";
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(avatar, binding.imgAvatar, R.drawable.default_avatar);

        // The replay label has three states: ready, still transcoding, or no replay for any other
        // status.
        if (this.order.getVideoStatus() == VideoStatus.kSuccess) {
            binding.tvReplay.setText("回放");
        } else if (this.order.getVideoStatus() == VideoStatus.kTransCoding) {
            binding.tvReplay.setText("回放生成中");
        } else {
            binding.tvReplay.setText("暂无回放");
        }

        // Resetting the popup here stops a popup left open on a recycled row from showing over
        // another order.
        binding.layoutReviewPopup.setVisibility(View.GONE);
        // Hiding the whole homework area when hasHomeworkSection is false means isReviewOnly is
        // only checked for cards that show it.
        if (hasHomeworkSection()) {
            binding.layoutHomework.setVisibility(View.VISIBLE);
            // In review mode the textbook entry and its divider appear only with textbook data,
            // and the popup background is swapped to match. The homework button then shows no
            // practice for type 0, done for finished work, or the practice kind.
            if (isReviewOnly()) {
                if (this.order.hasTextBookInformation()) {
                    binding.tvMaterial.setVisibility(View.VISIBLE);
                    binding.dividerMaterial.setVisibility(View.VISIBLE);
                    binding.layoutReviewPopup.setBackgroundResource(R.drawable.bg_review_popup_with_material);
                } else {
                    binding.tvMaterial.setVisibility(View.GONE);
                    binding.dividerMaterial.setVisibility(View.GONE);
                    binding.layoutReviewPopup.setBackgroundResource(R.drawable.bg_review_popup);
                }
                if (order.getHomeworktype() == 0) {
                    binding.tvHomework.setText("无练习");
                } else if (order.isHomeworkFinished()) {
                    binding.tvHomework.setText("已完成练习");
                } else {
                    binding.tvHomework.setText(order.getHomeworktype() == 3 ? "视频练习" : "课后练习");
                }
            } else {
                binding.tvReview.setText(order.getHomeworktype() == 3 ? "视频练习" : "课后练习");
            }
        } else {
            binding.layoutHomework.setVisibility(View.GONE);
        }

        // Free-trial and assessment orders show a report-being-generated label until a task route
        // exists, while other order types always show the course report label.
        if (this.order.getOrderType() == OrderType.kFreeTrial) {
            if (!TextUtils.isEmpty(this.order.getTaskRoute())) {
                binding.tvReport.setText("试听报告");
            } else {
                binding.tvReport.setText("报告生成中");
            }
        } else if (this.order.getOrderType() == OrderType.kAssessment) {
            if (!TextUtils.isEmpty(this.order.getTaskRoute())) {
                binding.tvReport.setText("测评报告");
            } else {
                binding.tvReport.setText("报告生成中");
            }
        } else {
            binding.tvReport.setText("课程报告");
        }
        // The talk-times block is hidden when the count is zero or negative, but its text is still
        // set below.
        if (this.order.getStudentTalkTimes() <= 0) {
            binding.layoutTalkTimes.setVisibility(View.GONE);
        } else {
            binding.layoutTalkTimes.setVisibility(View.VISIBLE);
        }

        // the unit suffix of each value is drawn in a smaller size
        String times = this.order.getStudentTalkTimes() + "次";
        // The count gets a one-character unit suffix, so the smaller size starts at length minus
        // 1; for 12 the text "12次" has length 3 and the span starts at index 2 with length 1.
        binding.tvTalkTimes.setText(SpanUtils.applyAbsoluteSize(times.length() - 1, 1, times, (int)ResourcesUtils.getDimension(context, R.dimen.order_stat_unit_text_size)));

        String duration = this.order.getLessonDuration() + "分钟";
        // The minute unit is two characters, so for a 25-minute lesson the text has length 4 and
        // the smaller size covers indexes 2 and 3.
        binding.tvDuration.setText(SpanUtils.applyAbsoluteSize(duration.length() - 2, 2, duration, (int)ResourcesUtils.getDimension(context, R.dimen.order_stat_unit_text_size)));

        // The grade's last character is drawn smaller only when the grade is longer than one
        // character: for 5 stars "A+" shrinks the "+", while the default "B" is set as it is.
        String grade = starCountToGrade(this.order.getStarCount());
        binding.tvGrade.setText(grade.length() > 1 ? SpanUtils.applyAbsoluteSize(grade.length() - 1, 1, grade, (int)ResourcesUtils.getDimension(context, R.dimen.order_stat_unit_text_size)) : grade);
    }

}
