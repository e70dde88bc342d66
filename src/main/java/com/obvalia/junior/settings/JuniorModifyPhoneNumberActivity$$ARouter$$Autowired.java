/*
 * ARouter injector that copies intent extras into the fields of JuniorModifyPhoneNumberActivity
 * marked with @Autowired; the activity calls it from initData.
 */
package com.obvalia.junior.settings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JuniorModifyPhoneNumberActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JuniorModifyPhoneNumberActivity substitute = (JuniorModifyPhoneNumberActivity)target;
    substitute.mOldPhoneNumber = substitute.getIntent().getStringExtra("old_phone_number");
    // When a boolean extra is missing, the field keeps its own initial value (false and true),
    // while a missing string extra sets the field to null.
    substitute.mIsReadingLogin = substitute.getIntent().getBooleanExtra("reading_login", substitute.mIsReadingLogin);
    substitute.mIsSuccessToMain = substitute.getIntent().getBooleanExtra("success_to_main", substitute.mIsSuccessToMain);
    substitute.mTicket = substitute.getIntent().getStringExtra("ticket");
  }
}
