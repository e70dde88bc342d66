/*
 * Copies the boolean intent extra exclude into a JuniorCountryPadActivity's bCheckExclude during
 * ARouter injection, keeping the field's current value, false by default, when the extra is
 * absent.
 */
package com.obvalia.baselogic.country;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JuniorCountryPadActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JuniorCountryPadActivity substitute = (JuniorCountryPadActivity)target;
    substitute.bCheckExclude = substitute.getIntent().getBooleanExtra("exclude", substitute.bCheckExclude);
  }
}
