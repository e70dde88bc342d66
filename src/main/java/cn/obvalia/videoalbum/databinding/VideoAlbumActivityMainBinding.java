/*
 * Abstract binding type for the album activity's main layout; VideoAlbumActivityMainBindingImpl
 * supplies the views, and it adds nothing beyond ViewDataBinding.
 */
package cn.obvalia.videoalbum.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class VideoAlbumActivityMainBinding extends ViewDataBinding {
    protected VideoAlbumActivityMainBinding(Object bindingComponent, View root, int localFieldCount,
                                            FrameLayout fragmentContainer1, NavigationBar navBar12) {
        super(bindingComponent, root, localFieldCount);
    }
}
