/*
 * Copies intent extras into a SelectCouponActivity's fields when ARouter injects it. Each extra is
 * read under its route key with the field's current value as the fallback, so an absent extra
 * leaves the field unchanged.
 */
package com.obvalia.pay.coupon;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectCouponActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is any other type.
    SelectCouponActivity substitute = (SelectCouponActivity)target;
    substitute.tradeType = substitute.getIntent().getIntExtra("trade_type", substitute.tradeType);
    substitute.price = substitute.getIntent().getFloatExtra("price", substitute.price);
    substitute.courseOwnerId = substitute.getIntent().getLongExtra("course_owner", substitute.courseOwnerId);
    substitute.availableType = substitute.getIntent().getIntExtra("available", substitute.availableType);
  }
}
