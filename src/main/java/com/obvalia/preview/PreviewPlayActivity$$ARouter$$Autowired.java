package com.obvalia.preview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** The route injector of PreviewPlayActivity (written: ARouter's compiler makes it, and the tree lacks it). */
public class PreviewPlayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PreviewPlayActivity substitute = (PreviewPlayActivity)target;
    substitute.mPreviewId = substitute.getIntent().getLongExtra("preview_id", substitute.mPreviewId);
  }
}
