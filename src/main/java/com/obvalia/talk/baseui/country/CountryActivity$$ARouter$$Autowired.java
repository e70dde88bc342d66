/*
 * Copies the "exclude" intent extra into a CountryActivity's bCheckExclude flag when ARouter
 * injects it, keeping the field's current value as the default when the extra is absent.
 */
package com.obvalia.talk.baseui.country;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CountryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CountryActivity substitute = (CountryActivity)target;
    substitute.bCheckExclude = substitute.getIntent().getBooleanExtra("exclude", substitute.bCheckExclude);
  }
}
