/*
 * Declares typed handles for the views of the study-diary share dialog: avatar and frame, close
 * button, QR code, the course, duration and study-info rows, user info, and the share content
 * container. Subclasses find these views by id and pass them in the constructor's parameter order.
 * Sixteen fields are non-null. tvUserDesc and viewSplitLine may be null.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.obvalia.talk.utils.widgets.CornerImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of junior_dlg_study_diary_share (written: the data-binding compiler makes it), with the views its
 * two Impls hand in, in their order; the landscape layout has no tvUserDesc or viewSplitLine.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class JuniorDlgStudyDiaryShareBinding extends ViewDataBinding {
    // Non-null fields are views present in every variant of the layout, so callers may use them
    // without a check.
    @NonNull
    public final CornerImageView ivAvatar;
    @NonNull
    public final ImageView ivAvatarFrame;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivQrCode;
    @NonNull
    public final LinearLayout llCourseInfo;
    @NonNull
    public final LinearLayout llStudyDuration;
    @NonNull
    public final LinearLayout llStudyInfo;
    @NonNull
    public final RelativeLayout rlUserInfo;
    @NonNull
    public final TextView tvCourseName;
    @NonNull
    public final TextView tvStarCount;
    @NonNull
    public final TextView tvStarLabel;
    @NonNull
    public final TextView tvStudyDurationLabel;
    @NonNull
    public final TextView tvStudyDuration;
    @NonNull
    public final TextView tvQrCodeTip;
    @NonNull
    public final TextView tvUserName;
    // May be null, so callers must test it before setting text.
    @Nullable
    public final TextView tvUserDesc;
    // Nullable like tvUserDesc, so a caller that changes its visibility must check for null first.
    @Nullable
    public final View viewSplitLine;
    // Last in the constructor's parameter list, even though it is the container of the share
    // content; subclasses must pass it last.
    @NonNull
    public final RelativeLayout rlShareContent;

    // The parameter order is the contract with each subclass. Swapping two same-typed arguments,
    // such as two TextViews, still compiles but puts the wrong view in a field.
    protected JuniorDlgStudyDiaryShareBinding(Object _bindingComponent, View _root, int _localFieldCount, CornerImageView ivAvatar, ImageView ivAvatarFrame, ImageView ivClose, ImageView ivQrCode, LinearLayout llCourseInfo, LinearLayout llStudyDuration, LinearLayout llStudyInfo, RelativeLayout rlUserInfo, TextView tvCourseName, TextView tvStarCount, TextView tvStarLabel, TextView tvStudyDurationLabel, TextView tvStudyDuration, TextView tvQrCodeTip, TextView tvUserName, TextView tvUserDesc, View viewSplitLine, RelativeLayout rlShareContent) {
        // The base class keeps the root view and the observable-field count. This class only
        // stores the views.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatar = ivAvatar;
        this.ivAvatarFrame = ivAvatarFrame;
        this.ivClose = ivClose;
        this.ivQrCode = ivQrCode;
        this.llCourseInfo = llCourseInfo;
        this.llStudyDuration = llStudyDuration;
        this.llStudyInfo = llStudyInfo;
        this.rlUserInfo = rlUserInfo;
        this.tvCourseName = tvCourseName;
        this.tvStarCount = tvStarCount;
        this.tvStarLabel = tvStarLabel;
        this.tvStudyDurationLabel = tvStudyDurationLabel;
        this.tvStudyDuration = tvStudyDuration;
        this.tvQrCodeTip = tvQrCodeTip;
        this.tvUserName = tvUserName;
        this.tvUserDesc = tvUserDesc;
        this.viewSplitLine = viewSplitLine;
        this.rlShareContent = rlShareContent;
    }
}
