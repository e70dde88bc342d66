/*
 * Fills a RechargeFragment's routed field: inject casts the target and reads the "amount" double
 * from its arguments into mAmountToRecharge, which becomes 0.0 when the bundle lacks that key.
 */
package com.obvalia.pay.pay;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RechargeFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RechargeFragment substitute = (RechargeFragment)target;
    substitute.mAmountToRecharge = substitute.getArguments().getDouble("amount");
  }
}
