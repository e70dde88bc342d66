/*
 * Abstract data-binding base for the web-view fragment layout, exposing only the root
 * RelativeLayout.
 */
package com.obvalia.web.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.web.RendaVelWebView;

public abstract class FragmentWebviewBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * The constructor receives all six bound views, but only rootLayout is kept in a field.
     */
    protected FragmentWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imvClose, NavigationBar navBar, ProgressBar pBar, RelativeLayout rootLayout, LinearLayout vgWebViewContainer, RendaVelWebView wvWebPage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
