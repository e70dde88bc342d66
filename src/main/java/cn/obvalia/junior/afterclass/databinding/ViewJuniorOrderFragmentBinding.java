/*
 * Declares typed handles for the views of the junior order screen. These are the title bar and
 * title, a course filter text and its popup sheet, the order list, a reminder container with a
 * view flipper, an ad container, a share floating button, a notice icon and the root relative
 * layout. The subclass finds them by id and passes them in the constructor's parameter order.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.baselogic.popup.dialog.PopUpActionSheet;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;

/**
 * The binding of view_junior_order_fragment (written: the data-binding compiler makes it), with the
 * fields under the names that JuniorOrderFragment reads, in the order its Impl hands them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ViewJuniorOrderFragmentBinding extends ViewDataBinding {
    // remindContainer and remindFlipper come first and last in the list. Both belong to the
    // reminder area, but they must still be passed in those positions.
    @NonNull
    public final ConstraintLayout remindContainer;
    @NonNull
    public final FrameLayout flAdContainer;
    @NonNull
    public final CommonAdFloatingButton shareFloatingButton;
    @NonNull
    public final ImageView ivNoticeIcon;
    // The action sheet is a view of the layout, held here next to the text view tvCourseFilter.
    @NonNull
    public final PopUpActionSheet courseFilterSheet;
    // The order list uses QueryListView2, the same list type as the pad orders layout.
    @NonNull
    public final QueryListView2 orderListView;
    @NonNull
    public final RelativeLayout rlRoot;
    @NonNull
    public final TextView tvCourseFilter;
    @NonNull
    public final ConstraintLayout titleBarContainer;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ViewFlipper remindFlipper;

    // Eleven views arrive in a fixed order. Three pairs share a type (ConstraintLayout, TextView
    // and another TextView pair), so a swapped argument within a pair still compiles but fills the
    // wrong field.
    protected ViewJuniorOrderFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout remindContainer, FrameLayout flAdContainer, CommonAdFloatingButton shareFloatingButton,
            ImageView ivNoticeIcon, PopUpActionSheet courseFilterSheet, QueryListView2 orderListView,
            RelativeLayout rlRoot, TextView tvCourseFilter, ConstraintLayout titleBarContainer, TextView tvTitle,
            ViewFlipper remindFlipper) {
        // The base class keeps the root and the observable-field count. Each view then goes into a
        // final field that never changes.
        super(_bindingComponent, _root, _localFieldCount);
        this.remindContainer = remindContainer;
        this.flAdContainer = flAdContainer;
        this.shareFloatingButton = shareFloatingButton;
        this.ivNoticeIcon = ivNoticeIcon;
        this.courseFilterSheet = courseFilterSheet;
        this.orderListView = orderListView;
        this.rlRoot = rlRoot;
        this.tvCourseFilter = tvCourseFilter;
        this.titleBarContainer = titleBarContainer;
        this.tvTitle = tvTitle;
        this.remindFlipper = remindFlipper;
    }
}
