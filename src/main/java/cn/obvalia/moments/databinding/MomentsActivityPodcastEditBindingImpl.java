/*
 * Builds the podcast edit layout's binding. mapBindings walks the root once into a sixteen-slot
 * array, placing the root at 0 and each of fifteen ids at the index viewIdMap gives it. The
 * private constructor then casts slots 1 to 15 into the base class's fields in that order. After
 * the views are handed over, the root is tagged with this binding and one rebind is requested;
 * with no variables or expressions, rebinding only clears the dirty flag.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

/**
 * The generated binding of layout moments_activity_podcast_edit (written: the data binding generator makes this class from
 * the layout, and the tree lacks it). Slot 0 is the root; the views of the binding follow, by id.
 */
public class MomentsActivityPodcastEditBindingImpl extends MomentsActivityPodcastEditBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        viewIdMap = new android.util.SparseIntArray();
        // Each index must match the position of its cast below: tagEdit at 11, for example, is
        // cast to EditText. A shift would hand views to the wrong fields or fail a cast.
        viewIdMap.put(R.id.addImage, 1);
        viewIdMap.put(R.id.addVoiceLayout, 2);
        viewIdMap.put(R.id.container, 3);
        viewIdMap.put(R.id.contentEdit, 4);
        viewIdMap.put(R.id.coverImage, 5);
        viewIdMap.put(R.id.deleteImage, 6);
        viewIdMap.put(R.id.imageGrid, 7);
        viewIdMap.put(R.id.imageLayout, 8);
        viewIdMap.put(R.id.playImage, 9);
        viewIdMap.put(R.id.recordLayout, 10);
        viewIdMap.put(R.id.tagEdit, 11);
        viewIdMap.put(R.id.tagLayout, 12);
        viewIdMap.put(R.id.videoFrame, 13);
        viewIdMap.put(R.id.voiceFrame, 14);
        viewIdMap.put(R.id.voicePlayView, 15);
    }

    public MomentsActivityPodcastEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the root plus fifteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includedLayouts, viewIdMap));
    }

    private MomentsActivityPodcastEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.GridView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            , (com.obvalia.talk.baseui.utils.voice.view.VoicePlayView) bindings[15]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so a rebind only marks the binding clean, which makes
        // hasPendingBindings false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
