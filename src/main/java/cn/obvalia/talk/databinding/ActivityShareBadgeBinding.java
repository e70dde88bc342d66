/*
 * Holds the nine views of the badge share screen as public final fields, set once by the
 * constructor and never changed for the binding's life. The class is abstract and binds no data
 * itself, so only a subclass can build it, passing each view it has already found in the inflated
 * layout.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of activity_share_badge (ShareBadgeActivity), in the data-binding generator's form,
 * with the views that screen reads.
 */
public abstract class ActivityShareBadgeBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView back;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clShareContainer;
    @NonNull
    public final android.widget.TextView coinNumber;
    @NonNull
    public final android.widget.ImageView ivBadge;
    @NonNull
    public final android.widget.LinearLayout llShareButton;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingView;
    @NonNull
    public final android.widget.ImageView shareMoments;
    @NonNull
    public final android.widget.ImageView shareWeChat;
    @NonNull
    public final android.widget.TextView tvShareMessage;

    /**
     * The views are stored by position, so a subclass must pass them in exactly this order.
     * Several share a type (four ImageViews, two TextViews), so swapping two of them still
     * compiles but binds the wrong view. _localFieldCount goes on to ViewDataBinding unchanged.
     */
    protected ActivityShareBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView back, androidx.constraintlayout.widget.ConstraintLayout clShareContainer, android.widget.TextView coinNumber, android.widget.ImageView ivBadge, android.widget.LinearLayout llShareButton, com.airbnb.lottie.LottieAnimationView loadingView, android.widget.ImageView shareMoments, android.widget.ImageView shareWeChat, android.widget.TextView tvShareMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.clShareContainer = clShareContainer;
        this.coinNumber = coinNumber;
        this.ivBadge = ivBadge;
        this.llShareButton = llShareButton;
        this.loadingView = loadingView;
        this.shareMoments = shareMoments;
        this.shareWeChat = shareWeChat;
        this.tvShareMessage = tvShareMessage;
    }
}
