/*
 * Abstract binding for a recommendation row, exposing its nine views as public final fields that
 * the list adapter fills by hand. VideoRecommendItemBindingImpl passes the mapped views into the
 * constructor, which stores each one once.
 */
package cn.obvalia.videoalbum.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.CornerImageView;

public abstract class VideoRecommendItemBinding extends ViewDataBinding {
    /**
     * First video's cover; the adapter sizes it at inflation and rounds its corners.
     */
    @NonNull
    public final CornerImageView coverOne;
    @NonNull
    public final CornerImageView coverTwo;
    /**
     * Badge over the first cover, switched between lock and play images by the adapter.
     */
    @NonNull
    public final ImageView lockOne;
    @NonNull
    public final ImageView lockTwo;
    /**
     * Ad line; clicking it opens the album's route URL.
     */
    @NonNull
    public final TextView adText;
    @NonNull
    public final TextView moreText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView watchNumOne;
    @NonNull
    public final TextView watchNumTwo;
    /**
     * Argument order must match the casts in VideoRecommendItemBindingImpl; watchNumOne1 is stored
     * as watchNumOne.
     */
    protected VideoRecommendItemBinding(Object bindingComponent, View root, int localFieldCount,
                                        CornerImageView coverOne, CornerImageView coverTwo,
                                        ImageView lockOne, ImageView lockTwo, TextView adText,
                                        TextView moreText, TextView titleText, TextView watchNumOne1,
                                        TextView watchNumTwo) {
        super(bindingComponent, root, localFieldCount);
        this.coverOne = coverOne;
        this.coverTwo = coverTwo;
        this.lockOne = lockOne;
        this.lockTwo = lockTwo;
        this.adText = adText;
        this.moreText = moreText;
        this.titleText = titleText;
        this.watchNumOne = watchNumOne1;
        this.watchNumTwo = watchNumTwo;
    }
}
