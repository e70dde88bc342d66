/*
 * Wires the 32 id-bearing views of an item layout with a LinearLayout root into the abstract
 * binding's fields, and runs the ViewDataBinding rebind cycle for a layout that has no variables
 * and no observed fields. The public constructor has mapBindings walk the view tree once into an
 * array indexed by the numbers in sViewsWithIds. The private constructor then casts each slot into
 * its field. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the
 * instance lock: invalidation sets it and execution clears it. Because nothing is bound, a rebind
 * only resets that flag.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.obvalia.talk.utils.widgets.CornerImageView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.junior.afterclass.R;

/**
 * The generated binding of after_class_item_order_sinology (layout; written: the data-binding compiler makes it): the views with ids,
 * found by mapBindings, and no variables.
 */
public class AfterClassItemOrderSinologyBindingImpl extends AfterClassItemOrderSinologyBinding {

    /**
     * Stays null, so mapBindings resolves no included sub-layouts for this binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Static id-to-slot table, filled once in the static block and shared by every instance. Slot
     * 0 is kept for the root, so the ids take slots 1 to 32.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, the view with id container lands in bindings[1], which the private
        // constructor casts to View for the container field. Each index here must match the cast
        // at that position, or the cast fails or the wrong view is stored.
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.cornerImage, 2);
        sViewsWithIds.put(R.id.infoLayout, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.statusIcon, 5);
        sViewsWithIds.put(R.id.arrowIcon, 6);
        sViewsWithIds.put(R.id.priceText, 7);
        sViewsWithIds.put(R.id.contentLayout, 8);
        sViewsWithIds.put(R.id.timeText, 9);
        sViewsWithIds.put(R.id.dateText, 10);
        sViewsWithIds.put(R.id.actionLayout, 11);
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.nameText, 13);
        sViewsWithIds.put(R.id.levelText, 14);
        sViewsWithIds.put(R.id.bottomDivider, 15);
        sViewsWithIds.put(R.id.videoContainer, 16);
        sViewsWithIds.put(R.id.countText, 17);
        sViewsWithIds.put(R.id.spacer, 18);
        sViewsWithIds.put(R.id.buttonLayout, 19);
        sViewsWithIds.put(R.id.tagLayout, 20);
        sViewsWithIds.put(R.id.separator, 21);
        sViewsWithIds.put(R.id.statusText, 22);
        sViewsWithIds.put(R.id.durationText, 23);
        sViewsWithIds.put(R.id.scoreText, 24);
        sViewsWithIds.put(R.id.animationContainer, 25);
        sViewsWithIds.put(R.id.lottieView, 26);
        sViewsWithIds.put(R.id.descText, 27);
        sViewsWithIds.put(R.id.clickArea, 28);
        sViewsWithIds.put(R.id.actionText, 29);
        sViewsWithIds.put(R.id.infoText, 30);
        sViewsWithIds.put(R.id.hintText, 31);
        sViewsWithIds.put(R.id.footerDivider, 32);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public AfterClassItemOrderSinologyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 33 covers the 32 mapped slots plus slot 0 for the root. It must exceed
        // the largest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private AfterClassItemOrderSinologyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which matches the empty switch in
        // onFieldChange. The casts then follow slots 1 to 32 in order, so bindings[7] becomes
        // priceText and bindings[26] becomes lottieView.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (CornerImageView) bindings[2]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (ConstraintLayout) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[11]
            , (View) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (View) bindings[15]
            , (FrameLayout) bindings[16]
            , (TextView) bindings[17]
            , (View) bindings[18]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[20]
            , (View) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            , (FrameLayout) bindings[25]
            , (LottieAnimationView) bindings[26]
            , (TextView) bindings[27]
            , (View) bindings[28]
            , (TextView) bindings[29]
            , (TextView) bindings[30]
            , (TextView) bindings[31]
            , (View) bindings[32]
            );
        // Slot 0 is the layout root, kept here as a LinearLayout. A root of any other type would
        // fail this cast.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings read on the root, leaving the view's tag free for other
        // use.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can later be found from that view alone.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and means everything must be bound again. The lock keeps
                // this write from interleaving with the read-and-clear in executeBindings.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones value the field starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The binding holds no variables, so the id and the value are ignored and true is returned
        // for every call.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is no case to match, so a field change never triggers a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and zeroed under one lock. An invalidation that races this step
            // is either consumed now or left set for the next pass. No binding work follows, so
            // afterwards hasPendingBindings returns false until the next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
