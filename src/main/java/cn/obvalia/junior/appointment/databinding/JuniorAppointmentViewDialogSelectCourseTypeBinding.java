/*
 * Abstract binding for the course-type selection dialog. The constructor takes the close icon,
 * recommendation list, inner root layout, and title and content texts. It passes on only the
 * binding component, root and field count, and keeps no view fields.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class JuniorAppointmentViewDialogSelectCourseTypeBinding extends ViewDataBinding {

    protected JuniorAppointmentViewDialogSelectCourseTypeBinding(Object bindingComponent, View root,
            int localFieldCount, ImageView closeIv, RecyclerView courseTypeRecommendRv,
            ConstraintLayout root1, TextView tvContent, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
    }
}
