package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout fragment_show_big_picture (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It has no variables and no observed fields, so only a dirty bit is tracked.
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class FragmentShowBigPictureBindingImpl extends FragmentShowBigPictureBinding {

    /**
     * All bits are set at first, so bindings stay pending until executeBindings runs.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.action_button, 1);
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.check_box, 2);
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.imv_close, 3);
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.indicator_layout, 4);
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.pager, 5);
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.preview_image, 6);
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.relative_top, 7);
        sViewsWithIds.put(cn.obvalia.talk_junior.R.id.title_text, 8);
    }

    public FragmentShowBigPictureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private FragmentShowBigPictureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
            this.dirtyFlags = 0;
        }
    }
}
