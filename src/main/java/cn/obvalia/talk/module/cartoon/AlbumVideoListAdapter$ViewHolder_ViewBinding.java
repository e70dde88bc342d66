/*
 * Binds the five view fields of an AlbumVideoListAdapter.ViewHolder to views inside one row,
 * looked up by id and checked by type. This happens when ViewHolder's constructor calls
 * ButterKnife.bind. unbind sets every field and the stored target back to null.
 */
package cn.obvalia.talk.module.cartoon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.utils.widgets.CornerImageView;

public class AlbumVideoListAdapter$ViewHolder_ViewBinding<T extends AlbumVideoListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AlbumVideoListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, quoting the field name, if its id is missing from the row or the
        // view has a different type.
        target.imgCover = Utils.findRequiredViewAsType(source, AppResources.Id.img_cover, "field 'imgCover'", CornerImageView.class);
        target.imgIcon = Utils.findRequiredViewAsType(source, AppResources.Id.img_icon, "field 'imgIcon'", ImageView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, AppResources.Id.text_title, "field 'textTitle'", TextView.class);
        target.textDuration = Utils.findRequiredViewAsType(source, AppResources.Id.text_duration, "field 'textDuration'", TextView.class);
        target.rlItemContainer = Utils.findRequiredViewAsType(source, AppResources.Id.rl_item_container, "field 'rlItemContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, calling unbind a second time reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgCover = null;
        target.imgIcon = null;
        target.textTitle = null;
        target.textDuration = null;
        target.rlItemContainer = null;

        this.target = null;
    }
}
