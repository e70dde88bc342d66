/*
 * Typed view handle for an invite layout with two poster groups. Each group has an image view, an
 * animation view and a notice icon. All six are final references set once by the constructor, so
 * callers read the views here instead of searching the layout.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

//@formatter:off
public abstract class ViewMyInviteBinding extends ViewDataBinding {

    /**
     * First poster group: the image view, its animation view and its notice icon.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView firstPoster;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView firstPosterAnimation;
    @NonNull
    public final android.widget.ImageView firstPosterNotice;
    /**
     * Second poster group, laid out the same way as the first three fields.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView secondPoster;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView secondPosterAnimation;
    @NonNull
    public final android.widget.ImageView secondPosterNotice;

    /**
     * Arguments must come in the field order shown; the concrete subclass supplies them from its
     * binding slots 2 to 7.
     */
    protected ViewMyInviteBinding(Object _bindingComponent, View _root,
                                  int _localFieldCount,
                                  com.facebook.drawee.view.SimpleDraweeView firstPoster,
                                  com.airbnb.lottie.LottieAnimationView firstPosterAnimation,
                                  android.widget.ImageView firstPosterNotice,
                                  com.facebook.drawee.view.SimpleDraweeView secondPoster,
                                  com.airbnb.lottie.LottieAnimationView secondPosterAnimation,
                                  android.widget.ImageView secondPosterNotice) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstPoster = firstPoster;
        this.firstPosterAnimation = firstPosterAnimation;
        this.firstPosterNotice = firstPosterNotice;
        this.secondPoster = secondPoster;
        this.secondPosterAnimation = secondPosterAnimation;
        this.secondPosterNotice = secondPosterNotice;
    }
}
//@formatter:on
