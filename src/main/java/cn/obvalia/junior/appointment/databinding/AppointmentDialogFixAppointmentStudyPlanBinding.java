/*
 * Abstract data binding for the study-plan dialog layout. A subclass locates the layout's views
 * and passes them to the constructor.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.sunfusheng.marqueeview.MarqueeView;

public abstract class AppointmentDialogFixAppointmentStudyPlanBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Receives every view of the layout but stores only rootLayout, so the other views are not
     * reachable as fields of this binding.
     */
    protected AppointmentDialogFixAppointmentStudyPlanBinding(Object bindingComponent, View root,
            int localFieldCount, ConstraintLayout clAgreeStudyPlan, ConstraintLayout clEditStudyPlan,
            LinearLayout constrainBannerContent, ConstraintLayout constraintTeacher, LinearLayout rootLayout,
            ImageView ivClose, ImageView ivRendavel, ImageView ivTeacherAvatar, ImageView ivThirdAvatar,
            LinearLayout llBindStudyPlanBottom, ConstraintLayout rlContainer, TextView tvAgreeStudyPlan,
            MarqueeView tvBannerContent, TextView tvDesc, TextView tvEditStudyPlan, TextView tvStartThirdTime,
            TextView tvTeacherName, TextView tvThirdTime, TextView tvTips1, TextView tvTips2, TextView tvTitleTips1,
            TextView tvTitleTips2) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
