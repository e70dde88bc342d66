/*
 * Copies the share activity's launch extras into its fields: the serialized "object" extra becomes
 * mContent and the "transmit" flag becomes bIsTransmit, looking each up by its route name.
 */
package com.rendavel.chat.utils;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.share.RendaVelShareContent;

public class RendaVelShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RendaVelShareActivity substitute = (RendaVelShareActivity)target;
    substitute.mContent = (RendaVelShareContent) substitute.getIntent().getSerializableExtra("object");
    // The field's current value is passed as the default, so a missing "transmit" extra leaves the
    // field unchanged.
    substitute.bIsTransmit = substitute.getIntent().getBooleanExtra("transmit", substitute.bIsTransmit);
  }
}
