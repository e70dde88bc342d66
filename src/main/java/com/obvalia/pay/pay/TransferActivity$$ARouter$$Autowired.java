/*
 * Copies the "uid" long extra from the launching intent into a TransferActivity's mUid when
 * ARouter injects it, falling back to the field's current value when the extra is absent.
 */
package com.obvalia.pay.pay;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TransferActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TransferActivity substitute = (TransferActivity)target;
    substitute.mUid = substitute.getIntent().getLongExtra("uid", substitute.mUid);
  }
}
