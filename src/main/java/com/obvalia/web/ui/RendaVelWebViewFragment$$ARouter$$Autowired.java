/*
 * Fills fourteen fields of a RendaVelWebViewFragment from its arguments Bundle: inject looks up
 * ARouter's SerializationService, casts the target, then reads each key with the Bundle getter
 * that matches the field's type.
 */
package com.obvalia.web.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the routing arguments into RendaVelWebViewFragment's @Autowired fields (written: ARouter's
 * annotation processor makes it, and the tree lacks it). A missing argument keeps the field's
 * current value.
 */
public class RendaVelWebViewFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a RendaVelWebViewFragment whose arguments are already set, because
    // getArguments() is dereferenced on every line below and a fragment without arguments fails at
    // the first read.
    RendaVelWebViewFragment substitute = (RendaVelWebViewFragment)target;
    // Bundle keys do not follow the field names: "lazyinit" fills mLazyInflate, and "in_rendavel"
    // at the end fills booleanExtra.
    substitute.mLazyInflate = substitute.getArguments().getBoolean("lazyinit", substitute.mLazyInflate);
    substitute.mDestroyOnPause = substitute.getArguments().getBoolean("destroyOnPause", substitute.mDestroyOnPause);
    substitute.mTitle = substitute.getArguments().getString("title", substitute.mTitle);
    substitute.mUrl = substitute.getArguments().getString("url", substitute.mUrl);
    substitute.fullWidth = substitute.getArguments().getBoolean("full_width", substitute.fullWidth);
    substitute.rightViewDataUrl = substitute.getArguments().getString("right_data_url", substitute.rightViewDataUrl);
    // If this key holds a value of another type, getInt does not convert it; the Bundle returns
    // the fallback, which is the current field value.
    substitute.rightViewDataRes = substitute.getArguments().getInt("right_data_res", substitute.rightViewDataRes);
    substitute.mShareTitle = substitute.getArguments().getString("share_title", substitute.mShareTitle);
    substitute.mShareContent = substitute.getArguments().getString("share_content", substitute.mShareContent);
    substitute.mShareUrl = substitute.getArguments().getString("share_url", substitute.mShareUrl);
    substitute.mShareImage = substitute.getArguments().getString("share_image", substitute.mShareImage);
    substitute.mShareMessage = substitute.getArguments().getString("share_message", substitute.mShareMessage);
    substitute.sourceType = substitute.getArguments().getInt("source_type", substitute.sourceType);
    substitute.booleanExtra = substitute.getArguments().getBoolean("in_rendavel", substitute.booleanExtra);
  }
}
