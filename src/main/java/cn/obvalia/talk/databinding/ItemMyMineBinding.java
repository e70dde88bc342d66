/*
 * Declares the item binding for a labelled row with an ad button, an image and a red-point
 * counter. It also holds two bindable slots, mPoster and mPresenter, which a concrete subclass
 * fills through setters. The subclass reads them when binding text and when handling clicks.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;

public abstract class ItemMyMineBinding extends ViewDataBinding {

    /**
     * Read at bind time for the label and at click time as the item passed to the presenter; it
     * may be null.
     */
    @Bindable
    protected Poster mPoster;

    @Bindable
    protected ItemClickPresenter mPresenter;

    @NonNull
    public final CommonAdFloatingButton adView;

    @NonNull
    public final ImageView paintImage;

    @NonNull
    public final RedPointNumberView redPointView;

    @NonNull
    public final TextView textLabel;

    /**
     * imgPaint is stored as paintImage; the other three views keep their parameter names.
     */
    protected ItemMyMineBinding(Object _bindingComponent,
                                View _root,
                                int _localFieldCount
        , CommonAdFloatingButton adView
        , ImageView imgPaint
        , RedPointNumberView redPointView
        , TextView textLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.paintImage = imgPaint;
        this.redPointView = redPointView;
        this.textLabel = textLabel;
    }
}
