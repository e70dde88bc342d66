/*
 * Binds listVideos of an AlbumVideoListActivity to the list_videos view found under source. unbind
 * nulls that field and the stored target, so a second unbind throws IllegalStateException.
 */
package cn.obvalia.talk.module.cartoon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;

public class AlbumVideoListActivity_ViewBinding<T extends AlbumVideoListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AlbumVideoListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the view is absent or is not a QueryListView, naming the field in the message.
        target.listVideos = Utils.findRequiredViewAsType(source, AppResources.Id.list_videos, "field 'listVideos'", QueryListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listVideos = null;

        this.target = null;
    }
}
