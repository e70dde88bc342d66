/*
 * Declares the nine views of after_class_header_global that callers read, fixed at construction.
 * The fields match those of AfterClassHeaderBinding, but ivShareIcon comes last in the
 * constructor.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_header_global (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassHeaderGlobalBinding extends ViewDataBinding {
    // cardLesson and cardShare are plain View, so only View methods are reachable without a cast.
    @NonNull
    public final View cardLesson;
    @NonNull
    public final TextView tvLeftNum;
    @NonNull
    public final ImageView ivButton;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final View cardShare;
    @NonNull
    public final ImageView ivSharePhoto;
    @NonNull
    public final TextView tvReward;
    @NonNull
    public final TextView tvAlert;
    // Last in parameter order, so its id takes slot 9 in the implementation's table.
    @NonNull
    public final ImageView ivShareIcon;

    // AfterClassHeaderGlobalBindingImpl passes slots 1 to 9 in exactly this order, so reordering
    // these parameters means reordering its casts and id slots too.
    protected AfterClassHeaderGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount, View cardLesson, TextView tvLeftNum, ImageView ivButton, ProgressBar progressBar, View cardShare, ImageView ivSharePhoto, TextView tvReward, TextView tvAlert, ImageView ivShareIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardLesson = cardLesson;
        this.tvLeftNum = tvLeftNum;
        this.ivButton = ivButton;
        this.progressBar = progressBar;
        this.cardShare = cardShare;
        this.ivSharePhoto = ivSharePhoto;
        this.tvReward = tvReward;
        this.tvAlert = tvAlert;
        this.ivShareIcon = ivShareIcon;
    }
}
