/*
 * Copies the boolean intent extra named exclude into the pad activity's bCheckExclude field. If
 * the extra is absent, the field keeps its current value, which starts as false. The cast throws
 * ClassCastException for any other target type.
 */
package com.belrano.baselogic.country;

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
