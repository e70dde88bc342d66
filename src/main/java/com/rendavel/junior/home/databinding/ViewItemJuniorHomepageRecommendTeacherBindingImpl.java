/*
 * Binds a recommended-teacher item so that a tap on its root RelativeLayout calls the
 * ItemClickPresenter with the current ServicerProfile. The presenter and the profile arrive
 * through setVariable or the typed setters. Each setter marks its own dirty bit and schedules a
 * rebind. executeBindings acts only on the full-invalidate bit, where it installs the root's click
 * listener. onItemClick reads both fields at tap time, so replacing either one takes effect on the
 * next tap without touching any view.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.BR;
import com.rendavel.junior.home.R;
import com.rendavel.junior.home.generated.callback.OnClickListener;

public class ViewItemJuniorHomepageRecommendTeacherBindingImpl extends ViewItemJuniorHomepageRecommendTeacherBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The three ids map to slots 1 to 3; the super call passes slot 3 as descText and slot 2
        // as titleText, so swapping the ids here would swap the two text views.
        sViewsWithIds.put(R.id.img_avatar, 1);
        sViewsWithIds.put(R.id.text_title, 2);
        sViewsWithIds.put(R.id.text_desc, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    // dirty flags: 0x1 presenter, 0x2 profile, 0x4 all bindings
    private long mDirtyFlags = -1L;

    public ViewItemJuniorHomepageRecommendTeacherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root in slot 0 plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewItemJuniorHomepageRecommendTeacherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        // Slot 0 is the root, which is also the click target.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the initial -1 with 0x4 so that the first pass installs the listener.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * The item id is stored as the profile and any other id returns false; a value of the wrong
     * type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.obvalia.talk.baseui.databinding.ItemClickPresenter) variable);
        } else if (BR.item == variableId) {
            setProfile((com.obvalia.talk.profile.profile.ServicerProfile) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x2 and notifies BR.item before scheduling the rebind.
     */
    public void setProfile(@Nullable com.obvalia.talk.profile.profile.ServicerProfile profile) {
        this.mProfile = profile;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Sets bit 0x1 and notifies BR.presenter; the new presenter is used from the next tap on.
     */
    public void setPresenter(@Nullable com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step keeps a setter that races with this
        // pass from being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidate reaches this: after setProfile the flags are 0x2, and 0x2 & 0x4 =
        // 0, so nothing is reset.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int flag, View viewClicked){
        // Copies both fields to locals so the null check and the call see the same presenter;
        // without one the tap is ignored, and a null profile is passed through.
        com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter = mPresenter;
        com.obvalia.talk.profile.profile.ServicerProfile profile = mProfile;
        if (presenter != null) {
            presenter.onItemClicked(viewClicked, profile);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never requests a rebind.
        return false;
    }
}
