/*
 * Typed view handle for a certification list item: it exposes the image view and holds two
 * bindable variables, a click presenter and the clicked item, which the concrete subclass stores
 * and then reads when the item is tapped.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

//@formatter:off
public abstract class ViewItemTeacherCertificationBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgCertification;

    @Bindable
    protected ItemClickPresenter presenter;

    @Bindable
    protected Object item;

    protected ViewItemTeacherCertificationBinding(Object _bindingComponent, View _root,
                                                  int _localFieldCount, ImageView imgCertification) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCertification = imgCertification;
    }
}
//@formatter:on
