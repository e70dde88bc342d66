/*
 * Holds the views of a pad lesson card as final public fields: its text lines, its preview group
 * and its two action texts. The constructor fills them once from views a subclass has found, and
 * callers read and wire them directly, since no bindable variable is declared.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binding of layout item_pad_appointment_single (a pad lesson card). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class ItemPadAppointmentSingleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvLessonTitle;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final LinearLayout vgPreview;
    /**
     * Typed as a plain View, so callers can change its look or visibility but cannot treat it as
     * text.
     */
    @NonNull
    public final View viewPreviewIcon;
    @NonNull
    public final TextView tvPreview;
    @NonNull
    public final TextView tvEnterClassroom;
    @NonNull
    public final TextView tvCancel;

    /**
     * Parameter order is the slot order 1 to 8 that the subclass casts in.
     */
    protected ItemPadAppointmentSingleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvTitle
        , TextView tvLessonTitle
        , TextView tvTime
        , LinearLayout vgPreview
        , View viewPreviewIcon
        , TextView tvPreview
        , TextView tvEnterClassroom
        , TextView tvCancel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
        this.tvLessonTitle = tvLessonTitle;
        this.tvTime = tvTime;
        this.vgPreview = vgPreview;
        this.viewPreviewIcon = viewPreviewIcon;
        this.tvPreview = tvPreview;
        this.tvEnterClassroom = tvEnterClassroom;
        this.tvCancel = tvCancel;
    }
}
