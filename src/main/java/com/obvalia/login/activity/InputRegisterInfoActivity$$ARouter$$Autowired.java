/*
 * Fills InputRegisterInfoActivity's routed fields from string extras of the target's launching
 * Intent, after looking up ARouter's SerializationService; the keys are case-sensitive, so the
 * verification code is read only under VerificationCode.
 */
package com.obvalia.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InputRegisterInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InputRegisterInfoActivity substitute = (InputRegisterInfoActivity)target;
    substitute.phoneNumberCountryCode = substitute.getIntent().getStringExtra("countryCode");
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.verificationCode = substitute.getIntent().getStringExtra("VerificationCode");
  }
}
