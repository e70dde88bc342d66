/*
 * Binds the vice-course join header: four id'd views go to the parent's fields, and the
 * LinearLayout root stays in slot 0. Setting item (a ViceCourseJoinHeadInfo) or presenter marks
 * the binding dirty and schedules a rebind. executeBindings then puts a click listener on the root
 * that passes the current item to the presenter, or removes the listener when no presenter is set.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.BR;
import cn.obvalia.junior.appointment.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alvevel.reading.book.ui.BookCornerImageView;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

/**
 * Written: the data-binding compiler's class for layout junior_appointment_view_header_vice_course_join (variables item, presenter; a tap on the rootLayout hands item to presenter; views found by id).
 */
public class JuniorAppointmentViewHeaderViceCourseJoinBindingImpl extends JuniorAppointmentViewHeaderViceCourseJoinBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots 1 to 4 match the order of the casts in the constructor, and slot 0 is the root.
        viewIdMap.put(R.id.avatar_image, 1);
        viewIdMap.put(R.id.corner_image, 2);
        viewIdMap.put(R.id.subtitle_text, 3);
        viewIdMap.put(R.id.title_text, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Nullable
    private cn.obvalia.junior.appointment.model.ViceCourseJoinHeadInfo mItem;
    @Nullable
    private ItemClickPresenter mPresenter;

    public JuniorAppointmentViewHeaderViceCourseJoinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }

    private JuniorAppointmentViewHeaderViceCourseJoinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (BookCornerImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // An item of another non-null type fails this cast with ClassCastException instead of
        // returning false.
        if (BR.item == variableId) {
            setItem((cn.obvalia.junior.appointment.model.ViceCourseJoinHeadInfo) variable);
            return true;
        }
        if (BR.presenter == variableId) {
            setPresenter((ItemClickPresenter) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable cn.obvalia.junior.appointment.model.ViceCourseJoinHeadInfo item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setPresenter(@Nullable ItemClickPresenter presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Copies both fields into finals before building the lambda, so the listener holds the
        // pair as of this pass; a later setItem changes the tapped item only after the next
        // rebind. Example: setPresenter(p) then setItem(a) leave the flags at 1, one pass runs,
        // and a tap calls p.onItemClick(root, a).
        final ItemClickPresenter presenter = mPresenter;
        final Object item = mItem;
        // A null presenter installs a null listener, so a tap on the root no longer reaches an
        // earlier presenter.
        rootLayout.setOnClickListener(presenter == null ? null : v -> presenter.onItemClick(v, item));
    }
}
