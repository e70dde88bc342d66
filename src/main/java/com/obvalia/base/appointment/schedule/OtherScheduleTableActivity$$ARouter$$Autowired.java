/*
 * Fills an OtherScheduleTableActivity's fields from its launch intent: the serializable "option"
 * extra goes to mOption and the string "refer_url" extra goes to mReferUrl. It runs when ARouter
 * injection is requested for that activity.
 */
package com.obvalia.base.appointment.schedule;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;

public class OtherScheduleTableActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an OtherScheduleTableActivity, or this cast throws ClassCastException.
    OtherScheduleTableActivity substitute = (OtherScheduleTableActivity)target;
    substitute.mOption = (com.obvalia.baselogic.appointment.OtherScheduleTableOption)substitute.getIntent().getSerializableExtra("option");
    substitute.mReferUrl = substitute.getIntent().getStringExtra("refer_url");
  }
}
