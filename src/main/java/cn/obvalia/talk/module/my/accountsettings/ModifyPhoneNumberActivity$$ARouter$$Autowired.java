/*
 * Fills the @Autowired fields of ModifyPhoneNumberActivity from its launch intent, and is reached
 * through ARouter.inject in that activity's initData. "old_phone_number" becomes null when absent.
 * "reading_login" falls back to the field's current value, which is false.
 */
package cn.obvalia.talk.module.my.accountsettings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ModifyPhoneNumberActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ModifyPhoneNumberActivity substitute = (ModifyPhoneNumberActivity)target;
    substitute.mOldPhoneNumber = substitute.getIntent().getStringExtra("old_phone_number");
    substitute.mIsReadingLogin = substitute.getIntent().getBooleanExtra("reading_login", substitute.mIsReadingLogin);

  }
}
