/*
 * Keeps final references to the 23 views of an order row, set once by the subclass constructor and
 * read directly by the row's holder. They fall into plain Views, LinearLayout sections and
 * TextViews. The plain Views are btnRating, dividerMaterial and viewReportGrade, so only View
 * methods such as visibility or click listeners apply to them without a cast. The five
 * LinearLayouts wrap the homework, replay, report, review-popup and talk-times sections, so a
 * section can be shown or hidden as one unit apart from its TextView.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of customer_after_class_item_order (written: the data-binding compiler makes it), with the views
 * CustomerOrderItemHolder reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class CustomerAfterClassItemOrderBinding extends ViewDataBinding {
    // btnRating and dividerMaterial are typed only as View, so a caller that needs a subclass
    // method must cast them.
    @NonNull
    public final View btnRating;
    @NonNull
    public final View dividerMaterial;
    @NonNull
    public final ImageView imgAvatar;
    // Each of these section containers pairs with a TextView of matching name below, such as
    // layoutHomework with tvHomework.
    @NonNull
    public final LinearLayout layoutHomework;
    @NonNull
    public final LinearLayout layoutReplay;
    @NonNull
    public final LinearLayout layoutReport;
    @NonNull
    public final LinearLayout layoutReviewPopup;
    @NonNull
    public final LinearLayout layoutTalkTimes;
    // The fourteen TextViews run in alphabetical order, which is also the order of their
    // constructor parameters and subclass slots 9 to 22.
    @NonNull
    public final TextView tvCourseTitle;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvGrade;
    @NonNull
    public final TextView tvHomework;
    @NonNull
    public final TextView tvLessonTitle;
    @NonNull
    public final TextView tvMaterial;
    @NonNull
    public final TextView tvOrderTag;
    @NonNull
    public final TextView tvPreview;
    @NonNull
    public final TextView tvReplay;
    @NonNull
    public final TextView tvReport;
    @NonNull
    public final TextView tvReview;
    @NonNull
    public final TextView tvStartTime;
    @NonNull
    public final TextView tvTalkTimes;
    @NonNull
    public final TextView tvTeacherName;
    // viewReportGrade is the last parameter and slot 23; like btnRating, it is exposed only as a
    // plain View.
    @NonNull
    public final View viewReportGrade;

    // The first three arguments go to ViewDataBinding unchanged; the 23 views follow in the order
    // the subclass reads them from its bindings array, slots 1 to 23. A new view must be added
    // here, as a field and in the subclass at matching positions.
    protected CustomerAfterClassItemOrderBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnRating, View dividerMaterial, ImageView imgAvatar, LinearLayout layoutHomework, LinearLayout layoutReplay, LinearLayout layoutReport, LinearLayout layoutReviewPopup, LinearLayout layoutTalkTimes, TextView tvCourseTitle, TextView tvDuration, TextView tvGrade, TextView tvHomework, TextView tvLessonTitle, TextView tvMaterial, TextView tvOrderTag, TextView tvPreview, TextView tvReplay, TextView tvReport, TextView tvReview, TextView tvStartTime, TextView tvTalkTimes, TextView tvTeacherName, View viewReportGrade) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRating = btnRating;
        this.dividerMaterial = dividerMaterial;
        this.imgAvatar = imgAvatar;
        this.layoutHomework = layoutHomework;
        this.layoutReplay = layoutReplay;
        this.layoutReport = layoutReport;
        this.layoutReviewPopup = layoutReviewPopup;
        this.layoutTalkTimes = layoutTalkTimes;
        this.tvCourseTitle = tvCourseTitle;
        this.tvDuration = tvDuration;
        this.tvGrade = tvGrade;
        this.tvHomework = tvHomework;
        this.tvLessonTitle = tvLessonTitle;
        this.tvMaterial = tvMaterial;
        this.tvOrderTag = tvOrderTag;
        this.tvPreview = tvPreview;
        this.tvReplay = tvReplay;
        this.tvReport = tvReport;
        this.tvReview = tvReview;
        this.tvStartTime = tvStartTime;
        this.tvTalkTimes = tvTalkTimes;
        this.tvTeacherName = tvTeacherName;
        this.viewReportGrade = viewReportGrade;
    }
}
