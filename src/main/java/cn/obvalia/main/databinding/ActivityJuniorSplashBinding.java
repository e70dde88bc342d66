/*
 * Declares typed handles for the junior splash layout: a bottom bar image, a logo image, the root
 * relative layout and a proxy for a view stub that is inflated later.
 */
package cn.obvalia.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class ActivityJuniorSplashBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bottomBarImage;

  @NonNull
  public final ImageView splashLogoImage;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ViewStubProxy splashViewStub;

  protected ActivityJuniorSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bottomBarImage, ImageView splashBackgroundImage, ImageView splashLogoImage,
      RelativeLayout rootLayout, ViewStubProxy splashViewStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBarImage = bottomBarImage;
    this.splashLogoImage = splashLogoImage;
    this.rootLayout = rootLayout;
    // The proxy is held instead of the stub itself, so the field stays usable after the stub is
    // replaced by its inflated view.
    this.splashViewStub = splashViewStub;
  }
}
