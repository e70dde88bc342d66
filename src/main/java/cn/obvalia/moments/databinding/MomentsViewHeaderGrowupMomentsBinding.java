/*
 * Abstract holder that exposes the grow-up moments header's single ShadowedBannerView as a final
 * field, assigned once by the subclass constructor before callers can read it.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.obvalia.baselogic.banner.ShadowedBannerView;

public abstract class MomentsViewHeaderGrowupMomentsBinding extends ViewDataBinding {
  public final ShadowedBannerView bannerView;

  protected MomentsViewHeaderGrowupMomentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ShadowedBannerView bannerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
  }
}
