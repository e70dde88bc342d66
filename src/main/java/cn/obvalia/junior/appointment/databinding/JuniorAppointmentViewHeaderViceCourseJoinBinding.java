package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import com.alvevel.reading.book.ui.BookCornerImageView;

/**
 * Binding of layout junior_appointment_view_header_vice_course_join (the vice-course join header). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views that its code looks up.
 */
public abstract class JuniorAppointmentViewHeaderViceCourseJoinBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final BookCornerImageView cornerImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    protected JuniorAppointmentViewHeaderViceCourseJoinBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView avatarImage
        , BookCornerImageView cornerImage
        , TextView subtitleText
        , TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.cornerImage = cornerImage;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
