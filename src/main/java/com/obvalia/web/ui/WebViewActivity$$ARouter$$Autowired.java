/*
 * Copies intent extras into the web activity's routed fields when ARouter injects it. Each string
 * field is read by its extra key and becomes null when that extra is absent, while the int field
 * keeps its current value as the default.
 */
package com.obvalia.web.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.rightViewDataUrl = substitute.getIntent().getStringExtra("right_data_url");
    // Passing the field itself as default means a missing extra leaves it unchanged, which is 0
    // unless set earlier.
    substitute.rightViewDataRes = substitute.getIntent().getIntExtra("right_data_res", substitute.rightViewDataRes);
    substitute.mShareTitle = substitute.getIntent().getStringExtra("share_title");
    substitute.mShareContent = substitute.getIntent().getStringExtra("share_content");
    substitute.mShareUrl = substitute.getIntent().getStringExtra("share_url");
    substitute.mShareImage = substitute.getIntent().getStringExtra("share_image");
    substitute.mShareMessage = substitute.getIntent().getStringExtra("share_message");
  }
}
