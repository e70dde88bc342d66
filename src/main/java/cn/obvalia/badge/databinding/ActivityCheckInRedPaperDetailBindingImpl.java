/*
 * Binds the check-in detail layout to eight view fields: a header, three text lines, a list, a
 * footer text, a navigation bar and the root layout. No variables or observed fields are declared.
 * Binding therefore means mapping the views once at construction and keeping a dirty flag that
 * invalidateAll sets and executeBindings clears.
 */
package cn.obvalia.badge.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.badge.R;

public class ActivityCheckInRedPaperDetailBindingImpl extends ActivityCheckInRedPaperDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets its slot in the mapBindings array. Slot 0 is reserved for the root layout,
        // so slots 1 through 7 hold these seven views.
        sViewsWithIds.put(R.id.header_layout, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.subtitle_text, 3);
        sViewsWithIds.put(R.id.summary_text, 4);
        sViewsWithIds.put(R.id.list_view, 5);
        sViewsWithIds.put(R.id.footer_text, 6);
        sViewsWithIds.put(R.id.nav_bar, 7);
    }

    public ActivityCheckInRedPaperDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 8 is the root plus the seven id-mapped views. Adding a view id means
        // raising this count to keep every slot in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCheckInRedPaperDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. The list from slot 5 is
        // passed first, the root from slot 0 third, and the header from slot 1 last. A wrong slot
        // index here fails with a ClassCastException at runtime.
        super(bindingComponent, root, 0
            , (cn.cydevex.ui.widget.list.ListViewInScrollView) bindings[5]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The constructor leaves the binding dirty with a rebind requested. hasPendingBindings
        // stays true until executeBindings has run once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set because this binding tracks a single dirty state.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The flag is read under the same lock that invalidateAll and executeBindings use to write it,
     * so a half-updated long is never seen.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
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
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
