/*
 * Abstract view binding for the second web view fragment layout, exposing typed references to a
 * web container frame, a close image, a navigation bar, a progress bar and the root relative
 * layout. Every inflate and bind overload funnels into the same layout resource, the shorter ones
 * supplying the default binding component, and the generated subclass fills the fields.
 */
package com.obvalia.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.web.R;

public abstract class WebviewFragmentWebview2Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flWebContainer;

  @NonNull
  public final ImageView imvClose;

  @NonNull
  public final NavigationBarNew navBar;

  @NonNull
  public final ProgressBar pBar;

  @NonNull
  public final RelativeLayout rootView;

  /**
   * Takes views the subclass has already resolved; the argument order is fixed by the subclass
   * call and differs from the slot order it maps them from.
   */
  protected WebviewFragmentWebview2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flWebContainer, ImageView imvClose,
      NavigationBarNew navBar, ProgressBar pBar, RelativeLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flWebContainer = flWebContainer;
    this.imvClose = imvClose;
    this.navBar = navBar;
    this.pBar = pBar;
    this.rootView = rootView;
  }

  @NonNull
  public static WebviewFragmentWebview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the process-wide default component from
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WebviewFragmentWebview2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, leaving the caller to attach the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WebviewFragmentWebview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both four-argument inflate paths end here, with attachToRoot deciding whether the new
    // hierarchy is added to root at once.
    return ViewDataBinding.<WebviewFragmentWebview2Binding>inflateInternal(inflater, R.layout.webview_fragment_webview2, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WebviewFragmentWebview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WebviewFragmentWebview2Binding>inflateInternal(inflater, R.layout.webview_fragment_webview2, null, false, component);
  }

  public static WebviewFragmentWebview2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebviewFragmentWebview2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree inflated from this layout elsewhere rather than creating a new one.
    return (WebviewFragmentWebview2Binding)bind(component, view, R.layout.webview_fragment_webview2);
  }
}
