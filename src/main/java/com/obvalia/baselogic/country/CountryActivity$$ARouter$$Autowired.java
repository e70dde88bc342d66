/*
 * Copies intent extras into a CountryActivity's fields during ARouter injection. The boolean
 * extras exclude and excludeChina set bCheckExclude and excludeChina, each keeping the field's
 * current value when its extra is absent, so the field initialisers act as defaults.
 */
package com.obvalia.baselogic.country;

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
    substitute.excludeChina = substitute.getIntent().getBooleanExtra("excludeChina", substitute.excludeChina);
  }
}
