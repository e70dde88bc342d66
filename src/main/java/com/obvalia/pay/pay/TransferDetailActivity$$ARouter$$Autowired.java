/*
 * Fills a TransferDetailActivity's mAmount from the "amount" string extra and its userId from the
 * "userid" long extra when ARouter injects it. mAmount becomes null if its extra is absent, while
 * userId keeps its prior value.
 */
package com.obvalia.pay.pay;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TransferDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TransferDetailActivity substitute = (TransferDetailActivity)target;
    substitute.mAmount = substitute.getIntent().getStringExtra("amount");
    substitute.userId = substitute.getIntent().getLongExtra("userid", substitute.userId);
  }
}
