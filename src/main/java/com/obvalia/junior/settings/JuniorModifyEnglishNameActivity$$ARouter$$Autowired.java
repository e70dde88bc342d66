/*
 * Copies the "keyName" string extra from the launching Intent into the englishName field of
 * JuniorModifyEnglishNameActivity when ARouter injects into that activity.
 */
package com.obvalia.junior.settings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JuniorModifyEnglishNameActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JuniorModifyEnglishNameActivity substitute = (JuniorModifyEnglishNameActivity)target;
    // getStringExtra returns null when the extra is absent, so englishName can be null after
    // injection.
    substitute.englishName = substitute.getIntent().getStringExtra("keyName");
  }
}
