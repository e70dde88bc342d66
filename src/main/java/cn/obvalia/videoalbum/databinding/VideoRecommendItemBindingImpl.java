/*
 * Binds a recommendation row layout that has views but no variables. mapBindings gathers the root
 * and nine id'd views into a ten-slot array, and sViewsWithIds gives each view id its slot. The
 * private constructor casts each slot to the field it feeds. The dirty flag follows the same cycle
 * as the activity binding: set by invalidateAll, cleared by executeBindings, read by
 * hasPendingBindings.
 */
package cn.obvalia.videoalbum.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.videoalbum.R;

import com.obvalia.talk.baseui.widgets.CornerImageView;

public class VideoRecommendItemBindingImpl extends VideoRecommendItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();

    static {
        // Slots run title, ad and more, then cover, badge and count for the first video, then the
        // same for the second; slot 0 is the root.
        sViewsWithIds.put(R.id.text_title, 1);
        sViewsWithIds.put(R.id.text_ad, 2);
        sViewsWithIds.put(R.id.text_more, 3);
        sViewsWithIds.put(R.id.img_cover_one, 4);
        sViewsWithIds.put(R.id.img_lock_one, 5);
        sViewsWithIds.put(R.id.text_watch_num_one, 6);
        sViewsWithIds.put(R.id.img_cover_two, 7);
        sViewsWithIds.put(R.id.img_lock_two, 8);
        sViewsWithIds.put(R.id.text_watch_num_two, 9);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;
    public VideoRecommendItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                         @NonNull View root) {
        // Ten slots: the root plus the nine views listed above.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private VideoRecommendItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                          Object[] bindings) {
        // Each cast picks the slot whose id matches the constructor parameter; for example, slot 4
        // (img_cover_one) becomes coverOne and slot 6 becomes watchNumOne.
        super(bindingComponent, root, 0
                , (CornerImageView) bindings[4]
                , (CornerImageView) bindings[7]
                , (ImageView) bindings[5]
                , (ImageView) bindings[8]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[9]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers this binding on the root so the adapter's DataBindingUtil.getBinding call
        // reuses it for recycled rows.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings, which here only clears the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
